package com.norvitix.puremusic.media.compose.drivescan

import com.norvitix.puremusic.media.resources.resolve
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_language_auto

/**
 * Maps language codes, including the one in AppSettings, to display names, with the auto label
 * taken from string resources.
 */
object Languages {

  /**
   * The auto name here is resolved once, when this object is first used, while getLanguageName
   * resolves it again on every fallback.
   */
  private val languageNames = mapOf(
    "auto" to Res.string.action_language_auto.resolve(),
    "en" to "English",
    "zh-CN" to "简体中文",
  )

  val currentLanguageName: String
    get() = getLanguageName(AppSettings.language)

  fun getLanguageName(language: String): String {
    // An empty code and any code missing from the map, such as "fr", both give the auto label.
    if (language  == "") {
      return Res.string.action_language_auto.resolve()
    }
    return languageNames[language] ?: Res.string.action_language_auto.resolve()
  }

  val supportedLanguages = listOf(
    "auto",
    "en",
    "zh-CN",
  )
}
