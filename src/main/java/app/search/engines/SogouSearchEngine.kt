/*
 * Builds the mobile search-list URL with the query in the keyword parameter.
 */
package app.search.engines

import app.search.SearchEngine

class SogouSearchEngine : SearchEngine {
    override fun buildUrl(query: String): String {
        return "https://wap.sogou.com/web/searchList.jsp?keyword=$query&prs=8&rfh=1"
    }
}
