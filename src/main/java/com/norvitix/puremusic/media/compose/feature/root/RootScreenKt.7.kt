/*
 * Maps each kind of DefaultRootComponent.RootChild to the composable screen that draws it. Each
 * private function takes one child subtype, reads its component property and passes it unchanged
 * as the screen's component argument. None of them adds state, layout or logic of its own. Because
 * they are private, only code in this file can call them. Changing the component type a child
 * holds means changing the matching screen's parameter too.
 */
package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.runtime.Composable
import com.norvitix.puremusic.media.compose.feature.category.CategoryScreen
import com.norvitix.puremusic.media.compose.feature.detail.PlaybackDetailScreen
import com.norvitix.puremusic.media.compose.feature.drive3.LoginDialog
import com.norvitix.puremusic.media.compose.feature.favorite.FavoriteDetailScreen
import com.norvitix.puremusic.media.compose.feature.main.albums.BrowseScreen
import com.norvitix.puremusic.media.compose.feature.main.collection.CollectionDetailScreen
import com.norvitix.puremusic.media.compose.feature.main.collection.CollectionScreen
import com.norvitix.puremusic.media.compose.feature.main.discover.DiscoverScreen
import com.norvitix.puremusic.media.compose.feature.main.drawer.QueueScreen
import com.norvitix.puremusic.media.compose.feature.main.drawer.DriveBackupScreens
import com.norvitix.puremusic.media.compose.feature.library.LibraryScreen
import com.norvitix.puremusic.media.compose.feature.main.playlist2.PlaylistRoute
import com.norvitix.puremusic.media.compose.feature.drive.ui.MediaItems
import com.norvitix.puremusic.media.compose.feature.setting.SettingOptionsScreen
import com.norvitix.puremusic.media.compose.feature.setting.SettingScreen
import com.norvitix.puremusic.media.compose.feature.setting.SettingSubpageScreen
import com.norvitix.puremusic.media.compose.feature.setting.SettingsHost
import com.norvitix.puremusic.media.compose.feature.setting.cache.CacheSettings
import com.norvitix.puremusic.media.compose.feature.setting.preferences.SettingsScreen

// Each render function shows one page of the root screen for its root child.




@Composable
private fun RenderSettingDetail(component: DefaultRootComponent.RootChild.SettingDetailChild) {
    // The settings detail child goes to SettingScreen. The options and subpage children each have
    // their own screen further down.
    SettingScreen(component = component.component)
}

@Composable
private fun RenderQueuePage(component: DefaultRootComponent.RootChild.QueueChild) {
    QueueScreen(component = component.component)
}

@Composable
private fun RenderLoginDialogPage(component: DefaultRootComponent.RootChild.LoginDialogChild) {
    // The login dialog is drawn from a root child the same way as full pages, taking its component
    // by the same path.
    LoginDialog(component = component.component)
}



@Composable
private fun RenderMainGroupPage(component: DefaultRootComponent.RootChild.DrawerChild) {
    // The function name, the DrawerChild type and DriveBackupScreens all differ, so trace this
    // route by the child type rather than by the function name.
    DriveBackupScreens(component = component.component)
}

@Composable
private fun RenderPlaylistPage(component: DefaultRootComponent.RootChild.PlaylistChild) {
    PlaylistRoute(component = component.component)
}

@Composable
private fun RenderFavoriteDetailPage(component: DefaultRootComponent.RootChild.FavoriteDetailChild) {
    FavoriteDetailScreen(component = component.component)
}

@Composable
private fun RenderMainLibraryTabPage(component: DefaultRootComponent.RootChild.MainLibraryTabChild) {
    // Both this tab child and MainLibraryChild below end in LibraryScreen, so LibraryScreen must
    // accept the component of both children.
    LibraryScreen(component = component.component)
}

@Composable
private fun RenderMainBrowsePage(component: DefaultRootComponent.RootChild.MainBrowseChild) {
    BrowseScreen(component = component.component)
}

@Composable
private fun RenderMainCollectionPage(component: DefaultRootComponent.RootChild.MainCollectionChild) {
    CollectionScreen(component = component.component)
}

@Composable
private fun RenderMainLibraryPage(component: DefaultRootComponent.RootChild.MainLibraryChild) {
    // This is the second path into LibraryScreen; a change to LibraryScreen's parameters affects
    // this route and the library tab route together.
    LibraryScreen(component = component.component)
}

@Composable
private fun RenderMainDiscoverPage(component: DefaultRootComponent.RootChild.MainDiscoverChild) {
    DiscoverScreen(component = component.component)
}

@Composable
private fun RenderMainCollectionDetailPage(component: DefaultRootComponent.RootChild.MainCollectionDetailChild) {
    // The collection detail child goes to CollectionDetailScreen, which is a separate screen from
    // the CollectionScreen used for MainCollectionChild.
    CollectionDetailScreen(component = component.component)
}

@Composable
private fun RenderCategoryPage(component: DefaultRootComponent.RootChild.CategoryChild) {
    CategoryScreen(component = component.component)
}

@Composable
private fun RenderCacheSettingsPage(component: DefaultRootComponent.RootChild.CacheSettingsChild) {
    // The cache settings child goes straight to CacheSettings, not through SettingScreen.
    CacheSettings(component = component.component)
}

@Composable
private fun RenderSettingOptionsPage(component: DefaultRootComponent.RootChild.SettingOptionsChild) {
    SettingOptionsScreen(component = component.component)
}

@Composable
private fun RenderSettingSubpage(component: DefaultRootComponent.RootChild.SettingSubpageChild) {
    SettingSubpageScreen(component = component.component)
}

@Composable
private fun RenderMediaItemsPage(component: DefaultRootComponent.RootChild.MediaItemsChild) {
    // MediaItemsChild is drawn by MediaItems from the drive ui package.
    MediaItems(component = component.component)
}
