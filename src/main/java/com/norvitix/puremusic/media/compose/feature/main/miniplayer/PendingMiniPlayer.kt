// temporary: shows the placeholder child until issue 19 lands (the owning helper deletes this file and its pom line,
// and calls its MiniPlayer in feature/main/RenderBottomBar.kt).
package com.norvitix.puremusic.media.compose.feature.main.miniplayer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.screen.PlaceholderRootChild
import com.norvitix.puremusic.media.compose.screen.PlaceholderRootChildContent

@Composable
fun MiniPlayer(rootComponent: RootComponent, modifier: Modifier) {
    Box(modifier = modifier.height(64.dp)) {
        PlaceholderRootChildContent(PlaceholderRootChild())
    }
}
