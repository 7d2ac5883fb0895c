package app.search

import android.util.Patterns

/**
 * Tells a web address (with or without scheme, e.g. "example.com/page") from search text.
 */
class UrlChecker {
    fun isUrl(text: String): Boolean = Patterns.WEB_URL.matcher(text.trim()).matches()
}
