package com.norvitix.puremusic.media.compose.feature.vip

import kotlinx.serialization.Serializable

/** What the pay screen shows of one product: its name, what it adds, its group and its marks. */
@Serializable
data class PayInfoShow(
    val name: String,
    val add: String,
    val groupTitle: String,
    val selected: Boolean,
    val recommended: Boolean
)
