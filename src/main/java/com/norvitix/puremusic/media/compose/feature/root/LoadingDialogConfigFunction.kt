/*
 * Maps any key to the one loading-dialog config it was built with.
 */
package com.norvitix.puremusic.media.compose.feature.root

internal class LoadingDialogConfigFunction(
    private val config: DefaultRootComponent.LoadingDialogConfig
) : Function1<String, DefaultRootComponent.LoadingDialogConfig> {
    /**
     * The key is ignored.
     */
    override fun invoke(key: String): DefaultRootComponent.LoadingDialogConfig = config
}
