/*
 * Holds the app's language code and builds Contexts whose resources use it. wrapContext pushes
 * that code into the relative date formatter, the context's configuration, the default LocaleList
 * and the JVM default Locale, then creates a configuration context.
 */
package app.time

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

object LanguageManager {

    // Language code to SupportedLanguage map for supported languages
    private val supportedLanguages: Map<String, SupportedLanguage> = mapOf(
        "en" to SupportedLanguage("en", "English", "English"),
        "zh" to SupportedLanguage("zh", "Chinese", "中文")
    )

    /**
     * The !! lookup needs the "en" entry to stay in supportedLanguages, or initializing this
     * object throws.
     */
    private var currentLanguageCode: String = supportedLanguages["en"]!!.languageCode

    // Language information data class
    data class SupportedLanguage(
        val languageCode: String,
        val englishName: String,
        val nativeName: String
    )

    // Context wrapper for locale management
    internal object LocaleContextWrapper {
        fun wrapContext(context: Context?): ContextWrapper {
            var configuration: Configuration? = context?.resources?.configuration

            RelativeDateFormatter.onLocaleChanged(
                Locale(currentLanguageCode)
            )

            // Apply locale to configuration
            if (configuration != null) {
                // setLocale changes the Configuration object taken from the context's resources,
                // not a copy made here.
                configuration.setLocale(Locale(currentLanguageCode))
            }

            // For API 24+, use LocaleList
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && configuration != null) {
                val localeList = LocaleList(Locale(currentLanguageCode))
                // Setting the default changes state for the whole process, so every later
                // default-locale lookup uses currentLanguageCode, not only the returned context.
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
            }

            // Set default locale
            Locale.setDefault(Locale(currentLanguageCode))

            // Create configuration context
            val localeContext = if (configuration != null) {
                // Returns a new Context whose resources follow the changed configuration; if the
                // context is null, the wrapper gets a null base.
                context?.createConfigurationContext(configuration)
            } else {
                null
            }

            return ContextWrapper(localeContext)
        }
    }
}
