/*
 * Contract for turning an already URL-encoded query into a full search-page URL.
 */
package app.search

interface SearchEngine {
    fun buildUrl(query: String): String
}
