/*
 * Builds and caches lookup handles for a block of string keys and exposes most of them as
 * extension properties on Res.string. Reading a property goes through a private Kotlin lazy, which
 * calls the matching build function once and keeps the StringResource it returns. Each build
 * function lists where the key's text sits: a qualifier set, a .cvr file path, and a byte offset
 * and size inside that file. At lookup the resource library picks the item whose qualifiers fit
 * the current locale and falls back to the item with no qualifiers. The lazies are the only state,
 * and no call order is needed.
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
 * Nothing in this file reads the number in ResourceContentHash. The lazy uses Kotlin's default
 * synchronized mode, so buildSyncFolderPath runs at most once, even if several threads read the
 * property for the first time at once.
 */
@ResourceContentHash(1359375554)
private val syncFolderPathLazy: Lazy<StringResource> = lazy { buildSyncFolderPath() }
/**
 * An extension property cannot hold a backing field, so the cached StringResource lives in the
 * private lazy above and this getter delegates to it. Every read returns that one instance.
 */
val Res.string.sync_folder_path: StringResource by syncFolderPathLazy

@ResourceContentHash(-635199417)
private val syncLoadInfoLazy: Lazy<StringResource> = lazy { buildSyncLoadInfo() }
val Res.string.sync_load_info: StringResource by syncLoadInfoLazy

// Lazies without an accessor are still created but never read.
private val syncPlaylistLazy: Lazy<StringResource> = lazy { buildSyncPlaylist() }

private val syncPlaylistCountLazy: Lazy<StringResource> = lazy { buildSyncPlaylistCount() }

private val syncSongCountLazy: Lazy<StringResource> = lazy { buildSyncSongCount() }

private val syncSongMetadataLazy: Lazy<StringResource> = lazy { buildSyncSongMetadata() }

@ResourceContentHash(-1619026343)
private val syncingMessageLazy: Lazy<StringResource> = lazy { buildSyncingMessage() }
val Res.string.syncing_message: StringResource by syncingMessageLazy

@ResourceContentHash(145348961)
private val syncingTitleLazy: Lazy<StringResource> = lazy { buildSyncingTitle() }
val Res.string.syncing_title: StringResource by syncingTitleLazy

private val systemFileSystemLazy: Lazy<StringResource> = lazy { buildSystemFileSystem() }

private val systemFileSystemNotSupportLazy: Lazy<StringResource> = lazy { buildSystemFileSystemNotSupport() }

private val systemUsbDriveLazy: Lazy<StringResource> = lazy { buildSystemUsbDrive() }

/**
 * This property resolves into strings.commonMain.cvr rather than strings_pure.commonMain.cvr. Its
 * offsets therefore count from the start of a different file.
 */
@ResourceContentHash(504151453)
private val telegramGroupSummaryLazy: Lazy<StringResource> = lazy { buildTelegramGroupSummary() }
val Res.string.telegram_group_summary: StringResource by telegramGroupSummaryLazy

@ResourceContentHash(-613710840)
private val themeDefaultCategoryLazy: Lazy<StringResource> = lazy { buildThemeDefaultCategory() }
val Res.string.theme_default_category: StringResource by themeDefaultCategoryLazy

@ResourceContentHash(324623605)
private val thisDeviceLazy: Lazy<StringResource> = lazy { buildThisDevice() }
val Res.string.this_device: StringResource by thisDeviceLazy

@ResourceContentHash(1419757848)
private val thisDeviceDescAndroidLazy: Lazy<StringResource> = lazy { buildThisDeviceDescAndroid() }
val Res.string.this_device_desc_android: StringResource by thisDeviceDescAndroidLazy

private val thisDeviceDescIosLazy: Lazy<StringResource> = lazy { buildThisDeviceDescIos() }

private val thisDeviceIosLazy: Lazy<StringResource> = lazy { buildThisDeviceIos() }

private val timerPlaceholderLazy: Lazy<StringResource> = lazy { buildTimerPlaceholder() }

@ResourceContentHash(795957384)
private val titleLazy: Lazy<StringResource> = lazy { buildTitle() }
val Res.string.title: StringResource by titleLazy

@ResourceContentHash(-55464696)
private val toFavoritesLazy: Lazy<StringResource> = lazy { buildToFavorites() }
val Res.string.to_favorites: StringResource by toFavoritesLazy

@ResourceContentHash(1965467386)
private val toLoginOtherDeviceLazy: Lazy<StringResource> = lazy { buildToLoginOtherDevice() }
val Res.string.to_login_other_device: StringResource by toLoginOtherDeviceLazy

@ResourceContentHash(-2127661528)
private val toLoginOtherDeviceSummaryLazy: Lazy<StringResource> = lazy { buildToLoginOtherDeviceSummary() }
val Res.string.to_login_other_device_summary: StringResource by toLoginOtherDeviceSummaryLazy

@ResourceContentHash(-887857179)
private val toPlaySameOpenPlayPageLazy: Lazy<StringResource> = lazy { buildToPlaySameOpenPlayPage() }
val Res.string.to_play_same_open_play_page: StringResource by toPlaySameOpenPlayPageLazy

@ResourceContentHash(915299393)
private val toPlaySameOpenPlayPageSummaryLazy: Lazy<StringResource> = lazy { buildToPlaySameOpenPlayPageSummary() }
val Res.string.to_play_same_open_play_page_summary: StringResource by toPlaySameOpenPlayPageSummaryLazy

@ResourceContentHash(1525274051)
private val todayListenerRankLazy: Lazy<StringResource> = lazy { buildTodayListenerRank() }
val Res.string.today_listener_rank: StringResource by todayListenerRankLazy

@ResourceContentHash(-1267216737)
private val tokenInvalidLazy: Lazy<StringResource> = lazy { buildTokenInvalid() }
val Res.string.token_invalid: StringResource by tokenInvalidLazy

@ResourceContentHash(1168571739)
private val topAlbumsLazy: Lazy<StringResource> = lazy { buildTopAlbums() }
/**
 * Like the group summary and top_artists, this key's text comes from the strings.commonMain files.
 */
val Res.string.top_albums: StringResource by topAlbumsLazy

@ResourceContentHash(2128089239)
private val topArtistsLazy: Lazy<StringResource> = lazy { buildTopArtists() }
val Res.string.top_artists: StringResource by topArtistsLazy

private val tvKitLazy: Lazy<StringResource> = lazy { buildTvKit() }

@ResourceContentHash(10137035)
private val uiContentScaleTitleLazy: Lazy<StringResource> = lazy { buildUiContentScaleTitle() }
val Res.string.ui_content_scale_title: StringResource by uiContentScaleTitleLazy

@ResourceContentHash(714778637)
private val unplayableFileLazy: Lazy<StringResource> = lazy { buildUnplayableFile() }
val Res.string.unplayable_file: StringResource by unplayableFileLazy

@ResourceContentHash(845576189)
private val updateLazy: Lazy<StringResource> = lazy { buildUpdate() }
val Res.string.update: StringResource by updateLazy

@ResourceContentHash(1706823689)
private val uploadToServerPermissionErrorLazy: Lazy<StringResource> = lazy { buildUploadToServerPermissionError() }
val Res.string.upload_to_server_permission_error: StringResource by uploadToServerPermissionErrorLazy

@ResourceContentHash(850952926)
private val urlErrorLazy: Lazy<StringResource> = lazy { buildUrlError() }
val Res.string.url_error: StringResource by urlErrorLazy

@ResourceContentHash(124589948)
private val userNameLazy: Lazy<StringResource> = lazy { buildUserName() }
/**
 * This key is stored in the strings.commonMain files, between top_artists and version in both
 * locales.
 */
val Res.string.user_name: StringResource by userNameLazy

@ResourceContentHash(1379994754)
private val userPrivacyLazy: Lazy<StringResource> = lazy { buildUserPrivacy() }
val Res.string.user_privacy: StringResource by userPrivacyLazy

@ResourceContentHash(584858912)
private val variousArtistsLazy: Lazy<StringResource> = lazy { buildVariousArtists() }
val Res.string.various_artists: StringResource by variousArtistsLazy

@ResourceContentHash(225020947)
private val verifyCodeLazy: Lazy<StringResource> = lazy { buildVerifyCode() }
/**
 * This key is served from the strings_vip files, which keep their own offsets, starting near 2910
 * and 3365.
 */
val Res.string.verify_code: StringResource by verifyCodeLazy

@ResourceContentHash(834081288)
private val versionLazy: Lazy<StringResource> = lazy { buildVersion() }
val Res.string.version: StringResource by versionLazy

private val vipCodeLazy: Lazy<StringResource> = lazy { buildVipCode() }

private val vipCodeForgetLazy: Lazy<StringResource> = lazy { buildVipCodeForget() }

@ResourceContentHash(-1739237149)
private val vipServiceLazy: Lazy<StringResource> = lazy { buildVipService() }
val Res.string.vip_service: StringResource by vipServiceLazy

@ResourceContentHash(-339005790)
private val webdavUrlHintLazy: Lazy<StringResource> = lazy { buildWebdavUrlHint() }
val Res.string.webdav_url_hint: StringResource by webdavUrlHintLazy

@ResourceContentHash(-1364092591)
private val websiteLazy: Lazy<StringResource> = lazy { buildWebsite() }
/**
 * The text is stored after website_summary in both strings.commonMain files, although the property
 * comes first here.
 */
val Res.string.website: StringResource by websiteLazy

@ResourceContentHash(1600165226)
private val websiteSummaryLazy: Lazy<StringResource> = lazy { buildWebsiteSummary() }
val Res.string.website_summary: StringResource by websiteSummaryLazy

@ResourceContentHash(-695069989)
private val weekLazy: Lazy<StringResource> = lazy { buildWeek() }
/**
 * This lookup is built on first read, like every other property here; until then no StringResource
 * exists for week.
 */
val Res.string.week: StringResource by weekLazy

private val week1Lazy: Lazy<StringResource> = lazy { buildWeek1() }

@ResourceContentHash(-1546622456)
private val week2Lazy: Lazy<StringResource> = lazy { buildWeek2() }
val Res.string.week_2: StringResource by week2Lazy

private val week3Lazy: Lazy<StringResource> = lazy { buildWeek3() }

@ResourceContentHash(-1546201349)
private val week4Lazy: Lazy<StringResource> = lazy { buildWeek4() }
val Res.string.week_4: StringResource by week4Lazy

private val week5Lazy: Lazy<StringResource> = lazy { buildWeek5() }

@ResourceContentHash(-1546310439)
private val week6Lazy: Lazy<StringResource> = lazy { buildWeek6() }
val Res.string.week_6: StringResource by week6Lazy

private val week7Lazy: Lazy<StringResource> = lazy { buildWeek7() }

@ResourceContentHash(-257104818)
private val weekListenerRankLazy: Lazy<StringResource> = lazy { buildWeekListenerRank() }
val Res.string.week_listener_rank: StringResource by weekListenerRankLazy

@ResourceContentHash(148107551)
private val wordLyricModelLazy: Lazy<StringResource> = lazy { buildWordLyricModel() }
val Res.string.word_lyric_model: StringResource by wordLyricModelLazy

@ResourceContentHash(-1770647988)
private val wordLyricModelDefaultLazy: Lazy<StringResource> = lazy { buildWordLyricModelDefault() }
val Res.string.word_lyric_model_default: StringResource by wordLyricModelDefaultLazy

@ResourceContentHash(-1548925028)
private val wordLyricModelNoneLazy: Lazy<StringResource> = lazy { buildWordLyricModelNone() }
val Res.string.word_lyric_model_none: StringResource by wordLyricModelNoneLazy

@ResourceContentHash(-1238001450)
private val wordLyricModelSlide1Lazy: Lazy<StringResource> = lazy { buildWordLyricModelSlide1() }
val Res.string.word_lyric_model_slide1: StringResource by wordLyricModelSlide1Lazy

@ResourceContentHash(2135158842)
private val wordLyricModelSlide2Lazy: Lazy<StringResource> = lazy { buildWordLyricModelSlide2() }
val Res.string.word_lyric_model_slide2: StringResource by wordLyricModelSlide2Lazy

private val wordLyricModelSummaryLazy: Lazy<StringResource> = lazy { buildWordLyricModelSummary() }

private val xposedStatusBarLyricsLazy: Lazy<StringResource> = lazy { buildXposedStatusBarLyrics() }

private val xposedStatusBarLyricsSummaryLazy: Lazy<StringResource> = lazy { buildXposedStatusBarLyricsSummary() }

@ResourceContentHash(-477738810)
private val yearLazy: Lazy<StringResource> = lazy { buildYear() }
val Res.string.year: StringResource by yearLazy

@ResourceContentHash(244546335)
private val yearListenerRankLazy: Lazy<StringResource> = lazy { buildYearListenerRank() }
val Res.string.year_listener_rank: StringResource by yearListenerRankLazy

@ResourceContentHash(807478756)
private val yearPlaySummaryLazy: Lazy<StringResource> = lazy { buildYearPlaySummary() }
val Res.string.year_play_summary: StringResource by yearPlaySummaryLazy

@ResourceContentHash(820835276)
private val youCanOnlySelectUpToFiveCategoriesLazy: Lazy<StringResource> = lazy { buildYouCanOnlySelectUpToFiveCategories() }
/**
 * The accessor and the one below are the last two keys in this block. Both are built lazily from
 * strings_pure.
 */
val Res.string.you_can_only_select_up_to_five_categories: StringResource by youCanOnlySelectUpToFiveCategoriesLazy

@ResourceContentHash(-1749162838)
private val youHaveToSelectAtLeastOneCategoryLazy: Lazy<StringResource> = lazy { buildYouHaveToSelectAtLeastOneCategory() }
val Res.string.you_have_to_select_at_least_one_category: StringResource by youHaveToSelectAtLeastOneCategoryLazy

/**
 * There are two items. One is qualified by language zh and region CN, and one has an empty
 * qualifier set that serves every other locale. Both entries are 52 bytes here, but sizes are per
 * file and need not match.
 */
@InternalResourceApi
private fun buildSyncFolderPath(): StringResource {
    // The id is the key prefixed with "string:", the pattern every builder here follows. Each
    // ResourceItem gives qualifiers, file path, byte offset and byte size. The zh-CN text spans
    // 25345 to 25396 of the zh-rCN file, and the fallback spans 27588 to 27639 of the default
    // file.
    return StringResource(
    id = "string:sync_folder_path",
    key = "sync_folder_path",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",25345,52),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",27588,52)
)
)
}
/**
 * Entries in each .cvr file sit back to back with one byte between them. sync_folder_path's zh-CN
 * item ends at 25345 + 52 = 25397, and this one starts at 25398. In the default file, 27588 + 52 =
 * 27640, and this one starts at 27641. An entry cannot grow without moving the offsets of every
 * later entry in its file.
 */
@InternalResourceApi
private fun buildSyncLoadInfo(): StringResource {
    return StringResource(
    id = "string:sync_load_info",
    key = "sync_load_info",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",25398,46),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",27641,74)
)
)
}
/**
 * The zh-CN offset 25501 equals sync_playlist_count's 25445 + 55 + 1. The order inside the files
 * therefore differs from the order of the builders here, and only the offsets locate the text.
 */
@InternalResourceApi
private fun buildSyncPlaylist(): StringResource {
    return StringResource(
    id = "string:sync_playlist",
    key = "sync_playlist",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",25501,57),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",27788,61)
)
)
}
/**
 * The entry sits between sync_load_info and sync_playlist in both files: 25398 + 46 + 1 = 25445
 * for zh-CN and 27641 + 74 + 1 = 27716 for the fallback. The default text is 71 bytes, against 55
 * for zh-CN.
 */
@InternalResourceApi
private fun buildSyncPlaylistCount(): StringResource {
    return StringResource(
    id = "string:sync_playlist_count",
    key = "sync_playlist_count",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",25445,55),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",27716,71)
)
)
}
/**
 * The sums 25501 + 57 + 1 = 25559 and 27788 + 61 + 1 = 27850 show that this entry directly follows
 * sync_playlist in each file.
 */
@InternalResourceApi
private fun buildSyncSongCount(): StringResource {
    return StringResource(
    id = "string:sync_song_count",
    key = "sync_song_count",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",25559,51),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",27850,63)
)
)
}
/**
 * Only the empty-qualifier item is listed, so a zh-CN locale also gets the default-file text. The
 * zh-CN offsets go straight from sync_song_count to syncing_message (25559 + 51 + 1 = 25611).
 */
@InternalResourceApi
private fun buildSyncSongMetadata(): StringResource {
    return StringResource(
    id = "string:sync_song_metadata",
    key = "sync_song_metadata",
    items = setOf(
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",27914,54)
)
)
}
/**
 * The fallback starts at 27969, one past the end of sync_song_metadata (27914 + 54 = 27968). The
 * zh-CN entry starts at 25611, right after sync_song_count.
 */
@InternalResourceApi
private fun buildSyncingMessage(): StringResource {
    return StringResource(
    id = "string:syncing_message",
    key = "syncing_message",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",25611,39),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",27969,35)
)
)
}
/**
 * Both items are 37 bytes. The sums 25611 + 39 + 1 = 25651 and 27969 + 35 + 1 = 28005 place this
 * entry directly after syncing_message.
 */
@InternalResourceApi
private fun buildSyncingTitle(): StringResource {
    return StringResource(
    id = "string:syncing_title",
    key = "syncing_title",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",25651,37),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28005,37)
)
)
}
/**
 * The entry follows system_file_system_not_support in both files (25689 + 74 + 1 = 25764 and 28043
 * + 78 + 1 = 28122), although its builder comes first here.
 */
@InternalResourceApi
private fun buildSystemFileSystem(): StringResource {
    return StringResource(
    id = "string:system_file_system",
    key = "system_file_system",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",25764,66),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28122,66)
)
)
}
/**
 * The default text at 28043 is 78 bytes, four more than the 74-byte zh-CN entry at 25689. Each
 * item carries its own size because the two entries differ in length.
 */
@InternalResourceApi
private fun buildSystemFileSystemNotSupport(): StringResource {
    return StringResource(
    id = "string:system_file_system_not_support",
    key = "system_file_system_not_support",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",25689,74),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28043,78)
)
)
}
/**
 * The sums 25764 + 66 + 1 = 25831 and 28122 + 66 + 1 = 28189 make this the last of the three
 * system_ entries in both files.
 */
@InternalResourceApi
private fun buildSystemUsbDrive(): StringResource {
    return StringResource(
    id = "string:system_usb_drive",
    key = "system_usb_drive",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",25831,52),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28189,48)
)
)
}
/**
 * The items point into strings.commonMain.cvr, so the offsets 3060 and 3265 count from the start
 * of that file and cannot be compared with the strings_pure offsets. Moving a key to another file
 * means changing its path and offset together.
 */
@InternalResourceApi
private fun buildTelegramGroupSummary(): StringResource {
    return StringResource(
    id = "string:telegram_group_summary",
    key = "telegram_group_summary",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",3060,130),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",3265,134)
)
)
}
/**
 * The entry is back in the strings_pure files: 25831 + 52 + 1 = 25884 and 28189 + 48 + 1 = 28238.
 */
@InternalResourceApi
private fun buildThemeDefaultCategory(): StringResource {
    return StringResource(
    id = "string:theme_default_category",
    key = "theme_default_category",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",25884,38),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28238,50)
)
)
}
/**
 * The zh-CN entry at 26032 follows this_device_desc_android (25923 + 108 + 1). The default entry
 * at 28563 follows this_device_ios (28515 + 47 + 1), so the two files hold keys in different
 * sequences.
 */
@InternalResourceApi
private fun buildThisDevice(): StringResource {
    return StringResource(
    id = "string:this_device",
    key = "this_device",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26032,39),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28563,39)
)
)
}
/**
 * The default text runs 128 bytes from 28289 and the zh-CN text 108 bytes from 25923. Both come
 * right after theme_default_category.
 */
@InternalResourceApi
private fun buildThisDeviceDescAndroid(): StringResource {
    return StringResource(
    id = "string:this_device_desc_android",
    key = "this_device_desc_android",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",25923,108),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28289,128)
)
)
}
/**
 * There is only a fallback item, as for sync_song_metadata. Every locale, zh-CN included, reads
 * the 96 bytes at 28418 of the default file.
 */
@InternalResourceApi
private fun buildThisDeviceDescIos(): StringResource {
    return StringResource(
    id = "string:this_device_desc_ios",
    key = "this_device_desc_ios",
    items = setOf(
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28418,96)
)
)
}
/**
 * There is only a fallback item. The sum 28418 + 96 + 1 = 28515 places it after
 * this_device_desc_ios in the default file. In the zh-rCN file, this_device ends at 26032 + 39 =
 * 26071 and timer_placeholder starts at 26072.
 */
@InternalResourceApi
private fun buildThisDeviceIos(): StringResource {
    return StringResource(
    id = "string:this_device_ios",
    key = "this_device_ios",
    items = setOf(
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28515,47)
)
)
}
/**
 * The items are 57 and 61 bytes. They start at 26072 and 28603, right after this_device in each
 * file.
 */
@InternalResourceApi
private fun buildTimerPlaceholder(): StringResource {
    return StringResource(
    id = "string:timer_placeholder",
    key = "timer_placeholder",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26072,57),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28603,61)
)
)
}
/**
 * The entry is 21 bytes in both files, at 26130 and 28665. Each offset is one past the end of
 * timer_placeholder: 26072 + 57 + 1 and 28603 + 61 + 1.
 */
@InternalResourceApi
private fun buildTitle(): StringResource {
    return StringResource(
    id = "string:title",
    key = "title",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26130,21),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28665,21)
)
)
}
/**
 * The offsets are 26130 + 21 + 1 = 26152 and 28665 + 21 + 1 = 28687. The fallback is 44 bytes,
 * against 40 for zh-CN.
 */
@InternalResourceApi
private fun buildToFavorites(): StringResource {
    return StringResource(
    id = "string:to_favorites",
    key = "to_favorites",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26152,40),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28687,44)
)
)
}
/**
 * The entry is stored after its own summary entry in both files: 26193 + 81 + 1 = 26275 and 28732
 * + 77 + 1 = 28810.
 */
@InternalResourceApi
private fun buildToLoginOtherDevice(): StringResource {
    return StringResource(
    id = "string:to_login_other_device",
    key = "to_login_other_device",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26275,57),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28810,57)
)
)
}
/**
 * The entry directly follows to_favorites: 26152 + 40 + 1 = 26193 and 28687 + 44 + 1 = 28732.
 */
@InternalResourceApi
private fun buildToLoginOtherDeviceSummary(): StringResource {
    return StringResource(
    id = "string:to_login_other_device_summary",
    key = "to_login_other_device_summary",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26193,81),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28732,77)
)
)
}
/**
 * The zh-CN entry is 95 bytes at 26425 and the default entry 79 bytes at 28948. Each is placed
 * after the matching summary entry.
 */
@InternalResourceApi
private fun buildToPlaySameOpenPlayPage(): StringResource {
    return StringResource(
    id = "string:to_play_same_open_play_page",
    key = "to_play_same_open_play_page",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26425,95),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28948,79)
)
)
}
/**
 * The entry comes after to_login_other_device in both files: 26275 + 57 + 1 = 26333 and 28810 + 57
 * + 1 = 28868.
 */
@InternalResourceApi
private fun buildToPlaySameOpenPlayPageSummary(): StringResource {
    return StringResource(
    id = "string:to_play_same_open_play_page_summary",
    key = "to_play_same_open_play_page_summary",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26333,91),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",28868,79)
)
)
}
/**
 * The entry follows to_play_same_open_play_page: 26425 + 95 + 1 = 26521 and 28948 + 79 + 1 =
 * 29028.
 */
@InternalResourceApi
private fun buildTodayListenerRank(): StringResource {
    return StringResource(
    id = "string:today_listener_rank",
    key = "today_listener_rank",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26521,55),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29028,67)
)
)
}
/**
 * The default text is 113 bytes from 29096 and the zh-CN text 93 bytes from 26577. Both follow
 * today_listener_rank.
 */
@InternalResourceApi
private fun buildTokenInvalid(): StringResource {
    return StringResource(
    id = "string:token_invalid",
    key = "token_invalid",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26577,93),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29096,113)
)
)
}
/**
 * The entry uses strings.commonMain.cvr. The sums 3060 + 130 + 1 = 3191 and 3265 + 134 + 1 = 3400
 * place it straight after the previous entry of that file in each locale.
 */
@InternalResourceApi
private fun buildTopAlbums(): StringResource {
    return StringResource(
    id = "string:top_albums",
    key = "top_albums",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",3191,34),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",3400,34)
)
)
}
/**
 * The offsets are 3191 + 34 + 1 = 3226 and 3400 + 34 + 1 = 3435. The zh-CN entry is 39 bytes and
 * the fallback 35.
 */
@InternalResourceApi
private fun buildTopArtists(): StringResource {
    return StringResource(
    id = "string:top_artists",
    key = "top_artists",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",3226,39),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",3435,35)
)
)
}
/**
 * The entry lies between token_invalid and ui_content_scale_title in both strings_pure files:
 * 26577 + 93 + 1 = 26671 and 29096 + 113 + 1 = 29210.
 */
@InternalResourceApi
private fun buildTvKit(): StringResource {
    return StringResource(
    id = "string:tv_kit",
    key = "tv_kit",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26671,34),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29210,30)
)
)
}
/**
 * The entry is 54 bytes in both files, from 26706 and 29241, each one past the end of tv_kit.
 */
@InternalResourceApi
private fun buildUiContentScaleTitle(): StringResource {
    return StringResource(
    id = "string:ui_content_scale_title",
    key = "ui_content_scale_title",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26706,54),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29241,54)
)
)
}
/**
 * The offsets are 26706 + 54 + 1 = 26761 and 29241 + 54 + 1 = 29296. The fallback is 59 bytes,
 * against 47 for zh-CN.
 */
@InternalResourceApi
private fun buildUnplayableFile(): StringResource {
    return StringResource(
    id = "string:unplayable_file",
    key = "unplayable_file",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26761,47),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29296,59)
)
)
}
/**
 * The entry is 22 bytes at 26809 and 29356, following unplayable_file in each file.
 */
@InternalResourceApi
private fun buildUpdate(): StringResource {
    return StringResource(
    id = "string:update",
    key = "update",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26809,22),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29356,22)
)
)
}
/**
 * The zh-CN entry is 229 bytes and the default one 133. A size cannot be copied from one item to
 * the other when one locale's text is edited.
 */
@InternalResourceApi
private fun buildUploadToServerPermissionError(): StringResource {
    return StringResource(
    id = "string:upload_to_server_permission_error",
    key = "upload_to_server_permission_error",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",26832,229),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29379,133)
)
)
}
/**
 * The entry follows the long upload error entry: 26832 + 229 + 1 = 27062 and 29379 + 133 + 1 =
 * 29513.
 */
@InternalResourceApi
private fun buildUrlError(): StringResource {
    return StringResource(
    id = "string:url_error",
    key = "url_error",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",27062,33),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29513,33)
)
)
}
/**
 * This is another strings.commonMain entry: 3226 + 39 + 1 = 3266 and 3435 + 35 + 1 = 3471.
 */
@InternalResourceApi
private fun buildUserName(): StringResource {
    return StringResource(
    id = "string:user_name",
    key = "user_name",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",3266,29),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",3471,29)
)
)
}
/**
 * These are the largest entries here: 740 bytes from 27096 for zh-CN and 280 bytes from 29547 for
 * the fallback.
 */
@InternalResourceApi
private fun buildUserPrivacy(): StringResource {
    return StringResource(
    id = "string:user_privacy",
    key = "user_privacy",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",27096,740),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29547,280)
)
)
}
/**
 * The offsets are 27096 + 740 + 1 = 27837 and 29547 + 280 + 1 = 29828. The zh-CN entry is 31 bytes
 * and the fallback 43.
 */
@InternalResourceApi
private fun buildVariousArtists(): StringResource {
    return StringResource(
    id = "string:various_artists",
    key = "various_artists",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",27837,31),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29828,43)
)
)
}
/**
 * The items read from the strings_vip files, whose offsets count from their own start: 2910 for
 * zh-CN and 3365 for the fallback.
 */
@InternalResourceApi
private fun buildVerifyCode(): StringResource {
    return StringResource(
    id = "string:verify_code",
    key = "verify_code",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",2910,31),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",3365,35)
)
)
}
/**
 * The entry is in strings.commonMain again: 3266 + 29 + 1 = 3296 and 3471 + 29 + 1 = 3501.
 */
@InternalResourceApi
private fun buildVersion(): StringResource {
    return StringResource(
    id = "string:version",
    key = "version",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",3296,23),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",3501,27)
)
)
}
/**
 * The two items point into different files. zh-CN reads 28 bytes at 27869 of strings_pure (27837 +
 * 31 + 1, after various_artists). The fallback reads 28 bytes at 3433 of strings_vip (3401 + 31 +
 * 1, after vip_code_forget). The locale choice therefore also picks the file.
 */
@InternalResourceApi
private fun buildVipCode(): StringResource {
    return StringResource(
    id = "string:vip_code",
    key = "vip_code",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",27869,28),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",3433,28)
)
)
}
/**
 * Both items are in strings_vip: 2910 + 31 + 1 = 2942 and 3365 + 35 + 1 = 3401. vip_code's zh-CN
 * item does not point into this zh-rCN vip file.
 */
@InternalResourceApi
private fun buildVipCodeForget(): StringResource {
    return StringResource(
    id = "string:vip_code_forget",
    key = "vip_code_forget",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",2942,31),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",3401,31)
)
)
}
/**
 * Both items are back in strings_pure. The zh-CN offset 27869 + 28 + 1 = 27898 follows vip_code,
 * and the default offset 29828 + 43 + 1 = 29872 follows various_artists.
 */
@InternalResourceApi
private fun buildVipService(): StringResource {
    return StringResource(
    id = "string:vip_service",
    key = "vip_service",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",27898,35),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29872,43)
)
)
}
/**
 * The entry is 31 bytes in both files: 27898 + 35 + 1 = 27934 and 29872 + 43 + 1 = 29916.
 */
@InternalResourceApi
private fun buildWebdavUrlHint(): StringResource {
    return StringResource(
    id = "string:webdav_url_hint",
    key = "webdav_url_hint",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",27934,31),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29916,31)
)
)
}
/**
 * The entry is stored after website_summary: 3320 + 51 + 1 = 3372 and 3529 + 51 + 1 = 3581.
 */
@InternalResourceApi
private fun buildWebsite(): StringResource {
    return StringResource(
    id = "string:website",
    key = "website",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",3372,23),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",3581,27)
)
)
}
/**
 * The entry is in strings.commonMain, at 3296 + 23 + 1 = 3320 and 3501 + 27 + 1 = 3529. It is 51
 * bytes in both files.
 */
@InternalResourceApi
private fun buildWebsiteSummary(): StringResource {
    return StringResource(
    id = "string:website_summary",
    key = "website_summary",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",3320,51),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",3529,51)
)
)
}
/**
 * The entry is stored after week_listener_rank: 28127 + 54 + 1 = 28182 and 30081 + 62 + 1 = 30144.
 * It is 16 bytes for zh-CN and 20 for the fallback.
 */
@InternalResourceApi
private fun buildWeek(): StringResource {
    return StringResource(
    id = "string:week",
    key = "week",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28182,16),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30144,20)
)
)
}
/**
 * week_1 through week_7 form a run with a fixed stride. Every zh-CN entry is 22 bytes, so each
 * starts 23 after the last (27966, 27989 and so on up to 28104). Every default entry is 18 bytes,
 * so the stride is 19 (29948 up to 30062). week_1 follows webdav_url_hint: 27934 + 31 + 1 = 27966.
 */
@InternalResourceApi
private fun buildWeek1(): StringResource {
    return StringResource(
    id = "string:week_1",
    key = "week_1",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",27966,22),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29948,18)
)
)
}
/**
 * The offsets are 27966 + 23 = 27989 and 29948 + 19 = 29967.
 */
@InternalResourceApi
private fun buildWeek2(): StringResource {
    return StringResource(
    id = "string:week_2",
    key = "week_2",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",27989,22),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29967,18)
)
)
}
/**
 * This is the third of the run: 27989 + 23 = 28012 and 29967 + 19 = 29986.
 */
@InternalResourceApi
private fun buildWeek3(): StringResource {
    return StringResource(
    id = "string:week_3",
    key = "week_3",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28012,22),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",29986,18)
)
)
}
/**
 * The offsets are 28012 + 23 = 28035 and 29986 + 19 = 30005.
 */
@InternalResourceApi
private fun buildWeek4(): StringResource {
    return StringResource(
    id = "string:week_4",
    key = "week_4",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28035,22),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30005,18)
)
)
}
/**
 * The offsets are 28035 + 23 = 28058 and 30005 + 19 = 30024.
 */
@InternalResourceApi
private fun buildWeek5(): StringResource {
    return StringResource(
    id = "string:week_5",
    key = "week_5",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28058,22),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30024,18)
)
)
}
/**
 * The offsets are 28058 + 23 = 28081 and 30024 + 19 = 30043.
 */
@InternalResourceApi
private fun buildWeek6(): StringResource {
    return StringResource(
    id = "string:week_6",
    key = "week_6",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28081,22),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30043,18)
)
)
}
/**
 * This is the last of the run, at 28104 and 30062. The entries end at 28126 and 30080, one byte
 * before week_listener_rank.
 */
@InternalResourceApi
private fun buildWeek7(): StringResource {
    return StringResource(
    id = "string:week_7",
    key = "week_7",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28104,22),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30062,18)
)
)
}
/**
 * The entry is 54 bytes for zh-CN at 28127 and 62 bytes for the fallback at 30081, directly after
 * week_7.
 */
@InternalResourceApi
private fun buildWeekListenerRank(): StringResource {
    return StringResource(
    id = "string:week_listener_rank",
    key = "week_listener_rank",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28127,54),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30081,62)
)
)
}
/**
 * The entry is stored after word_lyric_model_summary: 28386 + 96 + 1 = 28483 and 30364 + 136 + 1 =
 * 30501.
 */
@InternalResourceApi
private fun buildWordLyricModel(): StringResource {
    return StringResource(
    id = "string:word_lyric_model",
    key = "word_lyric_model",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28483,40),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30501,72)
)
)
}
/**
 * This is the first of the word_lyric_model group in both files: 28182 + 16 + 1 = 28199 and 30144
 * + 20 + 1 = 30165.
 */
@InternalResourceApi
private fun buildWordLyricModelDefault(): StringResource {
    return StringResource(
    id = "string:word_lyric_model_default",
    key = "word_lyric_model_default",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28199,52),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30165,56)
)
)
}
/**
 * The offsets are 28199 + 52 + 1 = 28252 and 30165 + 56 + 1 = 30222. The entry is 37 bytes in both
 * files.
 */
@InternalResourceApi
private fun buildWordLyricModelNone(): StringResource {
    return StringResource(
    id = "string:word_lyric_model_none",
    key = "word_lyric_model_none",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28252,37),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30222,37)
)
)
}
/**
 * The offsets are 28252 + 37 + 1 = 28290 and 30222 + 37 + 1 = 30260.
 */
@InternalResourceApi
private fun buildWordLyricModelSlide1(): StringResource {
    return StringResource(
    id = "string:word_lyric_model_slide1",
    key = "word_lyric_model_slide1",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28290,47),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30260,51)
)
)
}
/**
 * The sizes match slide1 (47 and 51 bytes), so the offsets step by one more than those sizes:
 * 28290 + 48 = 28338 and 30260 + 52 = 30312.
 */
@InternalResourceApi
private fun buildWordLyricModelSlide2(): StringResource {
    return StringResource(
    id = "string:word_lyric_model_slide2",
    key = "word_lyric_model_slide2",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28338,47),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30312,51)
)
)
}
/**
 * The offsets are 28338 + 47 + 1 = 28386 and 30312 + 51 + 1 = 30364. The fallback is 136 bytes,
 * against 96 for zh-CN.
 */
@InternalResourceApi
private fun buildWordLyricModelSummary(): StringResource {
    return StringResource(
    id = "string:word_lyric_model_summary",
    key = "word_lyric_model_summary",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28386,96),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30364,136)
)
)
}
/**
 * The entry follows its summary entry: 28524 + 84 + 1 = 28609 and 30574 + 96 + 1 = 30671.
 */
@InternalResourceApi
private fun buildXposedStatusBarLyrics(): StringResource {
    return StringResource(
    id = "string:xposed_status_bar_lyrics",
    key = "xposed_status_bar_lyrics",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28609,60),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30671,64)
)
)
}
/**
 * The entry is stored after word_lyric_model: 28483 + 40 + 1 = 28524 and 30501 + 72 + 1 = 30574.
 */
@InternalResourceApi
private fun buildXposedStatusBarLyricsSummary(): StringResource {
    return StringResource(
    id = "string:xposed_status_bar_lyrics_summary",
    key = "xposed_status_bar_lyrics_summary",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28524,84),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30574,96)
)
)
}
/**
 * The entry follows year_play_summary: 28725 + 41 + 1 = 28767 and 30799 + 45 + 1 = 30845. It is 16
 * and 20 bytes, the same sizes as week.
 */
@InternalResourceApi
private fun buildYear(): StringResource {
    return StringResource(
    id = "string:year",
    key = "year",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28767,16),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30845,20)
)
)
}
/**
 * The offsets are 28609 + 60 + 1 = 28670 and 30671 + 64 + 1 = 30736.
 */
@InternalResourceApi
private fun buildYearListenerRank(): StringResource {
    return StringResource(
    id = "string:year_listener_rank",
    key = "year_listener_rank",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28670,54),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30736,62)
)
)
}
/**
 * The offsets are 28670 + 54 + 1 = 28725 and 30736 + 62 + 1 = 30799.
 */
@InternalResourceApi
private fun buildYearPlaySummary(): StringResource {
    return StringResource(
    id = "string:year_play_summary",
    key = "year_play_summary",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28725,41),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30799,45)
)
)
}
/**
 * The offsets are 28767 + 16 + 1 = 28784 and 30845 + 20 + 1 = 30866. The fallback is 101 bytes,
 * against 89 for zh-CN.
 */
@InternalResourceApi
private fun buildYouCanOnlySelectUpToFiveCategories(): StringResource {
    return StringResource(
    id = "string:you_can_only_select_up_to_five_categories",
    key = "you_can_only_select_up_to_five_categories",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28784,89),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30866,101)
)
)
}
/**
 * Of all builders here, this entry sits furthest into both strings_pure files: 28784 + 89 + 1 =
 * 28874 and 30866 + 101 + 1 = 30968. It ends before 28962 and 31072.
 */
@InternalResourceApi
private fun buildYouHaveToSelectAtLeastOneCategory(): StringResource {
    return StringResource(
    id = "string:you_have_to_select_at_least_one_category",
    key = "you_have_to_select_at_least_one_category",
    items = setOf(
ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")),"composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",28874,88),
ResourceItem(setOf(),"composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",30968,104)
)
)
}
