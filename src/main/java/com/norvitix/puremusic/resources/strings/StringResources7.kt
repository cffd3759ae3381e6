/*
 * Adds lazily built StringResource accessors on Res.string. Each one carries its id
 * "string:<key>", its key, and two ResourceItems that point at a byte offset and length in the
 * compiled strings file: one for zh-CN, and one with no qualifiers that Compose resources falls
 * back on when no qualified item matches. The file-level opt-in is needed because these
 * constructors are InternalResourceApi. Records sit in declaration order, each starting one byte
 * after the previous one ends. Every default-locale offset is the zh-CN offset plus 2110, with
 * equal lengths in both files. Changing any record's length shifts every later offset in both
 * files.
 */
@file:OptIn(InternalResourceApi::class)

package com.norvitix.puremusic.resources.strings

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.RegionQualifier
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Strings that callers use and the generated accessors lacked. Their records follow the given ones
 * at the end of strings_pure.commonMain.cvr in both locales; the texts are English placeholders.
 */
public val Res.string.account_hint: StringResource by lazy {
      // First appended record: 36 bytes from 28963 to 28998 in zh-CN, and at 31073 in the default
      // file, which is 28963 plus 2110.
      StringResource("string:account_hint", "account_hint", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 28963, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31073, 36),
      ))
    }

/**
 * 42 bytes at 29000, ending at 29041; the single byte at 29042 separates it from actionAdd at
 * 29043, and the default copy is at 31110.
 */
public val Res.string.account_suffix: StringResource by lazy {
      StringResource("string:account_suffix", "account_suffix", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29000, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31110, 42),
      ))
    }

/**
 * The Kotlin name actionAdd differs from the key action_add that lookup uses, so renaming the
 * property changes nothing in the file; 34 bytes at 29043, default 31153.
 */
public val Res.string.actionAdd: StringResource by lazy {
      StringResource("string:action_add", "action_add", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29043, 34),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31153, 34),
      ))
    }

/**
 * Property actionEdit reads key action_edit; 35 bytes from 29078 to 29112, next record at 29114,
 * and the default copy at 31188.
 */
public val Res.string.actionEdit: StringResource by lazy {
      StringResource("string:action_edit", "action_edit", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29078, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31188, 35),
      ))
    }

/**
 * 56 bytes starting at 29114 run to 29169, so add_favorite begins at 29171; in the default file it
 * starts at 31224.
 */
public val Res.string.action_language_auto: StringResource by lazy {
      StringResource("string:action_language_auto", "action_language_auto", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29114, 56),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31224, 56),
      ))
    }

/**
 * 29171 plus 36 bytes ends at 29206; the next record opens at 29208, and the default copy sits at
 * 31281.
 */
public val Res.string.add_favorite: StringResource by lazy {
      StringResource("string:add_favorite", "add_favorite", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29171, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31281, 36),
      ))
    }

/**
 * 43 bytes at 29208, last byte 29250, next record at 29252; the default offset 31318 keeps the
 * fixed 2110 distance.
 */
public val Res.string.add_to_playlist: StringResource by lazy {
      StringResource("string:add_to_playlist", "add_to_playlist", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29208, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31318, 43),
      ))
    }

/**
 * A short 28-byte record at 29252 ending at 29279; advanced_summary follows at 29281, and the
 * default copy is at 31362.
 */
public val Res.string.advanced: StringResource by lazy {
      StringResource("string:advanced", "advanced", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29252, 28),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31362, 28),
      ))
    }

/**
 * 48 bytes from 29281 to 29328, next at 29330; the default-file copy starts at 31391 with the same
 * length.
 */
public val Res.string.advanced_summary: StringResource by lazy {
      StringResource("string:advanced_summary", "advanced_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29281, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31391, 48),
      ))
    }

/**
 * 42 bytes at 29330 ending at 29371; its summary record starts at 29373, and the default copy at
 * 31440.
 */
public val Res.string.api_option_one: StringResource by lazy {
      StringResource("string:api_option_one", "api_option_one", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29330, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31440, 42),
      ))
    }

/**
 * 62 bytes from 29373 to 29434; api_option_two follows at 29436, and in the default file this
 * record is at 31483.
 */
public val Res.string.api_option_one_summary: StringResource by lazy {
      StringResource("string:api_option_one_summary", "api_option_one_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29373, 62),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31483, 62),
      ))
    }

/**
 * Same 42-byte length as api_option_one, but at 29436 (ending at 29477); the default copy is at
 * 31546.
 */
public val Res.string.api_option_two: StringResource by lazy {
      StringResource("string:api_option_two", "api_option_two", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29436, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31546, 42),
      ))
    }

/**
 * 62 bytes at 29479 ending at 29540; the next record begins at 29542, and the default copy at
 * 31589.
 */
public val Res.string.api_option_two_summary: StringResource by lazy {
      StringResource("string:api_option_two_summary", "api_option_two_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29479, 62),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31589, 62),
      ))
    }

/**
 * 34 bytes from 29542 to 29575; api_params_hint starts at 29577, and the default copy at 31652.
 */
public val Res.string.api_params: StringResource by lazy {
      StringResource("string:api_params", "api_params", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29542, 34),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31652, 34),
      ))
    }

/**
 * 43 bytes at 29577 end at 29619, leaving the one-byte gap before 29621; the default offset is
 * 31687.
 */
public val Res.string.api_params_hint: StringResource by lazy {
      StringResource("string:api_params_hint", "api_params_hint", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29577, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31687, 43),
      ))
    }

/**
 * 34 bytes from 29621 to 29654; the next record is at 29656, and this one's default copy is at
 * 31731.
 */
public val Res.string.appearance: StringResource by lazy {
      StringResource("string:appearance", "appearance", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29621, 34),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31731, 34),
      ))
    }

/**
 * One of the shortest at 21 bytes: 29656 to 29676, next at 29678, default at 31766.
 */
public val Res.string.audio: StringResource by lazy {
      StringResource("string:audio", "audio", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29656, 21),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31766, 21),
      ))
    }

/**
 * 42 bytes at 29678 ending at 29719; audio_settings_summary begins at 29721, and the default copy
 * at 31788.
 */
public val Res.string.audio_settings: StringResource by lazy {
      StringResource("string:audio_settings", "audio_settings", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29678, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31788, 42),
      ))
    }

/**
 * 62 bytes from 29721 to 29782; the next record is at 29784, and this record's default copy is at
 * 31831.
 */
public val Res.string.audio_settings_summary: StringResource by lazy {
      StringResource("string:audio_settings_summary", "audio_settings_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29721, 62),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31831, 62),
      ))
    }

/**
 * 41 bytes at 29784 ending at 29824, next at 29826; the default file holds it at 31894.
 */
public val Res.string.audio_summary: StringResource by lazy {
      StringResource("string:audio_summary", "audio_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29784, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31894, 41),
      ))
    }

/**
 * 50 bytes from 29826 to 29875; auto_resume follows at 29877, and the default copy at 31936.
 */
public val Res.string.auth_token_invalid: StringResource by lazy {
      StringResource("string:auth_token_invalid", "auth_token_invalid", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29826, 50),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31936, 50),
      ))
    }

/**
 * 35 bytes at 29877 ending at 29911; its summary starts at 29913, and the default copy at 31987.
 */
public val Res.string.auto_resume: StringResource by lazy {
      StringResource("string:auto_resume", "auto_resume", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29877, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 31987, 35),
      ))
    }

/**
 * 55 bytes from 29913 to 29967, next at 29969; in the default file it is at 32023.
 */
public val Res.string.auto_resume_summary: StringResource by lazy {
      StringResource("string:auto_resume_summary", "auto_resume_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29913, 55),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32023, 55),
      ))
    }

/**
 * 62 bytes at 29969 ending at 30030; base_settings_privacy starts at 30032, and the default copy
 * at 32079.
 */
public val Res.string.backup_success_summary: StringResource by lazy {
      StringResource("string:backup_success_summary", "backup_success_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 29969, 62),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32079, 62),
      ))
    }

/**
 * 57 bytes from 30032 to 30088; cache begins at 30090, and this record's default copy at 32142.
 */
public val Res.string.base_settings_privacy: StringResource by lazy {
      StringResource("string:base_settings_privacy", "base_settings_privacy", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30032, 57),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32142, 57),
      ))
    }

/**
 * 21 bytes at 30090 ending at 30110; the next record is at 30112, and the default copy at 32200.
 */
public val Res.string.cache: StringResource by lazy {
      StringResource("string:cache", "cache", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30090, 21),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32200, 21),
      ))
    }

/**
 * 42 bytes from 30112 to 30153; cache_summary follows at 30155, and the default copy is at 32222.
 */
public val Res.string.cache_settings: StringResource by lazy {
      StringResource("string:cache_settings", "cache_settings", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30112, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32222, 42),
      ))
    }

/**
 * 41 bytes at 30155 ending at 30195, next at 30197; the default offset is 32265.
 */
public val Res.string.cache_summary: StringResource by lazy {
      StringResource("string:cache_summary", "cache_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30155, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32265, 41),
      ))
    }

/**
 * 35 bytes from 30197 to 30231; cancelTimer starts at 30233, and the default copy at 32307.
 */
public val Res.string.cache_total: StringResource by lazy {
      StringResource("string:cache_total", "cache_total", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30197, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32307, 35),
      ))
    }

/**
 * Property cancelTimer reads key cancel_timer; 36 bytes from 30233 to 30268, next at 30270,
 * default at 32343.
 */
public val Res.string.cancelTimer: StringResource by lazy {
      StringResource("string:cancel_timer", "cancel_timer", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30233, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32343, 36),
      ))
    }

/**
 * 36 bytes at 30270 ending at 30305; charts_count_label begins at 30307, and the default copy at
 * 32380.
 */
public val Res.string.charts_close: StringResource by lazy {
      StringResource("string:charts_close", "charts_close", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30270, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32380, 36),
      ))
    }

/**
 * 50 bytes from 30307 to 30356; the count unit record starts at 30358, and this one's default copy
 * at 32417.
 */
public val Res.string.charts_count_label: StringResource by lazy {
      StringResource("string:charts_count_label", "charts_count_label", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30307, 50),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32417, 50),
      ))
    }

/**
 * 49 bytes at 30358 ending at 30406, next at 30408; the default file has it at 32468.
 */
public val Res.string.charts_count_unit: StringResource by lazy {
      StringResource("string:charts_count_unit", "charts_count_unit", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30358, 49),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32468, 49),
      ))
    }

/**
 * 50 bytes from 30408 to 30457; charts_daily_unit follows at 30459, and the default copy at 32518.
 */
public val Res.string.charts_daily_label: StringResource by lazy {
      StringResource("string:charts_daily_label", "charts_daily_label", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30408, 50),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32518, 50),
      ))
    }

/**
 * 49 bytes at 30459 ending at 30507; charts_period starts at 30509, and the default copy at 32569.
 */
public val Res.string.charts_daily_unit: StringResource by lazy {
      StringResource("string:charts_daily_unit", "charts_daily_unit", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30459, 49),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32569, 49),
      ))
    }

/**
 * 41 bytes from 30509 to 30549, next at 30551; in the default file it is at 32619.
 */
public val Res.string.charts_period: StringResource by lazy {
      StringResource("string:charts_period", "charts_period", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30509, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32619, 41),
      ))
    }

/**
 * 36 bytes at 30551 ending at 30586; charts_title begins at 30588, and the default copy at 32661.
 */
public val Res.string.charts_share: StringResource by lazy {
      StringResource("string:charts_share", "charts_share", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30551, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32661, 36),
      ))
    }

/**
 * 36 bytes from 30588 to 30623; charts_top_items follows at 30625, and the default copy at 32698.
 */
public val Res.string.charts_title: StringResource by lazy {
      StringResource("string:charts_title", "charts_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30588, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32698, 36),
      ))
    }

/**
 * 48 bytes at 30625 ending at 30672, next at 30674; the default offset is 32735.
 */
public val Res.string.charts_top_items: StringResource by lazy {
      StringResource("string:charts_top_items", "charts_top_items", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30625, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32735, 48),
      ))
    }

/**
 * 49 bytes from 30674 to 30722; charts_total_label starts at 30724, and the default copy at 32784.
 */
public val Res.string.charts_top_tracks: StringResource by lazy {
      StringResource("string:charts_top_tracks", "charts_top_tracks", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30674, 49),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32784, 49),
      ))
    }

/**
 * 50 bytes at 30724 ending at 30773; the total unit record begins at 30775, and the default copy
 * at 32834.
 */
public val Res.string.charts_total_label: StringResource by lazy {
      StringResource("string:charts_total_label", "charts_total_label", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30724, 50),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32834, 50),
      ))
    }

/**
 * 49 bytes from 30775 to 30823, next at 30825; the default file holds it at 32885.
 */
public val Res.string.charts_total_unit: StringResource by lazy {
      StringResource("string:charts_total_unit", "charts_total_unit", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30775, 49),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32885, 49),
      ))
    }

/**
 * 41 bytes at 30825 ending at 30865; clear_history_message follows at 30867, and the default copy
 * at 32935.
 */
public val Res.string.choose_folder: StringResource by lazy {
      StringResource("string:choose_folder", "choose_folder", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30825, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32935, 41),
      ))
    }

/**
 * 57 bytes from 30867 to 30923; confirm starts at 30925, and this record's default copy at 32977.
 */
public val Res.string.clear_history_message: StringResource by lazy {
      StringResource("string:clear_history_message", "clear_history_message", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30867, 57),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 32977, 57),
      ))
    }

/**
 * 27 bytes at 30925 ending at 30951; it is a separate record from dialog_confirm, which sits at
 * 31277. The default copy is at 33035.
 */
public val Res.string.confirm: StringResource by lazy {
      StringResource("string:confirm", "confirm", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30925, 27),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33035, 27),
      ))
    }

/**
 * 22 bytes from 30953 to 30974; dailyStats begins at 30976, and the default copy at 33063.
 */
public val Res.string.corner: StringResource by lazy {
      StringResource("string:corner", "corner", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30953, 22),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33063, 22),
      ))
    }

/**
 * Property dailyStats reads key daily_stats; 35 bytes at 30976 ending at 31010, next at 31012,
 * default at 33086.
 */
public val Res.string.dailyStats: StringResource by lazy {
      StringResource("string:daily_stats", "daily_stats", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 30976, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33086, 35),
      ))
    }

/**
 * Property dayUnit reads key day_unit; 28 bytes from 31012 to 31039, next at 31041, default at
 * 33122.
 */
public val Res.string.dayUnit: StringResource by lazy {
      StringResource("string:day_unit", "day_unit", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31012, 28),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33122, 28),
      ))
    }

/**
 * 34 bytes at 31041 ending at 31074; delete follows at 31076, and the default copy at 33151.
 */
public val Res.string.default_cl: StringResource by lazy {
      StringResource("string:default_cl", "default_cl", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31041, 34),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33151, 34),
      ))
    }

/**
 * 22 bytes from 31076 to 31097; device_type starts at 31099, and the default copy at 33186.
 */
public val Res.string.delete: StringResource by lazy {
      StringResource("string:delete", "delete", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31076, 22),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33186, 22),
      ))
    }

/**
 * 35 bytes at 31099 ending at 31133, next at 31135; the default offset is 33209.
 */
public val Res.string.device_type: StringResource by lazy {
      StringResource("string:device_type", "device_type", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31099, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33209, 35),
      ))
    }

/**
 * 48 bytes from 31135 to 31182; device_type_tablet begins at 31184, and the default copy at 33245.
 */
public val Res.string.device_type_auto: StringResource by lazy {
      StringResource("string:device_type_auto", "device_type_auto", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31135, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33245, 48),
      ))
    }

/**
 * 50 bytes at 31184 ending at 31233; dialog_cancel follows at 31235, and the default copy at
 * 33294.
 */
public val Res.string.device_type_tablet: StringResource by lazy {
      StringResource("string:device_type_tablet", "device_type_tablet", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31184, 50),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33294, 50),
      ))
    }

/**
 * 41 bytes from 31235 to 31275, next at 31277; the default file has it at 33345.
 */
public val Res.string.dialog_cancel: StringResource by lazy {
      StringResource("string:dialog_cancel", "dialog_cancel", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31235, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33345, 41),
      ))
    }

/**
 * 42 bytes at 31277 ending at 31318; domain starts at 31320, and the default copy at 33387.
 */
public val Res.string.dialog_confirm: StringResource by lazy {
      StringResource("string:dialog_confirm", "dialog_confirm", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31277, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33387, 42),
      ))
    }

/**
 * 22 bytes from 31320 to 31341; drive_accounts begins at 31343, and the default copy at 33430.
 */
public val Res.string.domain: StringResource by lazy {
      StringResource("string:domain", "domain", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31320, 22),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33430, 22),
      ))
    }

/**
 * 42 bytes at 31343 ending at 31384, next at 31386; the default offset is 33453.
 */
public val Res.string.drive_accounts: StringResource by lazy {
      StringResource("string:drive_accounts", "drive_accounts", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31343, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33453, 42),
      ))
    }

/**
 * 42 bytes from 31386 to 31427; drive_add_title follows at 31429, and the default copy at 33496.
 */
public val Res.string.drive_add_desc: StringResource by lazy {
      StringResource("string:drive_add_desc", "drive_add_desc", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31386, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33496, 42),
      ))
    }

/**
 * 43 bytes at 31429 ending at 31471; drive_manage_desc starts at 31473, and the default copy at
 * 33539.
 */
public val Res.string.drive_add_title: StringResource by lazy {
      StringResource("string:drive_add_title", "drive_add_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31429, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33539, 43),
      ))
    }

/**
 * 49 bytes from 31473 to 31521, next at 31523; in the default file it is at 33583.
 */
public val Res.string.drive_manage_desc: StringResource by lazy {
      StringResource("string:drive_manage_desc", "drive_manage_desc", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31473, 49),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33583, 49),
      ))
    }

/**
 * 50 bytes at 31523 ending at 31572; drive_need_auth begins at 31574, and the default copy at
 * 33633.
 */
public val Res.string.drive_manage_title: StringResource by lazy {
      StringResource("string:drive_manage_title", "drive_manage_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31523, 50),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33633, 50),
      ))
    }

/**
 * 43 bytes from 31574 to 31616; drive_page_desc follows at 31618, and the default copy at 33684.
 */
public val Res.string.drive_need_auth: StringResource by lazy {
      StringResource("string:drive_need_auth", "drive_need_auth", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31574, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33684, 43),
      ))
    }

/**
 * 43 bytes at 31618 ending at 31660, next at 31662; the default offset is 33728.
 */
public val Res.string.drive_page_desc: StringResource by lazy {
      StringResource("string:drive_page_desc", "drive_page_desc", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31618, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33728, 43),
      ))
    }

/**
 * 48 bytes from 31662 to 31709; drive_paths starts at 31711, and the default copy at 33772.
 */
public val Res.string.drive_page_title: StringResource by lazy {
      StringResource("string:drive_page_title", "drive_page_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31662, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33772, 48),
      ))
    }

/**
 * 35 bytes at 31711 ending at 31745; drive_tip begins at 31747, and the default copy at 33821.
 */
public val Res.string.drive_paths: StringResource by lazy {
      StringResource("string:drive_paths", "drive_paths", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31711, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33821, 35),
      ))
    }

/**
 * 29 bytes from 31747 to 31775, next at 31777; the default file holds it at 33857.
 */
public val Res.string.drive_tip: StringResource by lazy {
      StringResource("string:drive_tip", "drive_tip", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31747, 29),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33857, 29),
      ))
    }

/**
 * 29 bytes at 31777 ending at 31805; enable follows at 31807, and the default copy at 33887.
 */
public val Res.string.edit_tags: StringResource by lazy {
      StringResource("string:edit_tags", "edit_tags", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31777, 29),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33887, 29),
      ))
    }

/**
 * 22 bytes from 31807 to 31828; equalizer starts at 31830, and the default copy at 33917.
 */
public val Res.string.enable: StringResource by lazy {
      StringResource("string:enable", "enable", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31807, 22),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33917, 22),
      ))
    }

/**
 * 29 bytes at 31830 ending at 31858, next at 31860; the default offset is 33940.
 */
public val Res.string.equalizer: StringResource by lazy {
      StringResource("string:equalizer", "equalizer", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31830, 29),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33940, 29),
      ))
    }

/**
 * 50 bytes from 31860 to 31909; favorite_playlist begins at 31911, and the default copy at 33970.
 */
public val Res.string.extra_option_label: StringResource by lazy {
      StringResource("string:extra_option_label", "extra_option_label", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31860, 50),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 33970, 50),
      ))
    }

/**
 * 49 bytes at 31911 ending at 31959; file_version_error follows at 31961, and the default copy at
 * 34021.
 */
public val Res.string.favorite_playlist: StringResource by lazy {
      StringResource("string:favorite_playlist", "favorite_playlist", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31911, 49),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34021, 49),
      ))
    }

/**
 * 50 bytes from 31961 to 32010, next at 32012; the default file has it at 34071.
 */
public val Res.string.file_version_error: StringResource by lazy {
      StringResource("string:file_version_error", "file_version_error", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 31961, 50),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34071, 50),
      ))
    }

/**
 * 41 bytes at 32012 ending at 32052; genres starts at 32054, and the default copy at 34122.
 */
public val Res.string.folders_title: StringResource by lazy {
      StringResource("string:folders_title", "folders_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32012, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34122, 41),
      ))
    }

/**
 * 22 bytes from 32054 to 32075; go_to_album begins at 32077, and the default copy at 34164.
 */
public val Res.string.genres: StringResource by lazy {
      StringResource("string:genres", "genres", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32054, 22),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34164, 22),
      ))
    }

/**
 * 35 bytes at 32077 ending at 32111, next at 32113; the default offset is 34187.
 */
public val Res.string.go_to_album: StringResource by lazy {
      StringResource("string:go_to_album", "go_to_album", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32077, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34187, 35),
      ))
    }

/**
 * 36 bytes from 32113 to 32148; homeItemLabel follows at 32150, and the default copy at 34223.
 */
public val Res.string.go_to_artist: StringResource by lazy {
      StringResource("string:go_to_artist", "go_to_artist", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32113, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34223, 36),
      ))
    }

/**
 * Property homeItemLabel reads key home_item_label; 43 bytes at 32150 ending at 32192, next at
 * 32194, default at 34260.
 */
public val Res.string.homeItemLabel: StringResource by lazy {
      StringResource("string:home_item_label", "home_item_label", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32150, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34260, 43),
      ))
    }

/**
 * Property hourUnit reads key hour_unit; 29 bytes from 32194 to 32222, next at 32224, default at
 * 34304.
 */
public val Res.string.hourUnit: StringResource by lazy {
      StringResource("string:hour_unit", "hour_unit", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32194, 29),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34304, 29),
      ))
    }

/**
 * 35 bytes at 32224 ending at 32258; item_style begins at 32260, and the default copy at 34334.
 */
public val Res.string.invalid_url: StringResource by lazy {
      StringResource("string:invalid_url", "invalid_url", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32224, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34334, 35),
      ))
    }

/**
 * 34 bytes from 32260 to 32293; the card variant starts at 32295, and this record's default copy
 * at 34370.
 */
public val Res.string.item_style: StringResource by lazy {
      StringResource("string:item_style", "item_style", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32260, 34),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34370, 34),
      ))
    }

/**
 * 43 bytes at 32295 ending at 32337, next at 32339; the default offset is 34405.
 */
public val Res.string.item_style_card: StringResource by lazy {
      StringResource("string:item_style_card", "item_style_card", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32295, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34405, 43),
      ))
    }

/**
 * 50 bytes from 32339 to 32388; item_style_grid follows at 32390, and the default copy at 34449.
 */
public val Res.string.item_style_compact: StringResource by lazy {
      StringResource("string:item_style_compact", "item_style_compact", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32339, 50),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34449, 50),
      ))
    }

/**
 * 43 bytes at 32390 ending at 32432; item_style_list begins at 32434, and the default copy at
 * 34500.
 */
public val Res.string.item_style_grid: StringResource by lazy {
      StringResource("string:item_style_grid", "item_style_grid", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32390, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34500, 43),
      ))
    }

/**
 * 43 bytes from 32434 to 32476, next at 32478; the default file has it at 34544.
 */
public val Res.string.item_style_list: StringResource by lazy {
      StringResource("string:item_style_list", "item_style_list", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32434, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34544, 43),
      ))
    }

/**
 * 50 bytes at 32478 ending at 32527; library starts at 32529, and the default copy at 34588.
 */
public val Res.string.item_style_summary: StringResource by lazy {
      StringResource("string:item_style_summary", "item_style_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32478, 50),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34588, 50),
      ))
    }

/**
 * 27 bytes from 32529 to 32555; library_summary follows at 32557, and the default copy at 34639.
 */
public val Res.string.library: StringResource by lazy {
      StringResource("string:library", "library", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32529, 27),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34639, 27),
      ))
    }

/**
 * 43 bytes at 32557 ending at 32599, next at 32601; the default offset is 34667.
 */
public val Res.string.library_summary: StringResource by lazy {
      StringResource("string:library_summary", "library_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32557, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34667, 43),
      ))
    }

/**
 * 41 bytes from 32601 to 32641; list_to_parse begins at 32643, and the default copy at 34711.
 */
public val Res.string.library_title: StringResource by lazy {
      StringResource("string:library_title", "library_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32601, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34711, 41),
      ))
    }

/**
 * 41 bytes at 32643 ending at 32683; lyric_auto_hide_disable starts at 32685, and the default copy
 * at 34753.
 */
public val Res.string.list_to_parse: StringResource by lazy {
      StringResource("string:list_to_parse", "list_to_parse", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32643, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34753, 41),
      ))
    }

/**
 * 63 bytes from 32685 to 32747, next at 32749; in the default file it is at 34795.
 */
public val Res.string.lyric_auto_hide_disable: StringResource by lazy {
      StringResource("string:lyric_auto_hide_disable", "lyric_auto_hide_disable", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32685, 63),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34795, 63),
      ))
    }

/**
 * 56 bytes at 32749 ending at 32804; lyric_content_center follows at 32806, and the default copy
 * at 34859.
 */
public val Res.string.lyric_content_blur_s: StringResource by lazy {
      StringResource("string:lyric_content_blur_s", "lyric_content_blur_s", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32749, 56),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34859, 56),
      ))
    }

/**
 * 56 bytes from 32806 to 32861; its _s sibling starts at 32863 as a separate key, and the default
 * copy is at 34916.
 */
public val Res.string.lyric_content_center: StringResource by lazy {
      StringResource("string:lyric_content_center", "lyric_content_center", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32806, 56),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34916, 56),
      ))
    }

/**
 * 62 bytes at 32863 ending at 32924, next at 32926; the default offset is 34973.
 */
public val Res.string.lyric_content_center_s: StringResource by lazy {
      StringResource("string:lyric_content_center_s", "lyric_content_center_s", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32863, 62),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 34973, 62),
      ))
    }

/**
 * 41 bytes from 32926 to 32966; lyric_display_s, a separate 43-byte key, follows at 32968. The
 * default copy is at 35036.
 */
public val Res.string.lyric_display: StringResource by lazy {
      StringResource("string:lyric_display", "lyric_display", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32926, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35036, 41),
      ))
    }

/**
 * 43 bytes at 32968 ending at 33010; lyric_font_size begins at 33012, and the default copy at
 * 35078.
 */
public val Res.string.lyric_display_s: StringResource by lazy {
      StringResource("string:lyric_display_s", "lyric_display_s", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 32968, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35078, 43),
      ))
    }

/**
 * 43 bytes from 33012 to 33054, next at 33056; the default file holds it at 35122.
 */
public val Res.string.lyric_font_size: StringResource by lazy {
      StringResource("string:lyric_font_size", "lyric_font_size", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33012, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35122, 43),
      ))
    }

/**
 * 49 bytes at 33056 ending at 33104; media_server_pro_required starts at 33106, and the default
 * copy at 35166.
 */
public val Res.string.lyric_font_weight: StringResource by lazy {
      StringResource("string:lyric_font_weight", "lyric_font_weight", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33056, 49),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35166, 49),
      ))
    }

/**
 * 69 bytes from 33106 to 33174; menu_option follows at 33176, and the default copy at 35216.
 */
public val Res.string.media_server_pro_required: StringResource by lazy {
      StringResource("string:media_server_pro_required", "media_server_pro_required", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33106, 69),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35216, 69),
      ))
    }

/**
 * 35 bytes at 33176 ending at 33210, next at 33212; the default offset is 35286.
 */
public val Res.string.menu_option: StringResource by lazy {
      StringResource("string:menu_option", "menu_option", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33176, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35286, 35),
      ))
    }

/**
 * Property minuteUnit reads key minute_unit; 35 bytes from 33212 to 33246, next at 33248, default
 * at 35322.
 */
public val Res.string.minuteUnit: StringResource by lazy {
      StringResource("string:minute_unit", "minute_unit", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33212, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35322, 35),
      ))
    }

/**
 * 22 bytes at 33248 ending at 33269; model1 begins at 33271, and the default copy at 35358.
 */
public val Res.string.model0: StringResource by lazy {
      StringResource("string:model0", "model0", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33248, 22),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35358, 22),
      ))
    }

/**
 * 22 bytes from 33271 to 33292; the next model record starts at 33294, and this one's default copy
 * at 35381.
 */
public val Res.string.model1: StringResource by lazy {
      StringResource("string:model1", "model1", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33271, 22),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35381, 22),
      ))
    }

/**
 * 22 bytes at 33294 ending at 33315, next at 33317; the default offset is 35404.
 */
public val Res.string.model2: StringResource by lazy {
      StringResource("string:model2", "model2", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33294, 22),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35404, 22),
      ))
    }

/**
 * Last of the four model records: 22 bytes from 33317 to 33338, with month at 33340 and the
 * default copy at 35427.
 */
public val Res.string.model3: StringResource by lazy {
      StringResource("string:model3", "model3", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33317, 22),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35427, 22),
      ))
    }

/**
 * 21 bytes at 33340 ending at 33360; new_playlist follows at 33362, and the default copy at 35450.
 */
public val Res.string.month: StringResource by lazy {
      StringResource("string:month", "month", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33340, 21),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35450, 21),
      ))
    }

/**
 * 36 bytes from 33362 to 33397; no_lyrics starts at 33399, and the default copy at 35472.
 */
public val Res.string.new_playlist: StringResource by lazy {
      StringResource("string:new_playlist", "new_playlist", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33362, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35472, 36),
      ))
    }

/**
 * 29 bytes at 33399 ending at 33427, next at 33429; the default file has it at 35509.
 */
public val Res.string.no_lyrics: StringResource by lazy {
      StringResource("string:no_lyrics", "no_lyrics", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33399, 29),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35509, 29),
      ))
    }

/**
 * 56 bytes from 33429 to 33484; now_playing begins at 33486, and the default copy at 35539.
 */
public val Res.string.notification_summary: StringResource by lazy {
      StringResource("string:notification_summary", "notification_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33429, 56),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35539, 56),
      ))
    }

/**
 * 35 bytes at 33486 ending at 33520; its summary follows at 33522, and the default copy at 35596.
 */
public val Res.string.now_playing: StringResource by lazy {
      StringResource("string:now_playing", "now_playing", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33486, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35596, 35),
      ))
    }

/**
 * 55 bytes from 33522 to 33576, next at 33578; the default offset is 35632.
 */
public val Res.string.now_playing_summary: StringResource by lazy {
      StringResource("string:now_playing_summary", "now_playing_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33522, 55),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35632, 55),
      ))
    }

/**
 * 29 bytes at 33578 ending at 33606; open_list_address starts at 33608, and the default copy at
 * 35688.
 */
public val Res.string.open_list: StringResource by lazy {
      StringResource("string:open_list", "open_list", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33578, 29),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35688, 29),
      ))
    }

/**
 * 49 bytes from 33608 to 33656; open_list_default_account begins at 33658, and the default copy at
 * 35718.
 */
public val Res.string.open_list_address: StringResource by lazy {
      StringResource("string:open_list_address", "open_list_address", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33608, 49),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35718, 49),
      ))
    }

/**
 * 69 bytes at 33658 ending at 33726, next at 33728; in the default file it is at 35768.
 */
public val Res.string.open_list_default_account: StringResource by lazy {
      StringResource("string:open_list_default_account", "open_list_default_account", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33658, 69),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35768, 69),
      ))
    }

/**
 * 50 bytes from 33728 to 33777; open_list_manage follows at 33779, and the default copy at 35838.
 */
public val Res.string.open_list_download: StringResource by lazy {
      StringResource("string:open_list_download", "open_list_download", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33728, 50),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35838, 50),
      ))
    }

/**
 * 48 bytes at 33779 ending at 33826; its summary starts at 33828, and the default copy at 35889.
 */
public val Res.string.open_list_manage: StringResource by lazy {
      StringResource("string:open_list_manage", "open_list_manage", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33779, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35889, 48),
      ))
    }

/**
 * 64 bytes from 33828 to 33891, next at 33893; the default offset is 35938.
 */
public val Res.string.open_list_manage_summary: StringResource by lazy {
      StringResource("string:open_list_manage_summary", "open_list_manage_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33828, 64),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 35938, 64),
      ))
    }

/**
 * 48 bytes at 33893 ending at 33940; open_list_plugin_header begins at 33942, and the default copy
 * at 36003.
 */
public val Res.string.open_list_plugin: StringResource by lazy {
      StringResource("string:open_list_plugin", "open_list_plugin", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33893, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36003, 48),
      ))
    }

/**
 * 63 bytes from 33942 to 34004; the plugin summary follows at 34006, and the default copy at
 * 36052.
 */
public val Res.string.open_list_plugin_header: StringResource by lazy {
      StringResource("string:open_list_plugin_header", "open_list_plugin_header", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 33942, 63),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36052, 63),
      ))
    }

/**
 * 64 bytes at 34006 ending at 34069, next at 34071; the default file has it at 36116.
 */
public val Res.string.open_list_plugin_summary: StringResource by lazy {
      StringResource("string:open_list_plugin_summary", "open_list_plugin_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34006, 64),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36116, 64),
      ))
    }

/**
 * 76 bytes from 34071 to 34146; open_list_service_header starts at 34148, and the default copy at
 * 36181.
 */
public val Res.string.open_list_plugin_unavailable: StringResource by lazy {
      StringResource("string:open_list_plugin_unavailable", "open_list_plugin_unavailable", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34071, 76),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36181, 76),
      ))
    }

/**
 * 64 bytes at 34148 ending at 34211; open_list_storage_guide begins at 34213, and the default copy
 * at 36258.
 */
public val Res.string.open_list_service_header: StringResource by lazy {
      StringResource("string:open_list_service_header", "open_list_service_header", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34148, 64),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36258, 64),
      ))
    }

/**
 * 63 bytes from 34213 to 34275, next at 34277; the default offset is 36323.
 */
public val Res.string.open_list_storage_guide: StringResource by lazy {
      StringResource("string:open_list_storage_guide", "open_list_storage_guide", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34213, 63),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36323, 63),
      ))
    }

/**
 * At 83 bytes the longest record here: 34277 to 34359, with option_label at 34361 and the default
 * copy at 36387.
 */
public val Res.string.open_list_storage_guide_summary: StringResource by lazy {
      StringResource("string:open_list_storage_guide_summary", "open_list_storage_guide_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34277, 83),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36387, 83),
      ))
    }

/**
 * 36 bytes at 34361 ending at 34396; password_hint follows at 34398, and the default copy at
 * 36471.
 */
public val Res.string.option_label: StringResource by lazy {
      StringResource("string:option_label", "option_label", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34361, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36471, 36),
      ))
    }

/**
 * 41 bytes from 34398 to 34438; pause_on_remove starts at 34440, and the default copy at 36508.
 */
public val Res.string.password_hint: StringResource by lazy {
      StringResource("string:password_hint", "password_hint", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34398, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36508, 41),
      ))
    }

/**
 * 43 bytes at 34440 ending at 34482, next at 34484; in the default file it is at 36550.
 */
public val Res.string.pause_on_remove: StringResource by lazy {
      StringResource("string:pause_on_remove", "pause_on_remove", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34440, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36550, 43),
      ))
    }

/**
 * 63 bytes from 34484 to 34546; periodStats begins at 34548, and the default copy at 36594.
 */
public val Res.string.pause_on_remove_summary: StringResource by lazy {
      StringResource("string:pause_on_remove_summary", "pause_on_remove_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34484, 63),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36594, 63),
      ))
    }

/**
 * Property periodStats reads key period_stats; 36 bytes at 34548 ending at 34583, next at 34585,
 * default at 36658.
 */
public val Res.string.periodStats: StringResource by lazy {
      StringResource("string:period_stats", "period_stats", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34548, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36658, 36),
      ))
    }

/**
 * 34 bytes from 34585 to 34618; permission_summary follows at 34620, and the default copy at
 * 36695.
 */
public val Res.string.permission: StringResource by lazy {
      StringResource("string:permission", "permission", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34585, 34),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36695, 34),
      ))
    }

/**
 * 50 bytes at 34620 ending at 34669, next at 34671; the default offset is 36730.
 */
public val Res.string.permission_summary: StringResource by lazy {
      StringResource("string:permission_summary", "permission_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34620, 50),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36730, 50),
      ))
    }

/**
 * 35 bytes from 34671 to 34705; personalize_summary starts at 34707, and the default copy at
 * 36781.
 */
public val Res.string.personalize: StringResource by lazy {
      StringResource("string:personalize", "personalize", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34671, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36781, 35),
      ))
    }

/**
 * 55 bytes at 34707 ending at 34761; planBadge begins at 34763, and the default copy at 36817.
 */
public val Res.string.personalize_summary: StringResource by lazy {
      StringResource("string:personalize_summary", "personalize_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34707, 55),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36817, 55),
      ))
    }

/**
 * Property planBadge reads key plan_badge; 34 bytes from 34763 to 34796, next at 34798, default at
 * 36873.
 */
public val Res.string.planBadge: StringResource by lazy {
      StringResource("string:plan_badge", "plan_badge", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34763, 34),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36873, 34),
      ))
    }

/**
 * 35 bytes at 34798 ending at 34832; play_speed follows at 34834, and the default copy at 36908.
 */
public val Res.string.play_failed: StringResource by lazy {
      StringResource("string:play_failed", "play_failed", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34798, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36908, 35),
      ))
    }

/**
 * 34 bytes from 34834 to 34867, next at 34869; the default file holds it at 36944.
 */
public val Res.string.play_speed: StringResource by lazy {
      StringResource("string:play_speed", "play_speed", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34834, 34),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36944, 34),
      ))
    }

/**
 * 43 bytes at 34869 ending at 34911; play_style_title starts at 34913, and the default copy at
 * 36979.
 */
public val Res.string.play_style_more: StringResource by lazy {
      StringResource("string:play_style_more", "play_style_more", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34869, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 36979, 43),
      ))
    }

/**
 * 48 bytes from 34913 to 34960; playback begins at 34962, and the default copy at 37023.
 */
public val Res.string.play_style_title: StringResource by lazy {
      StringResource("string:play_style_title", "play_style_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34913, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37023, 48),
      ))
    }

/**
 * 28 bytes at 34962 ending at 34989, next at 34991; the default offset is 37072.
 */
public val Res.string.playback: StringResource by lazy {
      StringResource("string:playback", "playback", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34962, 28),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37072, 28),
      ))
    }

/**
 * 41 bytes from 34991 to 35031; the three mode records follow from 35033, and this one's default
 * copy is at 37101.
 */
public val Res.string.playback_mode: StringResource by lazy {
      StringResource("string:playback_mode", "playback_mode", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 34991, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37101, 41),
      ))
    }

/**
 * 56 bytes at 35033 ending at 35088; the repeat mode starts at 35090, and the default copy at
 * 37143.
 */
public val Res.string.playback_mode_normal: StringResource by lazy {
      StringResource("string:playback_mode_normal", "playback_mode_normal", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35033, 56),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37143, 56),
      ))
    }

/**
 * Same 56-byte length as the normal mode, from 35090 to 35145; next at 35147, default at 37200.
 */
public val Res.string.playback_mode_repeat: StringResource by lazy {
      StringResource("string:playback_mode_repeat", "playback_mode_repeat", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35090, 56),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37200, 56),
      ))
    }

/**
 * 57 bytes at 35147 ending at 35203; playback_settings follows at 35205, and the default copy at
 * 37257.
 */
public val Res.string.playback_mode_shuffle: StringResource by lazy {
      StringResource("string:playback_mode_shuffle", "playback_mode_shuffle", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35147, 57),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37257, 57),
      ))
    }

/**
 * 49 bytes from 35205 to 35253, next at 35255; in the default file it is at 37315.
 */
public val Res.string.playback_settings: StringResource by lazy {
      StringResource("string:playback_settings", "playback_settings", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35205, 49),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37315, 49),
      ))
    }

/**
 * 41 bytes at 35255 ending at 35295; plex_title begins at 35297, and the default copy at 37365.
 */
public val Res.string.plex_auth_faq: StringResource by lazy {
      StringResource("string:plex_auth_faq", "plex_auth_faq", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35255, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37365, 41),
      ))
    }

/**
 * 34 bytes from 35297 to 35330; premium_activated starts at 35332, and the default copy at 37407.
 */
public val Res.string.plex_title: StringResource by lazy {
      StringResource("string:plex_title", "plex_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35297, 34),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37407, 34),
      ))
    }

/**
 * 49 bytes at 35332 ending at 35380, next at 35382; the default offset is 37442.
 */
public val Res.string.premium_activated: StringResource by lazy {
      StringResource("string:premium_activated", "premium_activated", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35332, 49),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37442, 49),
      ))
    }

/**
 * 57 bytes from 35382 to 35438; primary_api follows at 35440, and the default copy at 37492.
 */
public val Res.string.premium_not_activated: StringResource by lazy {
      StringResource("string:premium_not_activated", "premium_not_activated", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35382, 57),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37492, 57),
      ))
    }

/**
 * 35 bytes at 35440 ending at 35474; privacy_policy begins at 35476, and the default copy at
 * 37550.
 */
public val Res.string.primary_api: StringResource by lazy {
      StringResource("string:primary_api", "primary_api", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35440, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37550, 35),
      ))
    }

/**
 * 42 bytes from 35476 to 35517, next at 35519; the default file has it at 37586.
 */
public val Res.string.privacy_policy: StringResource by lazy {
      StringResource("string:privacy_policy", "privacy_policy", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35476, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37586, 42),
      ))
    }

/**
 * 62 bytes at 35519 ending at 35580; qr_login_content starts at 35582, and the default copy at
 * 37629.
 */
public val Res.string.privacy_policy_summary: StringResource by lazy {
      StringResource("string:privacy_policy_summary", "privacy_policy_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35519, 62),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37629, 62),
      ))
    }

/**
 * 48 bytes from 35582 to 35629; qr_login_subtitle follows at 35631, and the default copy at 37692.
 */
public val Res.string.qr_login_content: StringResource by lazy {
      StringResource("string:qr_login_content", "qr_login_content", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35582, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37692, 48),
      ))
    }

/**
 * 49 bytes at 35631 ending at 35679, next at 35681; the default offset is 37741.
 */
public val Res.string.qr_login_subtitle: StringResource by lazy {
      StringResource("string:qr_login_subtitle", "qr_login_subtitle", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35631, 49),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37741, 49),
      ))
    }

/**
 * 42 bytes from 35681 to 35722; rate_app begins at 35724, and the default copy at 37791.
 */
public val Res.string.qr_login_title: StringResource by lazy {
      StringResource("string:qr_login_title", "qr_login_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35681, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37791, 42),
      ))
    }

/**
 * 28 bytes at 35724 ending at 35751; rate_app_summary starts at 35753, and the default copy at
 * 37834.
 */
public val Res.string.rate_app: StringResource by lazy {
      StringResource("string:rate_app", "rate_app", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35724, 28),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37834, 28),
      ))
    }

/**
 * 48 bytes from 35753 to 35800, next at 35802; in the default file it is at 37863.
 */
public val Res.string.rate_app_summary: StringResource by lazy {
      StringResource("string:rate_app_summary", "rate_app_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35753, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37863, 48),
      ))
    }

/**
 * 50 bytes at 35802 ending at 35851; remote_alias follows at 35853, and the default copy at 37912.
 */
public val Res.string.recommended_for_me: StringResource by lazy {
      StringResource("string:recommended_for_me", "recommended_for_me", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35802, 50),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37912, 50),
      ))
    }

/**
 * 36 bytes from 35853 to 35888; remote_dirs begins at 35890, and the default copy at 37963.
 */
public val Res.string.remote_alias: StringResource by lazy {
      StringResource("string:remote_alias", "remote_alias", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35853, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 37963, 36),
      ))
    }

/**
 * 35 bytes at 35890 ending at 35924, next at 35926; the default offset is 38000.
 */
public val Res.string.remote_dirs: StringResource by lazy {
      StringResource("string:remote_dirs", "remote_dirs", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35890, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38000, 35),
      ))
    }

/**
 * 35 bytes from 35926 to 35960; remote_path starts at 35962, and the default copy at 38036.
 */
public val Res.string.remote_name: StringResource by lazy {
      StringResource("string:remote_name", "remote_name", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35926, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38036, 35),
      ))
    }

/**
 * 35 bytes at 35962 ending at 35996; remote_source_error follows at 35998, and the default copy at
 * 38072.
 */
public val Res.string.remote_path: StringResource by lazy {
      StringResource("string:remote_path", "remote_path", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35962, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38072, 35),
      ))
    }

/**
 * 55 bytes from 35998 to 36052, next at 36054; the default file holds it at 38108.
 */
public val Res.string.remote_source_error: StringResource by lazy {
      StringResource("string:remote_source_error", "remote_source_error", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 35998, 55),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38108, 55),
      ))
    }

/**
 * 43 bytes at 36054 ending at 36096; rename begins at 36098, and the default copy at 38164.
 */
public val Res.string.remove_favorite: StringResource by lazy {
      StringResource("string:remove_favorite", "remove_favorite", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36054, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38164, 43),
      ))
    }

/**
 * 22 bytes from 36098 to 36119; root_directory starts at 36121, and the default copy at 38208.
 */
public val Res.string.rename: StringResource by lazy {
      StringResource("string:rename", "rename", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36098, 22),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38208, 22),
      ))
    }

/**
 * 42 bytes at 36121 ending at 36162, next at 36164; the default offset is 38231.
 */
public val Res.string.root_directory: StringResource by lazy {
      StringResource("string:root_directory", "root_directory", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36121, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38231, 42),
      ))
    }

/**
 * The shortest record here at 20 bytes, from 36164 to 36183; search_hint follows at 36185, and the
 * default copy at 38274.
 */
public val Res.string.save: StringResource by lazy {
      StringResource("string:save", "save", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36164, 20),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38274, 20),
      ))
    }

/**
 * 35 bytes at 36185 ending at 36219; secondary_api begins at 36221, and the default copy at 38295.
 */
public val Res.string.search_hint: StringResource by lazy {
      StringResource("string:search_hint", "search_hint", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36185, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38295, 35),
      ))
    }

/**
 * 41 bytes from 36221 to 36261, next at 36263; in the default file it is at 38331.
 */
public val Res.string.secondary_api: StringResource by lazy {
      StringResource("string:secondary_api", "secondary_api", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36221, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38331, 41),
      ))
    }

/**
 * 41 bytes at 36263 ending at 36303; section_advanced starts at 36305, and the default copy at
 * 38373.
 */
public val Res.string.section_about: StringResource by lazy {
      StringResource("string:section_about", "section_about", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36263, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38373, 41),
      ))
    }

/**
 * 48 bytes from 36305 to 36352; it is a separate key from advanced at 29252. The default copy is
 * at 38415.
 */
public val Res.string.section_advanced: StringResource by lazy {
      StringResource("string:section_advanced", "section_advanced", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36305, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38415, 48),
      ))
    }

/**
 * 43 bytes at 36354 ending at 36396, next at 36398; the default offset is 38464.
 */
public val Res.string.section_general: StringResource by lazy {
      StringResource("string:section_general", "section_general", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36354, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38464, 43),
      ))
    }

/**
 * 42 bytes from 36398 to 36439; server_url_hint follows at 36441, and the default copy at 38508.
 */
public val Res.string.section_system: StringResource by lazy {
      StringResource("string:section_system", "section_system", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36398, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38508, 42),
      ))
    }

/**
 * 43 bytes at 36441 ending at 36483; set_lyric_position_add begins at 36485, and the default copy
 * at 38551.
 */
public val Res.string.server_url_hint: StringResource by lazy {
      StringResource("string:server_url_hint", "server_url_hint", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36441, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38551, 43),
      ))
    }

/**
 * 62 bytes from 36485 to 36546, next at 36548; the default file has it at 38595.
 */
public val Res.string.set_lyric_position_add: StringResource by lazy {
      StringResource("string:set_lyric_position_add", "set_lyric_position_add", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36485, 62),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38595, 62),
      ))
    }

/**
 * 27 bytes at 36548 ending at 36574; it is a different key from settings, which sits at 36896. The
 * default copy is at 38658.
 */
public val Res.string.setting: StringResource by lazy {
      StringResource("string:setting", "setting", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36548, 27),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38658, 27),
      ))
    }

/**
 * 43 bytes from 36576 to 36618; setting_header_subtitle starts at 36620, and the default copy at
 * 38686.
 */
public val Res.string.setting_artists: StringResource by lazy {
      StringResource("string:setting_artists", "setting_artists", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36576, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38686, 43),
      ))
    }

/**
 * 63 bytes at 36620 ending at 36682, next at 36684; the default offset is 38730.
 */
public val Res.string.setting_header_subtitle: StringResource by lazy {
      StringResource("string:setting_header_subtitle", "setting_header_subtitle", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36620, 63),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38730, 63),
      ))
    }

/**
 * 56 bytes from 36684 to 36739; setting_play_style_option follows at 36741, and the default copy
 * at 38794.
 */
public val Res.string.setting_header_title: StringResource by lazy {
      StringResource("string:setting_header_title", "setting_header_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36684, 56),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38794, 56),
      ))
    }

/**
 * 69 bytes at 36741 ending at 36809; setting_title begins at 36811, and the default copy at 38851.
 */
public val Res.string.setting_play_style_option: StringResource by lazy {
      StringResource("string:setting_play_style_option", "setting_play_style_option", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36741, 69),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38851, 69),
      ))
    }

/**
 * 41 bytes from 36811 to 36851; setting_titles is a different key with its own 42-byte record at
 * 36853. The default copy is at 38921.
 */
public val Res.string.setting_title: StringResource by lazy {
      StringResource("string:setting_title", "setting_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36811, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38921, 41),
      ))
    }

/**
 * 42 bytes at 36853 ending at 36894, next at 36896; in the default file it is at 38963.
 */
public val Res.string.setting_titles: StringResource by lazy {
      StringResource("string:setting_titles", "setting_titles", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36853, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 38963, 42),
      ))
    }

/**
 * 28 bytes from 36896 to 36923; share starts at 36925, and the default copy at 39006.
 */
public val Res.string.settings: StringResource by lazy {
      StringResource("string:settings", "settings", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36896, 28),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39006, 28),
      ))
    }

/**
 * 21 bytes at 36925 ending at 36945; sign_out follows at 36947, and the default copy at 39035.
 */
public val Res.string.share: StringResource by lazy {
      StringResource("string:share", "share", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36925, 21),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39035, 21),
      ))
    }

/**
 * 28 bytes from 36947 to 36974, next at 36976; the default offset is 39057.
 */
public val Res.string.sign_out: StringResource by lazy {
      StringResource("string:sign_out", "sign_out", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36947, 28),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39057, 28),
      ))
    }

/**
 * 36 bytes at 36976 ending at 37011; skip_silence_summary begins at 37013, and the default copy at
 * 39086.
 */
public val Res.string.skip_silence: StringResource by lazy {
      StringResource("string:skip_silence", "skip_silence", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 36976, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39086, 36),
      ))
    }

/**
 * 56 bytes from 37013 to 37068; sleep_timer starts at 37070, and the default copy at 39123.
 */
public val Res.string.skip_silence_summary: StringResource by lazy {
      StringResource("string:skip_silence_summary", "skip_silence_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37013, 56),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39123, 56),
      ))
    }

/**
 * 35 bytes at 37070 ending at 37104, next at 37106; the default file holds it at 39180.
 */
public val Res.string.sleep_timer: StringResource by lazy {
      StringResource("string:sleep_timer", "sleep_timer", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37070, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39180, 35),
      ))
    }

/**
 * 36 bytes from 37106 to 37141; status_bar_lyric follows at 37143, and the default copy at 39216.
 */
public val Res.string.song_details: StringResource by lazy {
      StringResource("string:song_details", "song_details", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37106, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39216, 36),
      ))
    }

/**
 * 48 bytes at 37143 ending at 37190; storage_settings begins at 37192, and the default copy at
 * 39253.
 */
public val Res.string.status_bar_lyric: StringResource by lazy {
      StringResource("string:status_bar_lyric", "status_bar_lyric", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37143, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39253, 48),
      ))
    }

/**
 * 48 bytes from 37192 to 37239, next at 37241; the default offset is 39302.
 */
public val Res.string.storage_settings: StringResource by lazy {
      StringResource("string:storage_settings", "storage_settings", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37192, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39302, 48),
      ))
    }

/**
 * 64 bytes at 37241 ending at 37304; string_version starts at 37306, and the default copy at
 * 39351.
 */
public val Res.string.storage_settings_summary: StringResource by lazy {
      StringResource("string:storage_settings_summary", "storage_settings_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37241, 64),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39351, 64),
      ))
    }

/**
 * 42 bytes from 37306 to 37347; switchLabel follows at 37349, and the default copy at 39416.
 */
public val Res.string.string_version: StringResource by lazy {
      StringResource("string:string_version", "string_version", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37306, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39416, 42),
      ))
    }

/**
 * Property switchLabel reads key switch_label; 36 bytes at 37349 ending at 37384, next at 37386,
 * default at 39459.
 */
public val Res.string.switchLabel: StringResource by lazy {
      StringResource("string:switch_label", "switch_label", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37349, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39459, 36),
      ))
    }

/**
 * Property syncDeviceFolderSuccess reads key sync_device_folder_success; 70 bytes from 37386 to
 * 37455, next at 37457, default at 39496.
 */
public val Res.string.syncDeviceFolderSuccess: StringResource by lazy {
      StringResource("string:sync_device_folder_success", "sync_device_folder_success", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37386, 70),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39496, 70),
      ))
    }

/**
 * 36 bytes at 37457 ending at 37492; tag_updated begins at 37494, and the default copy at 39567.
 */
public val Res.string.sync_enabled: StringResource by lazy {
      StringResource("string:sync_enabled", "sync_enabled", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37457, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39567, 36),
      ))
    }

/**
 * 35 bytes from 37494 to 37528, next at 37530; in the default file it is at 39604.
 */
public val Res.string.tag_updated: StringResource by lazy {
      StringResource("string:tag_updated", "tag_updated", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37494, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39604, 35),
      ))
    }

/**
 * 21 bytes at 37530 ending at 37550; the three theme choices follow from 37552, and the default
 * copy is at 39640.
 */
public val Res.string.theme: StringResource by lazy {
      StringResource("string:theme", "theme", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37530, 21),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39640, 21),
      ))
    }

/**
 * 34 bytes from 37552 to 37585; theme_light starts at 37587, and the default copy at 39662.
 */
public val Res.string.theme_dark: StringResource by lazy {
      StringResource("string:theme_dark", "theme_dark", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37552, 34),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39662, 34),
      ))
    }

/**
 * 35 bytes at 37587 ending at 37621, next at 37623; the default offset is 39697.
 */
public val Res.string.theme_light: StringResource by lazy {
      StringResource("string:theme_light", "theme_light", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37587, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39697, 35),
      ))
    }

/**
 * 36 bytes from 37623 to 37658; timerHint follows at 37660, and the default copy at 39733.
 */
public val Res.string.theme_system: StringResource by lazy {
      StringResource("string:theme_system", "theme_system", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37623, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39733, 36),
      ))
    }

/**
 * Property timerHint reads key timer_hint; 34 bytes at 37660 ending at 37693, next at 37695,
 * default at 39770.
 */
public val Res.string.timerHint: StringResource by lazy {
      StringResource("string:timer_hint", "timer_hint", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37660, 34),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39770, 34),
      ))
    }

/**
 * Property timerTitle reads key timer_title; 35 bytes from 37695 to 37729, next at 37731, default
 * at 39805.
 */
public val Res.string.timerTitle: StringResource by lazy {
      StringResource("string:timer_title", "timer_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37695, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39805, 35),
      ))
    }

/**
 * 34 bytes at 37731 ending at 37764; weekday_1 begins at 37766, and the default copy at 39841.
 */
public val Res.string.vip_period: StringResource by lazy {
      StringResource("string:vip_period", "vip_period", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37731, 34),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39841, 34),
      ))
    }

/**
 * 29 bytes from 37766 to 37794; the next weekday record starts at 37796, and this one's default
 * copy at 39876.
 */
public val Res.string.weekday_1: StringResource by lazy {
      StringResource("string:weekday_1", "weekday_1", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37766, 29),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39876, 29),
      ))
    }

/**
 * 29 bytes at 37796 ending at 37824, next at 37826; the default file has it at 39906.
 */
public val Res.string.weekday_3: StringResource by lazy {
      StringResource("string:weekday_3", "weekday_3", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37796, 29),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39906, 29),
      ))
    }

/**
 * 29 bytes from 37826 to 37854; weeklyStats follows at 37856, and the default copy at 39936.
 */
public val Res.string.weekday_5: StringResource by lazy {
      StringResource("string:weekday_5", "weekday_5", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37826, 29),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39936, 29),
      ))
    }

/**
 * Property weeklyStats reads key weekly_stats; 36 bytes at 37856 ending at 37891, next at 37893,
 * default at 39966.
 */
public val Res.string.weeklyStats: StringResource by lazy {
      StringResource("string:weekly_stats", "weekly_stats", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37856, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 39966, 36),
      ))
    }

/**
 * 22 bytes from 37893 to 37914; widget_summary begins at 37916, and the default copy at 40003.
 */
public val Res.string.widget: StringResource by lazy {
      StringResource("string:widget", "widget", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37893, 22),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 40003, 22),
      ))
    }

/**
 * 42 bytes at 37916 ending at 37957, next at 37959; the default offset is 40026.
 */
public val Res.string.widget_summary: StringResource by lazy {
      StringResource("string:widget_summary", "widget_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37916, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 40026, 42),
      ))
    }

/**
 * 34 bytes from 37959 to 37992; exist starts at 37994, and the default copy at 40069.
 */
public val Res.string.word_model: StringResource by lazy {
      StringResource("string:word_model", "word_model", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37959, 34),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 40069, 34),
      ))
    }

/**
 * Out of name order but last in the file: 21 bytes from 37994 to 38014 in zh-CN, and from 40104 to
 * 40124 in the default file. Like every accessor here, by lazy builds it once on first read, with
 * Kotlin's default synchronized mode.
 */
public val Res.string.exist: StringResource by lazy {
      StringResource("string:exist", "exist", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 37994, 21),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 40104, 21),
      ))
    }
