// temporary: shows the placeholder child until issue 18 lands (the owning helper deletes this file and its pom line).
package com.norvitix.puremusic.media.compose.feature.queue

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.media.compose.screen.PlaceholderRootChild
import com.norvitix.puremusic.media.compose.screen.PlaceholderRootChildContent

@Composable
fun EmptyState(component: ComponentContext) = PlaceholderRootChildContent(PlaceholderRootChild())

object QueueScreen {
    @Composable
    fun Toolbar(component: ComponentContext) = PlaceholderRootChildContent(PlaceholderRootChild())
}
