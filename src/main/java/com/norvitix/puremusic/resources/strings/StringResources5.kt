/*
 * Builds string resource descriptors lazily and publishes most as extension properties on
 * Res.string, for keys register_account to sync_album_count. Each private holder is a Lazy whose
 * block creates ResourceItem entries, usually one for Chinese in region CN and one without
 * qualifiers, each naming a .cvr file, byte offset and size. The block bundles them into a
 * StringResource whose id is "string:" plus the key. From scan_media on, holders read a
 * create-prefixed getter that builds a fresh object per call, so the Lazy makes one shared
 * instance. Public properties delegate to these holders.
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
 * Holder for register_account. The default lazy is synchronized, so concurrent first reads still
 * run the block once. If the block throws, the caller gets the exception and the next read runs
 * the block again. Both items point into strings_vip rather than strings_pure.
 */
@ResourceContentHash(-1385549405)
private val registerAccount: Lazy<StringResource> = lazy {
    // Chinese-in-CN variant: the item carries both a language and a region qualifier. The library
    // reads 40 bytes starting at offset 2734 of this file, that is bytes 2734 through 2773.
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
            2734, 40)
    // Qualifier-free item, the one left for locales that match no other item; it reads 48 bytes
    // from offset 3141 of the default-folder file, ending before 3189.
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
            3141, 48)
    // The first argument is the key with a "string:" prefix and the second is the bare key. Both
    // items go into one set, so the variant is chosen at lookup time, not here.
    StringResource("string:register_account", "register_account", setOf(stringItem0, stringItem1))
}

/**
 * Holder for reject in strings_pure: two 22-byte records, at 19936 in the zh-CN file and at 21818
 * in the default file.
 */
@ResourceContentHash(396157257)
private val reject: Lazy<StringResource> = lazy {
    // This record ends before 19958 and remind_later's zh-CN record begins at 19959, so
    // neighbouring keys in one file occupy separate, ordered ranges.
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            19936, 22)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            21818, 22)
    StringResource("string:reject", "reject", setOf(stringItem0, stringItem1))
}

/**
 * Holder for remind_later: 36 bytes at 19959 for zh-CN and 36 bytes at 21841 for the default,
 * ending before 19995 and 21877.
 */
@ResourceContentHash(-624923094)
private val remindLater: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            19959, 36)
    // 21841 equals reject's default offset 21818 plus its 22 bytes plus one, the same one-byte
    // step seen between the zh-CN records.
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            21841, 36)
    StringResource("string:remind_later", "remind_later", setOf(stringItem0, stringItem1))
}

/**
 * Holder for remove_from_favorites. Its records differ in size, 49 bytes at 19996 for zh-CN and 57
 * bytes at 21878 for the default, so each item states its own size instead of sharing one.
 */
@ResourceContentHash(427463515)
private val removeFromFavorites: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            19996, 49)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            21878, 57)
    // The call wraps over two lines only for width; the argument order is still id, key, items.
    StringResource("string:remove_from_favorites", "remove_from_favorites",
            setOf(stringItem0, stringItem1))
}

/**
 * Holder for remove_from_playlist: 52 bytes at 20046 and 56 bytes at 21936. The zh-CN range ends
 * before 20098, and the next strings_pure record, restore_album_play_position_summary, starts at
 * 20099.
 */
@ResourceContentHash(33383009)
private val removeFromPlaylist: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            20046, 52)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            21936, 56)
    StringResource("string:remove_from_playlist", "remove_from_playlist",
            setOf(stringItem0, stringItem1))
}

/**
 * Holder for rename_playlist_title, read from the plain strings file rather than strings_pure or
 * strings_vip. Offsets are per file, so 2388 and 2511 only locate bytes inside
 * strings.commonMain.cvr and cannot be compared with the strings_pure offsets above.
 */
@ResourceContentHash(914492589)
private val renamePlaylistTitle: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
            2388, 49)
    // Default record: 49 bytes from 2511, ending before 2560; the next record in this file,
    // scan_media's, begins at 2561.
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
            2511, 49)
    StringResource("string:rename_playlist_title", "rename_playlist_title",
            setOf(stringItem0, stringItem1))
}

/**
 * Holder for reset_password in strings_vip: zh-CN 38 bytes at 2871, default 42 bytes at 3322.
 */
@ResourceContentHash(-1736943033)
private val resetPassword: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
            2871, 38)
    // 3322 follows reset_password_hint's default record, which covers 131 bytes from 3190 and ends
    // before 3321.
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
            3322, 42)
    StringResource("string:reset_password", "reset_password", setOf(stringItem0, stringItem1))
}

/**
 * Holder for reset_password_hint. Its records come before reset_password's in both vip files even
 * though it is declared after it here, so declaration order in this file does not mirror record
 * order.
 */
@ResourceContentHash(-943210131)
private val resetPasswordHint: Lazy<StringResource> = lazy {
    // zh-CN record: 95 bytes from 2775, ending before 2870; register_account's zh-CN record ends
    // before 2774, one byte earlier.
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
            2775, 95)
    // Default record: 131 bytes from 3190; register_account's default range ends before 3189.
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
            3190, 131)
    StringResource("string:reset_password_hint", "reset_password_hint",
            setOf(stringItem0, stringItem1))
}

/**
 * Holder for restore: zh-CN 23 bytes at 21029 and default 27 bytes at 22955. In both files it sits
 * after restore_success, whose records end before 21028 (20989 + 39) and 22954 (22911 + 43).
 */
@ResourceContentHash(1937328403)
private val restore: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            21029, 23)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            22955, 27)
    StringResource("string:restore", "restore", setOf(stringItem0, stringItem1))
}

/**
 * Holder for restore_album_play_position_summary: 147 bytes from 20099 for zh-CN and 183 bytes
 * from 21993 for the default. Adding the sizes gives 20246 and 22176, one below the title records
 * at 20247 and 22177.
 */
@ResourceContentHash(866001536)
private val restoreAlbumPlayPositionSummary: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            20099, 147)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            21993, 183)
    // Here the id is "string:restore_album_play_position_summary"; the two string arguments carry
    // the same key, with and without the prefix.
    StringResource("string:restore_album_play_position_summary",
            "restore_album_play_position_summary", setOf(stringItem0, stringItem1))
}

/**
 * Holder for restore_album_play_position_title: 81 bytes at 20247 for zh-CN and 89 bytes at 22177
 * for the default.
 */
@ResourceContentHash(-1354487706)
private val restoreAlbumPlayPositionTitle: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            20247, 81)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            22177, 89)
    StringResource("string:restore_album_play_position_title", "restore_album_play_position_title",
            setOf(stringItem0, stringItem1))
}

/**
 * Holder for restore_folder_file_play_position_summary. Both records are 153 bytes, at 20329 and
 * 22267, yet they stay separate items because path, offset and qualifiers differ.
 */
@ResourceContentHash(-1579644271)
private val restoreFolderFilePlayPositionSummary: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            20329, 153)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            22267, 153)
    StringResource("string:restore_folder_file_play_position_summary",
            "restore_folder_file_play_position_summary", setOf(stringItem0, stringItem1))
}

/**
 * Holder for restore_folder_file_play_position_title: 91 bytes from 20483 and from 22421. Adding
 * 91 gives 20574 and 22512, just under the play-progress summary offsets 20575 and 22513.
 */
@ResourceContentHash(-1927656447)
private val restoreFolderFilePlayPositionTitle: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            20483, 91)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            22421, 91)
    StringResource("string:restore_folder_file_play_position_title",
            "restore_folder_file_play_position_title", setOf(stringItem0, stringItem1))
}

/**
 * Holder for restore_play_progress_summary. Here the zh-CN record is the larger one: 117 bytes at
 * 20575, against 109 bytes at 22513 for the default.
 */
@ResourceContentHash(-1263883791)
private val restorePlayProgressSummary: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            20575, 117)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            22513, 109)
    StringResource("string:restore_play_progress_summary", "restore_play_progress_summary",
            setOf(stringItem0, stringItem1))
}

/**
 * Holder for restore_play_progress_title: 67 bytes at 20693 and 87 bytes at 22623, ending before
 * 20760 and 22710.
 */
@ResourceContentHash(-134512272)
private val restorePlayProgressTitle: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            20693, 67)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            22623, 87)
    StringResource("string:restore_play_progress_title", "restore_play_progress_title",
            setOf(stringItem0, stringItem1))
}

/**
 * Holder for restore_playlist_play_position_summary: zh-CN 142 bytes at 20761, default 114 bytes
 * at 22711. Both begin one byte past the play-progress title ranges.
 */
@ResourceContentHash(-2004797484)
private val restorePlaylistPlayPositionSummary: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            20761, 142)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            22711, 114)
    StringResource("string:restore_playlist_play_position_summary",
            "restore_playlist_play_position_summary", setOf(stringItem0, stringItem1))
}

/**
 * Holder for restore_playlist_play_position_title: 84 bytes at 20904 and 84 bytes at 22826.
 * restore_success starts one byte after each range ends, at 20989 and 22911.
 */
@ResourceContentHash(42399693)
private val restorePlaylistPlayPositionTitle: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            20904, 84)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            22826, 84)
    StringResource("string:restore_playlist_play_position_title",
            "restore_playlist_play_position_title", setOf(stringItem0, stringItem1))
}

/**
 * Holder for restore_success: zh-CN 39 bytes at 20989, default 43 bytes at 22911.
 */
@ResourceContentHash(-929921205)
private val restoreSuccess: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            20989, 39)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            22911, 43)
    StringResource("string:restore_success", "restore_success", setOf(stringItem0, stringItem1))
}

/**
 * Holder for resynchronize_hint: 78 bytes at 21053 and 106 bytes at 22983. Restore's ranges end
 * just before, at 21052 and 22982.
 */
@ResourceContentHash(-601855908)
private val resynchronizeHint: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            21053, 78)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            22983, 106)
    StringResource("string:resynchronize_hint", "resynchronize_hint",
            setOf(stringItem0, stringItem1))
}

/**
 * Holder for run_background: 38 bytes at 21132 for zh-CN and 42 bytes at 23090 for the default.
 */
@ResourceContentHash(-1572184374)
private val runBackground: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            21132, 38)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            23090, 42)
    StringResource("string:run_background", "run_background", setOf(stringItem0, stringItem1))
}

/**
 * Holder for saving. The zh-CN record, 34 bytes at 21171, is larger than the default record, 26
 * bytes at 23133.
 */
@ResourceContentHash(101938470)
private val saving: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            21171, 34)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            23133, 26)
    StringResource("string:saving", "saving", setOf(stringItem0, stringItem1))
}

/**
 * Holder for scan_files_size: 43 bytes at 21206 and 47 bytes at 23160.
 */
@ResourceContentHash(194795168)
private val scanFilesSize: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            21206, 43)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            23160, 47)
    StringResource("string:scan_files_size", "scan_files_size", setOf(stringItem0, stringItem1))
}

/**
 * Holder for scan_folder_depth, the last one here whose lazy block builds its items inline: 49
 * bytes at 21250 for zh-CN and 61 bytes at 23208 for the default.
 */
@ResourceContentHash(-1878438395)
private val scanFolderDepth: Lazy<StringResource> = lazy {
    val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
            21250, 49)
    val stringItem1 = ResourceItem(emptySet(),
            "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
            23208, 61)
    StringResource("string:scan_folder_depth", "scan_folder_depth", setOf(stringItem0, stringItem1))
}

// Created but not exposed through an accessor.
private val scanMedia: Lazy<StringResource> = lazy { createScanMedia }

/**
 * Getter for scan_media with no backing field, so each call builds a new StringResource. Its set
 * has one qualifier-free item, 34 bytes at 2561 in the plain strings file, so every locale,
 * Chinese in CN included, resolves to that record.
 */
private val createScanMedia: StringResource
    get() {
        val stringItem0 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                2561, 34)
        return StringResource("string:scan_media", "scan_media", setOf(stringItem0))
    }

/**
 * Holder for screen_orientation. The lazy block just reads the getter below and the Lazy keeps
 * that first result, so later reads of the accessor return the same instance instead of a new one.
 */
@ResourceContentHash(-1857226489)
private val screenOrientation: Lazy<StringResource> = lazy { createScreenOrientation }

/**
 * Builds screen_orientation: 42 bytes at 21431 for zh-CN and 50 bytes at 23409 for the default.
 * These ranges follow the landscape, portrait and system records, although this key is declared
 * before them.
 */
private val createScreenOrientation: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                21431, 42)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                23409, 50)
        return StringResource("string:screen_orientation", "screen_orientation", setOf(stringItem0,
                stringItem1))
    }

/**
 * Holder for screen_orientation_landscape. Its zh-CN record starts at 21300, one byte after
 * scan_folder_depth's range ends (21250 + 49 = 21299).
 */
@ResourceContentHash(1426172091)
private val screenOrientationLandscape: Lazy<StringResource> = lazy { createScreenOrientationLandscape }

/**
 * Returns a new descriptor per call: 44 bytes at 21300 for zh-CN and 48 bytes at 23270 for the
 * default.
 */
private val createScreenOrientationLandscape: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                21300, 44)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                23270, 48)
        return StringResource("string:screen_orientation_landscape", "screen_orientation_landscape",
                setOf(stringItem0, stringItem1))
    }

/**
 * Holder for screen_orientation_portrait. Without the Lazy, each accessor read would run the
 * getter and allocate two items and a descriptor again.
 */
@ResourceContentHash(-1418621218)
private val screenOrientationPortrait: Lazy<StringResource> = lazy { createScreenOrientationPortrait }

/**
 * zh-CN 43 bytes at 21345, ending before 21388; default 47 bytes at 23319, ending before 23366.
 */
private val createScreenOrientationPortrait: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                21345, 43)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                23319, 47)
        return StringResource("string:screen_orientation_portrait", "screen_orientation_portrait",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(2118838544)
private val screenOrientationSystem: Lazy<StringResource> = lazy { createScreenOrientationSystem }

/**
 * Builds screen_orientation_system from two 41-byte records, at 21389 for zh-CN and 23367 for the
 * default. Each ends one byte before the matching screen_orientation record (21431, 23409).
 */
private val createScreenOrientationSystem: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                21389, 41)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                23367, 41)
        return StringResource("string:screen_orientation_system", "screen_orientation_system",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(732644968)
private val scrollbarEnable: Lazy<StringResource> = lazy { createScrollbarEnable }

/**
 * Builds scrollbar_enable: 52 bytes at 21535 for zh-CN and 48 bytes at 23537 for the default. Its
 * summary's records come first in both files: 21474 + 60 = 21534 and 23460 + 76 = 23536.
 */
private val createScrollbarEnable: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                21535, 52)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                23537, 48)
        return StringResource("string:scrollbar_enable", "scrollbar_enable", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(490447725)
private val scrollbarEnableSummary: Lazy<StringResource> = lazy { createScrollbarEnableSummary }

/**
 * Builds scrollbar_enable_summary: 60 bytes at 21474 and 76 bytes at 23460. 21474 is one past the
 * end of screen_orientation's zh-CN range (21431 + 42 = 21473).
 */
private val createScrollbarEnableSummary: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                21474, 60)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                23460, 76)
        return StringResource("string:scrollbar_enable_summary", "scrollbar_enable_summary",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-1297663881)
private val searchHistory: Lazy<StringResource> = lazy { createSearchHistory }

/**
 * Builds search_history: 38 bytes at 21588 for zh-CN and 42 bytes at 23586 for the default.
 */
private val createSearchHistory: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                21588, 38)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                23586, 42)
        return StringResource("string:search_history", "search_history", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(1414323773)
private val selectAll: Lazy<StringResource> = lazy { createSelectAll }

/**
 * Builds select_all: 26 bytes at 21681 and 34 bytes at 23671. select_all_folder's records precede
 * it in both files, ending at 21680 and 23670.
 */
private val createSelectAll: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                21681, 26)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                23671, 34)
        return StringResource("string:select_all", "select_all", setOf(stringItem0, stringItem1))
    }

private val selectAllFolder: Lazy<StringResource> = lazy { createSelectAllFolder }

/**
 * Builds select_all_folder. The zh-CN record is 53 bytes at 21627, just after search_history's
 * range (21588 + 38 = 21626); the default is 41 bytes at 23629, after 23586 + 42 = 23628.
 */
private val createSelectAllFolder: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                21627, 53)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                23629, 41)
        return StringResource("string:select_all_folder", "select_all_folder",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(932874981)
private val selectDeviceType: Lazy<StringResource> = lazy { createSelectDeviceType }

/**
 * Builds select_device_type: 70 bytes at 21708 for zh-CN and 82 bytes at 23706 for the default.
 */
private val createSelectDeviceType: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                21708, 70)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                23706, 82)
        return StringResource("string:select_device_type", "select_device_type",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(1596219925)
private val selectFolder: Lazy<StringResource> = lazy { createSelectFolder }

/**
 * Builds select_folder: 49 bytes at 21812 and 41 bytes at 23822. It follows select_folder_ok in
 * both files: 21779 + 32 = 21811 and 23789 + 32 = 23821.
 */
private val createSelectFolder: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                21812, 49)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                23822, 41)
        return StringResource("string:select_folder", "select_folder", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(693781018)
private val selectFolderOk: Lazy<StringResource> = lazy { createSelectFolderOk }

/**
 * Builds select_folder_ok from two 32-byte records, at 21779 and 23789. select_device_type's
 * ranges end just before, at 21778 and 23788.
 */
private val createSelectFolderOk: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                21779, 32)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                23789, 32)
        return StringResource("string:select_folder_ok", "select_folder_ok",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-707999479)
private val selectLibrary: Lazy<StringResource> = lazy { createSelectLibrary }

/**
 * Builds select_library from two 42-byte records, at 21862 for zh-CN and 23864 for the default.
 */
private val createSelectLibrary: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                21862, 42)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                23864, 42)
        return StringResource("string:select_library", "select_library", setOf(stringItem0,
                stringItem1))
    }

/**
 * Holder for select_music_folder_saf_type_summary. The lazy block spans three lines only for
 * width; its single expression, the getter read, is the block's value.
 */
@ResourceContentHash(-465113111)
private val selectMusicFolderSafTypeSummary: Lazy<StringResource> = lazy {
    createSelectMusicFolderSafTypeSummary
}

/**
 * zh-CN 188 bytes from 21905, ending before 22093; default 232 bytes from 23907, ending before
 * 24139. The title records follow at 22094 and 24140.
 */
private val createSelectMusicFolderSafTypeSummary: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                21905, 188)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                23907, 232)
        return StringResource("string:select_music_folder_saf_type_summary",
                "select_music_folder_saf_type_summary", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-1076957154)
private val selectMusicFolderSafTypeTitle: Lazy<StringResource> = lazy {
    createSelectMusicFolderSafTypeTitle
}

/**
 * Builds select_music_folder_saf_type_title: 98 bytes at 22094 and 114 bytes at 24140.
 */
private val createSelectMusicFolderSafTypeTitle: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22094, 98)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                24140, 114)
        return StringResource("string:select_music_folder_saf_type_title",
                "select_music_folder_saf_type_title", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(335203491)
private val selectSuccess: Lazy<StringResource> = lazy { createSelectSuccess }

/**
 * Builds select_success: 38 bytes at 22193 for zh-CN and 42 bytes at 24255 for the default.
 */
private val createSelectSuccess: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22193, 38)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                24255, 42)
        return StringResource("string:select_success", "select_success", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(-578547970)
private val selectTheFastestServer: Lazy<StringResource> = lazy { createSelectTheFastestServer }

/**
 * Builds select_the_fastest_server: 81 bytes at 22232 and 77 bytes at 24298, with the zh-CN record
 * the larger one.
 */
private val createSelectTheFastestServer: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22232, 81)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                24298, 77)
        return StringResource("string:select_the_fastest_server", "select_the_fastest_server",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-544759189)
private val setAlbumCover: Lazy<StringResource> = lazy { createSetAlbumCover }

/**
 * Builds set_album_cover: 51 bytes at 22314 and 47 bytes at 24376.
 */
private val createSetAlbumCover: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22314, 51)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                24376, 47)
        return StringResource("string:set_album_cover", "set_album_cover", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(-1306903686)
private val settingDeviceLabel: Lazy<StringResource> = lazy { createSettingDeviceLabel }

/**
 * Builds setting_device_label from two 36-byte records, at 22366 and 24424.
 */
private val createSettingDeviceLabel: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22366, 36)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                24424, 36)
        return StringResource("string:setting_device_label", "setting_device_label",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(1776378114)
private val settingLanguageTitle: Lazy<StringResource> = lazy { createSettingLanguageTitle }

/**
 * Builds setting_language_title: 38 bytes at 22403 and 42 bytes at 24461.
 */
private val createSettingLanguageTitle: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22403, 38)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                24461, 42)
        return StringResource("string:setting_language_title", "setting_language_title",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(1186499032)
private val settingMusicLabel: Lazy<StringResource> = lazy { createSettingMusicLabel }

/**
 * Builds setting_music_label from two 35-byte records, at 22442 and 24504.
 */
private val createSettingMusicLabel: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22442, 35)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                24504, 35)
        return StringResource("string:setting_music_label", "setting_music_label",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(1409780310)
private val settingOtherLabel: Lazy<StringResource> = lazy {
    createSettingOtherLabel
}

/**
 * Builds setting_other_label from two 35-byte records, at 22478 and 24540, ending before 22513 and
 * 24575.
 */
private val createSettingOtherLabel: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22478, 35)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                24540, 35)
        return StringResource("string:setting_other_label", "setting_other_label",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-261170921)
private val settingPlayBottonStyleCircle: Lazy<StringResource> = lazy {
    createSettingPlayBottonStyleCircle
}

/**
 * Builds setting_play_botton_style_circle: 56 bytes at 22514 for zh-CN and 64 bytes at 24576 for
 * the default.
 */
private val createSettingPlayBottonStyleCircle: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22514, 56)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                24576, 64)
        return StringResource("string:setting_play_botton_style_circle",
                "setting_play_botton_style_circle", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(2126696379)
private val settingPlayBottonStyleDefault: Lazy<StringResource> = lazy {
    createSettingPlayBottonStyleDefault
}

/**
 * Builds setting_play_botton_style_default: 57 bytes at 22654 and 65 bytes at 24736. It comes
 * after the no-elevation records in both files: 22571 + 82 = 22653 and 24641 + 94 = 24735.
 */
private val createSettingPlayBottonStyleDefault: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22654, 57)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                24736, 65)
        return StringResource("string:setting_play_botton_style_default",
                "setting_play_botton_style_default", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(1186396845)
private val settingPlayBottonStyleDefaultNoElevation: Lazy<StringResource> = lazy {
    createSettingPlayBottonStyleDefaultNoElevation
}

/**
 * Builds setting_play_botton_style_default_no_elevation: 82 bytes at 22571 and 94 bytes at 24641,
 * directly after the circle style's ranges (22514 + 56 and 24576 + 64).
 */
private val createSettingPlayBottonStyleDefaultNoElevation: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22571, 82)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                24641, 94)
        return StringResource("string:setting_play_botton_style_default_no_elevation",
                "setting_play_botton_style_default_no_elevation", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-1119103220)
private val settingPlayBottonStyleNoBg: Lazy<StringResource> = lazy {
    createSettingPlayBottonStyleNoBg
}

/**
 * Builds setting_play_botton_style_no_bg: 55 bytes at 22712 and 59 bytes at 24802.
 */
private val createSettingPlayBottonStyleNoBg: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22712, 55)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                24802, 59)
        return StringResource("string:setting_play_botton_style_no_bg",
                "setting_play_botton_style_no_bg", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(1449009278)
private val settingPlayBottonStyleTitle: Lazy<StringResource> = lazy { createSettingPlayBottonStyleTitle }

/**
 * Builds setting_play_botton_style_title: 83 bytes at 22768 and 63 bytes at 24862.
 */
private val createSettingPlayBottonStyleTitle: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22768, 83)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                24862, 63)
        return StringResource("string:setting_play_botton_style_title",
                "setting_play_botton_style_title", setOf(stringItem0, stringItem1))
    }

// Created but not exposed through an accessor.
private val settingPlayPagePlayBtnColorSummary: Lazy<StringResource> = lazy {
    createSettingPlayPagePlayBtnColorSummary
}

/**
 * Builds setting_play_page_play_btn_color_summary: 104 bytes at 22852 for zh-CN and 132 bytes at
 * 24926 for the default.
 */
private val createSettingPlayPagePlayBtnColorSummary: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22852, 104)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                24926, 132)
        return StringResource("string:setting_play_page_play_btn_color_summary",
                "setting_play_page_play_btn_color_summary", setOf(stringItem0, stringItem1))
    }

/**
 * Holder for setting_play_page_play_btn_color_title; its public accessor appears near the top of
 * the accessor block.
 */
private val settingPlayPagePlayBtnColorTitle: Lazy<StringResource> = lazy {
    createSettingPlayPagePlayBtnColorTitle
}

/**
 * Builds the color title: 106 bytes at 22957 and 114 bytes at 25059. The summary's ranges end just
 * before (22852 + 104 = 22956 and 24926 + 132 = 25058).
 */
private val createSettingPlayPagePlayBtnColorTitle: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                22957, 106)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                25059, 114)
        return StringResource("string:setting_play_page_play_btn_color_title",
                "setting_play_page_play_btn_color_title", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-1398051573)
private val settingPrefCategoryTitleDefault: Lazy<StringResource> = lazy { createSettingPrefCategoryTitleDefault }

/**
 * Builds setting_pref_category_title_default: 51 bytes at 23064 and 55 bytes at 25174.
 */
private val createSettingPrefCategoryTitleDefault: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                23064, 51)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                25174, 55)
        return StringResource("string:setting_pref_category_title_default",
                "setting_pref_category_title_default", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-1920004831)
private val showChromeCast: Lazy<StringResource> = lazy { createShowChromeCast }

/**
 * Builds show_chrome_cast: 60 bytes at 23225 and 48 bytes at 25347. Its summary precedes it in
 * both files, ending at 23224 and 25346.
 */
private val createShowChromeCast: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                23225, 60)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                25347, 48)
        return StringResource("string:show_chrome_cast", "show_chrome_cast", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(-1488678623)
private val showChromeCastSummary: Lazy<StringResource> = lazy { createShowChromeCastSummary }

/**
 * Builds show_chrome_cast_summary: 108 bytes at 23116 and 116 bytes at 25230. These start one past
 * setting_pref_category_title_default's ranges (23064 + 51 = 23115 and 25174 + 55 = 25229).
 */
private val createShowChromeCastSummary: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                23116, 108)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                25230, 116)
        return StringResource("string:show_chrome_cast_summary", "show_chrome_cast_summary",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-1369211075)
private val showFolderSongs: Lazy<StringResource> = lazy { createShowFolderSongs }

/**
 * Builds show_folder_songs from two 33-byte records, at 23286 and 25396.
 */
private val createShowFolderSongs: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                23286, 33)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                25396, 33)
        return StringResource("string:show_folder_songs", "show_folder_songs", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(1036952483)
private val showLetterIndex: Lazy<StringResource> = lazy { createShowLetterIndex }

/**
 * Builds show_letter_index from two 61-byte records, at 23442 and 25612, placed after its summary
 * in both files.
 */
private val createShowLetterIndex: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                23442, 61)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                25612, 61)
        return StringResource("string:show_letter_index", "show_letter_index", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(-1498473708)
private val showLetterIndexSummary: Lazy<StringResource> = lazy { createShowLetterIndexSummary }

/**
 * Builds show_letter_index_summary: 121 bytes at 23320 and 181 bytes at 25430, so the default
 * record is 60 bytes larger.
 */
private val createShowLetterIndexSummary: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                23320, 121)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                25430, 181)
        return StringResource("string:show_letter_index_summary", "show_letter_index_summary",
                setOf(stringItem0, stringItem1))
    }

// Created but not exposed through an accessor.
private val showQueueInPlayMinibar: Lazy<StringResource> = lazy { createShowQueueInPlayMinibar }

/**
 * Builds show_queue_in_play_minibar: 94 bytes at 23504 for zh-CN and 78 bytes at 25674 for the
 * default.
 */
private val createShowQueueInPlayMinibar: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                23504, 94)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                25674, 78)
        return StringResource("string:show_queue_in_play_minibar", "show_queue_in_play_minibar",
                setOf(stringItem0, stringItem1))
    }

// Created but not exposed through an accessor.
private val showSongHint: Lazy<StringResource> = lazy { createShowSongHint }

/**
 * Builds show_song_hint: 94 bytes at 23599 and 130 bytes at 25753.
 */
private val createShowSongHint: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                23599, 94)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                25753, 130)
        return StringResource("string:show_song_hint", "show_song_hint", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(-1866347273)
private val shuffle: Lazy<StringResource> = lazy { createShuffle }

/**
 * Builds shuffle from the plain strings file: 31 bytes at 2438 for zh-CN and 27 bytes at 2596 for
 * the default. In that file it follows rename_playlist_title (2388 + 49 = 2437) and scan_media
 * (2561 + 34 = 2595).
 */
private val createShuffle: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                2438, 31)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                2596, 27)
        return StringResource("string:shuffle", "shuffle", setOf(stringItem0, stringItem1))
    }

// Created but not exposed through an accessor.
private val sleepCount: Lazy<StringResource> = lazy { createSleepCount }

/**
 * Builds sleep_count from two 35-byte records, at 23694 and 25884.
 */
private val createSleepCount: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                23694, 35)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                25884, 35)
        return StringResource("string:sleep_count", "sleep_count", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-1740380626)
private val sleepHour: Lazy<StringResource> = lazy { createSleepHour }

/**
 * Builds sleep_hour from two 26-byte records, at 23730 and 25920.
 */
private val createSleepHour: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                23730, 26)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                25920, 26)
        return StringResource("string:sleep_hour", "sleep_hour", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-28017077)
private val sleepMin: Lazy<StringResource> = lazy { createSleepMin }

/**
 * Builds sleep_min: 25 bytes at 23757 and 21 bytes at 25947.
 */
private val createSleepMin: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                23757, 25)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                25947, 21)
        return StringResource("string:sleep_min", "sleep_min", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(1184047385)
private val sleepTimerFinishTypeDesc: Lazy<StringResource> = lazy { createSleepTimerFinishTypeDesc }

/**
 * Builds sleep_timer_finish_type_desc: 80 bytes at 23783 and 88 bytes at 25969.
 */
private val createSleepTimerFinishTypeDesc: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                23783, 80)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                25969, 88)
        return StringResource("string:sleep_timer_finish_type_desc", "sleep_timer_finish_type_desc",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(139742076)
private val sleepTimerSummary: Lazy<StringResource> = lazy { createSleepTimerSummary }

/**
 * Builds sleep_timer_summary from two 115-byte records, at 23864 and 26058.
 */
private val createSleepTimerSummary: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                23864, 115)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                26058, 115)
        return StringResource("string:sleep_timer_summary", "sleep_timer_summary", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(-943513005)
private val sliderStyleSimple: Lazy<StringResource> = lazy { createSliderStyleSimple }

/**
 * Builds slider_style_simple from two 35-byte records, at 23980 and 26174.
 */
private val createSliderStyleSimple: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                23980, 35)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                26174, 35)
        return StringResource("string:slider_style_simple", "slider_style_simple", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(1907483524)
private val sliderStyleStandard: Lazy<StringResource> = lazy { createSliderStyleStandard }

/**
 * Builds slider_style_standard: 37 bytes at 24016 and 41 bytes at 26210.
 */
private val createSliderStyleStandard: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24016, 37)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                26210, 41)
        return StringResource("string:slider_style_standard", "slider_style_standard",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-1295403386)
private val sliderStyleWavy: Lazy<StringResource> = lazy { createSliderStyleWavy }

/**
 * Builds slider_style_wavy from two 33-byte records, at 24054 and 26252.
 */
private val createSliderStyleWavy: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24054, 33)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                26252, 33)
        return StringResource("string:slider_style_wavy", "slider_style_wavy", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(-1566100704)
private val song: Lazy<StringResource> = lazy { createSong }

/**
 * Builds song from two 20-byte records, at 24580 and 26862. These lie after
 * song_title_show_single_line's ranges (24512 + 67 = 24579 and 26794 + 67 = 26861), not next to
 * song_blacklist.
 */
private val createSong: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24580, 20)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                26862, 20)
        return StringResource("string:song", "song", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-31828554)
private val songBlacklist: Lazy<StringResource> = lazy { createSongBlacklist }

/**
 * Builds song_blacklist from two 42-byte records, at 24088 and 26286, one past slider_style_wavy's
 * ranges (24054 + 33 and 26252 + 33).
 */
private val createSongBlacklist: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24088, 42)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                26286, 42)
        return StringResource("string:song_blacklist", "song_blacklist", setOf(stringItem0,
                stringItem1))
    }

/**
 * Holder for song_cache, separate from the song holder above; each has its own Lazy and builds its
 * own descriptor.
 */
@ResourceContentHash(-1566100704)
private val songCache: Lazy<StringResource> = lazy { createSongCache }

/**
 * Builds song_cache from two 26-byte records, at 24131 and 26329.
 */
private val createSongCache: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24131, 26)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                26329, 26)
        return StringResource("string:song_cache", "song_cache", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(699225050)
private val songInfoNotFound: Lazy<StringResource> = lazy { createSongInfoNotFound }

/**
 * Builds song_info_not_found: 47 bytes at 24158 and 55 bytes at 26356.
 */
private val createSongInfoNotFound: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24158, 47)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                26356, 55)
        return StringResource("string:song_info_not_found", "song_info_not_found",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(797484696)
private val songNameFormatRule: Lazy<StringResource> = lazy { createSongNameFormatRule }

/**
 * Builds song_name_format_rule: 169 bytes at 24206 and 233 bytes at 26412, ending before 24375 and
 * 26645.
 */
private val createSongNameFormatRule: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24206, 169)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                26412, 233)
        return StringResource("string:song_name_format_rule", "song_name_format_rule",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(1355566712)
private val songTitleShowSingleLine: Lazy<StringResource> = lazy { createSongTitleShowSingleLine }

/**
 * Builds song_title_show_single_line from two 67-byte records, at 24512 and 26794.
 */
private val createSongTitleShowSingleLine: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24512, 67)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                26794, 67)
        return StringResource("string:song_title_show_single_line",
                "song_title_show_single_line", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(1019429528)
private val songTitleShowSingleLineSummary: Lazy<StringResource> = lazy {
    createSongTitleShowSingleLineSummary
}

/**
 * Builds song_title_show_single_line_summary: 135 bytes at 24376 and 147 bytes at 26646, each
 * starting one past song_name_format_rule's range.
 */
private val createSongTitleShowSingleLineSummary: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24376, 135)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                26646, 147)
        return StringResource("string:song_title_show_single_line_summary",
                "song_title_show_single_line_summary", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-1566165556)
private val songs: Lazy<StringResource> = lazy { createSongs }

/**
 * Builds songs from the plain strings file. It uses two 21-byte records, at 2470 for zh-CN and
 * 2624 for the default, right after shuffle's (2438 + 31 = 2469 and 2596 + 27 = 2623).
 */
private val createSongs: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                2470, 21)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                2624, 21)
        return StringResource("string:songs", "songs", setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-1662540667)
private val sortCustomSetting: Lazy<StringResource> = lazy { createSortCustomSetting }

/**
 * Builds sort_custom_setting: 55 bytes at 24601 and 51 bytes at 26883, one past song's ranges
 * (24580 + 20 and 26862 + 20).
 */
private val createSortCustomSetting: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24601, 55)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                26883, 51)
        return StringResource("string:sort_custom_setting", "sort_custom_setting",
                setOf(stringItem0, stringItem1))
    }

/**
 * Holder for sort_order_a_z. The key writes a_z with an underscore where the property name has AZ,
 * and the id and key carry the key text.
 */
private val sortOrderAZ: Lazy<StringResource> = lazy { createSortOrderAZ }

/**
 * Builds sort_order_a_z from the plain strings file: 30 bytes at 2492 and 34 bytes at 2646, after
 * songs' ranges (2470 + 21 = 2491 and 2624 + 21 = 2645).
 */
private val createSortOrderAZ: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                2492, 30)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                2646, 34)
        return StringResource("string:sort_order_a_z", "sort_order_a_z", setOf(stringItem0,
                stringItem1))
    }

// Created but not exposed through an accessor.
private val sortOrderAlbum: Lazy<StringResource> = lazy { createSortOrderAlbum }

/**
 * Builds sort_order_album from two 32-byte records, at 2572 and 2722 in the plain strings file.
 * They come after the Asc records (2523 + 48 = 2571 and 2681 + 40 = 2721).
 */
private val createSortOrderAlbum: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                2572, 32)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                2722, 32)
        return StringResource("string:sort_order_album", "sort_order_album", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(404016989)
private val sortOrderAlbumAsc: Lazy<StringResource> = lazy { createSortOrderAlbumAsc }

/**
 * Builds sort_order_album_asc: 48 bytes at 2523 and 40 bytes at 2681, directly after
 * sort_order_a_z (2492 + 30 = 2522 and 2646 + 34 = 2680).
 */
private val createSortOrderAlbumAsc: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                2523, 48)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                2681, 40)
        return StringResource("string:sort_order_album_asc", "sort_order_album_asc",
                setOf(stringItem0, stringItem1))
    }

// Created but not exposed through an accessor.
private val sortOrderArtist: Lazy<StringResource> = lazy { createSortOrderArtist }

/**
 * Builds sort_order_artist: 37 bytes at 2659 and 33 bytes at 2801, after the artist Asc records
 * (2605 + 53 = 2658 and 2755 + 45 = 2800).
 */
private val createSortOrderArtist: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                2659, 37)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                2801, 33)
        return StringResource("string:sort_order_artist", "sort_order_artist", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(-765665908)
private val sortOrderArtistAsc: Lazy<StringResource> = lazy { createSortOrderArtistAsc }

/**
 * Builds sort_order_artist_asc: 53 bytes at 2605 and 45 bytes at 2755.
 */
private val createSortOrderArtistAsc: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                2605, 53)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                2755, 45)
        return StringResource("string:sort_order_artist_asc", "sort_order_artist_asc",
                setOf(stringItem0, stringItem1))
    }

/**
 * Holder for sort_order_custom. Its two items come from different files: zh-CN from strings_pure
 * and the default from the plain strings file. Their offsets, 24657 and 2835, therefore index
 * different files and cannot be compared.
 */
@ResourceContentHash(-178841542)
private val sortOrderCustom: Lazy<StringResource> = lazy { createSortOrderCustom }

private val createSortOrderCustom: StringResource
    get() {
        // zh-CN record: 37 bytes at 24657 in strings_pure, one past sort_custom_setting's range
        // (24601 + 55 = 24656).
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24657, 37)
        // Default record: 33 bytes at 2835 in strings.commonMain.cvr, one past sort_order_artist's
        // range (2801 + 33 = 2834).
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                2835, 33)
        return StringResource("string:sort_order_custom", "sort_order_custom", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(1962898965)
private val sortOrderDate: Lazy<StringResource> = lazy { createSortOrderDate }

/**
 * Builds sort_order_date: 43 bytes at 2871 and 47 bytes at 3039. The value 2871 is also
 * reset_password's zh-CN offset, but that one is in strings_vip; equal offsets under different
 * paths refer to unrelated bytes.
 */
private val createSortOrderDate: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                2871, 43)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                3039, 47)
        return StringResource("string:sort_order_date", "sort_order_date", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(-1135652718)
private val sortOrderDateAsc: Lazy<StringResource> = lazy { createSortOrderDateAsc }

/**
 * Builds sort_order_date_asc from two 47-byte records, at 2697 and 2869. These follow
 * sort_order_artist's zh-CN range (2659 + 37 = 2696) and sort_order_custom's default range (2835 +
 * 33 = 2868).
 */
private val createSortOrderDateAsc: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                2697, 47)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                2869, 47)
        return StringResource("string:sort_order_date_asc", "sort_order_date_asc",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(997069213)
private val sortOrderDateModified: Lazy<StringResource> = lazy { createSortOrderDateModified }

/**
 * Builds sort_order_date_modified from two 60-byte records, at 2810 and 2978.
 */
private val createSortOrderDateModified: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                2810, 60)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                2978, 60)
        return StringResource("string:sort_order_date_modified", "sort_order_date_modified",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(1733394202)
private val sortOrderDateModifiedAsc: Lazy<StringResource> = lazy { createSortOrderDateModifiedAsc }

/**
 * Builds sort_order_date_modified_asc: 64 bytes at 2745 and 60 bytes at 2917, following
 * sort_order_date_asc (2697 + 47 = 2744 and 2869 + 47 = 2916).
 */
private val createSortOrderDateModifiedAsc: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                2745, 64)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                2917, 60)
        return StringResource("string:sort_order_date_modified_asc", "sort_order_date_modified_asc",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(1176335606)
private val sortOrderPlaylistSongAddTimeAsc: Lazy<StringResource> = lazy {
    createSortOrderPlaylistSongAddTimeAsc
}

/**
 * Builds sort_order_playlist_song_add_time_asc: 73 bytes at 2915 and 65 bytes at 3087, one past
 * sort_order_date's ranges (2871 + 43 = 2914 and 3039 + 47 = 3086).
 */
private val createSortOrderPlaylistSongAddTimeAsc: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                2915, 73)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                3087, 65)
        return StringResource("string:sort_order_playlist_song_add_time_asc",
                "sort_order_playlist_song_add_time_asc", setOf(stringItem0, stringItem1))
    }

/**
 * Holder for sort_order_title. Like sort_order_custom it mixes files, with the zh-CN item in
 * strings_pure and the default item in the plain strings file.
 */
@ResourceContentHash(-464378369)
private val sortOrderTitle: Lazy<StringResource> = lazy { createSortOrderTitle }

/**
 * zh-CN: 32 bytes at 24695, after sort_order_custom's zh-CN range (24657 + 37 = 24694). Default:
 * 32 bytes at 3153, after 3087 + 65 = 3152.
 */
private val createSortOrderTitle: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24695, 32)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                3153, 32)
        return StringResource("string:sort_order_title", "sort_order_title", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(-374765839)
private val sortOrderTrackNumber: Lazy<StringResource> = lazy { createSortOrderTrackNumber }

/**
 * Builds sort_order_track_number: 47 bytes at 24728 and 39 bytes at 26935, both in strings_pure.
 * The default offset follows sort_custom_setting's default range (26883 + 51 = 26934).
 */
private val createSortOrderTrackNumber: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24728, 47)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                26935, 39)
        return StringResource("string:sort_order_track_number", "sort_order_track_number",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(1190285233)
private val sortOrderYear: Lazy<StringResource> = lazy { createSortOrderYear }

/**
 * Builds sort_order_year from two 39-byte records, at 2989 and 3186 in the plain strings file.
 */
private val createSortOrderYear: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                2989, 39)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                3186, 39)
        return StringResource("string:sort_order_year", "sort_order_year", setOf(stringItem0,
                stringItem1))
    }

// Created but not exposed through an accessor.
private val sortOrderZA: Lazy<StringResource> = lazy { createSortOrderZA }

/**
 * Builds sort_order_z_a: 30 bytes at 3029 and 38 bytes at 3226, one past sort_order_year's ranges
 * (2989 + 39 = 3028 and 3186 + 39 = 3225).
 */
private val createSortOrderZA: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
                3029, 30)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
                3226, 38)
        return StringResource("string:sort_order_z_a", "sort_order_z_a", setOf(stringItem0,
                stringItem1))
    }

// Created but not exposed through an accessor.
private val squigglySlider: Lazy<StringResource> = lazy { createSquigglySlider }

/**
 * Builds squiggly_slider from two 43-byte records, at 24900 and 27095, placed after its summary in
 * both files.
 */
private val createSquigglySlider: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24900, 43)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                27095, 43)
        return StringResource("string:squiggly_slider", "squiggly_slider", setOf(stringItem0,
                stringItem1))
    }

// Created but not exposed through an accessor.
private val squigglySliderSummary: Lazy<StringResource> = lazy { createSquigglySliderSummary }

/**
 * Builds squiggly_slider_summary: 123 bytes at 24776 and 119 bytes at 26975. These start one past
 * sort_order_track_number's ranges (24728 + 47 = 24775 and 26935 + 39 = 26974).
 */
private val createSquigglySliderSummary: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24776, 123)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                26975, 119)
        return StringResource("string:squiggly_slider_summary", "squiggly_slider_summary",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-124470152)
private val statusBarLyrics: Lazy<StringResource> = lazy { createStatusBarLyrics }

/**
 * Builds status_bar_lyrics: 45 bytes at 25222 and 49 bytes at 27445, placed after its summary
 * (24944 + 277 = 25221 and 27139 + 305 = 27444).
 */
private val createStatusBarLyrics: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                25222, 45)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                27445, 49)
        return StringResource("string:status_bar_lyrics", "status_bar_lyrics", setOf(stringItem0,
                stringItem1))
    }

@ResourceContentHash(-1524008395)
private val statusBarLyricsSummary: Lazy<StringResource> = lazy { createStatusBarLyricsSummary }

/**
 * Builds status_bar_lyrics_summary: 277 bytes at 24944 and 305 bytes at 27139, the largest sizes
 * in this file.
 */
private val createStatusBarLyricsSummary: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                24944, 277)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                27139, 305)
        return StringResource("string:status_bar_lyrics_summary", "status_bar_lyrics_summary",
                setOf(stringItem0, stringItem1))
    }

@ResourceContentHash(-1258440920)
private val success: Lazy<StringResource> = lazy { createSuccess }

/**
 * Builds success: 23 bytes at 25268 and 27 bytes at 27495.
 */
private val createSuccess: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                25268, 23)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                27495, 27)
        return StringResource("string:success", "success", setOf(stringItem0, stringItem1))
    }

// Created but not exposed through an accessor.
private val syncAlbumCount: Lazy<StringResource> = lazy { createSyncAlbumCount }

/**
 * Builds sync_album_count: 52 bytes at 25292 and 64 bytes at 27523, one past success's ranges
 * (25268 + 23 = 25291 and 27495 + 27 = 27522).
 */
private val createSyncAlbumCount: StringResource
    get() {
        val stringItem0 = ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
                25292, 52)
        val stringItem1 = ResourceItem(emptySet(),
                "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
                27523, 64)
        return StringResource("string:sync_album_count", "sync_album_count", setOf(stringItem0,
                stringItem1))
    }

// Declared after the lazy holders so their delegates are already initialized.
public val Res.string.registerAccount: StringResource by registerAccount

/**
 * Each read calls the holder's getValue, which returns the Lazy's value. The first read anywhere
 * runs the block, and later reads get the same StringResource.
 */
public val Res.string.reject: StringResource by reject

/**
 * Listed out of key order. Position among accessors does not matter, because every holder they
 * delegate to is declared above this block.
 */
public val Res.string.selectAllFolder: StringResource by selectAllFolder

/**
 * Exposes the color title; the first read runs the lazy, which calls
 * createSettingPlayPagePlayBtnColorTitle once.
 */
public val Res.string.settingPlayPagePlayBtnColorTitle: StringResource by settingPlayPagePlayBtnColorTitle

/**
 * The name before the colon is an extension on Res.string; the name after "by" is the private
 * top-level holder with the same spelling.
 */
public val Res.string.remindLater: StringResource by remindLater

public val Res.string.removeFromFavorites: StringResource by removeFromFavorites

public val Res.string.removeFromPlaylist: StringResource by removeFromPlaylist

/**
 * Its descriptor reads from strings.commonMain.cvr rather than strings_pure.
 */
public val Res.string.renamePlaylistTitle: StringResource by renamePlaylistTitle

/**
 * Resolves through strings_vip, like register_account and reset_password_hint.
 */
public val Res.string.resetPassword: StringResource by resetPassword

public val Res.string.resetPasswordHint: StringResource by resetPasswordHint

public val Res.string.restore: StringResource by restore

public val Res.string.restoreAlbumPlayPositionSummary: StringResource by restoreAlbumPlayPositionSummary

public val Res.string.restoreAlbumPlayPositionTitle: StringResource by restoreAlbumPlayPositionTitle

public val Res.string.restoreFolderFilePlayPositionSummary: StringResource by restoreFolderFilePlayPositionSummary

public val Res.string.restoreFolderFilePlayPositionTitle: StringResource by restoreFolderFilePlayPositionTitle

public val Res.string.restorePlayProgressSummary: StringResource by restorePlayProgressSummary

public val Res.string.restorePlayProgressTitle: StringResource by restorePlayProgressTitle

public val Res.string.restorePlaylistPlayPositionSummary: StringResource by restorePlaylistPlayPositionSummary

public val Res.string.restorePlaylistPlayPositionTitle: StringResource by restorePlaylistPlayPositionTitle

public val Res.string.restoreSuccess: StringResource by restoreSuccess

public val Res.string.resynchronizeHint: StringResource by resynchronizeHint

public val Res.string.runBackground: StringResource by runBackground

public val Res.string.saving: StringResource by saving

public val Res.string.scanFilesSize: StringResource by scanFilesSize

public val Res.string.scanFolderDepth: StringResource by scanFolderDepth

/**
 * First accessor here whose holder goes through a create getter; to callers it behaves like the
 * inline holders above.
 */
public val Res.string.screenOrientation: StringResource by screenOrientation

public val Res.string.screenOrientationLandscape: StringResource by screenOrientationLandscape

public val Res.string.screenOrientationPortrait: StringResource by screenOrientationPortrait

public val Res.string.screenOrientationSystem: StringResource by screenOrientationSystem

public val Res.string.scrollbarEnable: StringResource by scrollbarEnable

public val Res.string.scrollbarEnableSummary: StringResource by scrollbarEnableSummary

public val Res.string.searchHistory: StringResource by searchHistory

public val Res.string.selectAll: StringResource by selectAll

public val Res.string.selectDeviceType: StringResource by selectDeviceType

public val Res.string.selectFolder: StringResource by selectFolder

public val Res.string.selectFolderOk: StringResource by selectFolderOk

public val Res.string.selectLibrary: StringResource by selectLibrary

public val Res.string.selectMusicFolderSafTypeSummary: StringResource by selectMusicFolderSafTypeSummary

public val Res.string.selectMusicFolderSafTypeTitle: StringResource by selectMusicFolderSafTypeTitle

public val Res.string.selectSuccess: StringResource by selectSuccess

public val Res.string.selectTheFastestServer: StringResource by selectTheFastestServer

public val Res.string.setAlbumCover: StringResource by setAlbumCover

public val Res.string.settingDeviceLabel: StringResource by settingDeviceLabel

/**
 * The by clause sits on the next line only for width; the delegation is the same as on one line.
 */
public val Res.string.settingLanguageTitle: StringResource
    by settingLanguageTitle

public val Res.string.settingMusicLabel: StringResource by settingMusicLabel

public val Res.string.settingOtherLabel: StringResource by settingOtherLabel

public val Res.string.settingPlayBottonStyleCircle: StringResource
    by settingPlayBottonStyleCircle

public val Res.string.settingPlayBottonStyleDefault: StringResource
    by settingPlayBottonStyleDefault

public val Res.string.settingPlayBottonStyleDefaultNoElevation: StringResource
    by settingPlayBottonStyleDefaultNoElevation

public val Res.string.settingPlayBottonStyleNoBg: StringResource
    by settingPlayBottonStyleNoBg

public val Res.string.settingPlayBottonStyleTitle: StringResource
    by settingPlayBottonStyleTitle

public val Res.string.settingPrefCategoryTitleDefault: StringResource
    by settingPrefCategoryTitleDefault

public val Res.string.showChromeCast: StringResource by showChromeCast

public val Res.string.showChromeCastSummary: StringResource by showChromeCastSummary

public val Res.string.showFolderSongs: StringResource by showFolderSongs

public val Res.string.showLetterIndex: StringResource by showLetterIndex

public val Res.string.showLetterIndexSummary: StringResource by showLetterIndexSummary

/**
 * shuffle's text comes from the plain strings file, as do songs and most sort_order keys.
 */
public val Res.string.shuffle: StringResource by shuffle

public val Res.string.sleepHour: StringResource by sleepHour

public val Res.string.sleepMin: StringResource by sleepMin

public val Res.string.sleepTimerFinishTypeDesc: StringResource
    by sleepTimerFinishTypeDesc

public val Res.string.sleepTimerSummary: StringResource by sleepTimerSummary

public val Res.string.sliderStyleSimple: StringResource by sliderStyleSimple

public val Res.string.sliderStyleStandard: StringResource by sliderStyleStandard

public val Res.string.sliderStyleWavy: StringResource by sliderStyleWavy

/**
 * song and song_cache are distinct holders, each building its own descriptor on first read.
 */
public val Res.string.song: StringResource by song

public val Res.string.songBlacklist: StringResource by songBlacklist

public val Res.string.songCache: StringResource by songCache

public val Res.string.songInfoNotFound: StringResource by songInfoNotFound

public val Res.string.songNameFormatRule: StringResource by songNameFormatRule

public val Res.string.songTitleShowSingleLine: StringResource
    by songTitleShowSingleLine

public val Res.string.songTitleShowSingleLineSummary: StringResource
    by songTitleShowSingleLineSummary

public val Res.string.songs: StringResource by songs

public val Res.string.sortCustomSetting: StringResource by sortCustomSetting

/**
 * Album and artist sort each have a plain and an Asc accessor.
 */
public val Res.string.sortOrderAlbum: StringResource by sortOrderAlbum

/**
 * Asc variant with its own records, at 2523 and 2681, separate from the plain album sort's.
 */
public val Res.string.sortOrderAlbumAsc: StringResource by sortOrderAlbumAsc

public val Res.string.sortOrderArtist: StringResource by sortOrderArtist

/**
 * Artist Asc variant; its records at 2605 and 2755 come before the plain artist records.
 */
public val Res.string.sortOrderArtistAsc: StringResource by sortOrderArtistAsc

public val Res.string.sortOrderAZ: StringResource by sortOrderAZ

/**
 * Reading this yields a descriptor whose two items point into different .cvr files: strings_pure
 * for zh-CN and strings for the default.
 */
public val Res.string.sortOrderCustom: StringResource by sortOrderCustom

public val Res.string.sortOrderDate: StringResource by sortOrderDate

public val Res.string.sortOrderDateAsc: StringResource by sortOrderDateAsc

public val Res.string.sortOrderDateModified: StringResource by sortOrderDateModified

public val Res.string.sortOrderDateModifiedAsc: StringResource by sortOrderDateModifiedAsc

public val Res.string.sortOrderPlaylistSongAddTimeAsc: StringResource
    by sortOrderPlaylistSongAddTimeAsc

/**
 * Like sort_order_custom, this descriptor mixes the strings_pure and strings files.
 */
public val Res.string.sortOrderTitle: StringResource by sortOrderTitle

public val Res.string.sortOrderTrackNumber: StringResource by sortOrderTrackNumber

public val Res.string.sortOrderYear: StringResource by sortOrderYear

public val Res.string.statusBarLyrics: StringResource by statusBarLyrics

/**
 * Building the descriptor reads no bytes; the selected 277- or 305-byte record is read only when
 * the string's text is requested through the library.
 */
public val Res.string.statusBarLyricsSummary: StringResource by statusBarLyricsSummary

/**
 * Last accessor. The Lazy synchronizes the first read from any thread, so the descriptor is built
 * once.
 */
public val Res.string.success: StringResource by success
