/*
 * Reports the default JVM locale as a language tag, adding a script subtag only to Chinese locales
 * that lack one, with the script chosen from the country.
 */
package com.norvitix.puremusic.util

import java.util.Locale

/**
 * The system language as a BCP 47 tag with its script, e.g. "zh-Hans-CN" or "en-US"; Chinese
 * without a script gets Hant for Taiwan, Hong Kong and Macau and Hans otherwise.
 */
object SystemLanguage {
    val language2: String
        get() {
            val locale = Locale.getDefault()
            if (locale.language != "zh" || locale.script.isNotEmpty()) {
                return locale.toLanguageTag()
            }
            // zh_TW gives "zh-Hant-TW"; zh_CN gives "zh-Hans-CN", and bare zh gives "zh-Hans".
            val script = if (locale.country in setOf("TW", "HK", "MO")) "Hant" else "Hans"
            return Locale.Builder().setLocale(locale).setScript(script).build().toLanguageTag()
        }
}
