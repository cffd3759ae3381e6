package com.norvitix.puremusic.media.compose.feature.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayer
import com.norvitix.puremusic.media.compose.feature.setting.preferences2.HomeCategoriesSettings
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * The main screen's frame on the desktop: the tabs the home-categories settings show, at the left;
 * the page of the chosen tab beside them; the mini player along the bottom.
 */
@Composable
fun renderBottomBar(component: MainComponent) {
    val visibleTabs by HomeCategoriesSettings.visibleCategories.subscribeAsState()
    val stack by component.stack.subscribeAsState()
    Column(modifier = Modifier.fillMaxSize()) {
        Row(modifier = Modifier.weight(1f).fillMaxWidth()) {
            Column(modifier = Modifier.width(180.dp).fillMaxHeight().padding(top = 12.dp)) {
                visibleTabs.forEach { item ->
                    val selected = item.routeConfig == stack.active.configuration
                    val contentColor = if (selected) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onBackground
                    }
                    // One tab: its icon and label in a row, the whole row is the click target.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { component.select(item) }
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(item.resource),
                            contentDescription = stringResource(item.contentDescriptionResource),
                            modifier = Modifier.size(24.dp),
                            tint = contentColor,
                        )
                        Text(
                            text = stringResource(item.labelResource),
                            modifier = Modifier.padding(start = 8.dp),
                            color = contentColor,
                            fontSize = 12.5.sp,
                        )
                    }
                }
            }
            Children(
                stack = stack,
                modifier = Modifier.weight(1f).fillMaxHeight(),
                content = MainChildContent.childContentLambda,
            )
        }
        MiniPlayer(component.root, Modifier.fillMaxWidth())
    }
}
