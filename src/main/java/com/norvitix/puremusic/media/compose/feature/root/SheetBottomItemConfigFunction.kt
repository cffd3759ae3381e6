/*
 * Maps any key to the one sheet item config it was built with.
 */
package com.norvitix.puremusic.media.compose.feature.root

internal class SheetBottomItemConfigFunction(
    private val config: DefaultRootComponent.SheetBottomItemConfig
) : Function1<String, DefaultRootComponent.SheetBottomItemConfig> {
    /**
     * The key is ignored.
     */
    override fun invoke(key: String): DefaultRootComponent.SheetBottomItemConfig = config
}
