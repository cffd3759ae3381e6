package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.Child
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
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
    is RootChild.MainChild -> content(chid)
    is RootChild.Queue2Child -> RootContainer { renderFeatureBrowser(chid) }
    is RootChild.QueueChild -> RootContainer { renderFeatureGrid(chid) }
    is RootChild.PlaylistChild -> RootContainer { renderPlaylist(chid) }
    is PlaceholderRootChild -> RootContainer { PlaceholderRootChildContent(chid) }
    else -> RootContainer { PlaceholderRootChildContent(PlaceholderRootChild()) }
    /* Waiting for their screens (see /work/coord/ROOT.md): each line moves up into the when, with its
       child's class name, when its screen joins the build.
    is RootChild.SettingMain -> RootContainer { renderSettingMain(chid) }
    is RootChild.SettingFeature -> RootContainer { renderSettingFeature(chid) }
    is RootChild.PlaybackRoute -> RootContainer { renderPlaybackRoute(chid) }
    is RootChild.FeatureOverview -> RootContainer { renderFeatureOverview(chid) }
    is RootChild.FeatureList -> RootContainer { renderFeatureList(chid) }
    is RootChild.FeatureHome -> RootContainer { renderFeatureHome(chid) }
    is RootChild.MainSection -> RootContainer { renderMainSection(chid) }
    is RootChild.MainOverview -> RootContainer { renderMainOverview(chid) }
    is RootChild.MainBrowser -> RootContainer { renderMainBrowser(chid) }
    is RootChild.Vip -> RootContainer { renderVip(chid) }
    is RootChild.SettingOverview -> RootContainer { renderSettingOverview(component) }
    is RootChild.VipServer -> RootContainer { renderVipServer(chid) }
    is RootChild.SettingGeneral -> RootContainer { renderSettingGeneral(component) }
    is RootChild.SettingEditor -> RootContainer { renderSettingEditor(chid) }
    is RootChild.SettingPanel -> RootContainer { renderSettingPanel(component) }
    is RootChild.FeatureChannel -> RootContainer { renderFeatureChannel(chid) }
    is RootChild.ComposePage -> RootContainer { renderComposePage(chid) }
    is RootChild.FeatureIndex -> RootContainer { renderFeatureIndex(chid) }
    is RootChild.MainGallery -> RootContainer { renderMainGallery(chid) }
    is RootChild.SettingGroup -> RootContainer { renderSettingGroup(chid) }
    is RootChild.SettingColor -> RootContainer { renderSettingColor(chid) }
    is RootChild.SettingDisplay -> RootContainer { renderSettingDisplay(component) }
    is RootChild.SettingDirectory -> RootContainer { renderSettingDirectory(component) }
    is RootChild.SettingQuality -> RootContainer { renderSettingQuality(component) }
    is RootChild.Backup -> RootContainer { renderBackup(chid) }
    is RootChild.SettingList -> RootContainer { renderSettingList(component) }
    is RootChild.SettingHost -> RootContainer { renderSettingHost(component, chid) }
    is RootChild.FeatureArchive -> RootContainer { renderFeatureArchive(chid) }
    is RootChild.DriveSync -> DriveSyncSettings(chid.component)
    is RootChild.History -> RootContainer { renderHistory(chid) }
    is RootChild.FeatureFilter -> RootContainer { renderFeatureFilter(chid) }
    is RootChild.SettingsContent -> RootContainer { renderSettingsContent(chid) }
    is RootChild.LoginX115 -> RootContainer { renderLoginX115Page(chid) }
    is RootChild.QrLogin -> RootContainer { renderQrLoginPage(chid) }
    is RootChild.QrLoginDetail -> RootContainer { renderQrLoginDetailPage(chid) }
    is RootChild.SettingsWithComponent -> RootContainer { renderSettingsWithComponent(component) }
    is RootChild.SettingsDetail -> RootContainer { renderSettingsDetailPage(chid) }
    is RootChild.MainGroup -> RootContainer { renderMainGroupPage(chid) }
    is RootChild.Info -> RootContainer { renderInfoPage(chid) }
    is RootChild.InfoTabs -> RootContainer { renderInfoTabsPage(chid) }
    is RootChild.DetailWithComponent -> RootContainer { renderDetailWithComponent(chid, component) }
    is RootChild.VipLoginEmail -> RootContainer { renderVipLoginEmailPage(chid) }
    is RootChild.VipLoginExternal -> RootContainer { renderVipLoginExternalPage(chid) }
    is RootChild.VipLoginBind -> RootContainer { renderVipLoginBindPage(chid) }
    is RootChild.VipLoginCode -> RootContainer { renderVipLoginCodePage(chid) }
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
    is RootChild.HistoryPage -> RootContainer { renderHistoryPage(chid) }
    is RootChild.SettingKeys -> RootContainer { renderSettingKeysPage(chid) }
    is RootChild.SettingHelp -> RootContainer { renderSettingHelpPage(chid) }
    is RootChild.SettingInfo -> RootContainer { renderSettingInfoPage(chid) }
    is RootChild.Cache -> RootContainer { renderCachePage(chid) }
    */
}
