// temporary: shows the placeholder child until issue 16 lands (the owning helper deletes this file and its pom line).
package com.norvitix.puremusic.media.compose.feature.main.library

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.media.compose.screen.PlaceholderRootChild
import com.norvitix.puremusic.media.compose.screen.PlaceholderRootChildContent

object LibraryScreens {
    @Composable
    fun renderMainScreen(component: ComponentContext) = PlaceholderRootChildContent(PlaceholderRootChild())
}
