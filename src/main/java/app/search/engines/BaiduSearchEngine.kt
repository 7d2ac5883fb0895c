package app.search.engines

import app.search.SearchEngine
import com.melsarix.browser.free.video.downloader.core.SnapApplication

class BaiduSearchEngine : SearchEngine {
    override fun buildUrl(query: String): String {
        // Outside desktop mode, the short mobile URL is used. In desktop mode the
        // desktop URL with fixed extra parameters is used.
        return if (!SnapApplication.getInstance().isDeskMode) {
            "https://m.baidu.com/s?word=$query"
        } else {
            "https://www.baidu.com/s?wd=$query&rsv_spt=1&rsv_iqid=0x99ab6c9b0001770f&issp=1&f=8&rsv_bp=1&rsv_idx=2&ie=utf-8&rqlang=&tn=baiduhome_pg&ch=&rsv_enter=0&rsv_dl=ib&rsv_btype=i"
        }
    }
}
