/*
 * Declares string handles as lazy extension properties on Res.string. Each handle pairs an id of
 * the form "string:" plus its key, the key itself (which repeats the property name), and a set of
 * two ResourceItem entries. One entry is qualified with language zh and region CN; the other has
 * an empty qualifier set and serves as the fallback. Each entry names a .cvr file under
 * composeResources and gives a byte offset and length inside it. No file is read here: a handle is
 * built on first access and then kept, and the text is loaded only when the Compose resources
 * runtime resolves the handle against the current locale. The file-level opt-in is required
 * because these constructors and ResourceContentHash are marked InternalResourceApi.
 */
@file:OptIn(InternalResourceApi::class)

package com.norvitix.puremusic.resources.strings

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.RegionQualifier
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * The integer in ResourceContentHash is attached by annotation only and no code in this file reads
 * it; several properties below, such as account_bind, are declared without one.
 */
@ResourceContentHash(-105820920)
public val Res.string.accept: StringResource by lazy {
      // Resolution example: in a zh-CN environment the runtime reads 22 bytes at offset 65 of
      // values-zh-rCN/strings_pure.commonMain.cvr, ending at 87. Environments that fit no
      // qualifier fall back to 22 bytes at offset 69 of values/strings_pure.commonMain.cvr, ending
      // at 91. The offsets differ because each file is laid out on its own.
      StringResource("string:accept", "accept", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 65, 22),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 69, 22),
      ))
    }

/**
 * Kotlin's default lazy mode builds this StringResource under a lock on the first read and returns
 * that same instance to every later reader on any thread. Initializing the file creates only the
 * Lazy holders, not the resources themselves.
 */
@ResourceContentHash(-1005086605)
public val Res.string.account: StringResource by lazy {
      // Both entries of account point into strings_vip. The zh-CN slice is 23 bytes at offset 10,
      // ending at 33. The fallback is 27 bytes at offset 96, starting one byte after
      // account_bot_bind's fallback ends at 95.
      StringResource("string:account", "account", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr", 10, 23),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr", 96, 27),
      ))
    }

/**
 * account_bind carries no hash annotation but is otherwise built like the others, with the id
 * being "string:" plus the key.
 */
public val Res.string.account_bind: StringResource by lazy {
      // The two locales read different files here. zh-CN takes 48 bytes at offset 88 of
      // strings_pure, ending at 136. The fallback takes 40 bytes at offset 10 of strings_vip,
      // ending at 50. A change to either file's layout only touches the entry that points into
      // that file.
      StringResource("string:account_bind", "account_bind", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 88, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr", 10, 40),
      ))
    }

/**
 * Like account_bind, this handle has no hash annotation and splits its two entries across
 * strings_pure and strings_vip.
 */
public val Res.string.account_bot_bind: StringResource by lazy {
      // zh-CN reads strings_pure at offset 137 for 48 bytes, one byte after account_bind's zh-CN
      // slice ends at 136. The fallback reads strings_vip at offset 51 for 44 bytes, one byte
      // after account_bind's fallback ends at 50.
      StringResource("string:account_bot_bind", "account_bot_bind", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 137, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr", 51, 44),
      ))
    }

@ResourceContentHash(-94264874)
public val Res.string.action_about: StringResource by lazy {
      // action_about is the lowest slice in both strings.commonMain files: offset 10 and length 28
      // in each, ending at 38. As a result the two entries differ only in path and qualifiers.
      StringResource("string:action_about", "action_about", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 10, 28),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 10, 28),
      ))
    }

@ResourceContentHash(1804077036)
public val Res.string.action_add_to_playing_queue: StringResource by lazy {
      // The zh-CN slice is 59 bytes at 39, ending at 98; the fallback is 63 bytes at 39, ending at
      // 102. The shared start follows from action_about ending at 38 in both files.
      StringResource("string:action_add_to_playing_queue", "action_add_to_playing_queue", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 39, 59),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 39, 63),
      ))
    }

@ResourceContentHash(956618431)
public val Res.string.action_add_to_playlist: StringResource by lazy {
      // From here the offsets diverge. zh-CN reads 46 bytes at 99, right after the previous zh-CN
      // slice ends at 98. The fallback reads 50 bytes at 103, right after the fallback slice
      // ending at 102.
      StringResource("string:action_add_to_playlist", "action_add_to_playlist", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 99, 46),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 103, 50),
      ))
    }

@ResourceContentHash(554018985)
public val Res.string.action_app_exit: StringResource by lazy {
      // action_app_exit reads strings_pure in both locales: 35 bytes at 186 for zh-CN and 35 bytes
      // at 92 for the fallback. The fallback starts one byte after accept's fallback ends at 91.
      StringResource("string:action_app_exit", "action_app_exit", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 186, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 92, 35),
      ))
    }

/**
 * No hash annotation here; the lazy holder still builds the StringResource only on first access.
 */
public val Res.string.action_cancel: StringResource by lazy {
      // zh-CN reads 29 bytes at 222, ending at 251; the fallback reads 29 bytes at 128, ending at
      // 157. Each starts one byte after action_app_exit's matching slice ends, at 221 and 127.
      StringResource("string:action_cancel", "action_cancel", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 222, 29),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 128, 29),
      ))
    }

public val Res.string.action_close: StringResource by lazy {
      // action_close reads 28 bytes at 252 for zh-CN and 28 bytes at 158 for the fallback, each
      // one byte past action_cancel's matching slice.
      StringResource("string:action_close", "action_close", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 252, 28),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 158, 28),
      ))
    }

@ResourceContentHash(-1073549306)
public val Res.string.action_delete: StringResource by lazy {
      // action_delete reads strings.commonMain: 29 bytes at 146 for zh-CN and 29 bytes at 154 for
      // the fallback. The eight-byte offset difference comes from two earlier fallback texts each
      // being 4 bytes longer: 63 against 59, and 50 against 46.
      StringResource("string:action_delete", "action_delete", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 146, 29),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 154, 29),
      ))
    }

@ResourceContentHash(-883092128)
public val Res.string.action_details: StringResource by lazy {
      // The lengths differ here: 30 bytes at 176 for zh-CN against 34 bytes at 184 for the
      // fallback. This widens the offset gap between the two files from 8 to 12 for the entries
      // that follow.
      StringResource("string:action_details", "action_details", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 176, 30),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 184, 34),
      ))
    }

@ResourceContentHash(-325490355)
public val Res.string.action_go_to_album: StringResource by lazy {
      // action_go_to_album reads 42 bytes at 207 for zh-CN and 42 bytes at 219 for the fallback.
      // Equal lengths keep the gap at 12.
      StringResource("string:action_go_to_album", "action_go_to_album", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 207, 42),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 219, 42),
      ))
    }

@ResourceContentHash(392933108)
public val Res.string.action_go_to_artist: StringResource by lazy {
      // action_go_to_artist reads 47 bytes at 250 for zh-CN and 43 bytes at 262 for the fallback.
      // The zh-CN text is 4 bytes longer, so the gap shrinks from 12 to 8, and action_grid_size
      // sits at 298 against 306.
      StringResource("string:action_go_to_artist", "action_go_to_artist", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 250, 47),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 262, 43),
      ))
    }

/**
 * action_grid_size has no hash annotation; its id and key still mirror the property name.
 */
public val Res.string.action_grid_size: StringResource by lazy {
      // zh-CN reads 40 bytes at 298, ending at 338; the fallback reads 36 bytes at 306, ending at
      // 342. This narrows the gap to 4, so action_new_playlist starts at 339 against 343.
      StringResource("string:action_grid_size", "action_grid_size", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 298, 40),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 306, 36),
      ))
    }

@ResourceContentHash(438612935)
public val Res.string.action_new_playlist: StringResource by lazy {
      // action_new_playlist reads 43 bytes in both locales, at 339 and 343, ending at 382 and 386.
      StringResource("string:action_new_playlist", "action_new_playlist", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 339, 43),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 343, 43),
      ))
    }

/**
 * No hash annotation; both entries point into strings_pure files.
 */
public val Res.string.action_next: StringResource by lazy {
      // zh-CN reads 31 bytes at 281, ending at 312; the fallback reads 27 bytes at 187, ending at
      // 214.
      StringResource("string:action_next", "action_next", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 281, 31),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 187, 27),
      ))
    }

public val Res.string.action_open: StringResource by lazy {
      // action_open reads 27 bytes in each locale, at 313 for zh-CN and 215 for the fallback. Both
      // start one byte after action_next's slices end.
      StringResource("string:action_open", "action_open", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 313, 27),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 215, 27),
      ))
    }

@ResourceContentHash(1769976343)
public val Res.string.action_play: StringResource by lazy {
      // action_play reads 27 bytes at 387 for zh-CN, after action_play_pause ends at 386, although
      // its key sorts first. Slices within a file therefore do not follow the alphabetical order
      // of the properties. The fallback reads 27 bytes at 285, after action_play_pause's fallback
      // ends at 284.
      StringResource("string:action_play", "action_play", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 387, 27),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 285, 27),
      ))
    }

@ResourceContentHash(-1646676758)
public val Res.string.action_play_all: StringResource by lazy {
      // action_play_all reads strings.commonMain: 31 bytes at 383 for zh-CN and 35 bytes at 387
      // for the fallback.
      StringResource("string:action_play_all", "action_play_all", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 383, 31),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 387, 35),
      ))
    }

@ResourceContentHash(1020068360)
public val Res.string.action_play_next: StringResource by lazy {
      // action_play_next reads 44 bytes at 415 for zh-CN and 36 bytes at 423 for the fallback.
      // Both slices end at 459, which is why action_rename starts at 460 in both files.
      StringResource("string:action_play_next", "action_play_next", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 415, 44),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 423, 36),
      ))
    }

public val Res.string.action_play_pause: StringResource by lazy {
      // action_play_pause reads 45 bytes at 341 for zh-CN and 41 bytes at 243 for the fallback.
      // Both slices come just before action_play's.
      StringResource("string:action_play_pause", "action_play_pause", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 341, 45),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 243, 41),
      ))
    }

public val Res.string.action_previous: StringResource by lazy {
      // action_previous reads 35 bytes at 415 for zh-CN, one byte after action_play's zh-CN slice
      // ends at 414. The fallback reads 35 bytes at 313.
      StringResource("string:action_previous", "action_previous", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 415, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 313, 35),
      ))
    }

@ResourceContentHash(229603581)
public val Res.string.action_rename: StringResource by lazy {
      // action_rename starts at 460 in both files but is 33 bytes for zh-CN, ending at 493,
      // against 29 bytes for the fallback, ending at 489. The fallback file therefore runs 4 bytes
      // behind, placing action_search at 494 against 490.
      StringResource("string:action_rename", "action_rename", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 460, 33),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 460, 29),
      ))
    }

@ResourceContentHash(340358407)
public val Res.string.action_search: StringResource by lazy {
      // action_search reads 29 bytes in each locale, at 494 for zh-CN and 490 for the fallback.
      StringResource("string:action_search", "action_search", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 494, 29),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 490, 29),
      ))
    }

@ResourceContentHash(-1455782307)
public val Res.string.action_settings: StringResource by lazy {
      // action_settings reads 31 bytes at 524 for zh-CN and 35 bytes at 520 for the fallback. Like
      // action_play_next, both slices end at the same byte, 555.
      StringResource("string:action_settings", "action_settings", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 524, 31),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 520, 35),
      ))
    }

public val Res.string.action_share: StringResource by lazy {
      // action_share reads 28 bytes in each locale, at 451 for zh-CN and 349 for the fallback.
      StringResource("string:action_share", "action_share", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 451, 28),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 349, 28),
      ))
    }

/**
 * Like account_bind, action_sleep_timer points its two entries into different files.
 */
@ResourceContentHash(551300748)
public val Res.string.action_sleep_timer: StringResource by lazy {
      // zh-CN takes 38 bytes at 520 of strings_pure, right after action_sleep_timer_stop's zh-CN
      // slice ends at 519. The fallback takes 42 bytes at 556 of strings.commonMain, right after
      // action_settings ends at 555. In the zh-CN strings.commonMain file, offset 556 is used by
      // action_sort_order instead.
      StringResource("string:action_sleep_timer", "action_sleep_timer", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 520, 38),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 556, 42),
      ))
    }

@ResourceContentHash(-1046956531)
public val Res.string.action_sleep_timer_stop: StringResource by lazy {
      // action_sleep_timer_stop reads 39 bytes at 480 for zh-CN and 39 bytes at 378 for the
      // fallback. In the zh-CN strings_pure file it sits before action_sleep_timer even though its
      // key sorts after it.
      StringResource("string:action_sleep_timer_stop", "action_sleep_timer_stop", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 480, 39),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 378, 39),
      ))
    }

/**
 * action_sort_order has no hash annotation.
 */
public val Res.string.action_sort_order: StringResource by lazy {
      // zh-CN reads 33 bytes at 556, ending at 589; the fallback reads 41 bytes at 599, ending at
      // 640. The fallback offset is pushed past the 42 bytes that action_sleep_timer occupies at
      // 556 in the fallback strings.commonMain file.
      StringResource("string:action_sort_order", "action_sort_order", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 556, 33),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 599, 41),
      ))
    }

@ResourceContentHash(-1808527177)
public val Res.string.action_tag_editor: StringResource by lazy {
      // action_tag_editor reads 45 bytes at 590 for zh-CN and 41 bytes at 641 for the fallback.
      StringResource("string:action_tag_editor", "action_tag_editor", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 590, 45),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 641, 41),
      ))
    }

@ResourceContentHash(-255326660)
public val Res.string.ad_unlock: StringResource by lazy {
      // ad_unlock reads 33 bytes at 633 for zh-CN and 29 bytes at 484 for the fallback. In both
      // files it follows ad_unlock_feature, whose slices end at 632 and 483.
      StringResource("string:ad_unlock", "ad_unlock", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 633, 33),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 484, 29),
      ))
    }

@ResourceContentHash(-237050035)
public val Res.string.ad_unlock_feature: StringResource by lazy {
      // ad_unlock_feature reads 73 bytes at 559 for zh-CN and 65 bytes at 418 for the fallback.
      StringResource("string:ad_unlock_feature", "ad_unlock_feature", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 559, 73),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 418, 65),
      ))
    }

@ResourceContentHash(878447542)
public val Res.string.add: StringResource by lazy {
      // add reads 19 bytes at 897 for zh-CN and 15 bytes at 752 for the fallback. The handle all
      // uses the same 19 and 15 byte lengths.
      StringResource("string:add", "add", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 897, 19),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 752, 15),
      ))
    }

@ResourceContentHash(-425211021)
public val Res.string.add_folder_help: StringResource by lazy {
      // add_folder_help reads 31 bytes in each locale, at 667 for zh-CN and 514 for the fallback.
      StringResource("string:add_folder_help", "add_folder_help", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 667, 31),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 514, 31),
      ))
    }

@ResourceContentHash(-950612430)
public val Res.string.add_media_provider: StringResource by lazy {
      // add_media_provider reads 46 bytes at 699 for zh-CN and 50 bytes at 546 for the fallback.
      StringResource("string:add_media_provider", "add_media_provider", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 699, 46),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 546, 50),
      ))
    }

@ResourceContentHash(-1999259624)
public val Res.string.add_provider_hint: StringResource by lazy {
      // add_provider_hint reads 105 bytes at 746 for zh-CN, ending at 851, and 109 bytes at 597
      // for the fallback, ending at 706.
      StringResource("string:add_provider_hint", "add_provider_hint", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 746, 105),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 597, 109),
      ))
    }

@ResourceContentHash(-764034913)
public val Res.string.add_to_black: StringResource by lazy {
      // add_to_black reads 44 bytes in each locale, at 852 for zh-CN and 707 for the fallback.
      // Each slice starts one byte after add_provider_hint's.
      StringResource("string:add_to_black", "add_to_black", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 852, 44),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 707, 44),
      ))
    }

@ResourceContentHash(-670344390)
public val Res.string.added_song_count_to_playlist: StringResource by lazy {
      // added_song_count_to_playlist reads 80 bytes at 725 for zh-CN and 72 bytes at 772 for the
      // fallback. Each slice follows the _success variant's, since 636 + 88 = 724 and 683 + 88 =
      // 771.
      StringResource("string:added_song_count_to_playlist", "added_song_count_to_playlist", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 725, 80),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 772, 72),
      ))
    }

@ResourceContentHash(-1471120313)
public val Res.string.added_song_count_to_playlist_success: StringResource by lazy {
      // added_song_count_to_playlist_success reads 88 bytes in both locales, at 636 for zh-CN and
      // 683 for the fallback.
      StringResource("string:added_song_count_to_playlist_success", "added_song_count_to_playlist_success", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 636, 88),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 683, 88),
      ))
    }

@ResourceContentHash(1293472186)
public val Res.string.added_title_to_playing_queue: StringResource by lazy {
      // added_title_to_playing_queue reads 84 bytes in each locale, at 806 for zh-CN and 845 for
      // the fallback.
      StringResource("string:added_title_to_playing_queue", "added_title_to_playing_queue", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 806, 84),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 845, 84),
      ))
    }

@ResourceContentHash(560450963)
public val Res.string.added_x_titles_to_playing_queue: StringResource by lazy {
      // added_x_titles_to_playing_queue reads 91 bytes in each locale, at 891 and 930, ending at
      // 982 and 1021. albums then starts at 983 and 1022.
      StringResource("string:added_x_titles_to_playing_queue", "added_x_titles_to_playing_queue", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 891, 91),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 930, 91),
      ))
    }

@ResourceContentHash(2032093987)
public val Res.string.album: StringResource by lazy {
      // album reads 21 bytes in each locale of strings_pure, at 1292 for zh-CN and 1191 for the
      // fallback.
      StringResource("string:album", "album", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 1292, 21),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 1191, 21),
      ))
    }

@ResourceContentHash(-1722362201)
public val Res.string.album_artist_use_artist: StringResource by lazy {
      // album_artist_use_artist reads 55 bytes at 1065 for zh-CN and 71 bytes at 888 for the
      // fallback.
      StringResource("string:album_artist_use_artist", "album_artist_use_artist", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 1065, 55),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 888, 71),
      ))
    }

@ResourceContentHash(534150529)
public val Res.string.album_artist_use_artist_summary: StringResource by lazy {
      // album_artist_use_artist_summary reads 147 bytes at 917 for zh-CN and 119 bytes at 768 for
      // the fallback. In both files its slice comes before that of album_artist_use_artist.
      StringResource("string:album_artist_use_artist_summary", "album_artist_use_artist_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 917, 147),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 768, 119),
      ))
    }

@ResourceContentHash(-1620547864)
public val Res.string.album_name_format_rule: StringResource by lazy {
      // album_name_format_rule reads 170 bytes at 1121 for zh-CN and 230 bytes at 960 for the
      // fallback, ending at 1291 and 1190.
      StringResource("string:album_name_format_rule", "album_name_format_rule", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 1121, 170),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 960, 230),
      ))
    }

@ResourceContentHash(2032094079)
public val Res.string.albums: StringResource by lazy {
      // albums reads strings.commonMain rather than the strings_pure files used by album: 22 bytes
      // at 983 for zh-CN and 22 bytes at 1022 for the fallback.
      StringResource("string:albums", "albums", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 983, 22),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1022, 22),
      ))
    }

@ResourceContentHash(-338612597)
public val Res.string.aliyun_drive: StringResource by lazy {
      // aliyun_drive reads 36 bytes in each locale, at 1314 for zh-CN and 1213 for the fallback.
      StringResource("string:aliyun_drive", "aliyun_drive", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 1314, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 1213, 36),
      ))
    }

@ResourceContentHash(-1257936633)
public val Res.string.all: StringResource by lazy {
      // all reads 19 bytes at 1351 for zh-CN and 15 bytes at 1250 for the fallback.
      StringResource("string:all", "all", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 1351, 19),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 1250, 15),
      ))
    }

/**
 * already_exists has no hash annotation.
 */
public val Res.string.already_exists: StringResource by lazy {
      // zh-CN reads 34 bytes at 1371 and the fallback reads 34 bytes at 1266, each starting one
      // byte after all's slice.
      StringResource("string:already_exists", "already_exists", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 1371, 34),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 1266, 34),
      ))
    }

@ResourceContentHash(-264858946)
public val Res.string.already_in_queue: StringResource by lazy {
      // already_in_queue reads 52 bytes at 1406 for zh-CN and 48 bytes at 1301 for the fallback.
      StringResource("string:already_in_queue", "already_in_queue", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 1406, 52),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 1301, 48),
      ))
    }

public val Res.string.android_by_folder_hint: StringResource by lazy {
      // android_by_folder_hint reads 190 bytes at 1459 for zh-CN, ending at 1649, and 242 bytes at
      // 1350 for the fallback, ending at 1592.
      StringResource("string:android_by_folder_hint", "android_by_folder_hint", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 1459, 190),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 1350, 242),
      ))
    }

public val Res.string.android_by_folder_title: StringResource by lazy {
      // android_by_folder_title reads 59 bytes at 1650 for zh-CN and 47 bytes at 1593 for the
      // fallback, directly after the hint in each file.
      StringResource("string:android_by_folder_title", "android_by_folder_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 1650, 59),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 1593, 47),
      ))
    }

public val Res.string.android_by_system_hint: StringResource by lazy {
      // android_by_system_hint reads 150 bytes at 1710 for zh-CN and 190 bytes at 1641 for the
      // fallback.
      StringResource("string:android_by_system_hint", "android_by_system_hint", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 1710, 150),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 1641, 190),
      ))
    }

public val Res.string.android_by_system_title: StringResource by lazy {
      // android_by_system_title reads 71 bytes at 1861 for zh-CN and 47 bytes at 1832 for the
      // fallback.
      StringResource("string:android_by_system_title", "android_by_system_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 1861, 71),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 1832, 47),
      ))
    }

/**
 * No hash annotation; both entries point into strings_vip files.
 */
public val Res.string.android_subscribing_end_hint: StringResource by lazy {
      // At 596 bytes in each locale these are the longest slices here, at 34 for zh-CN, ending at
      // 630, and 124 for the fallback, ending at 720. buy_pro starts one byte later in each file,
      // at 631 and 721.
      StringResource("string:android_subscribing_end_hint", "android_subscribing_end_hint", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr", 34, 596),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr", 124, 596),
      ))
    }

@ResourceContentHash(-1608310575)
public val Res.string.annual_artist: StringResource by lazy {
      // annual_artist reads 37 bytes at 1933 for zh-CN and 41 bytes at 1880 for the fallback.
      StringResource("string:annual_artist", "annual_artist", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 1933, 37),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 1880, 41),
      ))
    }

@ResourceContentHash(-1899593224)
public val Res.string.annual_report: StringResource by lazy {
      // annual_report reads 45 bytes in each locale, at 2338 and 2309. In both files it comes
      // after the annual_report_ entries, which end at 2337 and 2308.
      StringResource("string:annual_report", "annual_report", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2338, 45),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2309, 45),
      ))
    }

@ResourceContentHash(-643724305)
public val Res.string.annual_report_dialog_msg: StringResource by lazy {
      // annual_report_dialog_msg reads 180 bytes at 1971 for zh-CN and 204 bytes at 1922 for the
      // fallback.
      StringResource("string:annual_report_dialog_msg", "annual_report_dialog_msg", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 1971, 180),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 1922, 204),
      ))
    }

@ResourceContentHash(-1364635513)
public val Res.string.annual_report_total_day: StringResource by lazy {
      // annual_report_total_day reads 35 bytes at 2200 for zh-CN and 39 bytes at 2171 for the
      // fallback. In both files it follows annual_report_total_day_use.
      StringResource("string:annual_report_total_day", "annual_report_total_day", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2200, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2171, 39),
      ))
    }

@ResourceContentHash(1391125386)
public val Res.string.annual_report_total_day_use: StringResource by lazy {
      // annual_report_total_day_use reads 47 bytes at 2152 for zh-CN and 43 bytes at 2127 for the
      // fallback.
      StringResource("string:annual_report_total_day_use", "annual_report_total_day_use", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2152, 47),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2127, 43),
      ))
    }

@ResourceContentHash(-316074733)
public val Res.string.annual_report_total_duration: StringResource by lazy {
      // annual_report_total_duration reads 48 bytes in each locale, at 2236 for zh-CN and 2211 for
      // the fallback.
      StringResource("string:annual_report_total_duration", "annual_report_total_duration", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2236, 48),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2211, 48),
      ))
    }

@ResourceContentHash(-1311701965)
public val Res.string.annual_report_total_listener: StringResource by lazy {
      // annual_report_total_listener reads 52 bytes at 2285 for zh-CN and 48 bytes at 2260 for the
      // fallback.
      StringResource("string:annual_report_total_listener", "annual_report_total_listener", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2285, 52),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2260, 48),
      ))
    }

@ResourceContentHash(1720059933)
public val Res.string.annual_save: StringResource by lazy {
      // annual_save reads 27 bytes in each locale, at 2384 for zh-CN and 2355 for the fallback.
      StringResource("string:annual_save", "annual_save", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2384, 27),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2355, 27),
      ))
    }

@ResourceContentHash(1909452125)
public val Res.string.annual_song: StringResource by lazy {
      // annual_song reads 35 bytes in each locale, at 2412 for zh-CN and 2383 for the fallback.
      StringResource("string:annual_song", "annual_song", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2412, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2383, 35),
      ))
    }

@ResourceContentHash(-1261077928)
public val Res.string.api_for_headers: StringResource by lazy {
      // api_for_headers reads 47 bytes at 2541 for zh-CN and 51 bytes at 2488 for the fallback. In
      // both files it follows its _hint entry.
      StringResource("string:api_for_headers", "api_for_headers", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2541, 47),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2488, 51),
      ))
    }

@ResourceContentHash(-455672578)
public val Res.string.api_for_headers_hint: StringResource by lazy {
      // api_for_headers_hint reads 92 bytes at 2448 for zh-CN and 68 bytes at 2419 for the
      // fallback.
      StringResource("string:api_for_headers_hint", "api_for_headers_hint", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2448, 92),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2419, 68),
      ))
    }

public val Res.string.app_file_system: StringResource by lazy {
      // app_file_system has no hash annotation. It reads 51 bytes at 2589 for zh-CN and 43 bytes
      // at 2540 for the fallback.
      StringResource("string:app_file_system", "app_file_system", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2589, 51),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2540, 43),
      ))
    }

@ResourceContentHash(582518497)
public val Res.string.app_name: StringResource by lazy {
      // app_name reads 32 bytes in each locale, at 2641 for zh-CN and 2584 for the fallback.
      StringResource("string:app_name", "app_name", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2641, 32),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2584, 32),
      ))
    }

@ResourceContentHash(1528912461)
public val Res.string.app_pause_on_background: StringResource by lazy {
      // app_pause_on_background reads 67 bytes at 2822 for zh-CN and 59 bytes at 2741 for the
      // fallback, after its _summary entry in each file.
      StringResource("string:app_pause_on_background", "app_pause_on_background", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2822, 67),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2741, 59),
      ))
    }

@ResourceContentHash(-1256572539)
public val Res.string.app_pause_on_background_summary: StringResource by lazy {
      // app_pause_on_background_summary reads 147 bytes at 2674 for zh-CN and 123 bytes at 2617
      // for the fallback.
      StringResource("string:app_pause_on_background_summary", "app_pause_on_background_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2674, 147),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2617, 123),
      ))
    }

@ResourceContentHash(-1647255682)
public val Res.string.app_rate: StringResource by lazy {
      // app_rate reads 32 bytes at 2967 for zh-CN and 28 bytes at 2894 for the fallback.
      StringResource("string:app_rate", "app_rate", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2967, 32),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2894, 28),
      ))
    }

@ResourceContentHash(553412926)
public val Res.string.app_rate_summary: StringResource by lazy {
      // app_rate_summary reads 76 bytes at 2890 for zh-CN and 92 bytes at 2801 for the fallback.
      StringResource("string:app_rate_summary", "app_rate_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 2890, 76),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2801, 92),
      ))
    }

@ResourceContentHash(383058328)
public val Res.string.app_update_ignore: StringResource by lazy {
      // app_update_ignore reads 33 bytes in each locale, at 3000 for zh-CN and 2923 for the
      // fallback.
      StringResource("string:app_update_ignore", "app_update_ignore", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3000, 33),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2923, 33),
      ))
    }

public val Res.string.artist: StringResource by lazy {
      // artist has no hash annotation. It reads 22 bytes in each locale, at 3364 for zh-CN and
      // 3363 for the fallback, so the two strings_pure files differ by one byte at this point.
      StringResource("string:artist", "artist", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3364, 22),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3363, 22),
      ))
    }

@ResourceContentHash(-1639076008)
public val Res.string.artist_separator: StringResource by lazy {
      // artist_separator reads 52 bytes at 3186 for zh-CN and 56 bytes at 3145 for the fallback.
      StringResource("string:artist_separator", "artist_separator", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3186, 52),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3145, 56),
      ))
    }

@ResourceContentHash(-473494675)
public val Res.string.artist_separator_label: StringResource by lazy {
      // artist_separator_label reads 82 bytes in each locale, at 3034 for zh-CN and 2957 for the
      // fallback.
      StringResource("string:artist_separator_label", "artist_separator_label", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3034, 82),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 2957, 82),
      ))
    }

@ResourceContentHash(1005738156)
public val Res.string.artist_separator_summary: StringResource by lazy {
      // artist_separator_summary reads 68 bytes at 3117 for zh-CN and 104 bytes at 3040 for the
      // fallback.
      StringResource("string:artist_separator_summary", "artist_separator_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3117, 68),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3040, 104),
      ))
    }

@ResourceContentHash(1206307870)
public val Res.string.artist_set_spit_label: StringResource by lazy {
      // artist_set_spit_label reads 69 bytes at 3239 for zh-CN and 89 bytes at 3202 for the
      // fallback.
      StringResource("string:artist_set_spit_label", "artist_set_spit_label", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3239, 69),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3202, 89),
      ))
    }

@ResourceContentHash(-1722544975)
public val Res.string.artist_white_label: StringResource by lazy {
      // artist_white_label reads 54 bytes at 3309 for zh-CN and 70 bytes at 3292 for the fallback,
      // ending at 3362 in both files.
      StringResource("string:artist_white_label", "artist_white_label", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3309, 54),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3292, 70),
      ))
    }

@ResourceContentHash(2070123870)
public val Res.string.artists: StringResource by lazy {
      // artists reads strings.commonMain: 27 bytes at 1006 for zh-CN and 1045 for the fallback.
      // These are the highest offsets any handle here uses in those files.
      StringResource("string:artists", "artists", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1006, 27),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1045, 27),
      ))
    }

@ResourceContentHash(-1398051573)
public val Res.string.audio_max_bitrate_default: StringResource by lazy {
      // audio_max_bitrate_default reads 41 bytes at 3387 for zh-CN and 45 bytes at 3386 for the
      // fallback.
      StringResource("string:audio_max_bitrate_default", "audio_max_bitrate_default", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3387, 41),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3386, 45),
      ))
    }

@ResourceContentHash(-1880508758)
public val Res.string.audio_max_bitrate_mobile: StringResource by lazy {
      // audio_max_bitrate_mobile reads 60 bytes at 3429 for zh-CN and 72 bytes at 3432 for the
      // fallback. Each starts one byte after the _default slice ends, at 3428 and 3431.
      StringResource("string:audio_max_bitrate_mobile", "audio_max_bitrate_mobile", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3429, 60),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3432, 72),
      ))
    }

@ResourceContentHash(-889199887)
public val Res.string.audio_max_bitrate_wifi: StringResource by lazy {
      // audio_max_bitrate_wifi reads 54 bytes at 3490 for zh-CN and 62 bytes at 3505 for the
      // fallback.
      StringResource("string:audio_max_bitrate_wifi", "audio_max_bitrate_wifi", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3490, 54),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3505, 62),
      ))
    }

@ResourceContentHash(-1798664969)
public val Res.string.back_up: StringResource by lazy {
      // back_up reads 23 bytes in each locale, at 3671 for zh-CN and 3702 for the fallback, after
      // its suffixed variants in each file.
      StringResource("string:back_up", "back_up", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3671, 23),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3702, 23),
      ))
    }

@ResourceContentHash(2121743124)
public val Res.string.back_up_auto: StringResource by lazy {
      // back_up_auto reads 36 bytes in each locale, at 3545 for zh-CN and 3568 for the fallback.
      StringResource("string:back_up_auto", "back_up_auto", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3545, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3568, 36),
      ))
    }

@ResourceContentHash(703798567)
public val Res.string.back_up_playlist: StringResource by lazy {
      // back_up_playlist reads 40 bytes at 3582 for zh-CN and 44 bytes at 3605 for the fallback.
      StringResource("string:back_up_playlist", "back_up_playlist", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3582, 40),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3605, 44),
      ))
    }

@ResourceContentHash(-319527435)
public val Res.string.back_up_summary: StringResource by lazy {
      // back_up_summary reads 47 bytes at 3623 for zh-CN and 51 bytes at 3650 for the fallback.
      StringResource("string:back_up_summary", "back_up_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3623, 47),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3650, 51),
      ))
    }

@ResourceContentHash(-965117150)
public val Res.string.background_play_simple: StringResource by lazy {
      // background_play_simple reads 54 bytes at 3822 for zh-CN and 62 bytes at 3905 for the
      // fallback.
      StringResource("string:background_play_simple", "background_play_simple", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3822, 54),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3905, 62),
      ))
    }

@ResourceContentHash(1580544230)
public val Res.string.background_play_simple_summary: StringResource by lazy {
      // background_play_simple_summary reads 126 bytes at 3695 for zh-CN and 178 bytes at 3726 for
      // the fallback.
      StringResource("string:background_play_simple_summary", "background_play_simple_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3695, 126),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3726, 178),
      ))
    }

public val Res.string.backup_error: StringResource by lazy {
      // backup_error has no hash annotation. It reads 36 bytes in each locale, at 3877 for zh-CN
      // and 3968 for the fallback.
      StringResource("string:backup_error", "backup_error", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3877, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 3968, 36),
      ))
    }

@ResourceContentHash(-360183435)
public val Res.string.backup_success: StringResource by lazy {
      // backup_success reads 38 bytes at 3914 for zh-CN and 42 bytes at 4005 for the fallback.
      StringResource("string:backup_success", "backup_success", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3914, 38),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 4005, 42),
      ))
    }

@ResourceContentHash(-608608496)
public val Res.string.baidu_drive: StringResource by lazy {
      // baidu_drive reads 35 bytes in each locale, at 3953 for zh-CN and 4048 for the fallback.
      StringResource("string:baidu_drive", "baidu_drive", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3953, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 4048, 35),
      ))
    }

@ResourceContentHash(-1571684836)
public val Res.string.bitrate_set_hint: StringResource by lazy {
      // bitrate_set_hint reads 136 bytes at 3989 for zh-CN and 144 bytes at 4084 for the fallback.
      StringResource("string:bitrate_set_hint", "bitrate_set_hint", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 3989, 136),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 4084, 144),
      ))
    }

@ResourceContentHash(219522468)
public val Res.string.buy_pro: StringResource by lazy {
      // buy_pro reads strings_vip: 23 bytes at 631 for zh-CN and 19 bytes at 721 for the fallback.
      StringResource("string:buy_pro", "buy_pro", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr", 631, 23),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr", 721, 19),
      ))
    }

@ResourceContentHash(-1623403027)
public val Res.string.buy_vip: StringResource by lazy {
      // buy_vip reads strings_pure rather than strings_vip: 35 bytes at 4126 for zh-CN and 31
      // bytes at 4229 for the fallback.
      StringResource("string:buy_vip", "buy_vip", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 4126, 35),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 4229, 31),
      ))
    }

public val Res.string.cache_chunked_file_summary: StringResource by lazy {
      // cache_chunked_file_summary has no hash annotation. It reads 266 bytes at 4162 for zh-CN,
      // ending at 4428, and 366 bytes at 4261 for the fallback, ending at 4627.
      StringResource("string:cache_chunked_file_summary", "cache_chunked_file_summary", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 4162, 266),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 4261, 366),
      ))
    }

public val Res.string.cache_chunked_file_title: StringResource by lazy {
      // cache_chunked_file_title reads 56 bytes in each locale, at 4429 for zh-CN and 4628 for the
      // fallback.
      StringResource("string:cache_chunked_file_title", "cache_chunked_file_title", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 4429, 56),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 4628, 56),
      ))
    }

@ResourceContentHash(929366648)
public val Res.string.cache_config: StringResource by lazy {
      // cache_config reads 36 bytes in each locale, at 4486 for zh-CN and 4685 for the fallback.
      StringResource("string:cache_config", "cache_config", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 4486, 36),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 4685, 36),
      ))
    }

@ResourceContentHash(1575582500)
public val Res.string.cache_manager: StringResource by lazy {
      // cache_manager reads 37 bytes at 4606 for zh-CN and 41 bytes at 4809 for the fallback. Like
      // every handle here, it is built only when first read.
      StringResource("string:cache_manager", "cache_manager", setOf(
          ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 4606, 37),
          ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 4809, 41),
      ))
    }
