package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import com.arkivanov.decompose.Child
import com.norvitix.puremusic.history.charts.HistoryScreen
import com.norvitix.puremusic.history.HistoryCharts as HistoryScreen
import com.norvitix.puremusic.media.compose.feature.vip.PayInfoShowScreen as VipScreen
import com.norvitix.puremusic.media.compose.feature.vip.server.VipPayScreen
import com.norvitix.puremusic.media.compose.feature.vip.login.LoginScreens
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.drive2.DriveSyncSettingsPage
import com.norvitix.puremusic.media.compose.screen.PlaceholderRootChild
import com.norvitix.puremusic.media.compose.screen.PlaceholderRootChildContent

// The main child is drawn by [content]; the drive sync child is drawn directly,
// every other child is wrapped in RootContainer.
@Composable
internal fun renderChild(
    content: @Composable (RootChild.MainChild) -> Unit,
    component: DefaultRootComponent,
    created: Child.Created<*, RootChild>,
) = when (val chid = created.instance) {
    is RootChild.MainChild -> RootContainer { content(chid) }
    is RootChild.PlayerChild -> RootContainer { com.norvitix.puremusic.media.compose.feature.main.player.PlayerContent(chid.component) }
    is RootChild.LyricsChild -> RootContainer { com.norvitix.puremusic.media.compose.feature.main.player.LyricsPage(chid.root) }
    is RootChild.EqualizerChild -> RootContainer { com.norvitix.puremusic.media.compose.feature.equalizer.EqualizerScreen(chid.component) }
    is RootChild.Queue2Child -> RootContainer { renderFeatureBrowser(chid) }
    is RootChild.QueueChild -> RootContainer { renderFeatureGrid(chid) }
    is RootChild.PlaylistChild -> RootContainer { renderPlaylist(chid) }
    is RootChild.PlaylistOrderChild -> RootContainer { com.norvitix.puremusic.media.compose.feature.main.playlist.QueueScreen(chid.payload) }
    is RootChild.FavoriteChild -> RootContainer { RenderFavoritePage(chid) }
    is PlaceholderRootChild -> RootContainer { PlaceholderRootChildContent(chid) }
    is RootChild.DetailChild -> RootContainer { renderPlaybackRoute(chid) }
    is RootChild.BrowseChild -> RootContainer { renderFeatureB(chid) }
    is RootChild.AlbumListChild -> RootContainer {
        androidx.compose.foundation.layout.Column(androidx.compose.ui.Modifier.padding(top = com.norvitix.puremusic.media.compose.common.statusBarHeight())) {
            com.norvitix.puremusic.media.compose.widget.TitleBar(title = chid.payload.artistName, root = component)
            com.norvitix.puremusic.media.compose.feature.album.AlbumListScreen(chid.payload)
        }
    }
    is RootChild.AlbumsChild -> RootContainer { renderMainAt(chid) }
    is RootChild.PlaybackDetailChild -> RootContainer { RenderPlaybackDetailPage(chid, component) }
    is RootChild.GenresChild -> RootContainer { com.norvitix.puremusic.media.compose.feature.main.library.GenreListScreen(chid.component, component) }
    is RootChild.VipChild -> RootContainer { renderVip(chid) }
    is RootChild.VipPayChild -> RootContainer { renderVipServer(chid) }
    is RootChild.HistoryChild -> RootContainer { renderHistory(chid) }
    is RootChild.VipLoginChild -> RootContainer { RenderVipLoginPage(chid) }
    is RootChild.VipLoginEntryChild -> RootContainer { RenderVipLoginEntryPage(chid) }
    is RootChild.VipLoginRouteChild -> RootContainer { RenderVipLoginRoutePage(chid) }
    is RootChild.VipLoginFlowChild -> RootContainer { RenderVipLoginFlowPage(chid) }
    is RootChild.HistoryPageChild -> RootContainer { RenderHistoryPage(chid) }
    is RootChild.SearchChild -> RootContainer { renderFeatureList(chid) }
    is RootChild.SettingContentChild -> RootContainer { renderSettingMain(chid) }
    is RootChild.FolderItemChild -> RootContainer { renderSettingFeature(chid) }
    is RootChild.SettingOverviewChild -> RootContainer { renderSettingOverview(component) }
    is RootChild.AboutChild -> RootContainer { renderSettingGeneral(component) }
    is RootChild.ComponentSettingsChild -> RootContainer { renderSettingGroup(chid) }
    is RootChild.CacheSettingChild -> RootContainer { renderSettingColor(chid) }
    is RootChild.BackupChild -> RootContainer { renderBackup(chid) }
    is RootChild.PreferencesChild -> RootContainer { renderSettingsContent(chid) }
    is RootChild.LibraryCategoriesChild -> RootContainer { renderSettingDisplay(component) }
    is RootChild.ForMeChild -> RootContainer { renderSettingDirectory(component) }
    is RootChild.TabSettingsChild -> RootContainer { renderSettingHost(component, chid) }
    is RootChild.SettingsHostChild -> RootContainer { renderSettingsWithComponent(component) }
    is RootChild.NotificationsChild -> RootContainer { com.norvitix.puremusic.media.compose.feature.setting.SettingSwitch(component) }
    is RootChild.DriveSettingsChild -> RootContainer { renderComposeAw(chid) }
    is RootChild.WebDavLoginChild -> RootContainer { renderFeatureIA(chid) }
    is RootChild.QrLoginChild -> RootContainer { RenderQrLoginDetailPage(chid) }
    is RootChild.QrLoginDetailChild -> RootContainer { RenderSettingsWithComponent(chid) }
    is RootChild.WebDavChild -> RootContainer { RenderWebDavPage(chid) }
    is RootChild.LoginX115Child -> RootContainer { RenderQrLoginPage(chid) }
    is RootChild.DriveSyncChild -> DriveSyncSettingsPage(chid.component)
    is RootChild.Cache -> RootContainer { renderCachePage(chid) }
    is RootChild.TagEditorChild -> RootContainer { com.norvitix.puremusic.media.compose.feature.tag.TagEditorScreen(chid.component) }
    else -> RootContainer { PlaceholderRootChildContent(PlaceholderRootChild()) }
    /* Waiting for their screens: each line moves up into the when, with its
       child's class name, when its screen joins the build.
    is RootChild.FeatureHome -> RootContainer { renderFeatureHome(chid) }
    is RootChild.MainSection -> RootContainer { renderMainSection(chid) }
    is RootChild.MainBrowser -> RootContainer { renderMainBrowser(chid) }
    is RootChild.SettingEditor -> RootContainer { renderSettingEditor(chid) }
    is RootChild.SettingPanel -> RootContainer { renderSettingPanel(component) }
    is RootChild.FeatureChannel -> RootContainer { renderFeatureChannel(chid) }
    is RootChild.MainGallery -> RootContainer { renderMainGallery(chid) }
    is RootChild.SettingQuality -> RootContainer { renderSettingQuality(component) }
    is RootChild.SettingList -> RootContainer { renderSettingList(component) }
    is RootChild.FeatureArchive -> RootContainer { renderFeatureArchive(chid) }
    is RootChild.FeatureFilter -> RootContainer { renderFeatureFilter(chid) }
    is RootChild.SettingsDetail -> RootContainer { renderSettingsDetailPage(chid) }
    is RootChild.MainGroup -> RootContainer { renderMainGroupPage(chid) }
    is RootChild.Info -> RootContainer { renderInfoPage(chid) }
    is RootChild.MainAlbum -> RootContainer { renderMainAlbumPage(chid) }
    is RootChild.PlaylistPage -> RootContainer { renderPlaylistPage(chid) }
    is RootChild.FavoriteSongs -> RootContainer { renderFavoriteSongsPage(chid) }
    is RootChild.FavoriteAlbums -> RootContainer { renderFavoriteAlbumsPage(chid) }
    is RootChild.MainAdvanced -> RootContainer { renderMainAdvancedPage(chid) }
    is RootChild.MainBrowse -> RootContainer { renderMainBrowsePage(chid) }
    is RootChild.MainRecent -> RootContainer { renderMainRecentPage(chid) }
    is RootChild.MainFolder -> RootContainer { renderMainFolderPage(chid) }
    is RootChild.MainDetail -> RootContainer { renderMainDetailPage(chid) }
    is RootChild.MainCollection -> RootContainer { renderMainCollectionPage(chid) }
    is RootChild.Bookmarks -> RootContainer { renderBookmarksPage(chid) }
    is RootChild.SettingKeys -> RootContainer { renderSettingKeysPage(chid) }
    is RootChild.SettingHelp -> RootContainer { renderSettingHelpPage(chid) }
    is RootChild.SettingInfo -> RootContainer { renderSettingInfoPage(chid) }
    */
}

/** The folders page (openFolders): the cache page's folder lists, with its title and back arrow. */
@Composable
private fun renderCachePage(child: RootChild.Cache) = com.norvitix.puremusic.media.compose.feature.setting.cache.AdaptiveScreenContent(child.component)

// The VIP, account and history pages.

@Composable
private fun renderVip(child: DefaultRootComponent.RootChild) {
    VipScreen((child as DefaultRootComponent.RootChild.VipChild).payload)
}

@Composable
private fun renderVipServer(child: DefaultRootComponent.RootChild) {
    VipPayScreen((child as DefaultRootComponent.RootChild.VipPayChild).payload)
}

@Composable
private fun renderHistory(child: DefaultRootComponent.RootChild) {
    HistoryScreen((child as DefaultRootComponent.RootChild.HistoryChild).payload)
}

/**
 * The four VIP login children below all show the same LoginScreens, each with its own child's
 * component. A change to LoginScreens reaches all four pages.
 */
@Composable
private fun RenderVipLoginPage(component: DefaultRootComponent.RootChild.VipLoginChild) {
    LoginScreens(component = component.component)
}

@Composable
private fun RenderVipLoginEntryPage(component: DefaultRootComponent.RootChild.VipLoginEntryChild) {
    LoginScreens(component = component.component)
}

@Composable
private fun RenderVipLoginRoutePage(component: DefaultRootComponent.RootChild.VipLoginRouteChild) {
    LoginScreens(component = component.component)
}

@Composable
private fun RenderVipLoginFlowPage(component: DefaultRootComponent.RootChild.VipLoginFlowChild) {
    LoginScreens(component = component.component)
}

@Composable
private fun RenderHistoryPage(component: DefaultRootComponent.RootChild.HistoryPageChild) {
    HistoryScreen(component = component.component)
}
