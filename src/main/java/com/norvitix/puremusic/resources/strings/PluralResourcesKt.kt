/*
 * Declares the song_count plural string as an extension on Res.plurals, created lazily on first
 * access and cached for later reads.
 */
@file:OptIn(InternalResourceApi::class)

package com.norvitix.puremusic.resources.strings

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.RegionQualifier
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

@ResourceContentHash(hash = -21505004)
private val songCountLazy: Lazy<PluralStringResource> =
    lazy { createSongCount() }

public val Res.plurals.songCount: PluralStringResource
    get() = songCountLazy.value

private fun createSongCount(): PluralStringResource =
    PluralStringResource("plurals:song_count", "song_count",
            setOf(
                    ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                        "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.commonMain.cvr", 10, 54), 
                    ResourceItem(setOf(),
                        "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.commonMain.cvr", 10, 58),
            )
        )
