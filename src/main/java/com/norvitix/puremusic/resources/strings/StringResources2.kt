/*
 * Declares the Res.string handles for the keys cache_manager_hint through image_settings_summary,
 * each telling the resource library where a translated string is stored. Each key has a private
 * Lazy wrapping a matching build function, and the public extension property on Res.string only
 * reads that Lazy's value, so a StringResource is built on first read and the same instance is
 * returned afterwards. Each build function pairs a zh + CN item with an unqualified default item,
 * both pointing at a slice of a packed .cvr strings file. JvmName names the JVM facade class
 * StringResources2, a name no other file in this package may reuse.
 */
@file:JvmName("StringResources2")

@file:OptIn(InternalResourceApi::class)

package com.norvitix.puremusic.resources.strings

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.RegionQualifier
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

// Each resource is built on first access; some of them have no accessor in this file.
@ResourceContentHash(hash = 1410319262)
private val cacheManagerHintLazy: Lazy<StringResource> = lazy { buildCacheManagerHint() }

/**
 * Unlike most of its neighbours this backing property carries no ResourceContentHash, and nothing
 * in this file reads that annotation either way; reading .value runs buildCacheMode once and keeps
 * its result.
 */
private val cacheModeLazy: Lazy<StringResource> = lazy { buildCacheMode() }

private val cacheModeFragmentLazy: Lazy<StringResource> = lazy { buildCacheModeFragment() }

private val cacheModeHintLazy: Lazy<StringResource> = lazy { buildCacheModeHint() }

private val cacheModeOneLazy: Lazy<StringResource> = lazy { buildCacheModeOne() }

/**
 * ResourceContentHash sits on the private backing property, not on the public accessor, and no
 * code here reads its value. On the JVM each top-level Lazy in this file is created when the
 * StringResources2 facade class is initialised, which only allocates the wrapper; buildCancel
 * itself waits until Res.string.cancel is first read.
 */
@ResourceContentHash(hash = -84326927)
private val cancelLazy: Lazy<StringResource> = lazy { buildCancel() }

@ResourceContentHash(hash = 276921671)
private val cantIgnoreUpdateLazy: Lazy<StringResource> = lazy { buildCantIgnoreUpdate() }

/**
 * Kotlin's lazy defaults to synchronized mode, so if two threads read this at once buildCarKit
 * runs only once and both see the same StringResource; had the build thrown, the Lazy would keep
 * its initializer and try again on the next read.
 */
private val carKitLazy: Lazy<StringResource> = lazy { buildCarKit() }

@ResourceContentHash(hash = -1840075855)
private val carplayLyricSummaryLazy: Lazy<StringResource> = lazy { buildCarplayLyricSummary() }

@ResourceContentHash(hash = 58172001)
private val carplayLyricTitleLazy: Lazy<StringResource> = lazy { buildCarplayLyricTitle() }

private val characterEncodingFixLazy: Lazy<StringResource> = lazy { buildCharacterEncodingFix() }

private val characterEncodingFixSummaryLazy: Lazy<StringResource> = lazy {
    buildCharacterEncodingFixSummary()
}

private val charsetRecodeLazy: Lazy<StringResource> = lazy { buildCharsetRecode() }

private val checkDeleteMusicSourceFolderLazy: Lazy<StringResource> = lazy {
    buildCheckDeleteMusicSourceFolder()
}

private val chooseMethodLazy: Lazy<StringResource> = lazy { buildChooseMethod() }

/**
 * Read by Res.string.cleanCache. The zh-CN and default slices for clean_cache differ in size, 35
 * against 27 bytes, which is why each locale item carries its own offset and size instead of
 * sharing one range.
 */
@ResourceContentHash(hash = -456012304)
private val cleanCacheLazy: Lazy<StringResource> = lazy { buildCleanCache() }

@ResourceContentHash(hash = 661621700)
private val clearLazy: Lazy<StringResource> = lazy { buildClear() }

@ResourceContentHash(hash = -1723909111)
private val clearCacheHintLazy: Lazy<StringResource> = lazy { buildClearCacheHint() }

@ResourceContentHash(hash = -320109065)
private val clearSearchHistoryHintLazy: Lazy<StringResource> = lazy {
    buildClearSearchHistoryHint()
}

@ResourceContentHash(hash = -38244077)
private val clickToSetLazy: Lazy<StringResource> = lazy { buildClickToSet() }

@ResourceContentHash(hash = -1548925028)
private val closeLazy: Lazy<StringResource> = lazy { buildClose() }

@ResourceContentHash(hash = 1729385544)
private val containFolderLazy: Lazy<StringResource> = lazy { buildContainFolder() }

/**
 * Has no ResourceContentHash yet is still read by the public Res.string.copy accessor, so whether
 * a key has an accessor in this file does not depend on that annotation.
 */
private val copyLazy: Lazy<StringResource> = lazy { buildCopy() }

@ResourceContentHash(hash = 1902097033)
private val couponCodeLazy: Lazy<StringResource> = lazy { buildCouponCode() }

@ResourceContentHash(hash = 671814794)
private val coverApiForAlbumLazy: Lazy<StringResource> = lazy { buildCoverApiForAlbum() }

@ResourceContentHash(hash = -1777272127)
private val coverApiForArtistLazy: Lazy<StringResource> = lazy { buildCoverApiForArtist() }

@ResourceContentHash(hash = 848620935)
private val coverApiTitleLazy: Lazy<StringResource> = lazy { buildCoverApiTitle() }

@ResourceContentHash(hash = 2047465184)
private val createPlaylistSuccessLazy: Lazy<StringResource> = lazy { buildCreatePlaylistSuccess() }

@ResourceContentHash(hash = 1006752194)
private val currentCacheSizeLazy: Lazy<StringResource> = lazy { buildCurrentCacheSize() }

/**
 * Its build function points at strings_vip rather than strings_pure, so current_status is read
 * from a different .cvr file than most keys here; the Lazy itself has the same shape as all the
 * others.
 */
private val currentStatusLazy: Lazy<StringResource> = lazy { buildCurrentStatus() }

/**
 * Res.string.daily returns this Lazy's value, so repeated reads, for example on every
 * recomposition, get one shared StringResource instead of rebuilding the two ResourceItems each
 * time.
 */
@ResourceContentHash(hash = 1927629237)
private val dailyLazy: Lazy<StringResource> = lazy { buildDaily() }

@ResourceContentHash(hash = 2135496967)
private val dailyListenerRankLazy: Lazy<StringResource> = lazy { buildDailyListenerRank() }

@ResourceContentHash(hash = -59439235)
private val dailyRecommendationsLazy: Lazy<StringResource> = lazy { buildDailyRecommendations() }

@ResourceContentHash(hash = -1925494842)
private val darkThemeNameLazy: Lazy<StringResource> = lazy { buildDarkThemeName() }

@ResourceContentHash(hash = -1919162187)
private val deleteAccountLazy: Lazy<StringResource> = lazy { buildDeleteAccount() }

@ResourceContentHash(hash = -1203222418)
private val deleteAccountConfirmLazy: Lazy<StringResource> = lazy { buildDeleteAccountConfirm() }

@ResourceContentHash(hash = 1992075457)
private val deleteAccountHintLazy: Lazy<StringResource> = lazy { buildDeleteAccountHint() }

/**
 * Declaration order of these Lazy properties has no effect on lookup; each key is tied to its
 * slices only by the arguments inside its own build function, so reordering declarations changes
 * nothing as long as each Lazy still calls its matching build.
 */
private val deleteAllEmptyPlaylistLazy: Lazy<StringResource> = lazy { buildDeleteAllEmptyPlaylist() }

private val deleteAllPlaylistLazy: Lazy<StringResource> = lazy { buildDeleteAllPlaylist() }

private val deleteMusicSourceFolderHintMsgLazy: Lazy<StringResource> = lazy {
    buildDeleteMusicSourceFolderHintMsg()
}

@ResourceContentHash(hash = -174783819)
private val deletePlaylistConfirmLazy: Lazy<StringResource> = lazy { buildDeletePlaylistConfirm() }

@ResourceContentHash(hash = -466920956)
private val deleteSuccessLazy: Lazy<StringResource> = lazy { buildDeleteSuccess() }

@ResourceContentHash(hash = -1318989384)
private val deselectAllLazy: Lazy<StringResource> = lazy { buildDeselectAll() }

@ResourceContentHash(hash = 797291915)
private val deviceTypeCarLazy: Lazy<StringResource> = lazy { buildDeviceTypeCar() }

@ResourceContentHash(hash = 83287776)
private val deviceTypePadLazy: Lazy<StringResource> = lazy { buildDeviceTypePad() }

@ResourceContentHash(hash = -1452807934)
private val deviceTypePhoneLazy: Lazy<StringResource> = lazy { buildDeviceTypePhone() }

@ResourceContentHash(hash = 1499061801)
private val deviceTypeSettingLazy: Lazy<StringResource> = lazy { buildDeviceTypeSetting() }

@ResourceContentHash(hash = -1320113057)
private val deviceTypeTvLazy: Lazy<StringResource> = lazy { buildDeviceTypeTv() }

@ResourceContentHash(hash = -1908894453)
private val downloadLazy: Lazy<StringResource> = lazy { buildDownload() }

@ResourceContentHash(hash = 483969614)
private val downloadOpenlistAppLazy: Lazy<StringResource> = lazy { buildDownloadOpenlistApp() }

@ResourceContentHash(hash = 597847470)
private val downloadSuccessLazy: Lazy<StringResource> = lazy { buildDownloadSuccess() }

@ResourceContentHash(hash = 1855206286)
private val editLazy: Lazy<StringResource> = lazy { buildEdit() }

@ResourceContentHash(hash = 1203344904)
private val emailLazy: Lazy<StringResource> = lazy { buildEmail() }

/**
 * Both items of empty_music_source_title are 100 bytes long, yet they sit at different offsets,
 * 7134 and 7669, because they read from two different files.
 */
private val emptyMusicSourceTitleLazy: Lazy<StringResource> = lazy { buildEmptyMusicSourceTitle() }

@ResourceContentHash(hash = -2040782785)
private val errorAuthLazy: Lazy<StringResource> = lazy { buildErrorAuth() }

@ResourceContentHash(hash = -89043072)
private val errorNetWorkOrHostLazy: Lazy<StringResource> = lazy { buildErrorNetWorkOrHost() }

@ResourceContentHash(hash = 934029955)
private val errorNotFoundLazy: Lazy<StringResource> = lazy { buildErrorNotFound() }

@ResourceContentHash(hash = 748299770)
private val errorServerLazy: Lazy<StringResource> = lazy { buildErrorServer() }

@ResourceContentHash(hash = 1862819352)
private val errorSyncLazy: Lazy<StringResource> = lazy { buildErrorSync() }

@ResourceContentHash(hash = -1023058631)
private val expirationDateLazy: Lazy<StringResource> = lazy { buildExpirationDate() }

@ResourceContentHash(hash = 617099666)
private val exportLogFileSumLazy: Lazy<StringResource> = lazy { buildExportLogFileSum() }

@ResourceContentHash(hash = -491693193)
private val exportLogFileTitleLazy: Lazy<StringResource> = lazy { buildExportLogFileTitle() }

private val fastReadModeLazy: Lazy<StringResource> = lazy { buildFastReadMode() }

@ResourceContentHash(hash = -474446562)
private val favoritesLazy: Lazy<StringResource> = lazy { buildFavorites() }

@ResourceContentHash(hash = 1767871333)
private val feedbackLazy: Lazy<StringResource> = lazy { buildFeedback() }

@ResourceContentHash(hash = -1735868615)
private val feedbackSummaryLazy: Lazy<StringResource> = lazy { buildFeedbackSummary() }

@ResourceContentHash(hash = -1607549070)
private val fileFormatErrorLazy: Lazy<StringResource> = lazy { buildFileFormatError() }

@ResourceContentHash(hash = -1166744945)
private val fileFormatVersionErrorLazy: Lazy<StringResource> = lazy { buildFileFormatVersionError() }

@ResourceContentHash(hash = 1389745435)
private val folderHidedLazy: Lazy<StringResource> = lazy { buildFolderHided() }

@ResourceContentHash(hash = 833330750)
private val folderSetNoteNameLazy: Lazy<StringResource> = lazy { buildFolderSetNoteName() }

private val folderSongSyncLessLazy: Lazy<StringResource> = lazy { buildFolderSongSyncLess() }

@ResourceContentHash(hash = -1442319044)
private val folderSwapPlaylistLazy: Lazy<StringResource> = lazy { buildFolderSwapPlaylist() }

@ResourceContentHash(hash = 614798704)
private val folderSwapPlaylistSummaryLazy: Lazy<StringResource> = lazy {
    buildFolderSwapPlaylistSummary()
}

@ResourceContentHash(hash = -1832115499)
private val foldersLazy: Lazy<StringResource> = lazy { buildFolders() }

@ResourceContentHash(hash = -1956193796)
private val followSystemLazy: Lazy<StringResource> = lazy { buildFollowSystem() }

@ResourceContentHash(hash = 515689237)
private val fontSizeLazy: Lazy<StringResource> = lazy { buildFontSize() }

@ResourceContentHash(hash = -360641749)
private val fontWeightLazy: Lazy<StringResource> = lazy { buildFontWeight() }

@ResourceContentHash(hash = -1158961963)
private val forMeRecommendSummaryLazy: Lazy<StringResource> = lazy { buildForMeRecommendSummary() }

@ResourceContentHash(hash = 969744994)
private val forMeRecommendTitleLazy: Lazy<StringResource> = lazy { buildForMeRecommendTitle() }

@ResourceContentHash(hash = -371619434)
private val forMeShowAllInfoLazy: Lazy<StringResource> = lazy { buildForMeShowAllInfo() }

@ResourceContentHash(hash = 1707391607)
private val forMeShowAllInfoSummaryLazy: Lazy<StringResource> = lazy { buildForMeShowAllInfoSummary()
}

@ResourceContentHash(hash = 969661836)
private val forYouLazy: Lazy<StringResource> = lazy { buildForYou() }

/**
 * format and format_type are separate keys with separate slices, 22 bytes at 8847 against 35 bytes
 * at 8811 in zh-rCN; reading one never builds the other, since each Lazy only calls its own build
 * function.
 */
@ResourceContentHash(hash = -71518843)
private val formatLazy: Lazy<StringResource> = lazy { buildFormat() }

@ResourceContentHash(hash = 1404453285)
private val formatTypeLazy: Lazy<StringResource> = lazy { buildFormatType() }

@ResourceContentHash(hash = -2029369427)
private val formatTypeHintLazy: Lazy<StringResource> = lazy { buildFormatTypeHint() }

@ResourceContentHash(hash = -1828448958)
private val generalSettingsSummaryLazy: Lazy<StringResource> = lazy { buildGeneralSettingsSummary() }

@ResourceContentHash(hash = -5577242)
private val generalSettingsTitleLazy: Lazy<StringResource> = lazy { buildGeneralSettingsTitle() }

private val generateLoginCodeLazy: Lazy<StringResource> = lazy { buildGenerateLoginCode() }

private val generateLoginCodeSummaryLazy: Lazy<StringResource> = lazy {
    buildGenerateLoginCodeSummary()
}

@ResourceContentHash(hash = -1271667531)
private val genreLazy: Lazy<StringResource> = lazy { buildGenre() }

@ResourceContentHash(hash = 628747394)
private val genreSeparatorLabelLazy: Lazy<StringResource> = lazy { buildGenreSeparatorLabel() }

@ResourceContentHash(hash = -2090650895)
private val genreSeparatorSettingLazy: Lazy<StringResource> = lazy { buildGenreSeparatorSetting() }

@ResourceContentHash(hash = 1857444595)
private val genreSeparatorSettingSummaryLazy: Lazy<StringResource> = lazy {
    buildGenreSeparatorSettingSummary()
}

@ResourceContentHash(hash = -318829336)
private val genreWhiteLabelLazy: Lazy<StringResource> = lazy { buildGenreWhiteLabel() }

@ResourceContentHash(hash = -232747774)
private val getVerifyCodeLazy: Lazy<StringResource> = lazy { buildGetVerifyCode() }

@ResourceContentHash(hash = -893169017)
private val hideFolderSongsLazy: Lazy<StringResource> = lazy { buildHideFolderSongs() }

@ResourceContentHash(hash = 341570371)
private val historyLazy: Lazy<StringResource> = lazy { buildHistory() }

@ResourceContentHash(hash = -1740380626)
private val hourLazy: Lazy<StringResource> = lazy { buildHour() }

@ResourceContentHash(hash = -1296908858)
private val imageCacheLazy: Lazy<StringResource> = lazy { buildImageCache() }

/**
 * Last key in this file's range; like dark_theme_name, favorites, folders and the other keys built
 * from strings.commonMain.cvr, its items point at the plain strings files rather than strings_pure
 * or strings_vip.
 */
private val imageSettingsSummaryLazy: Lazy<StringResource> = lazy { buildImageSettingsSummary() }

public val Res.string.cacheManagerHint: StringResource
    get() = cacheManagerHintLazy.value

public val Res.string.cancel: StringResource
    get() = cancelLazy.value

public val Res.string.cantIgnoreUpdate: StringResource
    get() = cantIgnoreUpdateLazy.value

public val Res.string.carplayLyricSummary: StringResource
    get() = carplayLyricSummaryLazy.value

public val Res.string.carplayLyricTitle: StringResource
    get() = carplayLyricTitleLazy.value

public val Res.string.cleanCache: StringResource
    get() = cleanCacheLazy.value

public val Res.string.clear: StringResource
    get() = clearLazy.value

public val Res.string.clearCacheHint: StringResource
    get() = clearCacheHintLazy.value

public val Res.string.clearSearchHistoryHint: StringResource
    get() = clearSearchHistoryHintLazy.value

public val Res.string.clickToSet: StringResource
    get() = clickToSetLazy.value

public val Res.string.close: StringResource
    get() = closeLazy.value

public val Res.string.copy: StringResource
    get() = copyLazy.value

public val Res.string.containFolder: StringResource
    get() = containFolderLazy.value

public val Res.string.couponCode: StringResource
    get() = couponCodeLazy.value

public val Res.string.coverApiForAlbum: StringResource
    get() = coverApiForAlbumLazy.value

public val Res.string.coverApiForArtist: StringResource
    get() = coverApiForArtistLazy.value

public val Res.string.coverApiTitle: StringResource
    get() = coverApiTitleLazy.value

public val Res.string.createPlaylistSuccess: StringResource
    get() = createPlaylistSuccessLazy.value

public val Res.string.currentCacheSize: StringResource
    get() = currentCacheSizeLazy.value

public val Res.string.daily: StringResource
    get() = dailyLazy.value

public val Res.string.dailyListenerRank: StringResource
    get() = dailyListenerRankLazy.value

public val Res.string.dailyRecommendations: StringResource
    get() = dailyRecommendationsLazy.value

public val Res.string.darkThemeName: StringResource
    get() = darkThemeNameLazy.value

public val Res.string.deleteAccount: StringResource
    get() = deleteAccountLazy.value

public val Res.string.deleteAccountConfirm: StringResource
    get() = deleteAccountConfirmLazy.value

public val Res.string.deleteAccountHint: StringResource
    get() = deleteAccountHintLazy.value

public val Res.string.deletePlaylistConfirm: StringResource
    get() = deletePlaylistConfirmLazy.value

public val Res.string.deleteSuccess: StringResource
    get() = deleteSuccessLazy.value

public val Res.string.deselectAll: StringResource
    get() = deselectAllLazy.value

public val Res.string.deviceTypeCar: StringResource
    get() = deviceTypeCarLazy.value

public val Res.string.deviceTypePad: StringResource
    get() = deviceTypePadLazy.value

public val Res.string.deviceTypePhone: StringResource
    get() = deviceTypePhoneLazy.value

public val Res.string.deviceTypeSetting: StringResource
    get() = deviceTypeSettingLazy.value

public val Res.string.deviceTypeTv: StringResource
    get() = deviceTypeTvLazy.value

public val Res.string.download: StringResource
    get() = downloadLazy.value

public val Res.string.downloadOpenlistApp: StringResource
    get() = downloadOpenlistAppLazy.value

public val Res.string.downloadSuccess: StringResource
    get() = downloadSuccessLazy.value

public val Res.string.edit: StringResource
    get() = editLazy.value

public val Res.string.email: StringResource
    get() = emailLazy.value

public val Res.string.errorAuth: StringResource
    get() = errorAuthLazy.value

public val Res.string.errorNetWorkOrHost: StringResource
    get() = errorNetWorkOrHostLazy.value

public val Res.string.errorNotFound: StringResource
    get() = errorNotFoundLazy.value

public val Res.string.errorServer: StringResource
    get() = errorServerLazy.value

public val Res.string.errorSync: StringResource
    get() = errorSyncLazy.value

public val Res.string.expirationDate: StringResource
    get() = expirationDateLazy.value

public val Res.string.exportLogFileSum: StringResource
    get() = exportLogFileSumLazy.value

public val Res.string.exportLogFileTitle: StringResource
    get() = exportLogFileTitleLazy.value

public val Res.string.favorites: StringResource
    get() = favoritesLazy.value

public val Res.string.feedback: StringResource
    get() = feedbackLazy.value

public val Res.string.feedbackSummary: StringResource
    get() = feedbackSummaryLazy.value

public val Res.string.fileFormatError: StringResource
    get() = fileFormatErrorLazy.value

public val Res.string.fileFormatVersionError: StringResource
    get() = fileFormatVersionErrorLazy.value

public val Res.string.folderHided: StringResource
    get() = folderHidedLazy.value

public val Res.string.folderSetNoteName: StringResource
    get() = folderSetNoteNameLazy.value

public val Res.string.folderSwapPlaylist: StringResource
    get() = folderSwapPlaylistLazy.value

public val Res.string.folderSwapPlaylistSummary: StringResource
    get() = folderSwapPlaylistSummaryLazy.value

public val Res.string.folders: StringResource
    get() = foldersLazy.value

public val Res.string.followSystem: StringResource
    get() = followSystemLazy.value

public val Res.string.fontSize: StringResource
    get() = fontSizeLazy.value

public val Res.string.fontWeight: StringResource
    get() = fontWeightLazy.value

public val Res.string.forMeRecommendSummary: StringResource
    get() = forMeRecommendSummaryLazy.value

public val Res.string.forMeRecommendTitle: StringResource
    get() = forMeRecommendTitleLazy.value

public val Res.string.forMeShowAllInfo: StringResource
    get() = forMeShowAllInfoLazy.value

public val Res.string.forMeShowAllInfoSummary: StringResource
    get() = forMeShowAllInfoSummaryLazy.value

public val Res.string.forYou: StringResource
    get() = forYouLazy.value

public val Res.string.format: StringResource
    get() = formatLazy.value

public val Res.string.formatType: StringResource
    get() = formatTypeLazy.value

public val Res.string.formatTypeHint: StringResource
    get() = formatTypeHintLazy.value

public val Res.string.generalSettingsSummary: StringResource
    get() = generalSettingsSummaryLazy.value

public val Res.string.generalSettingsTitle: StringResource
    get() = generalSettingsTitleLazy.value

public val Res.string.genre: StringResource
    get() = genreLazy.value

public val Res.string.genreSeparatorLabel: StringResource
    get() = genreSeparatorLabelLazy.value

public val Res.string.genreSeparatorSetting: StringResource
    get() = genreSeparatorSettingLazy.value

public val Res.string.genreSeparatorSettingSummary: StringResource
    get() = genreSeparatorSettingSummaryLazy.value

public val Res.string.genreWhiteLabel: StringResource
    get() = genreWhiteLabelLazy.value

public val Res.string.getVerifyCode: StringResource
    get() = getVerifyCodeLazy.value

public val Res.string.hideFolderSongs: StringResource
    get() = hideFolderSongsLazy.value

public val Res.string.history: StringResource
    get() = historyLazy.value

public val Res.string.hour: StringResource
    get() = hourLazy.value

public val Res.string.imageCache: StringResource
    get() = imageCacheLazy.value

/**
 * As in every build function here, id is "string:" followed by key. With language zh and region CN
 * the library reads the 82 bytes at offset 4523 of the values-zh-rCN strings_pure file; any other
 * locale, such as en-US or zh-TW, falls back to the 86 bytes at 4722 in values/.
 */
private fun buildCacheManagerHint(): StringResource =
    StringResource(
        id = "string:cache_manager_hint",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                4523, 82),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                4722, 86),
        ),
        key = "cache_manager_hint"
    )

/**
 * The item with an empty qualifier set is the default, matching any environment the zh + CN item
 * does not; the choice is made by matching qualifiers, not by position in setOf. Both cache_mode
 * slices are 34 bytes, at 4947 and 5194.
 */
private fun buildCacheMode(): StringResource =
    StringResource(
        id = "string:cache_mode",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                4947, 34),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                5194, 34),
        ),
        key = "cache_mode"
    )

/**
 * Offset and size must match the current bytes of the .cvr file exactly, because the library reads
 * just that slice; for cache_mode_fragment that is 43 bytes at 4644 in zh-rCN and 47 bytes at 4851
 * in the default file.
 */
private fun buildCacheModeFragment(): StringResource =
    StringResource(
        id = "string:cache_mode_fragment",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                4644, 43),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                4851, 47),
        ),
        key = "cache_mode_fragment"
    )

/**
 * cache_mode_hint passes 219 bytes at 4688 for zh-rCN and 255 at 4899 for the default, the largest
 * size in this file; editing the stored text changes its size, so these arguments have to be kept
 * in step with the file.
 */
private fun buildCacheModeHint(): StringResource =
    StringResource(
        id = "string:cache_mode_hint",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                4688, 219),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                4899, 255),
        ),
        key = "cache_mode_hint"
    )

/**
 * cache_mode_one reads 38 bytes in both locales, from 4908 in values-zh-rCN and 5155 in values;
 * equal sizes do not let the two items share an offset, since they point into different files.
 */
private fun buildCacheModeOne(): StringResource =
    StringResource(
        id = "string:cache_mode_one",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                4908, 38),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                5155, 38),
        ),
        key = "cache_mode_one"
    )

/**
 * Backs Res.string.cancel. A zh-TW or zh-HK device has the zh language but not the CN region, so
 * it does not match the first item and gets the default 22 bytes at 5229 rather than the zh-rCN 22
 * bytes at 4982.
 */
private fun buildCancel(): StringResource =
    StringResource(
        id = "string:cancel",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                4982, 22),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                5229, 22),
        ),
        key = "cancel"
    )

/**
 * cant_ignore_update: 122 bytes at 5005 for zh + CN, 186 bytes at 5252 otherwise. Each qualifier
 * set is paired with the directory whose name carries the same qualifiers, values-zh-rCN for zh +
 * CN and plain values for the empty set.
 */
private fun buildCantIgnoreUpdate(): StringResource =
    StringResource(
        id = "string:cant_ignore_update",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                5005, 122),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                5252, 186),
        ),
        key = "cant_ignore_update"
    )

/**
 * Here the zh-rCN slice, 39 bytes at 5128, is larger than the default one, 35 bytes at 5439; sizes
 * are set per locale and one is never computed from the other.
 */
private fun buildCarKit(): StringResource =
    StringResource(
        id = "string:car_kit",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                5128, 39),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                5439, 35),
        ),
        key = "car_kit"
    )

/**
 * carplay_lyric_summary: 109 bytes at 5168 in zh-rCN, 93 bytes at 5475 in values. Building this
 * object reads nothing from the files; the bytes are fetched only when the string is later
 * resolved through the library.
 */
private fun buildCarplayLyricSummary(): StringResource =
    StringResource(
        id = "string:carplay_lyric_summary",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                5168, 109),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                5475, 93),
        ),
        key = "carplay_lyric_summary"
    )

/**
 * carplay_lyric_title: 43 bytes at 5278 and 47 at 5569. The property name carplayLyricTitle and
 * the key carplay_lyric_title are linked only through this function and its Lazy, so renaming the
 * Kotlin property leaves the key and the slices read unchanged.
 */
private fun buildCarplayLyricTitle(): StringResource =
    StringResource(
        id = "string:carplay_lyric_title",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                5278, 43),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                5569, 47),
        ),
        key = "carplay_lyric_title"
    )

/**
 * Reads 54 bytes at 5469 for zh + CN and 66 bytes at 5816 for everyone else; a locale like fr-FR,
 * with neither matching language nor region, gets the default item because its empty qualifier set
 * excludes nothing.
 */
private fun buildCharacterEncodingFix(): StringResource =
    StringResource(
        id = "string:character_encoding_fix",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                5469, 54),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                5816, 66),
        ),
        key = "character_encoding_fix"
    )

/**
 * character_encoding_fix_summary: 146 bytes at 5322 in zh-rCN and 198 at 5617 by default. Its
 * zh-rCN offset is below character_encoding_fix's 5469 even though its key sorts later, so offsets
 * give no key order to rely on.
 */
private fun buildCharacterEncodingFixSummary(): StringResource =
    StringResource(
        id = "string:character_encoding_fix_summary",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                5322, 146),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                5617, 198),
        ),
        key = "character_encoding_fix_summary"
    )

/**
 * charset_recode: 38 bytes at 5524 in values-zh-rCN, 42 at 5883 in values. A key moved to another
 * .cvr file would need both paths and both offset and size pairs changed together.
 */
private fun buildCharsetRecode(): StringResource =
    StringResource(
        id = "string:charset_recode",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                5524, 38),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                5883, 42),
        ),
        key = "charset_recode"
    )

/**
 * check_delete_music_source_folder: zh + CN gets 64 bytes from 5563, the default 68 bytes from
 * 5926. Each call creates fresh ResourceItems, so the Lazy that calls it once is what keeps a
 * single shared instance.
 */
private fun buildCheckDeleteMusicSourceFolder(): StringResource =
    StringResource(
        id = "string:check_delete_music_source_folder",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                5563, 64),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                5926, 68),
        ),
        key = "check_delete_music_source_folder"
    )

/**
 * choose_method reads 105 or 109 bytes, from 5628 in the zh-rCN file or 5995 in the default file.
 * Only the qualifier sets differ in kind between the two items; path, offset and size are plain
 * data passed through.
 */
private fun buildChooseMethod(): StringResource =
    StringResource(
        id = "string:choose_method",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                5628, 105),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                5995, 109),
        ),
        key = "choose_method"
    )

/**
 * clean_cache: 35 bytes at 5734 for zh-rCN against 27 at 6105 for the default, so the zh-CN slice
 * is 8 bytes longer here.
 */
private fun buildCleanCache(): StringResource =
    StringResource(
        id = "string:clean_cache",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                5734, 35),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6105, 27),
        ),
        key = "clean_cache"
    )

/**
 * clear: 21 bytes at 5953 and 21 at 6348. A device set to zh-CN yields the first item; with
 * language zh and region SG, the second item is used.
 */
private fun buildClear(): StringResource =
    StringResource(
        id = "string:clear",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                5953, 21),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6348, 21),
        ),
        key = "clear"
    )

/**
 * clear_cache_hint has 112 bytes in both locales, at 5770 and 6133. Its zh-rCN offset lies between
 * clean_cache's 5734 and clear_search_history_hint's 5883, but nothing in this file depends on
 * that placement.
 */
private fun buildClearCacheHint(): StringResource =
    StringResource(
        id = "string:clear_cache_hint",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                5770, 112),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6133, 112),
        ),
        key = "clear_cache_hint"
    )

/**
 * clear_search_history_hint: 69 bytes at 5883 for zh + CN and 101 bytes at 6246 otherwise, a
 * 32-byte difference; only the item matching the current locale is read.
 */
private fun buildClearSearchHistoryHint(): StringResource =
    StringResource(
        id = "string:clear_search_history_hint",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                5883, 69),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6246, 101),
        ),
        key = "clear_search_history_hint"
    )

/**
 * click_to_set: 36 bytes at 5975 and at 6370. Equal sizes across locales still have to be
 * maintained separately, since each belongs to a different file.
 */
private fun buildClickToSet(): StringResource =
    StringResource(
        id = "string:click_to_set",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                5975, 36),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6370, 36),
        ),
        key = "click_to_set"
    )

/**
 * close: 21 bytes at 6012 for zh-rCN and 6407 for values. The two offsets are 395 apart, the same
 * gap as copy's 6077 and 6472, but each offset is written out and none is computed from another.
 */
private fun buildClose(): StringResource =
    StringResource(
        id = "string:close",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6012, 21),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6407, 21),
        ),
        key = "close"
    )

/**
 * contain_folder: 42 bytes at 6034 and 6429, also 395 apart. Its accessor is declared after
 * Res.string.copy, which changes nothing, since accessors are found by name, not by position.
 */
private fun buildContainFolder(): StringResource =
    StringResource(
        id = "string:contain_folder",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6034, 42),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6429, 42),
        ),
        key = "contain_folder"
    )

/**
 * copy: 20 bytes at 6077 and 6472. Called from copyLazy, which has no ResourceContentHash, and the
 * resulting object is built the same way as for any annotated key.
 */
private fun buildCopy(): StringResource =
    StringResource(
        id = "string:copy",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6077, 20),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6472, 20),
        ),
        key = "copy"
    )

/**
 * coupon_code comes from strings_vip, not strings_pure: 31 bytes at 655 in the zh-rCN vip file and
 * 35 at 741 in the default vip file. Offsets are per file, so 655 here says nothing about the
 * strings_pure offsets.
 */
private fun buildCouponCode(): StringResource =
    StringResource(
        id = "string:coupon_code",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
                655, 31),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
                741, 35),
        ),
        key = "coupon_code"
    )

/**
 * cover_api_for_album: 43 bytes, at 6098 for zh + CN and 6493 otherwise. A device reporting
 * language en with region CN still gets the default, since both qualifiers of the first item must
 * match.
 */
private fun buildCoverApiForAlbum(): StringResource =
    StringResource(
        id = "string:cover_api_for_album",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6098, 43),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6493, 43),
        ),
        key = "cover_api_for_album"
    )

/**
 * cover_api_for_artist: 44 bytes at 6142 and 6537. The _for_album and _for_artist keys are
 * independent entries with their own slices, and neither build function refers to the other.
 */
private fun buildCoverApiForArtist(): StringResource =
    StringResource(
        id = "string:cover_api_for_artist",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6142, 44),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6537, 44),
        ),
        key = "cover_api_for_artist"
    )

/**
 * cover_api_title: 35 bytes at 6187 and 6582. The StringResource built here is a description only;
 * turning it into text needs the library's string lookup, which uses the current environment to
 * choose an item.
 */
private fun buildCoverApiTitle(): StringResource =
    StringResource(
        id = "string:cover_api_title",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6187, 35),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6582, 35),
        ),
        key = "cover_api_title"
    )

/**
 * create_playlist_success: 55 bytes at 6223 for zh-CN, 63 at 6618 by default. The library reads
 * exactly size bytes from offset, so a size off by one reads a truncated or overlapping slice.
 */
private fun buildCreatePlaylistSuccess(): StringResource =
    StringResource(
        id = "string:create_playlist_success",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6223, 55),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6618, 63),
        ),
        key = "create_playlist_success"
    )

/**
 * current_cache_size: 46 bytes at 6279 for zh-rCN and 42 at 6682 for values. Its default offset
 * 6682 is below daily_listener_rank's 6725 in the same file; each key's place is fixed by these
 * arguments alone.
 */
private fun buildCurrentCacheSize(): StringResource =
    StringResource(
        id = "string:current_cache_size",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6279, 46),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6682, 42),
        ),
        key = "current_cache_size"
    )

/**
 * current_status lives in strings_vip: 42 bytes at 687 for zh + CN, 34 at 777 otherwise. Its
 * zh-rCN slice ends at byte 728, since 687 + 42 - 1 = 728, just before delete_account_confirm
 * starts at 730.
 */
private fun buildCurrentStatus(): StringResource =
    StringResource(
        id = "string:current_status",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
                687, 42),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
                777, 34),
        ),
        key = "current_status"
    )

/**
 * daily: 17 bytes at 6424 in zh-rCN and 21 at 6855 in values; 17 is the smallest size passed
 * anywhere in this file.
 */
private fun buildDaily(): StringResource =
    StringResource(
        id = "string:daily",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6424, 17),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6855, 21),
        ),
        key = "daily"
    )

/**
 * daily_listener_rank: 51 bytes at 6326 and 71 at 6725. daily, daily_listener_rank and
 * daily_recommendations are separate keys; the shared prefix means nothing to the lookup.
 */
private fun buildDailyListenerRank(): StringResource =
    StringResource(
        id = "string:daily_listener_rank",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6326, 51),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6725, 71),
        ),
        key = "daily_listener_rank"
    )

/**
 * daily_recommendations: 45 bytes at 6378 for zh-rCN and 57 at 6797 for the default. The Lazy
 * keeps only this descriptor, not any resolved text; whether resolved text is cached is up to the
 * library.
 */
private fun buildDailyRecommendations(): StringResource =
    StringResource(
        id = "string:daily_recommendations",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6378, 45),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6797, 57),
        ),
        key = "daily_recommendations"
    )

/**
 * dark_theme_name is read from the plain strings.commonMain.cvr pair, 31 bytes at 1034 in zh-rCN
 * and 39 at 1073 in values, so its offsets are small next to the strings_pure keys around it.
 */
private fun buildDarkThemeName(): StringResource =
    StringResource(
        id = "string:dark_theme_name",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                1034, 31),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                1073, 39),
        ),
        key = "dark_theme_name"
    )

/**
 * delete_account: strings_vip, 38 bytes at 961 for zh + CN and 42 at 1091 by default. The vip
 * files are separate from strings_pure, so offsets in one family never refer to bytes in the
 * other.
 */
private fun buildDeleteAccount(): StringResource =
    StringResource(
        id = "string:delete_account",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
                961, 38),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
                1091, 42),
        ),
        key = "delete_account"
    )

/**
 * delete_account_confirm: 134 bytes at 730 in the zh-rCN vip file and 150 at 812 in the default
 * vip file; its zh slice runs to byte 863, leaving byte 864 before delete_account_hint at 865.
 */
private fun buildDeleteAccountConfirm(): StringResource =
    StringResource(
        id = "string:delete_account_confirm",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
                730, 134),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
                812, 150),
        ),
        key = "delete_account_confirm"
    )

/**
 * delete_account_hint: 95 bytes at 865 in the zh-rCN vip file and 127 at 963 in the default one;
 * 963 starts right after delete_account_confirm's default slice 812..961, with byte 962 between
 * them.
 */
private fun buildDeleteAccountHint(): StringResource =
    StringResource(
        id = "string:delete_account_hint",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
                865, 95),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
                963, 127),
        ),
        key = "delete_account_hint"
    )

/**
 * delete_all_empty_playlist: 61 bytes at 6442 and 69 at 6877. Reached through
 * deleteAllEmptyPlaylistLazy; calling this function directly would build a second, separate
 * StringResource with the same data.
 */
private fun buildDeleteAllEmptyPlaylist(): StringResource =
    StringResource(
        id = "string:delete_all_empty_playlist",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6442, 61),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6877, 69),
        ),
        key = "delete_all_empty_playlist"
    )

/**
 * delete_all_playlist: 51 bytes at 6504 for zh + CN and 55 at 6947 otherwise; the first item's
 * range 6504..6554 ends just before delete_music_source_folder_hint_msg at 6556.
 */
private fun buildDeleteAllPlaylist(): StringResource =
    StringResource(
        id = "string:delete_all_playlist",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6504, 51),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                6947, 55),
        ),
        key = "delete_all_playlist"
    )

/**
 * delete_music_source_folder_hint_msg: 119 bytes at 6556 and 151 at 7003, so the default is 32
 * bytes longer; both sizes belong to this key alone and change only with its text.
 */
private fun buildDeleteMusicSourceFolderHintMsg(): StringResource =
    StringResource(
        id = "string:delete_music_source_folder_hint_msg",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6556, 119),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7003, 151),
        ),
        key = "delete_music_source_folder_hint_msg"
    )

/**
 * delete_playlist_confirm: 59 bytes at 6676 for zh-rCN, 91 at 7155 for values. Language zh with
 * region CN picks 6676; zh with region MO is treated like any unmatched locale and reads 7155.
 */
private fun buildDeletePlaylistConfirm(): StringResource =
    StringResource(
        id = "string:delete_playlist_confirm",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6676, 59),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7155, 91),
        ),
        key = "delete_playlist_confirm"
    )

/**
 * delete_success: 38 bytes at 6736 and 42 at 7247. These two items are the only choices the
 * library has for this key, so a locale outside zh + CN never receives the zh-rCN bytes.
 */
private fun buildDeleteSuccess(): StringResource =
    StringResource(
        id = "string:delete_success",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6736, 38),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7247, 42),
        ),
        key = "delete_success"
    )

/**
 * deselect_all: 36 bytes in both files, at 6775 and 7290. Supporting another locale would mean
 * another ResourceItem in this set with its own qualifiers, path and slice.
 */
private fun buildDeselectAll(): StringResource =
    StringResource(
        id = "string:deselect_all",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6775, 36),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7290, 36),
        ),
        key = "deselect_all"
    )

/**
 * device_type_car: 31 bytes at 6812 for zh-CN, 27 at 7327 otherwise. Each of the five device_type
 * keys has its own build function and slices; none is read from a shared table.
 */
private fun buildDeviceTypeCar(): StringResource =
    StringResource(
        id = "string:device_type_car",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6812, 31),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7327, 27),
        ),
        key = "device_type_car"
    )

/**
 * device_type_pad: 27 bytes at 6844 and at 7355; its zh-rCN slice begins after device_type_car's
 * 6812..6842 range, with byte 6843 between them.
 */
private fun buildDeviceTypePad(): StringResource =
    StringResource(
        id = "string:device_type_pad",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6844, 27),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7355, 27),
        ),
        key = "device_type_pad"
    )

/**
 * device_type_phone: 33 bytes at 6872 and 7383; the default offset is 28 past device_type_pad's
 * 7355, which is that key's 27-byte slice plus one.
 */
private fun buildDeviceTypePhone(): StringResource =
    StringResource(
        id = "string:device_type_phone",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6872, 33),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7383, 33),
        ),
        key = "device_type_phone"
    )

/**
 * device_type_setting: 51 bytes at 6906 for zh-rCN and 71 at 7417 for values, the default being 20
 * bytes longer.
 */
private fun buildDeviceTypeSetting(): StringResource =
    StringResource(
        id = "string:device_type_setting",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6906, 51),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7417, 71),
        ),
        key = "device_type_setting"
    )

/**
 * device_type_tv: 30 bytes at 6958 and 26 at 7489; the zh-rCN slice is the longer by 4 bytes here,
 * so sizes cannot be copied from one locale to the other.
 */
private fun buildDeviceTypeTv(): StringResource =
    StringResource(
        id = "string:device_type_tv",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6958, 30),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7489, 26),
        ),
        key = "device_type_tv"
    )

/**
 * download: 24 bytes at 7088 for zh + CN and 28 at 7619. download, download_openlist_app and
 * download_success share no data in this file; each has its own pair of slices.
 */
private fun buildDownload(): StringResource =
    StringResource(
        id = "string:download",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7088, 24),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7619, 28),
        ),
        key = "download"
    )

/**
 * download_openlist_app: 57 bytes at 6989 and 7516. Its zh-rCN offset 6989 is below download's
 * 7088, so offsets follow the file's own order, not the order of these functions.
 */
private fun buildDownloadOpenlistApp(): StringResource =
    StringResource(
        id = "string:download_openlist_app",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                6989, 57),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7516, 57),
        ),
        key = "download_openlist_app"
    )

/**
 * download_success: 40 bytes at 7047 for zh-rCN and 44 at 7574 for values; the zh slice 7047..7086
 * sits between download_openlist_app's end at 7045 and download's start at 7088.
 */
private fun buildDownloadSuccess(): StringResource =
    StringResource(
        id = "string:download_success",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7047, 40),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7574, 44),
        ),
        key = "download_success"
    )

/**
 * edit: 20 bytes at 7113 and 7648. As with each two-item set here, a match on both language and
 * region selects the zh-rCN slice, and anything else selects the values slice.
 */
private fun buildEdit(): StringResource =
    StringResource(
        id = "string:edit",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7113, 20),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7648, 20),
        ),
        key = "edit"
    )

/**
 * email comes from strings_vip: 21 bytes at 1000 for zh + CN and 21 at 1134 otherwise. The offsets
 * 1000 and 1134 refer to different vip files and are not comparable with each other.
 */
private fun buildEmail(): StringResource =
    StringResource(
        id = "string:email",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
                1000, 21),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
                1134, 21),
        ),
        key = "email"
    )

/**
 * empty_music_source_title holds two ResourceItems of 100 bytes each; building it twice would only
 * allocate a second equal descriptor, which the Lazy avoids by calling this once.
 */
private fun buildEmptyMusicSourceTitle(): StringResource =
    StringResource(
        id = "string:empty_music_source_title",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7134, 100),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7669, 100),
        ),
        key = "empty_music_source_title"
    )

/**
 * error_auth: 46 bytes at 7235 and 62 at 7770. Each error_ key here maps only to its own two
 * slices; nothing in this file relates the error keys to each other.
 */
private fun buildErrorAuth(): StringResource =
    StringResource(
        id = "string:error_auth",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7235, 46),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7770, 62),
        ),
        key = "error_auth"
    )

/**
 * error_net_work_or_host: 86 bytes at 7282 for zh-CN and 158 at 7833 otherwise; the 72-byte gap
 * between its two sizes is the widest of any key in this file.
 */
private fun buildErrorNetWorkOrHost(): StringResource =
    StringResource(
        id = "string:error_net_work_or_host",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7282, 86),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7833, 158),
        ),
        key = "error_net_work_or_host"
    )

/**
 * error_not_found: 43 bytes at 7369 and 75 at 7992. Choosing the item happens at resolution time,
 * so a change of device locale changes which slice is read next without rebuilding this object.
 */
private fun buildErrorNotFound(): StringResource =
    StringResource(
        id = "string:error_not_found",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7369, 43),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                7992, 75),
        ),
        key = "error_not_found"
    )

/**
 * error_server: 44 bytes at 7413 for zh + CN and 40 at 8068 by default; here the zh-rCN slice is
 * the longer one.
 */
private fun buildErrorServer(): StringResource =
    StringResource(
        id = "string:error_server",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7413, 44),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                8068, 40),
        ),
        key = "error_server"
    )

/**
 * error_sync: 42 bytes at 7458 and 34 at 8109; the zh-rCN slice is 8 bytes longer, and 7458
 * follows error_server's zh slice 7413..7456.
 */
private fun buildErrorSync(): StringResource =
    StringResource(
        id = "string:error_sync",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7458, 42),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                8109, 34),
        ),
        key = "error_sync"
    )

/**
 * expiration_date: vip files, 35 bytes at 1022 for zh-CN and 43 at 1156 otherwise; 1022 follows
 * email's zh-rCN slice 1000..1020.
 */
private fun buildExpirationDate(): StringResource =
    StringResource(
        id = "string:expiration_date",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
                1022, 35),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
                1156, 43),
        ),
        key = "expiration_date"
    )

/**
 * export_log_file_sum: 55 bytes at 7501 and 103 at 8144, the default being 48 bytes longer.
 */
private fun buildExportLogFileSum(): StringResource =
    StringResource(
        id = "string:export_log_file_sum",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7501, 55),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                8144, 103),
        ),
        key = "export_log_file_sum"
    )

/**
 * export_log_file_title: 53 bytes at 7557 and 8248. The default offset begins two bytes after
 * export_log_file_sum's default slice ends at 8246.
 */
private fun buildExportLogFileTitle(): StringResource =
    StringResource(
        id = "string:export_log_file_title",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7557, 53),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                8248, 53),
        ),
        key = "export_log_file_title"
    )

/**
 * fast_read_mode: 46 bytes at 7611 for zh + CN and 42 at 8302 otherwise; built only when
 * fastReadModeLazy is first read.
 */
private fun buildFastReadMode(): StringResource =
    StringResource(
        id = "string:fast_read_mode",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7611, 46),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                8302, 42),
        ),
        key = "fast_read_mode"
    )

/**
 * favorites uses the plain strings pair: 29 bytes at 1066 for zh-rCN and 1113 for values. Its
 * zh-rCN slice ends at 1094, just before folders at 1096.
 */
private fun buildFavorites(): StringResource =
    StringResource(
        id = "string:favorites",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                1066, 29),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                1113, 29),
        ),
        key = "favorites"
    )

/**
 * feedback: 24 bytes at 7759 and 28 at 8434; its zh-rCN offset is above feedback_summary's 7658,
 * so the summary's slice comes first in that file.
 */
private fun buildFeedback(): StringResource =
    StringResource(
        id = "string:feedback",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7759, 24),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                8434, 28),
        ),
        key = "feedback"
    )

/**
 * feedback_summary: 100 bytes at 7658 for zh-CN and 88 at 8345 by default; here the zh-rCN slice
 * is the longer one, by 12 bytes.
 */
private fun buildFeedbackSummary(): StringResource =
    StringResource(
        id = "string:feedback_summary",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7658, 100),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                8345, 88),
        ),
        key = "feedback_summary"
    )

/**
 * file_format_error: 49 bytes at 7784 and 8463. Both locale entries share a size but come from
 * different files with their own offsets.
 */
private fun buildFileFormatError(): StringResource =
    StringResource(
        id = "string:file_format_error",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7784, 49),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                8463, 49),
        ),
        key = "file_format_error"
    )

/**
 * file_format_version_error: 73 bytes at 7834 for zh-rCN and 65 at 8513 for values; it starts
 * after file_format_error's zh slice 7784..7832, with byte 7833 between.
 */
private fun buildFileFormatVersionError(): StringResource =
    StringResource(
        id = "string:file_format_version_error",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7834, 73),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                8513, 65),
        ),
        key = "file_format_version_error"
    )

/**
 * folder_hided: 32 bytes at 7908 for zh + CN and 28 at 8579 otherwise, so a device set to zh-SG
 * reads the 28 bytes at 8579.
 */
private fun buildFolderHided(): StringResource =
    StringResource(
        id = "string:folder_hided",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7908, 32),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                8579, 28),
        ),
        key = "folder_hided"
    )

/**
 * folder_set_note_name: 48 bytes at 7941 and 8608; 7941 comes after folder_hided's zh slice
 * 7908..7939, leaving byte 7940 between.
 */
private fun buildFolderSetNoteName(): StringResource =
    StringResource(
        id = "string:folder_set_note_name",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7941, 48),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                8608, 48),
        ),
        key = "folder_set_note_name"
    )

/**
 * folder_song_sync_less: 129 bytes at 7990 for zh-rCN and 169 at 8657 for values; its Lazy is the
 * only place in this file that calls this function.
 */
private fun buildFolderSongSyncLess(): StringResource =
    StringResource(
        id = "string:folder_song_sync_less",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                7990, 129),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                8657, 169),
        ),
        key = "folder_song_sync_less"
    )

/**
 * folder_swap_playlist: 64 bytes at 8257 for zh-CN and 60 at 8940 otherwise. Its zh-rCN offset is
 * above folder_swap_playlist_summary's 8120, whose 136-byte slice ends at 8255.
 */
private fun buildFolderSwapPlaylist(): StringResource =
    StringResource(
        id = "string:folder_swap_playlist",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                8257, 64),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                8940, 60),
        ),
        key = "folder_swap_playlist"
    )

/**
 * folder_swap_playlist_summary: 136 bytes at 8120 and 112 at 8827, the zh-rCN slice being 24 bytes
 * longer. Title and summary are separate keys, each with its own Lazy and accessor.
 */
private fun buildFolderSwapPlaylistSummary(): StringResource =
    StringResource(
        id = "string:folder_swap_playlist_summary",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                8120, 136),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                8827, 112),
        ),
        key = "folder_swap_playlist_summary"
    )

/**
 * folders: plain strings files, 27 bytes at 1096 for zh-rCN and 1143 for values. The folder_ keys
 * above come from strings_pure; this one shares only a prefix with them, not a file.
 */
private fun buildFolders(): StringResource =
    StringResource(
        id = "string:folders",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                1096, 27),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                1143, 27),
        ),
        key = "folders"
    )

/**
 * follow_system: 37 bytes at 1124 for zh + CN and 41 at 1171 by default, both in the plain strings
 * files.
 */
private fun buildFollowSystem(): StringResource =
    StringResource(
        id = "string:follow_system",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                1124, 37),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                1171, 41),
        ),
        key = "follow_system"
    )

/**
 * font_size: 33 bytes at 8322 and 29 at 9001; 8322 follows folder_swap_playlist's zh slice
 * 8257..8320.
 */
private fun buildFontSize(): StringResource =
    StringResource(
        id = "string:font_size",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                8322, 33),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                9001, 29),
        ),
        key = "font_size"
    )

/**
 * font_weight: 35 bytes at 8356 and 9031. Its default slice 9031..9065 ends just before
 * for_me_recommend_summary at 9067.
 */
private fun buildFontWeight(): StringResource =
    StringResource(
        id = "string:font_weight",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                8356, 35),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                9031, 35),
        ),
        key = "font_weight"
    )

/**
 * for_me_recommend_summary: 64 bytes at 8392 and 9067, the same size in both files.
 */
private fun buildForMeRecommendSummary(): StringResource =
    StringResource(
        id = "string:for_me_recommend_summary",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                8392, 64),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                9067, 64),
        ),
        key = "for_me_recommend_summary"
    )

/**
 * for_me_recommend_title: 46 bytes at 8457 for zh-CN and 54 at 9132 otherwise. Summary and title
 * are looked up by separate keys, so reading the title never builds the summary.
 */
private fun buildForMeRecommendTitle(): StringResource =
    StringResource(
        id = "string:for_me_recommend_title",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                8457, 46),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                9132, 54),
        ),
        key = "for_me_recommend_title"
    )

/**
 * for_me_show_all_info: 80 bytes at 8597 and 9280; its zh-rCN offset is above
 * for_me_show_all_info_summary's 8504, whose 92-byte slice ends at 8595.
 */
private fun buildForMeShowAllInfo(): StringResource =
    StringResource(
        id = "string:for_me_show_all_info",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                8597, 80),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                9280, 80),
        ),
        key = "for_me_show_all_info"
    )

/**
 * for_me_show_all_info_summary: 92 bytes at 8504 and 9187. The size matches in both locales, yet
 * the offsets differ by 683, so one item's offset cannot stand in for the other's.
 */
private fun buildForMeShowAllInfoSummary(): StringResource =
    StringResource(
        id = "string:for_me_show_all_info_summary",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                8504, 92),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                9187, 92),
        ),
        key = "for_me_show_all_info_summary"
    )

/**
 * for_you: plain strings files, 23 bytes at 1162 in zh-rCN and 27 at 1213 in values; it is
 * unrelated to the for_me_ keys, which come from strings_pure.
 */
private fun buildForYou(): StringResource =
    StringResource(
        id = "string:for_you",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                1162, 23),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                1213, 27),
        ),
        key = "for_you"
    )

/**
 * format: 22 bytes at 8847 and 9590. Its zh-rCN slice starts after format_type's zh slice
 * 8811..8845, with byte 8846 between them.
 */
private fun buildFormat(): StringResource =
    StringResource(
        id = "string:format",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                8847, 22),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                9590, 22),
        ),
        key = "format"
    )

/**
 * format_type: 35 bytes at 8811 for zh + CN and 27 at 9562 otherwise; 8811 follows
 * format_type_hint's zh slice, which ends at 8809.
 */
private fun buildFormatType(): StringResource =
    StringResource(
        id = "string:format_type",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                8811, 35),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                9562, 27),
        ),
        key = "format_type"
    )

/**
 * format_type_hint: 132 bytes at 8678 for zh-rCN and 200 at 9361 for values, the default being 68
 * bytes longer.
 */
private fun buildFormatTypeHint(): StringResource =
    StringResource(
        id = "string:format_type_hint",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                8678, 132),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                9361, 200),
        ),
        key = "format_type_hint"
    )

/**
 * general_settings_summary: plain strings files, 72 bytes at 1186 for zh-CN and 84 at 1241
 * otherwise; 1186 follows for_you's zh slice 1162..1184.
 */
private fun buildGeneralSettingsSummary(): StringResource =
    StringResource(
        id = "string:general_settings_summary",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                1186, 72),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                1241, 84),
        ),
        key = "general_settings_summary"
    )

/**
 * general_settings_title: 50 bytes at 1259 and 1326. Its default slice 1326..1375 ends just before
 * history at 1377.
 */
private fun buildGeneralSettingsTitle(): StringResource =
    StringResource(
        id = "string:general_settings_title",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                1259, 50),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                1326, 50),
        ),
        key = "general_settings_title"
    )

/**
 * generate_login_code: 51 bytes at 8982 for zh + CN and 55 at 9777 otherwise; 8982 follows
 * generate_login_code_summary's zh slice 8870..8980.
 */
private fun buildGenerateLoginCode(): StringResource =
    StringResource(
        id = "string:generate_login_code",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                8982, 51),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                9777, 55),
        ),
        key = "generate_login_code"
    )

/**
 * generate_login_code_summary: 111 bytes at 8870 for zh-rCN and 163 at 9613 for values, the
 * default being 52 bytes longer.
 */
private fun buildGenerateLoginCodeSummary(): StringResource =
    StringResource(
        id = "string:generate_login_code_summary",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                8870, 111),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                9613, 163),
        ),
        key = "generate_login_code_summary"
    )

/**
 * genre: 21 bytes at 9322 and 10089. genre and the four genre_ keys after it each resolve on their
 * own, through their own Lazy and slices.
 */
private fun buildGenre(): StringResource =
    StringResource(
        id = "string:genre",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                9322, 21),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                10089, 21),
        ),
        key = "genre"
    )

/**
 * genre_separator_label: 73 bytes at 9034 for zh-CN and 49 at 9833 otherwise, the zh-rCN slice
 * being 24 bytes longer.
 */
private fun buildGenreSeparatorLabel(): StringResource =
    StringResource(
        id = "string:genre_separator_label",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                9034, 73),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                9833, 49),
        ),
        key = "genre_separator_label"
    )

/**
 * genre_separator_setting: 59 bytes at 9208 and 51 at 9987; 9208 follows
 * genre_separator_setting_summary's zh slice 9108..9206.
 */
private fun buildGenreSeparatorSetting(): StringResource =
    StringResource(
        id = "string:genre_separator_setting",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                9208, 59),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                9987, 51),
        ),
        key = "genre_separator_setting"
    )

/**
 * genre_separator_setting_summary: 99 bytes at 9108 for zh-rCN and 103 at 9883 for values. The
 * summary's slice precedes the setting's in both files, since 9108 is below 9208 and 9883 below
 * 9987.
 */
private fun buildGenreSeparatorSettingSummary(): StringResource =
    StringResource(
        id = "string:genre_separator_setting_summary",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                9108, 99),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                9883, 103),
        ),
        key = "genre_separator_setting_summary"
    )

/**
 * genre_white_label: 53 bytes at 9268 for zh + CN and 49 at 10039 otherwise; the default slice
 * 10039..10087 ends just before genre at 10089.
 */
private fun buildGenreWhiteLabel(): StringResource =
    StringResource(
        id = "string:genre_white_label",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                9268, 53),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                10039, 49),
        ),
        key = "genre_white_label"
    )

/**
 * get_verify_code: strings_vip, 43 bytes at 1058 for zh-CN and 35 at 1200 by default; 1058 follows
 * expiration_date's zh slice 1022..1056.
 */
private fun buildGetVerifyCode(): StringResource =
    StringResource(
        id = "string:get_verify_code",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
                1058, 43),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
                1200, 35),
        ),
        key = "get_verify_code"
    )

/**
 * hide_folder_songs: 33 bytes at 9344 and 10111. Its default slice 10111..10143 ends before hour
 * at 10145.
 */
private fun buildHideFolderSongs(): StringResource =
    StringResource(
        id = "string:hide_folder_songs",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                9344, 33),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                10111, 33),
        ),
        key = "hide_folder_songs"
    )

/**
 * history: plain strings files, 31 bytes at 1310 for zh-CN and 27 at 1377 otherwise; 1310 follows
 * general_settings_title's zh slice 1259..1308.
 */
private fun buildHistory(): StringResource =
    StringResource(
        id = "string:history",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                1310, 31),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                1377, 27),
        ),
        key = "history"
    )

/**
 * hour: 20 bytes at 9378 and 10145. A device with language zh and region CN reads 9378..9397 of
 * the zh-rCN file, and every other device reads 10145..10164 of values.
 */
private fun buildHour(): StringResource =
    StringResource(
        id = "string:hour",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                9378, 20),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                10145, 20),
        ),
        key = "hour"
    )

/**
 * image_cache: 27 bytes at 9399 and 10166, the highest offsets used for strings_pure keys in this
 * file.
 */
private fun buildImageCache(): StringResource =
    StringResource(
        id = "string:image_cache",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                9399, 27),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                10166, 27),
        ),
        key = "image_cache"
    )

/**
 * image_settings_summary: plain strings files, 74 bytes at 1342 for zh + CN and 82 at 1405
 * otherwise; its id and key keep the same "string:" prefix rule as every other build function
 * here.
 */
private fun buildImageSettingsSummary(): StringResource =
    StringResource(
        id = "string:image_settings_summary",
        items = setOf(
            ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                1342, 74),
            ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                1405, 82),
        ),
        key = "image_settings_summary"
    )
