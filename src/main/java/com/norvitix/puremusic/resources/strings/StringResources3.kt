/*
 * Declares one lazily built StringResource per string key as an extension property on Res.string,
 * so callers write Res.string.ok and similar. Each accessor lists two ResourceItems: one qualified
 * with language zh and region CN, and one with an empty qualifier set that acts as the fallback
 * when the qualified item doesn't match the current environment. When a string is requested, the
 * Compose resources library picks one item and reads that item's byte range from the .cvr file it
 * names, so every path, offset and length here must agree exactly with those compiled files. No
 * accessor reads or depends on another, and the only state is each property's own lazy delegate.
 * The file-level OptIn covers the library's experimental and internal resource APIs for the whole
 * file, so no declaration below needs its own opt-in.
 */
@file:OptIn(ExperimentalResourceApi::class, InternalResourceApi::class)

package com.norvitix.puremusic.resources.strings

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.RegionQualifier
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

// Each string points at its byte offset and length inside the compiled .cvr files, per locale.

internal val Res.string.ios_library: StringResource by lazy {
    // In every entry the first argument is the "string:" prefix joined to the key, the second is
    // the bare key, and the property name repeats that key. For the zh/CN item, offset plus length
    // is 9427 + 31 = 9458, and the next strings_pure entry, ip, starts at 9459. The default file
    // gives 10194 + 31 = 10225 with ip at 10226. Ranges never overlap and leave one byte between
    // them.
    StringResource("string:ios_library", "ios_library", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 9427, 31),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 10194, 31),
      ))
}

/**
 * Built on first read and then cached. A lazy delegate with no mode argument synchronizes that
 * first build across threads, so concurrent first reads still produce a single StringResource.
 */
internal val Res.string.ios_subscribing_end_hint: StringResource by lazy {
    // Reads strings_vip rather than strings_pure, and that file numbers its bytes on its own. In
    // the zh/CN vip file, 1102 + 544 = 1646 and login_bind_account_hint starts at 1647. In the
    // default vip file, 1236 + 592 = 1828 and the same key starts at 1829. These are the longest
    // ranges in this source.
    StringResource("string:ios_subscribing_end_hint", "ios_subscribing_end_hint", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr", 1102, 544),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr", 1236, 592),
      ))
}

@delegate:ResourceContentHash(hash = 81897504)
internal val Res.string.ip: StringResource by lazy {
    // Both locales use 14 bytes. The zh/CN range ends at 9459 + 14 = 9473 and the default range at
    // 10226 + 14 = 10240. In both files, item_detail_load_all_summary follows one byte later, at
    // 9474 and 10241.
    StringResource("string:ip", "ip", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 9459, 14),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 10226, 14),
      ))
}

/**
 * Property order in this source is not byte order in the .cvr files. This key is declared before
 * its _summary key, yet its bytes come after the summary's.
 */
@delegate:ResourceContentHash(hash = -1466356042)
internal val Res.string.item_detail_load_all: StringResource by lazy {
    // The zh/CN range starts at 9607, right after the summary key's 9474 + 132 = 9606. The lengths
    // differ by locale, 140 against 112, so a length from one item can never be reused for the
    // other.
    StringResource("string:item_detail_load_all", "item_detail_load_all", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 9607, 140),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 10410, 112),
      ))
}

/**
 * Sits between ip and item_detail_load_all in both strings_pure files, which is why its offsets
 * are lower than those of the key declared just above.
 */
@delegate:ResourceContentHash(hash = 1951534731)
internal val Res.string.item_detail_load_all_summary: StringResource by lazy {
    // The default text runs 10241 + 168 = 10409, and item_detail_load_all begins at 10410. Here
    // the default text is longer than the zh/CN text's 132 bytes, the reverse of the entry above.
    StringResource("string:item_detail_load_all_summary", "item_detail_load_all_summary", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 9474, 132),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 10241, 168),
      ))
}

/**
 * First entry here that reads strings.commonMain.cvr. Its offsets near 1417 belong to that file's
 * own numbering and can't be compared with the strings_pure offsets near 9400 above.
 */
@delegate:ResourceContentHash(hash = 1904066573)
internal val Res.string.label_bit_rate: StringResource by lazy {
    // The zh/CN range 1417 + 34 = 1451 ends one byte before label_file_format at 1452. The default
    // range 1488 + 34 = 1522 ends one byte before 1523.
    StringResource("string:label_bit_rate", "label_bit_rate", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1417, 34),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1488, 34),
      ))
}

/**
 * Built on first read only, like every property here, so an unused key costs nothing at startup.
 */
internal val Res.string.label_file_format: StringResource by lazy {
    // 33 bytes in both locales. The zh/CN range ends at 1452 + 33 = 1485 with label_file_name at
    // 1486, and the default range ends at 1523 + 33 = 1556 with label_file_name at 1557.
    StringResource("string:label_file_format", "label_file_format", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1452, 33),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1523, 33),
      ))
}

/**
 * The label_ group appears in the same relative order in both strings files. Resizing any string
 * in it shifts every later offset in that file, including light_theme_name, my_top_tracks and the
 * notification entries further down.
 */
internal val Res.string.label_file_name: StringResource by lazy {
    // 35 bytes in each locale, ending at 1521 and 1592 before label_file_path at 1522 and 1593.
    StringResource("string:label_file_name", "label_file_name", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1486, 35),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1557, 35),
      ))
}

/**
 * Carries a content hash annotation, like most entries here. label_file_format, label_file_name,
 * label_last_modified and label_more_from do not.
 */
@delegate:ResourceContentHash(hash = -739007213)
internal val Res.string.label_file_path: StringResource by lazy {
    // The locales diverge in length here, 39 bytes for zh/CN and 35 for default. From this key on,
    // the gap between the two files' offsets is no longer a fixed 71.
    StringResource("string:label_file_path", "label_file_path", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1522, 39),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1593, 35),
      ))
}

/**
 * Same two-file layout as its neighbours, reading strings.commonMain.cvr in both locales.
 */
@delegate:ResourceContentHash(hash = -464199225)
internal val Res.string.label_file_size: StringResource by lazy {
    // zh/CN runs 1562 + 39 = 1601 and default runs 1629 + 31 = 1660. label_last_modified follows
    // at 1602 and 1661.
    StringResource("string:label_file_size", "label_file_size", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1562, 39),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1629, 31),
      ))
}

/**
 * Declared without a content hash annotation. The StringResource it builds has the same shape as
 * the annotated ones.
 */
internal val Res.string.label_last_modified: StringResource by lazy {
    // zh/CN 1602 + 43 = 1645 and default 1661 + 47 = 1708. label_more_from starts at 1646 and
    // 1709.
    StringResource("string:label_last_modified", "label_last_modified", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1602, 43),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1661, 47),
      ))
}

/**
 * One of the entries whose zh/CN text is longer than its default text, by 20 bytes here.
 */
internal val Res.string.label_more_from: StringResource by lazy {
    // 1646 + 59 = 1705 in the zh/CN file and 1709 + 39 = 1748 in the default file.
    // label_sampling_rate begins one byte later in each.
    StringResource("string:label_more_from", "label_more_from", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1646, 59),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1709, 39),
      ))
}

/**
 * Annotated on the delegate like most entries, and read from strings.commonMain.cvr in both
 * locales.
 */
@delegate:ResourceContentHash(hash = -1824621858)
internal val Res.string.label_sampling_rate: StringResource by lazy {
    // The default text, 47 bytes, is longer than the zh/CN text, 39 bytes. The ranges end at 1796
    // and 1744, and label_track_length starts at 1797 and 1746.
    StringResource("string:label_sampling_rate", "label_sampling_rate", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1706, 39),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1749, 47),
      ))
}

/**
 * Last of the label_ keys, and the last string read before light_theme_name in both strings files.
 */
@delegate:ResourceContentHash(hash = 1950127907)
internal val Res.string.label_track_length: StringResource by lazy {
    // 34 bytes each: 1746 + 34 = 1780 and 1797 + 34 = 1831. light_theme_name follows at 1781 and
    // 1832.
    StringResource("string:label_track_length", "label_track_length", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1746, 34),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1797, 34),
      ))
}

/**
 * Back in strings_pure, where this range continues right after item_detail_load_all rather than
 * after any entry near it in this source.
 */
@delegate:ResourceContentHash(hash = -612443105)
internal val Res.string.language_auto: StringResource by lazy {
    // item_detail_load_all ends at 9607 + 140 = 9747 in zh/CN and 10410 + 112 = 10522 in default,
    // so this key starts at 9748 and 10523.
    StringResource("string:language_auto", "language_auto", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 9748, 37),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 10523, 29),
      ))
}

/**
 * Unannotated entry reading strings_pure in both locales.
 */
internal val Res.string.later: StringResource by lazy {
    // 21 bytes in both locales, ending at 9807 and 10574. library_categories sits at 9808 and
    // 10575.
    StringResource("string:later", "later", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 9786, 21),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 10553, 21),
      ))
}

/**
 * Keeps the fixed order of the strings_pure file, after later and before listener_song.
 */
@delegate:ResourceContentHash(hash = 724622852)
internal val Res.string.library_categories: StringResource by lazy {
    // 58 bytes in each locale: 9808 + 58 = 9866 and 10575 + 58 = 10633. listener_song starts at
    // 9867 and 10634.
    StringResource("string:library_categories", "library_categories", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 9808, 58),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 10575, 58),
      ))
}

/**
 * Reads strings.commonMain.cvr, not strings_pure, even though the keys around it here read
 * strings_pure.
 */
@delegate:ResourceContentHash(hash = -841453065)
internal val Res.string.light_theme_name: StringResource by lazy {
    // Placed right after label_track_length in that file. zh/CN 1781 + 32 = 1813 with
    // my_top_tracks at 1814, and default 1832 + 44 = 1876 with my_top_tracks at 1877.
    StringResource("string:light_theme_name", "light_theme_name", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1781, 32),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1832, 44),
      ))
}

/**
 * The zh/CN item is 29 bytes and the default item is 41 bytes. The fallback text is longer here.
 */
@delegate:ResourceContentHash(hash = 167460908)
internal val Res.string.listener_song: StringResource by lazy {
    // Ranges end at 9896 and 10675. listening_duration begins at 9897 and 10676.
    StringResource("string:listener_song", "listener_song", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 9867, 29),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 10634, 41),
      ))
}

/**
 * Part of the run of strings_pure entries that continues unbroken from ip through
 * login_from_other_device in the zh/CN file.
 */
@delegate:ResourceContentHash(hash = -1449392507)
internal val Res.string.listening_duration: StringResource by lazy {
    // zh/CN 9897 + 42 = 9939 and default 10676 + 50 = 10726. local_device follows at 9940 and
    // 10727.
    StringResource("string:listening_duration", "listening_duration", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 9897, 42),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 10676, 50),
      ))
}

/**
 * One item per locale. No other region or language has its own range for this key.
 */
@delegate:ResourceContentHash(hash = 739365858)
internal val Res.string.local_device: StringResource by lazy {
    // 28 bytes for zh/CN, ending before 9969, and 36 bytes for default, ending before 10764. Those
    // are the starts of local_ip_error_hint.
    StringResource("string:local_device", "local_device", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 9940, 28),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 10727, 36),
      ))
}

/**
 * One of the longer texts in this source, 151 and 155 bytes.
 */
@delegate:ResourceContentHash(hash = 7283827)
internal val Res.string.local_ip_error_hint: StringResource by lazy {
    // zh/CN 9969 + 151 = 10120 and default 10764 + 155 = 10919. located_title starts at 10121 and
    // 10920.
    StringResource("string:local_ip_error_hint", "local_ip_error_hint", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 9969, 151),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 10764, 155),
      ))
}

/**
 * Still strings_pure in both locales, immediately before login_again in each file.
 */
@delegate:ResourceContentHash(hash = -2117796783)
internal val Res.string.located_title: StringResource by lazy {
    // 69 bytes for zh/CN against 61 for default. The ranges end at 10190 and 10981, and
    // login_again starts at 10191 and 10982.
    StringResource("string:located_title", "located_title", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 10121, 69),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 10920, 61),
      ))
}

/**
 * Reads strings_vip. Its bytes come after login_privacy_label in both vip files, not in the order
 * of declaration here.
 */
@delegate:ResourceContentHash(hash = 1140857996)
internal val Res.string.login: StringResource by lazy {
    // login_privacy_label ends at 1795 + 71 = 1866 in zh/CN and 2134 + 71 = 2205 in default, so
    // this 21-byte string starts at 1867 and 2206.
    StringResource("string:login", "login", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr", 1867, 21),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr", 2206, 21),
      ))
}

/**
 * Unlike login just above, this key reads strings_pure.
 */
@delegate:ResourceContentHash(hash = -804594790)
internal val Res.string.login_again: StringResource by lazy {
    // 35 bytes in each locale, from 10191 to 10226 and from 10982 to 11017. login_by_account
    // starts at 10227 and 11018.
    StringResource("string:login_again", "login_again", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 10191, 35),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 10982, 35),
      ))
}

/**
 * A strings_vip entry that follows ios_subscribing_end_hint directly in both vip files.
 */
@delegate:ResourceContentHash(hash = -1493196550)
internal val Res.string.login_bind_account_hint: StringResource by lazy {
    // zh/CN 1647 + 147 = 1794 with login_privacy_label at 1795. Default 1829 + 183 = 2012 with
    // login_privacy_check_hint at 2013, because in the default vip file that key sits between the
    // two.
    StringResource("string:login_bind_account_hint", "login_bind_account_hint", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr", 1647, 147),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr", 1829, 183),
      ))
}

/**
 * Declared without a content hash annotation, and reads strings_pure.
 */
internal val Res.string.login_by_account: StringResource by lazy {
    // zh/CN 10227 + 64 = 10291 and default 11018 + 68 = 11086. login_by_auth_code follows at 10292
    // and 11087.
    StringResource("string:login_by_account", "login_by_account", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 10227, 64),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 11018, 68),
      ))
}

/**
 * Next in the strings_pure sequence, after login_by_account in both files.
 */
internal val Res.string.login_by_auth_code: StringResource by lazy {
    // 58 bytes for zh/CN and 70 for default, ending at 10350 and 11157, one byte before
    // login_from_other_device.
    StringResource("string:login_by_auth_code", "login_by_auth_code", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 10292, 58),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 11087, 70),
      ))
}

/**
 * Its zh/CN text, at 243 bytes, is the longest strings_pure range in this source.
 */
@delegate:ResourceContentHash(hash = 1274999435)
internal val Res.string.login_from_other_device: StringResource by lazy {
    // zh/CN 10351 + 243 = 10594 with login_privacy_check_hint at 10595. Default 11158 + 191 =
    // 11349 with lyric_api at 11350, since the default pure file holds no range for the privacy
    // check key.
    StringResource("string:login_from_other_device", "login_from_other_device", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 10351, 243),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 11158, 191),
      ))
}

/**
 * The two items name different files: zh/CN reads strings_pure and default reads strings_vip. Each
 * ResourceItem carries its own path, so changing where one locale's text lives means updating only
 * that item's path, offset and length.
 */
@delegate:ResourceContentHash(hash = 1673497603)
internal val Res.string.login_privacy_check_hint: StringResource by lazy {
    // zh/CN 10595 + 92 = 10687 before lyric_api at 10688. Default 2013 + 120 = 2133 in the vip
    // file, before login_privacy_label at 2134.
    StringResource("string:login_privacy_check_hint", "login_privacy_check_hint", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 10595, 92),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr", 2013, 120),
      ))
}

/**
 * Reads strings_vip in both locales, with the same 71-byte length in each.
 */
@delegate:ResourceContentHash(hash = -1364430336)
internal val Res.string.login_privacy_label: StringResource by lazy {
    // Ranges end at 1866 and 2205. login starts one byte later in each vip file.
    StringResource("string:login_privacy_label", "login_privacy_label", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr", 1795, 71),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr", 2134, 71),
      ))
}

/**
 * Last of the login and logout vip strings before normal_version in both vip files.
 */
@delegate:ResourceContentHash(hash = -454869406)
internal val Res.string.logout: StringResource by lazy {
    // 30 bytes for zh/CN and 22 for default. They end at 2074 and 2441, and normal_version starts
    // at 2075 and 2442.
    StringResource("string:logout", "logout", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr", 2044, 30),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr", 2419, 22),
      ))
}

/**
 * Follows login in both vip files.
 */
@delegate:ResourceContentHash(hash = 852357828)
internal val Res.string.logout_confirm: StringResource by lazy {
    // zh/CN 1889 + 54 = 1943 and default 2228 + 66 = 2294. logout_hint starts at 1944 and 2295.
    StringResource("string:logout_confirm", "logout_confirm", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr", 1889, 54),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr", 2228, 66),
      ))
}

/**
 * Bytes lie between logout_confirm and logout in both vip files, so logout's offset depends on
 * this length.
 */
@delegate:ResourceContentHash(hash = -616402875)
internal val Res.string.logout_hint: StringResource by lazy {
    // zh/CN 1944 + 99 = 2043 with logout at 2044, and default 2295 + 123 = 2418 with logout at
    // 2419.
    StringResource("string:logout_hint", "logout_hint", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr", 1944, 99),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr", 2295, 123),
      ))
}

/**
 * Opens the lyric_ keys, which run in one contiguous block in both strings_pure files.
 */
@delegate:ResourceContentHash(hash = -523247486)
internal val Res.string.lyric_api: StringResource by lazy {
    // 29 bytes each, ending at 10717 and 11379. lyric_cache begins at 10718 and 11380.
    StringResource("string:lyric_api", "lyric_api", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 10688, 29),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 11350, 29),
      ))
}

/**
 * Same length in both locales, 27 bytes.
 */
@delegate:ResourceContentHash(hash = 500008632)
internal val Res.string.lyric_cache: StringResource by lazy {
    // Ranges end at 10745 and 11407. lyric_center_in_detail_summary comes next in both files,
    // ahead of its title key.
    StringResource("string:lyric_cache", "lyric_cache", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 10718, 27),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 11380, 27),
      ))
}

/**
 * Title key whose bytes come after its _summary key in both files.
 */
@delegate:ResourceContentHash(hash = 371225944)
internal val Res.string.lyric_center_in_detail: StringResource by lazy {
    // The summary ends at 10746 + 74 = 10820 and 11408 + 90 = 11498, so this range starts at 10821
    // and 11499. It is 78 and 82 bytes long.
    StringResource("string:lyric_center_in_detail", "lyric_center_in_detail", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 10821, 78),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 11499, 82),
      ))
}

/**
 * Declared after its title key here but stored before it.
 */
@delegate:ResourceContentHash(hash = 2020549147)
internal val Res.string.lyric_center_in_detail_summary: StringResource by lazy {
    // Starts right after lyric_cache, at 10718 + 27 + 1 = 10746 in zh/CN and 11380 + 27 + 1 =
    // 11408 in default.
    StringResource("string:lyric_center_in_detail_summary", "lyric_center_in_detail_summary", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 10746, 74),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 11408, 90),
      ))
}

/**
 * Like the center pair, the title's bytes follow its summary's.
 */
@delegate:ResourceContentHash(hash = 798650201)
internal val Res.string.lyric_content_blur: StringResource by lazy {
    // lyric_content_blur_summary ends at 10900 + 102 = 11002 and 11582 + 110 = 11692, so this
    // range starts at 11003 and 11693.
    StringResource("string:lyric_content_blur", "lyric_content_blur", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11003, 54),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 11693, 50),
      ))
}

/**
 * Summary for the blur setting, stored just before the title key in both strings_pure files.
 */
@delegate:ResourceContentHash(hash = 1540976694)
internal val Res.string.lyric_content_blur_summary: StringResource by lazy {
    // zh/CN runs 10900 to 11002 and default runs 11582 to 11692. Both start one byte after
    // lyric_center_in_detail's range ends.
    StringResource("string:lyric_content_blur_summary", "lyric_content_blur_summary", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 10900, 102),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 11582, 110),
      ))
}

/**
 * Stored before lyric_detail_full_title, matching the summary-then-title layout of the other
 * lyric_ pairs.
 */
@delegate:ResourceContentHash(hash = -1181834058)
internal val Res.string.lyric_detail_full_summary: StringResource by lazy {
    // zh/CN 11058 + 105 = 11163 and default 11744 + 121 = 11865. The title starts at 11164 and
    // 11866.
    StringResource("string:lyric_detail_full_summary", "lyric_detail_full_summary", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11058, 105),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 11744, 121),
      ))
}

/**
 * Both locales use 63 bytes.
 */
@delegate:ResourceContentHash(hash = -195611315)
internal val Res.string.lyric_detail_full_title: StringResource by lazy {
    // The ranges end at 11227 and 11929, and lyric_position_add_summary begins one byte later in
    // each file.
    StringResource("string:lyric_detail_full_title", "lyric_detail_full_title", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11164, 63),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 11866, 63),
      ))
}

/**
 * Title key stored after its summary, as with the other lyric_ setting pairs.
 */
@delegate:ResourceContentHash(hash = -1410629483)
internal val Res.string.lyric_position_add: StringResource by lazy {
    // The summary ends at 11228 + 74 = 11302 and 11930 + 82 = 12012, so this range starts at 11303
    // and 12013.
    StringResource("string:lyric_position_add", "lyric_position_add", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11303, 50),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12013, 54),
      ))
}

/**
 * Summary range starts right after lyric_detail_full_title.
 */
@delegate:ResourceContentHash(hash = 1928380837)
internal val Res.string.lyric_position_add_summary: StringResource by lazy {
    // 74 bytes for zh/CN and 82 for default. The ranges end before 11303 and 12013, the starts of
    // lyric_position_add.
    StringResource("string:lyric_position_add_summary", "lyric_position_add_summary", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11228, 74),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 11930, 82),
      ))
}

/**
 * 35 bytes in both locales.
 */
@delegate:ResourceContentHash(hash = 1839919318)
internal val Res.string.lyric_theme: StringResource by lazy {
    // Ranges end at 11389 and 12103. lyrics_setting_summary follows, ahead of lyrics in both
    // files.
    StringResource("string:lyric_theme", "lyric_theme", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11354, 35),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12068, 35),
      ))
}

/**
 * Bytes come after lyrics_setting_summary, so this range moves whenever that string's length
 * changes.
 */
@delegate:ResourceContentHash(hash = 500008724)
internal val Res.string.lyrics: StringResource by lazy {
    // lyrics_setting_summary ends at 11390 + 54 = 11444 and 12104 + 58 = 12162, so this 22-byte
    // string starts at 11445 and 12163.
    StringResource("string:lyrics", "lyrics", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11445, 22),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12163, 22),
      ))
}

/**
 * Stored between lyric_theme and lyrics.
 */
@delegate:ResourceContentHash(hash = 680984040)
internal val Res.string.lyrics_setting_summary: StringResource by lazy {
    // zh/CN 11390 to 11444 and default 12104 to 12162.
    StringResource("string:lyrics_setting_summary", "lyrics_setting_summary", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11390, 54),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12104, 58),
      ))
}

/**
 * No content hash annotation. Reads strings_pure right after lyrics.
 */
internal val Res.string.main_tab_category_default: StringResource by lazy {
    // zh/CN 11468 + 41 = 11509 and default 12186 + 45 = 12231. main_tab_category_my_song begins at
    // 11510 and 12232.
    StringResource("string:main_tab_category_default", "main_tab_category_default", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11468, 41),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12186, 45),
      ))
}

/**
 * Unannotated, and the last main_tab_ key in this source.
 */
internal val Res.string.main_tab_category_my_song: StringResource by lazy {
    // 49 bytes for zh/CN and 45 for default. The ranges end at 11559 and 12277, where
    // manage_song_blacklist begins one byte later.
    StringResource("string:main_tab_category_my_song", "main_tab_category_my_song", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11510, 49),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12232, 45),
      ))
}

/**
 * 57 bytes in both locales.
 */
@delegate:ResourceContentHash(hash = 61333333)
internal val Res.string.manage_song_blacklist: StringResource by lazy {
    // Ranges end at 11617 and 12335. The _summary key of the next declared pair follows in both
    // files.
    StringResource("string:manage_song_blacklist", "manage_song_blacklist", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11560, 57),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12278, 57),
      ))
}

/**
 * Title key whose bytes come after its _summary key, declared just below.
 */
internal val Res.string.meizu_status_bar_lyrics: StringResource by lazy {
    // The summary ends at 11618 + 107 = 11725 and 12336 + 143 = 12479, so this range starts at
    // 11726 and 12480.
    StringResource("string:meizu_status_bar_lyrics", "meizu_status_bar_lyrics", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11726, 59),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12480, 63),
      ))
}

/**
 * Stored directly after manage_song_blacklist and before its title key.
 */
internal val Res.string.meizu_status_bar_lyrics_summary: StringResource by lazy {
    // Its default text is 36 bytes longer than the zh/CN text. That difference alone shifts every
    // later default offset in this file relative to zh/CN.
    StringResource("string:meizu_status_bar_lyrics_summary", "meizu_status_bar_lyrics_summary", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11618, 107),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12336, 143),
      ))
}

/**
 * Stored after minutes, not before it, in both strings_pure files.
 */
internal val Res.string.min: StringResource by lazy {
    // minutes ends at 12008 + 23 = 12031 and 12766 + 19 = 12785, so this range starts at 12032 and
    // 12786. It runs 43 and 35 bytes, before mon_listener_rank.
    StringResource("string:min", "min", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12032, 43),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12786, 35),
      ))
}

/**
 * First of the minibar_type_ keys. Its bytes follow the title key declared at the top of the pair
 * above.
 */
@delegate:ResourceContentHash(hash = -1398051573)
internal val Res.string.minibar_type_default: StringResource by lazy {
    // zh/CN 11786 + 36 = 11822 and default 12544 + 40 = 12584. The next stored key is
    // minibar_type_float_liquid_base_bg, at 11823 and 12585.
    StringResource("string:minibar_type_default", "minibar_type_default", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11786, 36),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12544, 40),
      ))
}

/**
 * Stored after its _base_bg variant, though declared before it here.
 */
@delegate:ResourceContentHash(hash = 1949426730)
internal val Res.string.minibar_type_float_liquid: StringResource by lazy {
    // base_bg ends at 11823 + 85 = 11908 and 12585 + 97 = 12682, so this range starts at 11909 and
    // 12683.
    StringResource("string:minibar_type_float_liquid", "minibar_type_float_liquid", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11909, 49),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12683, 41),
      ))
}

/**
 * Longest of the minibar_type_ texts, 85 and 97 bytes.
 */
@delegate:ResourceContentHash(hash = -2091484885)
internal val Res.string.minibar_type_float_liquid_base_bg: StringResource by lazy {
    // Sits between minibar_type_default and minibar_type_float_liquid in both strings_pure files.
    StringResource("string:minibar_type_float_liquid_base_bg", "minibar_type_float_liquid_base_bg", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11823, 85),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12585, 97),
      ))
}

/**
 * Last minibar_type_ key. It is followed in both files by minutes.
 */
@delegate:ResourceContentHash(hash = 200428340)
internal val Res.string.minibar_type_float_round: StringResource by lazy {
    // zh/CN 11959 + 48 = 12007 and default 12725 + 40 = 12765. minutes begins at 12008 and 12766.
    StringResource("string:minibar_type_float_round", "minibar_type_float_round", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 11959, 48),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12725, 40),
      ))
}

/**
 * Short string of 23 and 19 bytes, stored before min.
 */
@delegate:ResourceContentHash(hash = -28017077)
internal val Res.string.minutes: StringResource by lazy {
    // Ends at 12031 and 12785, one byte before min.
    StringResource("string:minutes", "minutes", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12008, 23),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12766, 19),
      ))
}

/**
 * Stored after month_9, so its offset depends on every month_ range before it.
 */
@delegate:ResourceContentHash(hash = 54989684)
internal val Res.string.mon: StringResource by lazy {
    // month_9 ends at 12397 + 23 = 12420 and 13111 + 19 = 13130, so this 15-byte string starts at
    // 12421 and 13131.
    StringResource("string:mon", "mon", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12421, 15),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13131, 15),
      ))
}

/**
 * Stored between min and the month_ block in both files.
 */
@delegate:ResourceContentHash(hash = -1420490378)
internal val Res.string.mon_listener_rank: StringResource by lazy {
    // zh/CN 12076 + 53 = 12129 and default 12822 + 65 = 12887. The next stored key is month_10, at
    // 12130 and 12888.
    StringResource("string:mon_listener_rank", "mon_listener_rank", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12076, 53),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12822, 65),
      ))
}

/**
 * In both files month_10 through month_12 are stored before month_1, so this range starts after
 * month_12's.
 */
@delegate:ResourceContentHash(hash = 1319487927)
internal val Res.string.month_1: StringResource by lazy {
    // month_12 ends at 12180 + 24 = 12204 and 12930 + 20 = 12950, so month_1 starts at 12205 and
    // 12951.
    StringResource("string:month_1", "month_1", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12205, 23),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12951, 19),
      ))
}

/**
 * First month_ range in both files, right after mon_listener_rank.
 */
@delegate:ResourceContentHash(hash = 2079841407)
internal val Res.string.month_10: StringResource by lazy {
    // 24 bytes for zh/CN and 20 for default, one byte longer than the single-digit months, 23 and
    // 19. The ranges end before month_11 at 12155 and 12909.
    StringResource("string:month_10", "month_10", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12130, 24),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12888, 20),
      ))
}

/**
 * Between month_10 and month_12 in both files.
 */
@delegate:ResourceContentHash(hash = 1334944885)
internal val Res.string.month_11: StringResource by lazy {
    // zh/CN 12155 + 24 = 12179 and default 12909 + 20 = 12929. month_12 starts at 12180 and 12930.
    StringResource("string:month_11", "month_11", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12155, 24),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12909, 20),
      ))
}

/**
 * Last of the two-digit months, immediately ahead of month_1 in storage.
 */
@delegate:ResourceContentHash(hash = 589897168)
internal val Res.string.month_12: StringResource by lazy {
    // Ranges end at 12204 and 12950, one byte before month_1.
    StringResource("string:month_12", "month_12", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12180, 24),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12930, 20),
      ))
}

/**
 * From month_1 to month_9 the offsets step by a fixed stride: length plus one byte. That is 23 + 1
 * = 24 in zh/CN and 19 + 1 = 20 in default.
 */
@delegate:ResourceContentHash(hash = -860347092)
internal val Res.string.month_2: StringResource by lazy {
    // month_1 ends at 12205 + 23 = 12228 and 12951 + 19 = 12970, giving 12229 and 12971 here.
    StringResource("string:month_2", "month_2", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12229, 23),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12971, 19),
      ))
}

/**
 * Continues the fixed stride of the single-digit months.
 */
@delegate:ResourceContentHash(hash = -979255042)
internal val Res.string.month_3: StringResource by lazy {
    // 12229 + 24 = 12253 and 12971 + 20 = 12991.
    StringResource("string:month_3", "month_3", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12253, 23),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 12991, 19),
      ))
}

/**
 * One stride after month_3 in each file.
 */
@delegate:ResourceContentHash(hash = -175168125)
internal val Res.string.month_4: StringResource by lazy {
    // 12253 + 24 = 12277 and 12991 + 20 = 13011.
    StringResource("string:month_4", "month_4", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12277, 23),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13011, 19),
      ))
}

/**
 * Continues the same spacing.
 */
@delegate:ResourceContentHash(hash = -487957951)
internal val Res.string.month_5: StringResource by lazy {
    // 12277 + 24 = 12301 and 13011 + 20 = 13031.
    StringResource("string:month_5", "month_5", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12301, 23),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13031, 19),
      ))
}

/**
 * Sixth single-digit month, one stride after month_5.
 */
@delegate:ResourceContentHash(hash = 1627196505)
internal val Res.string.month_6: StringResource by lazy {
    // 12301 + 24 = 12325 and 13031 + 20 = 13051.
    StringResource("string:month_6", "month_6", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12325, 23),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13051, 19),
      ))
}

/**
 * Same 23- and 19-byte lengths as the other single-digit months.
 */
@delegate:ResourceContentHash(hash = 1508250593)
internal val Res.string.month_7: StringResource by lazy {
    // 12325 + 24 = 12349 and 13051 + 20 = 13071.
    StringResource("string:month_7", "month_7", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12349, 23),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13071, 19),
      ))
}

/**
 * Second to last in the month_ block.
 */
@delegate:ResourceContentHash(hash = -1982621979)
internal val Res.string.month_8: StringResource by lazy {
    // 12349 + 24 = 12373 and 13071 + 20 = 13091.
    StringResource("string:month_8", "month_8", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12373, 23),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13091, 19),
      ))
}

/**
 * Last month_ range in storage, followed by mon.
 */
@delegate:ResourceContentHash(hash = 1999549678)
internal val Res.string.month_9: StringResource by lazy {
    // 12373 + 24 = 12397 and 13091 + 20 = 13111. These ranges end at 12419 and 13129.
    StringResource("string:month_9", "month_9", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12397, 23),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13111, 19),
      ))
}

/**
 * 20 bytes in both locales, stored after mon.
 */
@delegate:ResourceContentHash(hash = 522247434)
internal val Res.string.more: StringResource by lazy {
    // mon ends at 12421 + 15 = 12436 and 13131 + 15 = 13146, so this range starts at 12437 and
    // 13147.
    StringResource("string:more", "more", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12437, 20),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13147, 20),
      ))
}

/**
 * The default text runs 12 bytes longer than the zh/CN text here.
 */
@delegate:ResourceContentHash(hash = 869536925)
internal val Res.string.multiple_choice: StringResource by lazy {
    // zh/CN 12458 + 31 = 12489 and default 13168 + 43 = 13211. music_folder_manager_summary starts
    // at 12490 and 13212.
    StringResource("string:multiple_choice", "multiple_choice", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12458, 31),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13168, 43),
      ))
}

/**
 * Stored before its title key, like the lyric_ setting pairs.
 */
@delegate:ResourceContentHash(hash = -71926921)
internal val Res.string.music_folder_manager_summary: StringResource by lazy {
    // 56 and 68 bytes, ending at 12545 and 13279. music_folder_manager_title follows at 12547 and
    // 13281.
    StringResource("string:music_folder_manager_summary", "music_folder_manager_summary", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12490, 56),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13212, 68),
      ))
}

/**
 * Title key whose bytes come after its summary in both files.
 */
@delegate:ResourceContentHash(hash = -903994310)
internal val Res.string.music_folder_manager_title: StringResource by lazy {
    // zh/CN 12547 + 46 = 12593 and default 13281 + 54 = 13335. music_machine begins at 12594 and
    // 13336.
    StringResource("string:music_folder_manager_title", "music_folder_manager_title", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12547, 46),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13281, 54),
      ))
}

/**
 * Reads strings_pure in both locales, between the folder manager pair and
 * music_service_connect_online.
 */
@delegate:ResourceContentHash(hash = 15825845)
internal val Res.string.music_machine: StringResource by lazy {
    // 41 and 45 bytes, ending at 12634 and 13380 before the next key at 12636 and 13382.
    StringResource("string:music_machine", "music_machine", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12594, 41),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13336, 45),
      ))
}

/**
 * 100 bytes for zh/CN and 116 for default.
 */
@delegate:ResourceContentHash(hash = 1259873648)
internal val Res.string.music_service_connect_online: StringResource by lazy {
    // zh/CN 12636 + 100 = 12736 and default 13382 + 116 = 13498. In both files the next stored key
    // is network_serve_cloud_desc, at 12737 and 13499, ahead of its title.
    StringResource("string:music_service_connect_online", "music_service_connect_online", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12636, 100),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13382, 116),
      ))
}

/**
 * Reads strings.commonMain.cvr, continuing that file after light_theme_name.
 */
@delegate:ResourceContentHash(hash = -219970269)
internal val Res.string.my_top_tracks: StringResource by lazy {
    // light_theme_name ends at 1781 + 32 = 1813 and 1832 + 44 = 1876, so this 37-byte range starts
    // at 1814 and 1877. new_playlist_title starts at 1852 and 1915.
    StringResource("string:my_top_tracks", "my_top_tracks", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1814, 37),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1877, 37),
      ))
}

/**
 * Title key stored after its _desc key.
 */
@delegate:ResourceContentHash(hash = -1619652017)
internal val Res.string.network_serve_cloud: StringResource by lazy {
    // The desc ends at 12737 + 228 = 12965 and 13499 + 252 = 13751, so this range starts at 12966
    // and 13752. It runs 71 and 79 bytes.
    StringResource("string:network_serve_cloud", "network_serve_cloud", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12966, 71),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13752, 79),
      ))
}

/**
 * One of the longest texts here, 228 and 252 bytes. Its length decides where the title and every
 * later strings_pure entry begin.
 */
@delegate:ResourceContentHash(hash = 915747655)
internal val Res.string.network_serve_cloud_desc: StringResource by lazy {
    // Starts one byte after music_service_connect_online's range in each file.
    StringResource("string:network_serve_cloud_desc", "network_serve_cloud_desc", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 12737, 228),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13499, 252),
      ))
}

/**
 * Summary stored ahead of new_player_bar_title.
 */
@delegate:ResourceContentHash(hash = 835554624)
internal val Res.string.new_player_bar_summary: StringResource by lazy {
    // Starts after network_serve_cloud, whose range ends at 12966 + 71 = 13037 and 13752 + 79 =
    // 13831. It runs 86 and 98 bytes.
    StringResource("string:new_player_bar_summary", "new_player_bar_summary", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 13038, 86),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13832, 98),
      ))
}

/**
 * Title key, stored right after its summary.
 */
@delegate:ResourceContentHash(hash = 779236545)
internal val Res.string.new_player_bar_title: StringResource by lazy {
    // zh/CN 13125 + 52 = 13177 and default 13931 + 56 = 13987. no_pwd_hint begins at 13178 and
    // 13988.
    StringResource("string:new_player_bar_title", "new_player_bar_title", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 13125, 52),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13931, 56),
      ))
}

/**
 * strings.commonMain.cvr entry, between my_top_tracks and no_lyrics_found in both strings files.
 */
@delegate:ResourceContentHash(hash = 438612935)
internal val Res.string.new_playlist_title: StringResource by lazy {
    // 42 bytes each: 1852 + 42 = 1894 and 1915 + 42 = 1957.
    StringResource("string:new_playlist_title", "new_playlist_title", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1852, 42),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1915, 42),
      ))
}

/**
 * Also reads strings.commonMain.cvr.
 */
@delegate:ResourceContentHash(hash = 1075160683)
internal val Res.string.no_lyrics_found: StringResource by lazy {
    // 43 bytes each, ending at 1938 and 2001. notification_settings_summary follows at 1939 and
    // 2002, before notification.
    StringResource("string:no_lyrics_found", "no_lyrics_found", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1895, 43),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 1958, 43),
      ))
}

/**
 * The default text, 111 bytes, is much longer than the zh/CN text, 63 bytes.
 */
@delegate:ResourceContentHash(hash = -503606428)
internal val Res.string.no_pwd_hint: StringResource by lazy {
    // zh/CN 13178 + 63 = 13241 and default 13988 + 111 = 14099. not_support_for_player_engine
    // starts at 13242 and 14100.
    StringResource("string:no_pwd_hint", "no_pwd_hint", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 13178, 63),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 13988, 111),
      ))
}

/**
 * Unannotated, and the last strings_vip key in this source.
 */
internal val Res.string.normal_version: StringResource by lazy {
    // logout ends at 2044 + 30 = 2074 and 2419 + 22 = 2441, so this range starts at 2075 and 2442.
    // It runs 34 and 46 bytes.
    StringResource("string:normal_version", "normal_version", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr", 2075, 34),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr", 2442, 46),
      ))
}

/**
 * No content hash annotation. 61 bytes in both locales.
 */
internal val Res.string.not_support_for_player_engine: StringResource by lazy {
    // Ranges end at 13302 and 14160. notification_show_close begins at 13304 and 14162.
    StringResource("string:not_support_for_player_engine", "not_support_for_player_engine", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 13242, 61),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 14100, 61),
      ))
}

/**
 * In strings.commonMain.cvr this key is stored after its _settings_summary companion.
 */
@delegate:ResourceContentHash(hash = 1578064143)
internal val Res.string.notification: StringResource by lazy {
    // The summary ends at 1939 + 65 = 2004 and 2002 + 81 = 2083, so this range starts at 2005 and
    // 2084.
    StringResource("string:notification", "notification", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 2005, 28),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 2084, 36),
      ))
}

/**
 * Last strings.commonMain.cvr range before notification in both files.
 */
@delegate:ResourceContentHash(hash = -1947612701)
internal val Res.string.notification_settings_summary: StringResource by lazy {
    // 65 bytes for zh/CN and 81 for default. The ranges begin one byte after no_lyrics_found ends.
    StringResource("string:notification_settings_summary", "notification_settings_summary", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr", 1939, 65),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr", 2002, 81),
      ))
}

/**
 * Back in strings_pure, following not_support_for_player_engine.
 */
@delegate:ResourceContentHash(hash = -403533198)
internal val Res.string.notification_show_close: StringResource by lazy {
    // zh/CN 13304 + 55 = 13359 and default 14162 + 67 = 14229. offline_mode starts at 13360 and
    // 14230.
    StringResource("string:notification_show_close", "notification_show_close", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 13304, 55),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 14162, 67),
      ))
}

/**
 * 36 bytes for zh/CN and 32 for default.
 */
@delegate:ResourceContentHash(hash = 523487858)
internal val Res.string.offline_mode: StringResource by lazy {
    // Ranges end at 13396 and 14262. ok begins at 13397 and 14263.
    StringResource("string:offline_mode", "offline_mode", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 13360, 36),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 14230, 32),
      ))
}

/**
 * Shortest range in the default file here, 14 bytes, shared with ip.
 */
@delegate:ResourceContentHash(hash = 308979490)
internal val Res.string.ok: StringResource by lazy {
    // zh/CN 13397 + 18 = 13415 and default 14263 + 14 = 14277. online_mode starts at 13416 and
    // 14278.
    StringResource("string:ok", "ok", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 13397, 18),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 14263, 14),
      ))
}

/**
 * 35 bytes for zh/CN and 27 for default.
 */
@delegate:ResourceContentHash(hash = -1940140801)
internal val Res.string.online_mode: StringResource by lazy {
    // Ranges end at 13451 and 14305, one byte before only_support_pro_play.
    StringResource("string:online_mode", "online_mode", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 13416, 35),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 14278, 27),
      ))
}

/**
 * Stored ahead of only_support_pro_version in both strings_pure files.
 */
@delegate:ResourceContentHash(hash = 285023776)
internal val Res.string.only_support_pro_play: StringResource by lazy {
    // zh/CN 13452 + 73 = 13525 and default 14306 + 89 = 14395. only_support_pro_version starts at
    // 13526 and 14396.
    StringResource("string:only_support_pro_play", "only_support_pro_play", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 13452, 73),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 14306, 89),
      ))
}

/**
 * Unannotated. 68 bytes for zh/CN and 108 for default.
 */
internal val Res.string.only_support_pro_version: StringResource by lazy {
    // Ranges end at 13594 and 14504, one byte before open_car_kit_hint.
    StringResource("string:only_support_pro_version", "only_support_pro_version", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 13526, 68),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 14396, 108),
      ))
}

/**
 * Unannotated. 69 bytes in both locales.
 */
internal val Res.string.open_car_kit_hint: StringResource by lazy {
    // zh/CN 13595 + 69 = 13664 and default 14505 + 69 = 14574. open_list_account_info begins at
    // 13665 and 14575.
    StringResource("string:open_car_kit_hint", "open_car_kit_hint", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 13595, 69),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 14505, 69),
      ))
}

/**
 * First of the open_list_ keys.
 */
@delegate:ResourceContentHash(hash = -1797003474)
internal val Res.string.open_list_account_info: StringResource by lazy {
    // 50 and 54 bytes, ending at 13715 and 14629. open_list_console_summary follows at 13716 and
    // 14630, ahead of its title.
    StringResource("string:open_list_account_info", "open_list_account_info", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 13665, 50),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 14575, 54),
      ))
}

/**
 * Stored after its _summary key. In this source it is the last range in both strings_pure files.
 */
@delegate:ResourceContentHash(hash = 622058519)
internal val Res.string.open_list_console: StringResource by lazy {
    // The summary ends at 13716 + 89 = 13805 and 14630 + 81 = 14711, so this 49-byte range starts
    // at 13806 and 14712. It ends at 13855 and 14761.
    StringResource("string:open_list_console", "open_list_console", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 13806, 49),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 14712, 49),
      ))
}

/**
 * Declared last here but stored before open_list_console.
 */
@delegate:ResourceContentHash(hash = 133973936)
internal val Res.string.open_list_console_summary: StringResource by lazy {
    // 89 bytes for zh/CN and 81 for default. Each starts one byte after open_list_account_info's
    // range ends.
    StringResource("string:open_list_console_summary", "open_list_console_summary", setOf(
        ResourceItem(setOf(LanguageQualifier("zh"),RegionQualifier("CN")), "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 13716, 89),
        ResourceItem(setOf(), "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 14630, 81),
      ))
}
