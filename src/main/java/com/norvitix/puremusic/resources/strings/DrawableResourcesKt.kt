/*
 * Exposes one drawable resource as an extension on Res.drawable, built once on first read through
 * a lazy holder. Its single item has no qualifiers, so every configuration gets the same XML file,
 * and the offset and size of -1 read that file whole.
 */
@file:OptIn(InternalResourceApi::class)

package com.norvitix.puremusic.resources.strings

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

@ResourceContentHash(hash = 196466356)
private val outlineCropLazy: Lazy<DrawableResource> =
    lazy { createOutlineCrop() }

public val Res.drawable.outlineCrop: DrawableResource
    get() = outlineCropLazy.value

private fun createOutlineCrop(): DrawableResource =
    DrawableResource("drawable:outline_crop_3_2_24",
            setOf(
                    ResourceItem(setOf(),
                        "composeResources/com.norvitix.puremusic.shared.generated.resources/drawable/outline_crop_3_2_24.xml", -1, -1),
            )
        )
