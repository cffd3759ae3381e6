/*
 * Hands a successful activation response's data to the owner; otherwise it shows the response code
 * and error message.
 */
package com.norvitix.puremusic.media.compose.feature.vip.server

import com.norvitix.puremusic.media.util.RootMessenger

internal class ActivationResultHandler(private val response: SeeApiResponse<Activation>, private val owner: VipPayComponent) {
    fun run() {
                val activation = response.data
                // A non-zero code or missing data counts as a failure.
                if (response.code != 0 || activation == null) {
                    RootMessenger.showInRoot("${response.code}: ${response.errorMsg}")
                    return
                }

                owner.onActivated(activation)
    }
}
