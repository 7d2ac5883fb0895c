/*
 * Builds the search URL, placing the same query in both the q and oq parameters.
 */
package app.search.engines

import app.search.SearchEngine

class GoogleSearchEngine : SearchEngine {
    override fun buildUrl(query: String): String {
        return "https://www.google.com/search?source=hp&ei=s-0CX4HNEKL2hwO-6Z1g&q=$query&oq=$query"
    }
}
