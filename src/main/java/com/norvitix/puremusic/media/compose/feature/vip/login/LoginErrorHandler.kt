/*
 * Stops loading after a thrown request and shows its message; a null message prints as "null".
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.util.RootMessenger

internal fun loginErrorHandler(viewModel: VipBindViewModel, exception: Exception) {
    viewModel.loading.value = false
    RootMessenger.showInRoot("get account error:${exception.message}")
}
