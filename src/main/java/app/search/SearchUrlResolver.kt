package app.search

import app.search.engines.BaiduSearchEngine
import java.net.URLEncoder

/**
 * Decides whether input is already a URL, a bare domain, or search text.
 */
class SearchUrlResolver {

    /**
     * Baidu is used until setEngine replaces it.
     */
    private var engine: SearchEngine = BaiduSearchEngine()
    private val urlChecker = UrlChecker()

    companion object InstanceHolder {
        private var instance: SearchUrlResolver? = null

        fun getInstance(): SearchUrlResolver {
            if (instance == null) {
                synchronized(SearchUrlResolver::class.java) {
                    if (instance == null) {
                        instance = SearchUrlResolver()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 解析输入为 URL 或搜索链接. Search text reaches the engine URL-encoded (UTF-8).
     */
    fun resolve(query: String): String {
        // The scheme check runs before isUrl, so input starting with "http://" or "https://" is
        // returned unchanged.
        return when {

            query.startsWith("http://") || query.startsWith("https://") -> query          // 已经是 URL
            // 是否是域名/URL
            !urlChecker.isUrl(query) -> engine.buildUrl(URLEncoder.encode(query, "UTF-8"))

            // 补全协议
            else -> "http://$query"
        }
    }

    fun setEngine(engine: SearchEngine) {
        this.engine = engine
    }

}
