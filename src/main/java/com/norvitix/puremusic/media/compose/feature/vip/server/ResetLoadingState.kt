/*
 * Clears the owner's loading flag by setting it to false.
 */
package com.norvitix.puremusic.media.compose.feature.vip.server

internal class ResetLoadingState(private val owner: VipPayComponent) {
    fun run() {
        owner.loading.value = false
    }
}
