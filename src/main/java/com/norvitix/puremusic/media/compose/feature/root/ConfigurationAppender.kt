/*
 * Returns a new list with the configuration appended, so [A, B] becomes [A, B, C].
 */
package com.norvitix.puremusic.media.compose.feature.root

class ConfigurationAppender(
    private val configuration: DefaultRootComponent.Configuration
) : Function1<List<Any?>, List<Any?>> {
    override fun invoke(list: List<Any?>): List<Any?> = list + configuration
}
