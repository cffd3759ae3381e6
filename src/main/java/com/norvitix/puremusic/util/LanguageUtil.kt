/*
 * Returns the language code of the JVM's current default locale, read again on every call.
 */
package com.norvitix.puremusic.util

import java.util.Locale

object LanguageUtil {

     fun getLanguage2(): String = Locale.getDefault().language
}
