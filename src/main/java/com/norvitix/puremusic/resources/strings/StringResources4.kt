/*
 * Declares Compose Multiplatform string resources that are built lazily. Each one is a
 * StringResource held in a private Lazy, and most are exposed as an extension property on
 * Res.string whose getter only reads that Lazy's value. Every StringResource ties a key to two
 * ResourceItems. One item carries the zh language and CN region qualifiers; the other has an empty
 * qualifier set. Each item names a .cvr file, a byte offset and a size, and the resources library
 * picks the item that fits the current environment and reads that byte range. The offsets and
 * sizes here must therefore match the packed files byte for byte. The file-level OptIn is needed
 * because StringResource, ResourceItem, the qualifier classes and ResourceContentHash are marked
 * InternalResourceApi.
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
 * The first read runs openListGuideLazy's initializer, and every later read returns that same
 * cached StringResource.
 */
public val Res.string.openListGuide: StringResource
    get() = openListGuideLazy.value

/**
 * Kotlin's default lazy mode is synchronized, so concurrent first reads from several threads still
 * build this StringResource only once.
 */
@ResourceContentHash(hash = 1903078651)
private val openListGuideLazy: Lazy<StringResource> = lazy {
    // The zh-CN text is the 67 bytes starting at 14454, ending just before 14521. The next entry
    // in that file starts at 14522, so entries sit one byte apart (offset + size + 1). The default
    // copy is 71 bytes from 15460.
    StringResource(
    id = "string:open_list_guide",
    key = "open_list_guide",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   14454L,
    size =   67L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   15460L,
    size =   71L
        )
        )
)
}

/**
 * The resource for key open_list_guide_later, served from openListGuideLaterLazy.
 */
public val Res.string.openListGuideLater: StringResource
    get() = openListGuideLaterLazy.value

/**
 * The hash annotation sits on the private Lazy holder, not on the public property, and its number
 * is kept exactly as given.
 */
@ResourceContentHash(hash = 1327102199)
private val openListGuideLaterLazy: Lazy<StringResource> = lazy {
    // In the zh-CN file this entry comes before open_list_guide even though it is declared after
    // it here, so the file's order differs from declaration order. Its 473 bytes from 13856 end at
    // 14329, and open_list_guide_summary begins at 14330. The default copy is 597 bytes from
    // 14762.
    StringResource(
    id = "string:open_list_guide_later",
    key = "open_list_guide_later",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   13856L,
    size =   473L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   14762L,
    size =   597L
        )
        )
)
}

/**
 * Exposes the open_list_guide_summary descriptor. Callers hand it to the resources library to get
 * localized text.
 */
public val Res.string.openListGuideSummary: StringResource
    get() = openListGuideSummaryLazy.value

/**
 * This item set is built only when the getter is first read, so file paths and offsets are not
 * touched at class load.
 */
@ResourceContentHash(hash = 2007137215)
private val openListGuideSummaryLazy: Lazy<StringResource> = lazy {
    // The zh-CN range 14330 + 123 ends at 14453, and open_list_guide follows at 14454. In the
    // default file it is 99 bytes at 15360, right after open_list_guide_later's default range ends
    // at 15359.
    StringResource(
    id = "string:open_list_guide_summary",
    key = "open_list_guide_summary",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   14330L,
    size =   123L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   15360L,
    size =   99L
        )
        )
)
}

/**
 * The resource for key open_list_plugin_installed.
 */
public val Res.string.openListPluginInstalled: StringResource
    get() = openListPluginInstalledLazy.value

/**
 * As with the other holders, the lambda below runs once, and its result is cached for the life of
 * the Lazy.
 */
@ResourceContentHash(hash = -20416598)
private val openListPluginInstalledLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy spans 102 bytes from 14522, directly after open_list_guide (14454 + 67 + 1).
    // The default copy is 106 bytes from 15532, after open_list_guide's 15460 + 71 + 1.
    StringResource(
    id = "string:open_list_plugin_installed",
    key = "open_list_plugin_installed",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   14522L,
    size =   102L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   15532L,
    size =   106L
        )
        )
)
}

/**
 * The resource for key open_list_plugin_open.
 */
public val Res.string.openListPluginOpen: StringResource
    get() = openListPluginOpenLazy.value

/**
 * Here the id is the key with a string: prefix. Both forms are fixed literals, and each must agree
 * with the packed data for the lookup to find this entry.
 */
@ResourceContentHash(hash = -1570615907)
private val openListPluginOpenLazy: Lazy<StringResource> = lazy {
    // Both copies are 57 bytes: zh-CN at 14879 and default at 15865. In both files the entry
    // follows its summary (14625 + 253 + 1 = 14879, 15639 + 225 + 1 = 15865).
    StringResource(
    id = "string:open_list_plugin_open",
    key = "open_list_plugin_open",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   14879L,
    size =   57L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   15865L,
    size =   57L
        )
        )
)
}

/**
 * The resource for key open_list_plugin_open_summary.
 */
public val Res.string.openListPluginOpenSummary: StringResource
    get() = openListPluginOpenSummaryLazy.value

/**
 * Reading the public property is the only path into this Lazy.
 */
@ResourceContentHash(hash = 1943494433)
private val openListPluginOpenSummaryLazy: Lazy<StringResource> = lazy {
    // The sizes are byte counts of each stored entry, not character counts of the displayed text,
    // which is why zh-CN (253 bytes at 14625) and default (225 bytes at 15639) differ.
    StringResource(
    id = "string:open_list_plugin_open_summary",
    key = "open_list_plugin_open_summary",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   14625L,
    size =   253L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   15639L,
    size =   225L
        )
        )
)
}

/**
 * The resource for key open_list_setting_hint.
 */
public val Res.string.openListSettingHint: StringResource
    get() = openListSettingHintLazy.value

/**
 * The Lazy value is a single shared StringResource, so every caller observes the same descriptor
 * instance.
 */
@ResourceContentHash(hash = -2006803732)
private val openListSettingHintLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 134 bytes at 14937, and the default copy nearly doubles it at 246 bytes
    // from 15923. A wrong size would cut the text short or run into the neighbouring entry.
    StringResource(
    id = "string:open_list_setting_hint",
    key = "open_list_setting_hint",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   14937L,
    size =   134L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   15923L,
    size =   246L
        )
        )
)
}

/**
 * The resource for key open_list_url_info.
 */
public val Res.string.openListUrlInfo: StringResource
    get() = openListUrlInfoLazy.value

/**
 * The item set holds a qualified entry and an unqualified one, so an environment without a
 * matching qualified item still has text.
 */
@ResourceContentHash(hash = 985468987)
private val openListUrlInfoLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy runs 15072 + 38 = 15110, leaving byte 15110 as the gap before the entry at
    // 15111. The default copy is 34 bytes at 16170.
    StringResource(
    id = "string:open_list_url_info",
    key = "open_list_url_info",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15072L,
    size =   38L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   16170L,
    size =   34L
        )
        )
)
}

// The Lazy is created but never read.
private val openTvKitHintLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:open_tv_kit_hint",
    key = "open_tv_kit_hint",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15111L,
    size =   64L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   16205L,
    size =   68L
        )
        )
)
}

/**
 * The resource for key other.
 */
public val Res.string.other: StringResource
    get() = otherLazy.value

/**
 * The hash number here is repeated on providerMediaOtherLazy, although the two keys point at
 * different byte ranges.
 */
@ResourceContentHash(hash = 1409780310)
private val otherLazy: Lazy<StringResource> = lazy {
    // Both copies are 21 bytes: zh-CN at 15256 and default at 16358. Each follows
    // other_drive_support in its file (15204 + 51 + 1, 16302 + 55 + 1).
    StringResource(
    id = "string:other",
    key = "other",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15256L,
    size =   21L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   16358L,
    size =   21L
        )
        )
)
}

// The Lazy is created but never read.
private val otherCacheLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:other_cache",
    key = "other_cache",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15176L,
    size =   27L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   16274L,
    size =   27L
        )
        )
)
}

/**
 * The resource for key other_drive_support.
 */
public val Res.string.otherDriveSupport: StringResource
    get() = otherDriveSupportLazy.value

/**
 * Built on first access of otherDriveSupport, like the other holders.
 */
@ResourceContentHash(hash = 893500122)
private val otherDriveSupportLazy: Lazy<StringResource> = lazy {
    // The zh-CN range is 51 bytes from 15204, ending at 15255. The default range is 55 bytes from
    // 16302, ending at 16357, so the next default entry (other) starts at 16358.
    StringResource(
    id = "string:other_drive_support",
    key = "other_drive_support",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15204L,
    size =   51L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   16302L,
    size =   55L
        )
        )
)
}

// The Lazy is created but never read.
private val padModeLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:pad_mode",
    key = "pad_mode",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15364L,
    size =   36L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   16502L,
    size =   36L
        )
        )
)
}

// The Lazy is created but never read.
private val padModeHintLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:pad_mode_hint",
    key = "pad_mode_hint",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15278L,
    size =   85L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   16380L,
    size =   121L
        )
        )
)
}

/**
 * The resource for key parse_data.
 */
public val Res.string.parseData: StringResource
    get() = parseDataLazy.value

/**
 * This holder follows the same once-only initialization as the rest of the file.
 */
@ResourceContentHash(hash = 1070657485)
private val parseDataLazy: Lazy<StringResource> = lazy {
    // Both copies are 34 bytes: zh-CN at 15401, which is 15364 + 36 + 1, and default at 16539.
    StringResource(
    id = "string:parse_data",
    key = "parse_data",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15401L,
    size =   34L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   16539L,
    size =   34L
        )
        )
)
}

/**
 * The resource for key password. Unlike most neighbours, it reads from the strings file pair
 * rather than strings_pure.
 */
public val Res.string.password: StringResource
    get() = passwordLazy.value

/**
 * Because the path differs, its offsets are small numbers in another file and cannot be compared
 * with the strings_pure offsets around it.
 */
@ResourceContentHash(hash = 582287798)
private val passwordLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 24 bytes at 2034, ending before 2058, and playlists starts at 2059 in the
    // same file. The default copy is 28 bytes at 2121, and playlists follows at 2121 + 28 + 1 =
    // 2150.
    StringResource(
    id = "string:password",
    key = "password",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
    offset =   2034L,
    size =   24L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
    offset =   2121L,
    size =   28L
        )
        )
)
}

// The Lazy is created but never read.
private val pathLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:path",
    key = "path",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15462L,
    size =   44L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   16600L,
    size =   252L
        )
        )
)
}

// The Lazy is created but never read.
private val pathHintLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:path_hint",
    key = "path_hint",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15436L,
    size =   25L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   16574L,
    size =   25L
        )
        )
)
}

// The Lazy is created but never read.
private val periodUnitDayLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:period_unit_day",
    key = "period_unit_day",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
    offset =   2110L,
    size =   27L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
    offset =   2489L,
    size =   27L
        )
        )
)
}

// The Lazy is created but never read.
private val periodUnitMonthLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:period_unit_month",
    key = "period_unit_month",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
    offset =   2138L,
    size =   29L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
    offset =   2517L,
    size =   33L
        )
        )
)
}

// The Lazy is created but never read.
private val periodUnitWeekLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:period_unit_week",
    key = "period_unit_week",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
    offset =   2168L,
    size =   28L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
    offset =   2551L,
    size =   32L
        )
        )
)
}

// The Lazy is created but never read.
private val periodUnitYearLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:period_unit_year",
    key = "period_unit_year",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
    offset =   2197L,
    size =   28L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
    offset =   2584L,
    size =   32L
        )
        )
)
}

/**
 * The resource for key play_error_connenct, used exactly as spelled in the key string.
 */
public val Res.string.playErrorConnect: StringResource
    get() = playErrorConnectLazy.value

/**
 * Lookups match on the key string below, not on the Kotlin property name.
 */
@ResourceContentHash(hash = -1104585204)
private val playErrorConnectLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 87 bytes at 15507. The default copy is 107 bytes at 16853, which follows a
    // 252-byte entry at 16600 (16600 + 252 + 1).
    StringResource(
    id = "string:play_error_connenct",
    key = "play_error_connenct",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15507L,
    size =   87L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   16853L,
    size =   107L
        )
        )
)
}

/**
 * The resource for key play_error_http403.
 */
public val Res.string.playErrorHttp403: StringResource
    get() = playErrorHttp403Lazy.value

/**
 * Initialized once on first read of playErrorHttp403.
 */
@ResourceContentHash(hash = 800063682)
private val playErrorHttp403Lazy: Lazy<StringResource> = lazy {
    // The zh-CN copy starts at 15595 = 15507 + 87 + 1, right after play_error_connenct, and spans
    // 90 bytes. The default copy is 106 bytes from 16961.
    StringResource(
    id = "string:play_error_http403",
    key = "play_error_http403",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15595L,
    size =   90L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   16961L,
    size =   106L
        )
        )
)
}

// The Lazy is created but never read.
private val playErrorNoNetworkLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:play_error_no_network",
    key = "play_error_no_network",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15686L,
    size =   93L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   17068L,
    size =   113L
        )
        )
)
}

/**
 * The resource for key play_error_not_exist.
 */
public val Res.string.playErrorNotExist: StringResource
    get() = playErrorNotExistLazy.value

/**
 * Same lazy pattern: the getter reads the value, and the lambda fills it the first time.
 */
@ResourceContentHash(hash = -1918202984)
private val playErrorNotExistLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 56 bytes at 15780, ending at 15836. The default copy is 64 bytes at 17182,
    // where 17068 + 113 + 1 = 17182 places it after the preceding default entry.
    StringResource(
    id = "string:play_error_not_exist",
    key = "play_error_not_exist",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15780L,
    size =   56L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   17182L,
    size =   64L
        )
        )
)
}

// The Lazy is created but never read.
private val playErrorPermissionLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:play_error_permission",
    key = "play_error_permission",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15837L,
    size =   61L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   17247L,
    size =   81L
        )
        )
)
}

/**
 * The resource for key play_error_unsupport_format.
 */
public val Res.string.playErrorUnsupportFormat: StringResource
    get() = playErrorUnsupportFormatLazy.value

/**
 * Reached only through the playErrorUnsupportFormat getter.
 */
@ResourceContentHash(hash = 1553228961)
private val playErrorUnsupportFormatLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 63 bytes at 15899 (15837 + 61 + 1). The default copy is 79 bytes at 17329,
    // a number that also appears as a zh-CN offset under playbackSpeed. Offsets only mean
    // something together with their path.
    StringResource(
    id = "string:play_error_unsupport_format",
    key = "play_error_unsupport_format",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15899L,
    size =   63L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   17329L,
    size =   79L
        )
        )
)
}

// The Lazy is created but never read.
private val playMinibarLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:play_minibar",
    key = "play_minibar",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   15963L,
    size =   48L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   17409L,
    size =   48L
        )
        )
)
}

/**
 * The resource for key play_page_wake_up.
 */
public val Res.string.playPageWakeUp: StringResource
    get() = playPageWakeUpLazy.value

/**
 * The descriptor is created lazily and shared by all readers.
 */
@ResourceContentHash(hash = 1836357785)
private val playPageWakeUpLazy: Lazy<StringResource> = lazy {
    // In both files this title sits after its summary: zh-CN 16012 + 105 + 1 = 16118, with 57
    // bytes, and default 17458 + 121 + 1 = 17580, with 53 bytes.
    StringResource(
    id = "string:play_page_wake_up",
    key = "play_page_wake_up",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   16118L,
    size =   57L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   17580L,
    size =   53L
        )
        )
)
}

/**
 * The resource for key play_page_wake_up_summary.
 */
public val Res.string.playPageWakeUpSummary: StringResource
    get() = playPageWakeUpSummaryLazy.value

/**
 * Its Lazy is independent of playPageWakeUpLazy, so reading one never builds the other.
 */
@ResourceContentHash(hash = -1339563180)
private val playPageWakeUpSummaryLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 105 bytes from 16012, and the default copy is 121 bytes from 17458. Both
    // ranges end one byte before the play_page_wake_up entry.
    StringResource(
    id = "string:play_page_wake_up_summary",
    key = "play_page_wake_up_summary",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   16012L,
    size =   105L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   17458L,
    size =   121L
        )
        )
)
}

/**
 * The resource for key play_queue.
 */
public val Res.string.playQueue: StringResource
    get() = playQueueLazy.value

/**
 * Built on first read, then cached.
 */
@ResourceContentHash(hash = -1180504130)
private val playQueueLazy: Lazy<StringResource> = lazy {
    // Both copies are 34 bytes: zh-CN at 16336, after the 84-byte entry at 16251, and default at
    // 17782, after the 68-byte entry at 17713.
    StringResource(
    id = "string:play_queue",
    key = "play_queue",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   16336L,
    size =   34L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   17782L,
    size =   34L
        )
        )
)
}

/**
 * The resource for key play_queue_finish_stop_summary.
 */
public val Res.string.playQueueFinishStopSummary: StringResource
    get() = playQueueFinishStopSummaryLazy.value

/**
 * The first access to playQueueFinishStopSummary triggers construction.
 */
@ResourceContentHash(hash = 428092646)
private val playQueueFinishStopSummaryLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 74 bytes at 16176. The default copy is 78 bytes at 17634, which is 17580 +
    // 53 + 1, so it follows play_page_wake_up.
    StringResource(
    id = "string:play_queue_finish_stop_summary",
    key = "play_queue_finish_stop_summary",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   16176L,
    size =   74L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   17634L,
    size =   78L
        )
        )
)
}

/**
 * The resource for key play_queue_finish_stop_title.
 */
public val Res.string.playQueueFinishStopTitle: StringResource
    get() = playQueueFinishStopTitleLazy.value

/**
 * Shares nothing with the summary's Lazy; each key has its own holder.
 */
@ResourceContentHash(hash = 1472642336)
private val playQueueFinishStopTitleLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy (84 bytes at 16251) is longer than the default (68 bytes at 17713). Each
    // range is taken as is from its own file, so the two sizes need not match.
    StringResource(
    id = "string:play_queue_finish_stop_title",
    key = "play_queue_finish_stop_title",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   16251L,
    size =   84L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   17713L,
    size =   68L
        )
        )
)
}

/**
 * The resource for key play_record.
 */
public val Res.string.playRecord: StringResource
    get() = playRecordLazy.value

/**
 * The once-only lazy initialization applies here too.
 */
@ResourceContentHash(hash = -932798684)
private val playRecordLazy: Lazy<StringResource> = lazy {
    // Both copies are 35 bytes: zh-CN at 16371 = 16336 + 34 + 1 and default at 17817 = 17782 + 34
    // + 1. Each directly follows play_queue.
    StringResource(
    id = "string:play_record",
    key = "play_record",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   16371L,
    size =   35L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   17817L,
    size =   35L
        )
        )
)
}

/**
 * The resource for key play_request_focus.
 */
public val Res.string.playRequestFocus: StringResource
    get() = playRequestFocusLazy.value

/**
 * The holder is private, and only the getter above reaches it.
 */
@ResourceContentHash(hash = 1028616066)
private val playRequestFocusLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 50 bytes at 16662 and the default copy 54 bytes at 18188. Each begins one
    // byte past the long summary entry before it.
    StringResource(
    id = "string:play_request_focus",
    key = "play_request_focus",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   16662L,
    size =   50L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   18188L,
    size =   54L
        )
        )
)
}

/**
 * The resource for key play_request_focus_summary.
 */
public val Res.string.playRequestFocusSummary: StringResource
    get() = playRequestFocusSummaryLazy.value

/**
 * Constructed once when playRequestFocusSummary is first read.
 */
@ResourceContentHash(hash = -365351099)
private val playRequestFocusSummaryLazy: Lazy<StringResource> = lazy {
    // One of the longer entries: 254 bytes from 16407 in zh-CN (ending at 16661) and 334 bytes
    // from 17853 in the default file (ending at 18187).
    StringResource(
    id = "string:play_request_focus_summary",
    key = "play_request_focus_summary",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   16407L,
    size =   254L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   17853L,
    size =   334L
        )
        )
)
}

/**
 * The resource for key play_setting.
 */
public val Res.string.playSetting: StringResource
    get() = playSettingLazy.value

/**
 * As elsewhere, the StringResource is created lazily and then reused.
 */
@ResourceContentHash(hash = 275849510)
private val playSettingLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 36 bytes at 16948, which is 16871 + 76 + 1. The default copy is 48 bytes
    // at 18538, which is 18425 + 112 + 1. Both follow play_setting_summary.
    StringResource(
    id = "string:play_setting",
    key = "play_setting",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   16948L,
    size =   36L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   18538L,
    size =   48L
        )
        )
)
}

/**
 * The resource for key play_setting_open_play.
 */
public val Res.string.playSettingOpenPlay: StringResource
    get() = playSettingOpenPlayLazy.value

/**
 * Each read after the first returns the cached instance.
 */
@ResourceContentHash(hash = 121455419)
private val playSettingOpenPlayLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 58 bytes at 16812, right after the 98-byte entry at 16713. The default
    // copy is 70 bytes at 18354, after the 110-byte entry at 18243.
    StringResource(
    id = "string:play_setting_open_play",
    key = "play_setting_open_play",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   16812L,
    size =   58L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   18354L,
    size =   70L
        )
        )
)
}

/**
 * The resource for key play_setting_open_play_to_playpage.
 */
public val Res.string.playSettingOpenPlayToPlaypage: StringResource
    get() = playSettingOpenPlayToPlaypageLazy.value

/**
 * Built only on demand through the getter.
 */
@ResourceContentHash(hash = -605169305)
private val playSettingOpenPlayToPlaypageLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 98 bytes from 16713, which is 16662 + 50 + 1. The default copy is 110
    // bytes from 18243, which is 18188 + 54 + 1. Both follow play_request_focus.
    StringResource(
    id = "string:play_setting_open_play_to_playpage",
    key = "play_setting_open_play_to_playpage",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   16713L,
    size =   98L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   18243L,
    size =   110L
        )
        )
)
}

/**
 * The resource for key play_setting_summary.
 */
public val Res.string.playSettingSummary: StringResource
    get() = playSettingSummaryLazy.value

/**
 * Lazily created and cached like its neighbours.
 */
@ResourceContentHash(hash = -1280537074)
private val playSettingSummaryLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 76 bytes at 16871 and the default copy 112 bytes at 18425. Each is
    // followed by play_setting one byte after its end.
    StringResource(
    id = "string:play_setting_summary",
    key = "play_setting_summary",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   16871L,
    size =   76L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   18425L,
    size =   112L
        )
        )
)
}

/**
 * The resource for key play_song_count.
 */
public val Res.string.playSongCount: StringResource
    get() = playSongCountLazy.value

/**
 * The holder for playSongCount, initialized on first read.
 */
@ResourceContentHash(hash = -334422893)
private val playSongCountLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 27 bytes at 16985 (16948 + 36 + 1). The default copy is 31 bytes at 18587
    // (18538 + 48 + 1).
    StringResource(
    id = "string:play_song_count",
    key = "play_song_count",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   16985L,
    size =   27L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   18587L,
    size =   31L
        )
        )
)
}

/**
 * The resource for key play_theme.
 */
public val Res.string.playTheme: StringResource
    get() = playThemeLazy.value

/**
 * A once-only lazy, keyed to playTheme.
 */
@ResourceContentHash(hash = 125826660)
private val playThemeLazy: Lazy<StringResource> = lazy {
    // Both copies are 34 bytes. The zh-CN copy at 17294 follows the 70-byte entry at 17223, and
    // the default copy at 19000 follows the 90-byte entry at 18909.
    StringResource(
    id = "string:play_theme",
    key = "play_theme",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17294L,
    size =   34L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   19000L,
    size =   34L
        )
        )
)
}

// The Lazy is created but never read.
private val playThemeBgBlurSummaryLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:play_theme_bg_blur_summary",
    key = "play_theme_bg_blur_summary",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17013L,
    size =   66L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   18619L,
    size =   106L
        )
        )
)
}

/**
 * The resource for key play_theme_bg_blur_title.
 */
public val Res.string.playThemeBgBlurTitle: StringResource
    get() = playThemeBgBlurTitleLazy.value

/**
 * Initialization runs the first time playThemeBgBlurTitle is read.
 */
@ResourceContentHash(hash = 2093033376)
private val playThemeBgBlurTitleLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 52 bytes from 17080, which is 17013 + 66 + 1. The default copy is 60 bytes
    // from 18726, which is 18619 + 106 + 1.
    StringResource(
    id = "string:play_theme_bg_blur_title",
    key = "play_theme_bg_blur_title",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17080L,
    size =   52L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   18726L,
    size =   60L
        )
        )
)
}

// The Lazy is created but never read.
private val playThemeSelectLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:play_theme_select",
    key = "play_theme_select",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17133L,
    size =   89L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   18787L,
    size =   121L
        )
        )
)
}

// The Lazy is created but never read.
private val playThemeSummaryLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:play_theme_summary",
    key = "play_theme_summary",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17223L,
    size =   70L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   18909L,
    size =   90L
        )
        )
)
}

/**
 * The resource for key playback_speed.
 */
public val Res.string.playbackSpeed: StringResource
    get() = playbackSpeedLazy.value

/**
 * Created lazily and then shared.
 */
@ResourceContentHash(hash = 1096859242)
private val playbackSpeedLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 38 bytes at 17329, the same number as another key's default offset, which
    // is harmless because the paths differ. The default copy is 42 bytes at 19035, which is 19000
    // + 34 + 1.
    StringResource(
    id = "string:playback_speed",
    key = "playback_speed",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17329L,
    size =   38L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   19035L,
    size =   42L
        )
        )
)
}

/**
 * The resource for key player.
 */
public val Res.string.player: StringResource
    get() = playerLazy.value

/**
 * Built on first read of player.
 */
@ResourceContentHash(hash = -1556701927)
private val playerLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 26 bytes at 17764, which is 17704 + 59 + 1. The default copy is 22 bytes
    // at 19502, which is 19446 + 55 + 1. Here the zh-CN entry is the larger one.
    StringResource(
    id = "string:player",
    key = "player",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17764L,
    size =   26L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   19502L,
    size =   22L
        )
        )
)
}

// The Lazy is created but never read.
private val playerConfigFormatSelectLabelLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:player_config_format_select_label",
    key = "player_config_format_select_label",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17368L,
    size =   105L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   19078L,
    size =   113L
        )
        )
)
}

/**
 * The resource for key player_decoder_config.
 */
public val Res.string.playerDecoderConfig: StringResource
    get() = playerDecoderConfigLazy.value

/**
 * Lazily constructed, one instance per key.
 */
@ResourceContentHash(hash = 160231524)
private val playerDecoderConfigLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 65 bytes at 17548, after the 73-byte summary at 17474. The default copy is
    // 57 bytes at 19282, after the 89-byte summary at 19192.
    StringResource(
    id = "string:player_decoder_config",
    key = "player_decoder_config",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17548L,
    size =   65L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   19282L,
    size =   57L
        )
        )
)
}

/**
 * The resource for key player_decoder_config_summary.
 */
public val Res.string.playerDecoderConfigSummary: StringResource
    get() = playerDecoderConfigSummaryLazy.value

/**
 * Its holder is built only through playerDecoderConfigSummary.
 */
@ResourceContentHash(hash = -1456237148)
private val playerDecoderConfigSummaryLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 73 bytes from 17474, which is 17368 + 105 + 1. The default copy is 89
    // bytes from 19192, which is 19078 + 113 + 1.
    StringResource(
    id = "string:player_decoder_config_summary",
    key = "player_decoder_config_summary",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17474L,
    size =   73L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   19192L,
    size =   89L
        )
        )
)
}

/**
 * The resource for key player_page_bg.
 */
public val Res.string.playerPageBg: StringResource
    get() = playerPageBgLazy.value

/**
 * Initialized once on first access.
 */
@ResourceContentHash(hash = -356010086)
private val playerPageBgLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 42 bytes at 17614 = 17548 + 65 + 1. The default copy is 54 bytes at 19340
    // = 19282 + 57 + 1.
    StringResource(
    id = "string:player_page_bg",
    key = "player_page_bg",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17614L,
    size =   42L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   19340L,
    size =   54L
        )
        )
)
}

/**
 * The resource for key player_page_layout.
 */
public val Res.string.playerPageLayout: StringResource
    get() = playerPageLayoutLazy.value

/**
 * Same synchronized lazy pattern as the others.
 */
@ResourceContentHash(hash = -1329872886)
private val playerPageLayoutLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 46 bytes at 17657, just past 17614 + 42. The default copy is 50 bytes at
    // 19395, just past 19340 + 54.
    StringResource(
    id = "string:player_page_layout",
    key = "player_page_layout",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17657L,
    size =   46L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   19395L,
    size =   50L
        )
        )
)
}

/**
 * The resource for key player_slider_style.
 */
public val Res.string.playerSliderStyle: StringResource
    get() = playerSliderStyleLazy.value

/**
 * Built lazily when playerSliderStyle is first read.
 */
@ResourceContentHash(hash = -1030112202)
private val playerSliderStyleLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 59 bytes at 17704 = 17657 + 46 + 1. The default copy is 55 bytes at 19446
    // = 19395 + 50 + 1.
    StringResource(
    id = "string:player_slider_style",
    key = "player_slider_style",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17704L,
    size =   59L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   19446L,
    size =   55L
        )
        )
)
}

/**
 * The resource for key playlists, read from the strings file pair.
 */
public val Res.string.playlists: StringResource
    get() = playlistsLazy.value

/**
 * Lazy holder for playlists. Its data comes from a different file than the player entries around
 * it.
 */
@ResourceContentHash(hash = -925455195)
private val playlistsLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 25 bytes at 2059, which is 2034 + 24 + 1, right after password. The
    // default copy is 29 bytes at 2150. The next entry in the zh-CN file starts at 2059 + 25 + 1 =
    // 2085.
    StringResource(
    id = "string:playlists",
    key = "playlists",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
    offset =   2059L,
    size =   25L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
    offset =   2150L,
    size =   29L
        )
        )
)
}

/**
 * The resource for key port.
 */
public val Res.string.port: StringResource
    get() = portLazy.value

/**
 * Created once on first read of port.
 */
@ResourceContentHash(hash = 655195754)
private val portLazy: Lazy<StringResource> = lazy {
    // At 20 bytes in both files, this is the shortest range declared here. The zh-CN copy at 17791
    // follows player (17764 + 26 + 1), and the default copy sits at 19525.
    StringResource(
    id = "string:port",
    key = "port",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17791L,
    size =   20L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   19525L,
    size =   20L
        )
        )
)
}

/**
 * The resource for key pref_desc_auto_download_images.
 */
public val Res.string.prefDescAutoDownloadImages: StringResource
    get() = prefDescAutoDownloadImagesLazy.value

/**
 * Lazily built and cached.
 */
@ResourceContentHash(hash = -661805007)
private val prefDescAutoDownloadImagesLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 134 bytes at 17812 (17791 + 20 + 1), and the default copy is 138 bytes at
    // 19546 (19525 + 20 + 1). Both come right after port.
    StringResource(
    id = "string:pref_desc_auto_download_images",
    key = "pref_desc_auto_download_images",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17812L,
    size =   134L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   19546L,
    size =   138L
        )
        )
)
}

/**
 * The resource for key pref_desc_auto_load_lyrics.
 */
public val Res.string.prefDescAutoLoadLyrics: StringResource
    get() = prefDescAutoLoadLyricsLazy.value

/**
 * Only playing through prefDescAutoLoadLyrics creates this instance.
 */
@ResourceContentHash(hash = 636461157)
private val prefDescAutoLoadLyricsLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 134 bytes at 17947 = 17812 + 134 + 1, the same size as its predecessor.
    // The default copy is 170 bytes at 19685.
    StringResource(
    id = "string:pref_desc_auto_load_lyrics",
    key = "pref_desc_auto_load_lyrics",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   17947L,
    size =   134L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   19685L,
    size =   170L
        )
        )
)
}

// The Lazy is created but never read.
private val prefHeaderImagesLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:pref_header_images",
    key = "pref_header_images",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
    offset =   2085L,
    size =   34L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
    offset =   2180L,
    size =   34L
        )
        )
)
}

// The Lazy is created but never read.
private val prefSummaryClassicNotificationLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:pref_summary_classic_notification",
    key = "pref_summary_classic_notification",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
    offset =   2120L,
    size =   73L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
    offset =   2215L,
    size =   89L
        )
        )
)
}

/**
 * The resource for key pref_summary_library_categories.
 */
public val Res.string.prefSummaryLibraryCategories: StringResource
    get() = prefSummaryLibraryCategoriesLazy.value

/**
 * Initialized on first read, then reused.
 */
@ResourceContentHash(hash = 1383939161)
private val prefSummaryLibraryCategoriesLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 87 bytes from 18082 = 17947 + 134 + 1. The default copy is 111 bytes from
    // 19856 = 19685 + 170 + 1.
    StringResource(
    id = "string:pref_summary_library_categories",
    key = "pref_summary_library_categories",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   18082L,
    size =   87L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   19856L,
    size =   111L
        )
        )
)
}

// The Lazy is created but never read.
private val prefTitleAutoDownloadAlbumImagesLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:pref_title_auto_download_album_images",
    key = "pref_title_auto_download_album_images",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   18170L,
    size =   77L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   19968L,
    size =   81L
        )
        )
)
}

/**
 * The resource for key pref_title_auto_download_artist_images.
 */
public val Res.string.prefTitleAutoDownloadArtistImages: StringResource
    get() = prefTitleAutoDownloadArtistImagesLazy.value

/**
 * A lazily built holder for prefTitleAutoDownloadArtistImages.
 */
@ResourceContentHash(hash = 81817156)
private val prefTitleAutoDownloadArtistImagesLazy: Lazy<StringResource> = lazy {
    // Both copies are 102 bytes: zh-CN at 18248, after an 77-byte entry at 18170, and default at
    // 20050, after an 81-byte entry at 19968.
    StringResource(
    id = "string:pref_title_auto_download_artist_images",
    key = "pref_title_auto_download_artist_images",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   18248L,
    size =   102L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20050L,
    size =   102L
        )
        )
)
}

/**
 * The resource for key pref_title_auto_load_lyrics.
 */
public val Res.string.prefTitleAutoLoadLyrics: StringResource
    get() = prefTitleAutoLoadLyricsLazy.value

/**
 * Lazily created on first read.
 */
@ResourceContentHash(hash = 1361629119)
private val prefTitleAutoLoadLyricsLazy: Lazy<StringResource> = lazy {
    // Both copies are 83 bytes, at 18351 in zh-CN and 20153 in default. Each equals the previous
    // entry's offset plus 102 plus 1.
    StringResource(
    id = "string:pref_title_auto_load_lyrics",
    key = "pref_title_auto_load_lyrics",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   18351L,
    size =   83L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20153L,
    size =   83L
        )
        )
)
}

// The Lazy is created but never read.
private val prefTitleClassicNotificationLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:pref_title_classic_notification",
    key = "pref_title_classic_notification",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
    offset =   2194L,
    size =   63L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
    offset =   2305L,
    size =   75L
        )
        )
)
}

/**
 * The resource for key pref_title_general_theme, read from the strings file pair.
 */
public val Res.string.prefTitleGeneralTheme: StringResource
    get() = prefTitleGeneralThemeLazy.value

/**
 * Built once through prefTitleGeneralTheme.
 */
@ResourceContentHash(hash = 328496165)
private val prefTitleGeneralThemeLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 48 bytes at 2258, which is 2194 + 63 + 1. The default copy is 44 bytes at
    // 2381, which is 2305 + 75 + 1.
    StringResource(
    id = "string:pref_title_general_theme",
    key = "pref_title_general_theme",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
    offset =   2258L,
    size =   48L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
    offset =   2381L,
    size =   44L
        )
        )
)
}

/**
 * The resource for key preload_all_song.
 */
public val Res.string.preloadAllSong: StringResource
    get() = preloadAllSongLazy.value

/**
 * Lazy holder, initialized on demand.
 */
@ResourceContentHash(hash = 1638612723)
private val preloadAllSongLazy: Lazy<StringResource> = lazy {
    // Both copies are 52 bytes: zh-CN at 18435 = 18351 + 83 + 1 and default at 20237 = 20153 + 83
    // + 1.
    StringResource(
    id = "string:preload_all_song",
    key = "preload_all_song",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   18435L,
    size =   52L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20237L,
    size =   52L
        )
        )
)
}

/**
 * The resource for key preload_metadata_summary.
 */
public val Res.string.preloadMetadataSummary: StringResource
    get() = preloadMetadataSummaryLazy.value

/**
 * The lambda runs once, the first time preloadMetadataSummary is read.
 */
@ResourceContentHash(hash = -1637298643)
private val preloadMetadataSummaryLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 172 bytes from 18488 and the default copy 180 bytes from 20290. Both begin
    // one byte past preload_all_song's 52-byte range.
    StringResource(
    id = "string:preload_metadata_summary",
    key = "preload_metadata_summary",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   18488L,
    size =   172L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20290L,
    size =   180L
        )
        )
)
}

/**
 * The resource for key preload_metadata_title.
 */
public val Res.string.preloadMetadataTitle: StringResource
    get() = preloadMetadataTitleLazy.value

/**
 * Cached after its first construction.
 */
@ResourceContentHash(hash = 250727694)
private val preloadMetadataTitleLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 66 bytes at 18661 = 18488 + 172 + 1. The default copy is 58 bytes at 20471
    // = 20290 + 180 + 1.
    StringResource(
    id = "string:preload_metadata_title",
    key = "preload_metadata_title",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   18661L,
    size =   66L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20471L,
    size =   58L
        )
        )
)
}

/**
 * The resource for key privacy.
 */
public val Res.string.privacy: StringResource
    get() = privacyLazy.value

/**
 * Built lazily via the privacy getter.
 */
@ResourceContentHash(hash = 1558150298)
private val privacyLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 31 bytes at 18770 and the default copy 27 bytes at 20568. In both files it
    // follows privacy_view_more (18728 + 41 + 1, 20530 + 37 + 1).
    StringResource(
    id = "string:privacy",
    key = "privacy",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   18770L,
    size =   31L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20568L,
    size =   27L
        )
        )
)
}

/**
 * The resource for key privacy_view_more.
 */
public val Res.string.privacyViewMore: StringResource
    get() = privacyViewMoreLazy.value

/**
 * One instance, created on first read.
 */
@ResourceContentHash(hash = -1689817158)
private val privacyViewMoreLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 41 bytes at 18728 = 18661 + 66 + 1. The default copy is 37 bytes at 20530
    // = 20471 + 58 + 1.
    StringResource(
    id = "string:privacy_view_more",
    key = "privacy_view_more",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   18728L,
    size =   41L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20530L,
    size =   37L
        )
        )
)
}

/**
 * The resource for key pro_activated. Unlike most pro_ keys below, it is read from strings_pure.
 */
public val Res.string.proActivated: StringResource
    get() = proActivatedLazy.value

/**
 * Lazily initialized through proActivated.
 */
@ResourceContentHash(hash = 1079014864)
private val proActivatedLazy: Lazy<StringResource> = lazy {
    // Both copies are 33 bytes: zh-CN at 18802 (18770 + 31 + 1) and default at 20596 (20568 + 27 +
    // 1).
    StringResource(
    id = "string:pro_activated",
    key = "pro_activated",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   18802L,
    size =   33L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20596L,
    size =   33L
        )
        )
)
}

/**
 * The resource for key pro_current_plan, from the strings_vip file pair.
 */
public val Res.string.proCurrentPlan: StringResource
    get() = proCurrentPlanLazy.value

/**
 * Its offsets belong to strings_vip, so they restart at small values compared with the
 * strings_pure entries.
 */
@ResourceContentHash(hash = 628292121)
private val proCurrentPlanLazy: Lazy<StringResource> = lazy {
    // Both copies are 40 bytes: zh-CN at 2226, which is 2197 + 28 + 1, and default at 2617, which
    // is 2584 + 32 + 1.
    StringResource(
    id = "string:pro_current_plan",
    key = "pro_current_plan",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
    offset =   2226L,
    size =   40L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
    offset =   2617L,
    size =   40L
        )
        )
)
}

/**
 * The resource for key pro_features.
 */
public val Res.string.proFeatures: StringResource
    get() = proFeaturesLazy.value

/**
 * Created once on first access.
 */
@ResourceContentHash(hash = 2026470707)
private val proFeaturesLazy: Lazy<StringResource> = lazy {
    // This is the largest strings_vip range here: 200 bytes at 2318 in zh-CN and 176 bytes at 2725
    // in default. It ends at 2518 and 2901, and the next entries start at 2519 and 2902.
    StringResource(
    id = "string:pro_features",
    key = "pro_features",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
    offset =   2318L,
    size =   200L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
    offset =   2725L,
    size =   176L
        )
        )
)
}

/**
 * The resource for key pro_features_title.
 */
public val Res.string.proFeaturesTitle: StringResource
    get() = proFeaturesTitleLazy.value

/**
 * Lazily built; independent of proFeaturesLazy.
 */
@ResourceContentHash(hash = 601548973)
private val proFeaturesTitleLazy: Lazy<StringResource> = lazy {
    // The title precedes pro_features in both files. The zh-CN copy is 50 bytes at 2267, and 2267
    // + 50 + 1 = 2318. The default copy is 66 bytes at 2658, and 2658 + 66 + 1 = 2725.
    StringResource(
    id = "string:pro_features_title",
    key = "pro_features_title",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
    offset =   2267L,
    size =   50L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
    offset =   2658L,
    size =   66L
        )
        )
)
}

/**
 * The resource for key pro_restore.
 */
public val Res.string.proRestore: StringResource
    get() = proRestoreLazy.value

/**
 * On-demand initialization through proRestore.
 */
@ResourceContentHash(hash = -1117778038)
private val proRestoreLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 39 bytes at 2519 and the default copy 35 bytes at 2902. Each starts right
    // after pro_features.
    StringResource(
    id = "string:pro_restore",
    key = "pro_restore",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
    offset =   2519L,
    size =   39L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
    offset =   2902L,
    size =   35L
        )
        )
)
}

// The Lazy is created but never read.
private val proSubscribingLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:pro_subscribing",
    key = "pro_subscribing",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
    offset =   2559L,
    size =   35L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
    offset =   2938L,
    size =   39L
        )
        )
)
}

// The Lazy is created but never read.
private val proVersionLazy: Lazy<StringResource> = lazy {
    StringResource(
    id = "string:pro_version",
    key = "pro_version",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
    offset =   2595L,
    size =   31L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
    offset =   2978L,
    size =   47L
        )
        )
)
}

/**
 * The resource for key pro_version_hint, back in strings_pure.
 */
public val Res.string.proVersionHint: StringResource
    get() = proVersionHintLazy.value

/**
 * Built lazily on first read.
 */
@ResourceContentHash(hash = 707040227)
private val proVersionHintLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 60 bytes at 18836 = 18802 + 33 + 1. The default copy is 92 bytes at 20630
    // = 20596 + 33 + 1. Both follow pro_activated.
    StringResource(
    id = "string:pro_version_hint",
    key = "pro_version_hint",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   18836L,
    size =   60L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20630L,
    size =   92L
        )
        )
)
}

/**
 * The resource for key provider_media_drive.
 */
public val Res.string.providerMediaDrive: StringResource
    get() = providerMediaDriveLazy.value

/**
 * One cached instance per process run.
 */
@ResourceContentHash(hash = 488085585)
private val providerMediaDriveLazy: Lazy<StringResource> = lazy {
    // Both copies are 36 bytes: zh-CN at 18897 = 18836 + 60 + 1 and default at 20723 = 20630 + 92
    // + 1.
    StringResource(
    id = "string:provider_media_drive",
    key = "provider_media_drive",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   18897L,
    size =   36L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20723L,
    size =   36L
        )
        )
)
}

/**
 * The resource for key provider_media_other.
 */
public val Res.string.providerMediaOther: StringResource
    get() = providerMediaOtherLazy.value

/**
 * This hash number is identical to the one on otherLazy.
 */
@ResourceContentHash(hash = 1409780310)
private val providerMediaOtherLazy: Lazy<StringResource> = lazy {
    // Both copies are 36 bytes, at 18934 in zh-CN and 20760 in default. These ranges are separate
    // from other's 21-byte entries at 15256 and 16358.
    StringResource(
    id = "string:provider_media_other",
    key = "provider_media_other",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   18934L,
    size =   36L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20760L,
    size =   36L
        )
        )
)
}

/**
 * The resource for key provider_media_service.
 */
public val Res.string.providerMediaService: StringResource
    get() = providerMediaServiceLazy.value

/**
 * Lazily constructed via providerMediaService.
 */
@ResourceContentHash(hash = 764272007)
private val providerMediaServiceLazy: Lazy<StringResource> = lazy {
    // Both copies are 50 bytes: zh-CN at 18971 = 18934 + 36 + 1 and default at 20797 = 20760 + 36
    // + 1.
    StringResource(
    id = "string:provider_media_service",
    key = "provider_media_service",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   18971L,
    size =   50L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20797L,
    size =   50L
        )
        )
)
}

/**
 * The resource for key provider_media_share_link.
 */
public val Res.string.providerMediaShareLink: StringResource
    get() = providerMediaShareLinkLazy.value

/**
 * Created the first time the getter runs.
 */
@ResourceContentHash(hash = 1998846454)
private val providerMediaShareLinkLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 49 bytes at 19022 = 18971 + 50 + 1. The default copy is 53 bytes at 20848
    // = 20797 + 50 + 1.
    StringResource(
    id = "string:provider_media_share_link",
    key = "provider_media_share_link",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   19022L,
    size =   49L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20848L,
    size =   53L
        )
        )
)
}

/**
 * The resource for key provider_other_device_add.
 */
public val Res.string.providerOtherDeviceAdd: StringResource
    get() = providerOtherDeviceAddLazy.value

/**
 * Lazily built and shared.
 */
@ResourceContentHash(hash = 737740601)
private val providerOtherDeviceAddLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy (73 bytes at 19072) is longer than the default copy (57 bytes at 20902). Both
    // follow the share-link entry one byte after its end.
    StringResource(
    id = "string:provider_other_device_add",
    key = "provider_other_device_add",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   19072L,
    size =   73L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20902L,
    size =   57L
        )
        )
)
}

/**
 * The resource for key proxy_server_create_failed.
 */
public val Res.string.proxyServerCreateFailed: StringResource
    get() = proxyServerCreateFailedLazy.value

/**
 * Initialized once, when proxyServerCreateFailed is first read.
 */
@ResourceContentHash(hash = -1225096128)
private val proxyServerCreateFailedLazy: Lazy<StringResource> = lazy {
    // Both copies are 98 bytes: zh-CN at 19146 = 19072 + 73 + 1 and default at 20960 = 20902 + 57
    // + 1.
    StringResource(
    id = "string:proxy_server_create_failed",
    key = "proxy_server_create_failed",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   19146L,
    size =   98L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   20960L,
    size =   98L
        )
        )
)
}

/**
 * The resource for key pure_music_pro, from strings_pure. Its summary below is read from
 * strings_vip.
 */
public val Res.string.pureMusicPro: StringResource
    get() = pureMusicProLazy.value

/**
 * Lazy holder for pureMusicPro.
 */
@ResourceContentHash(hash = 1343080342)
private val pureMusicProLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 34 bytes at 19245 = 19146 + 98 + 1. The default copy is 26 bytes at 21059
    // = 20960 + 98 + 1.
    StringResource(
    id = "string:pure_music_pro",
    key = "pure_music_pro",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   19245L,
    size =   34L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   21059L,
    size =   26L
        )
        )
)
}

/**
 * The resource for key pure_music_pro_summary, from the strings_vip pair.
 */
public val Res.string.pureMusicProSummary: StringResource
    get() = pureMusicProSummaryLazy.value

/**
 * Built on demand, independent of pureMusicProLazy.
 */
@ResourceContentHash(hash = 1830582137)
private val pureMusicProSummaryLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 54 bytes at 2627, after a 31-byte entry at 2595. The default copy is 58
    // bytes at 3026, after a 47-byte entry at 2978.
    StringResource(
    id = "string:pure_music_pro_summary",
    key = "pure_music_pro_summary",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
    offset =   2627L,
    size =   54L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
    offset =   3026L,
    size =   58L
        )
        )
)
}

/**
 * The resource for key range_select.
 */
public val Res.string.rangeSelect: StringResource
    get() = rangeSelectLazy.value

/**
 * Lazily created the first time rangeSelect is read.
 */
@ResourceContentHash(hash = 495785677)
private val rangeSelectLazy: Lazy<StringResource> = lazy {
    // Both copies are 36 bytes: zh-CN at 19280 = 19245 + 34 + 1 and default at 21086 = 21059 + 26
    // + 1.
    StringResource(
    id = "string:range_select",
    key = "range_select",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   19280L,
    size =   36L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   21086L,
    size =   36L
        )
        )
)
}

/**
 * The resource for key read_drive_song_info.
 */
public val Res.string.readDriveSongInfo: StringResource
    get() = readDriveSongInfoLazy.value

/**
 * Cached after first construction.
 */
@ResourceContentHash(hash = 768059157)
private val readDriveSongInfoLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 104 bytes from 19317 = 19280 + 36 + 1. The default copy is 124 bytes from
    // 21123 = 21086 + 36 + 1.
    StringResource(
    id = "string:read_drive_song_info",
    key = "read_drive_song_info",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   19317L,
    size =   104L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   21123L,
    size =   124L
        )
        )
)
}

/**
 * The resource for key read_song_file_metadata_late.
 */
public val Res.string.readSongFileMetadataLate: StringResource
    get() = readSongFileMetadataLateLazy.value

/**
 * Created lazily through readSongFileMetadataLate.
 */
@ResourceContentHash(hash = 321261966)
private val readSongFileMetadataLateLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 116 bytes at 19422 = 19317 + 104 + 1. The default copy is 156 bytes at
    // 21248 = 21123 + 124 + 1.
    StringResource(
    id = "string:read_song_file_metadata_late",
    key = "read_song_file_metadata_late",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   19422L,
    size =   116L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   21248L,
    size =   156L
        )
        )
)
}

/**
 * The resource for key recent_albums, from the strings file pair.
 */
public val Res.string.recentAlbums: StringResource
    get() = recentAlbumsLazy.value

/**
 * Lazy holder, built on first read.
 */
@ResourceContentHash(hash = 1855831298)
private val recentAlbumsLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 37 bytes at 2307 = 2258 + 48 + 1. The default copy is 41 bytes at 2426 =
    // 2381 + 44 + 1. Both follow pref_title_general_theme.
    StringResource(
    id = "string:recent_albums",
    key = "recent_albums",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
    offset =   2307L,
    size =   37L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
    offset =   2426L,
    size =   41L
        )
        )
)
}

/**
 * The resource for key recent_artists.
 */
public val Res.string.recentArtists: StringResource
    get() = recentArtistsLazy.value

/**
 * Once-only initialization via recentArtists.
 */
@ResourceContentHash(hash = 1974081342)
private val recentArtistsLazy: Lazy<StringResource> = lazy {
    // Both copies are 42 bytes: zh-CN at 2345 = 2307 + 37 + 1 and default at 2468 = 2426 + 41 + 1.
    StringResource(
    id = "string:recent_artists",
    key = "recent_artists",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings.commonMain.cvr",
    offset =   2345L,
    size =   42L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings.commonMain.cvr",
    offset =   2468L,
    size =   42L
        )
        )
)
}

/**
 * The resource for key recommend_albums, from strings_pure.
 */
public val Res.string.recommendAlbums: StringResource
    get() = recommendAlbumsLazy.value

/**
 * Built lazily and reused for every later read.
 */
@ResourceContentHash(hash = 1676914411)
private val recommendAlbumsLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 40 bytes at 19539 = 19422 + 116 + 1. The default copy is 48 bytes at 21405
    // = 21248 + 156 + 1.
    StringResource(
    id = "string:recommend_albums",
    key = "recommend_albums",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   19539L,
    size =   40L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   21405L,
    size =   48L
        )
        )
)
}

/**
 * The resource for key recommend_artists.
 */
public val Res.string.recommendArtists: StringResource
    get() = recommendArtistsLazy.value

/**
 * Initialized on first access of recommendArtists.
 */
@ResourceContentHash(hash = 86807635)
private val recommendArtistsLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 41 bytes at 19580 = 19539 + 40 + 1. The default copy is 49 bytes at 21454
    // = 21405 + 48 + 1.
    StringResource(
    id = "string:recommend_artists",
    key = "recommend_artists",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   19580L,
    size =   41L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   21454L,
    size =   49L
        )
        )
)
}

/**
 * The resource for key refresh_order_state, from the strings_vip pair.
 */
public val Res.string.refreshOrderState: StringResource
    get() = refreshOrderStateLazy.value

/**
 * Lazily built via refreshOrderState.
 */
@ResourceContentHash(hash = 230460264)
private val refreshOrderStateLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 51 bytes at 2682 = 2627 + 54 + 1. The default copy is 55 bytes at 3085 =
    // 3026 + 58 + 1. Both follow pure_music_pro_summary.
    StringResource(
    id = "string:refresh_order_state",
    key = "refresh_order_state",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_vip.commonMain.cvr",
    offset =   2682L,
    size =   51L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_vip.commonMain.cvr",
    offset =   3085L,
    size =   55L
        )
        )
)
}

/**
 * The resource for key refresh_song_info_by_charset, from strings_pure.
 */
public val Res.string.refreshSongInfoByCharset: StringResource
    get() = refreshSongInfoByCharsetLazy.value

/**
 * A cached instance, created on first read.
 */
@ResourceContentHash(hash = 1839038436)
private val refreshSongInfoByCharsetLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 88 bytes at 19622 = 19580 + 41 + 1. The default copy is 92 bytes at 21504
    // = 21454 + 49 + 1.
    StringResource(
    id = "string:refresh_song_info_by_charset",
    key = "refresh_song_info_by_charset",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   19622L,
    size =   88L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   21504L,
    size =   92L
        )
        )
)
}

/**
 * The resource for key refresh_song_tag.
 */
public val Res.string.refreshSongTag: StringResource
    get() = refreshSongTagLazy.value

/**
 * Built once through refreshSongTag.
 */
@ResourceContentHash(hash = 553395706)
private val refreshSongTagLazy: Lazy<StringResource> = lazy {
    // The zh-CN copy is 56 bytes at 19711 = 19622 + 88 + 1. The default copy is 52 bytes at 21597
    // = 21504 + 92 + 1.
    StringResource(
    id = "string:refresh_song_tag",
    key = "refresh_song_tag",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   19711L,
    size =   56L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   21597L,
    size =   52L
        )
        )
)
}

/**
 * The resource for key refresh_songs_metadata.
 */
public val Res.string.refreshSongsMetadata: StringResource
    get() = refreshSongsMetadataLazy.value

/**
 * Lazily initialized and independent of the start variant's holder.
 */
@ResourceContentHash(hash = 770931325)
private val refreshSongsMetadataLazy: Lazy<StringResource> = lazy {
    // Both copies are 62 bytes. In both files this entry follows refresh_songs_metadata_start:
    // 19768 + 104 + 1 = 19873 and 21650 + 104 + 1 = 21755.
    StringResource(
    id = "string:refresh_songs_metadata",
    key = "refresh_songs_metadata",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   19873L,
    size =   62L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   21755L,
    size =   62L
        )
        )
)
}

/**
 * The resource for key refresh_songs_metadata_start.
 */
public val Res.string.refreshSongsMetadataStart: StringResource
    get() = refreshSongsMetadataStartLazy.value

/**
 * Created on the first read of refreshSongsMetadataStart.
 */
@ResourceContentHash(hash = 1293467925)
private val refreshSongsMetadataStartLazy: Lazy<StringResource> = lazy {
    // Both copies are 104 bytes: zh-CN at 19768 = 19711 + 56 + 1 and default at 21650 = 21597 + 52
    // + 1. Both come right after refresh_song_tag.
    StringResource(
    id = "string:refresh_songs_metadata_start",
    key = "refresh_songs_metadata_start",
    items = setOf(
        ResourceItem(
    setOf(
        LanguageQualifier("zh"),
        RegionQualifier("CN")
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr",
    offset =   19768L,
    size =   104L
        ),
        ResourceItem(
    setOf(
            ),
    path =   "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr",
    offset =   21650L,
    size =   104L
        )
        )
)
}
