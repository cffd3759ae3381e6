/*
 * Returns one fixed horizontal player page configuration, whatever input the navigator passes.
 */
package com.norvitix.puremusic.media.compose.feature.root

class ConfigProvider(
    private val config: DefaultRootComponent.HorizontalPlayerPageConfig
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = config
}
