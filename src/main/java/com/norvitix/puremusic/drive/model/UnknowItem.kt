/*
 * Serializable BaseItem subtype that declares only a required Type string.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class UnknowItem(
    val Type: String
): BaseItem() {

    companion object
}
