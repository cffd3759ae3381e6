package com.norvitix.puremusic.media.compose.feature.main

import kotlin.jvm.functions.Function1

// Drops the entries of the same class as routeConfig and appends routeConfig.
class ReplaceSameTypeItem(
    private val routeConfig: MainComponent.RouteConfig
) : Function1<List<*>, List<*>> {
    /**
     * Throws NullPointerException on a null entry; at most one entry of routeConfig's class is
     * left, and it is last.
     */
    override fun invoke(list: List<*>): List<Any?> {
        return list.filter { it!!::class != routeConfig::class } + routeConfig
    }
}
