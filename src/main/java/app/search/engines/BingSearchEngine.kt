/*
 * Places the query, as given, into the q parameter of the search URL.
 */
package app.search.engines

import app.search.SearchEngine

class BingSearchEngine : SearchEngine {
    override fun buildUrl(query: String): String {
        return "https://www.bing.com/search?q=$query"
    }
}
