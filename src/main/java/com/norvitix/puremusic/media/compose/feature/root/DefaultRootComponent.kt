/*
 * Keeps the app's navigation state as Decompose parts: a child stack of screens keyed by
 * Configuration, a dialog slot and a list-sheet slot, plus Value and StateFlow holders that
 * screens observe (toasts, file-picker requests, hidden tabs, selection, settings). Screens call
 * the RootComponent methods: the open methods push a Configuration and createChild builds that
 * screen's component, while dialogs, sheets and pickers go through their own navigations. A single
 * counter, nextId, numbers dialogs, toasts, picker subscriptions and sheet sessions, so closing by
 * id reaches only the item that id was given for. The lifecycle starts the shared services on
 * create and posts the foreground state on resume and pause; subclasses supply the platform
 * members.
 */
package com.norvitix.puremusic.media.compose.feature.root

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.slot.ChildSlot
import com.arkivanov.decompose.router.slot.SlotNavigation
import com.arkivanov.decompose.router.slot.activate
import com.arkivanov.decompose.router.slot.childSlot
import com.arkivanov.decompose.router.slot.navigate
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.pop
import com.arkivanov.decompose.router.stack.popTo
import com.arkivanov.decompose.router.stack.popWhile
import com.arkivanov.decompose.router.stack.push
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.destroy
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.drive.InputSubmitListener
import com.norvitix.puremusic.media.compose.feature.setting.FolderSettingsItems
import com.norvitix.puremusic.media.compose.feature.vip.VipComponent
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.pureMusicPro
import com.norvitix.puremusic.media.compose.feature.vip.VipService
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import com.norvitix.puremusic.media.util.DriveRegistry
import com.norvitix.puremusic.media.util.ImageLoaders
import com.norvitix.puremusic.media.util.LocalLyricReader
import com.norvitix.puremusic.media.util.LyricUtilV2
import com.norvitix.puremusic.media.util.MediaCaches
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.util.ApiConfig
import com.norvitix.puremusic.util.LanguageUtil
import com.norvitix.puremusic.vlc.createDesktopPlayer
import com.norvitix.puremusic.model.SongDetail
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

/**
 * The root of the component tree: navigation, dialogs, toasts, file pickers and downloads. The
 * desktop program's [com.norvitix.puremusic.DesktopRootComponent] supplies the platform parts.
 */
abstract class DefaultRootComponent(
    private val au: ComponentContextHost,
    context: ComponentContext,
    private val storeFactory: String,
    private val vipService: VipService?,
) : RootComponentBase(context), RootComponent, EventListener {

    /** The handle of a dialog the root shows; its [id] closes that dialog. */
    class AuthSession(val id: Int, val child: RootChild? = null) {
        /**
         * A second name for id; both give the number that dismissDialog and closeAuthSession
         * compare against.
         */
        val sessionId: Int get() = id
    }

    /** A live picker subscription: [dispose] (or [cancel]) stops its deliveries. */
    class Subscription(private val onCancel: () -> Unit) {
        /**
         * Both names run the same callback; for a picker subscription, a second call finds nothing
         * left to remove and changes nothing.
         */
        fun dispose() = onCancel()
        fun cancel() = onCancel()
    }

    /** The screens the root navigates to; [dispatch] puts one on top of the stack. */
    @Serializable
    sealed class Configuration {
        /** The guide for adding music: [path] to start from, and whether it ends in a new playlist. */
        @Serializable
        data class AddMusicGuide(val path: String, val createPlaylist: Boolean) : Configuration()

        /** A cached folder inside its parents: their ids and titles, outermost first. */
        @Serializable
        data class FoldFile(val parentIds: List<Long>, val parentTitles: List<String>) : Configuration()

        /**
         * Pushed by logout and openVipLogin; createChild builds an AccountSync for it from
         * requireServerConfig(vipService!!).
         */
        @Serializable
        data object LoginAccount : Configuration()

        /** The main screen (its tabs); the first entry of the stack. */
        @Serializable
        data object Main : Configuration()

        @Serializable
        data object Songs : Configuration()

        @Serializable
        data object Library : Configuration()

        @Serializable
        data object Artists : Configuration()

        @Serializable
        data object Albums : Configuration()

        @Serializable
        data object Playlists : Configuration()

        /**
         * The hub's child carries no component, so its screen draws from the root alone.
         */
        @Serializable
        data object Settings : Configuration()

        @Serializable
        data object Notifications : Configuration()

        @Serializable
        data object Theme : Configuration()

        @Serializable
        data object Language : Configuration()

        /**
         * Its child holds a BackupComponent made on the child's context; the backup that onPause
         * triggers runs whether or not this page is open.
         */
        @Serializable
        data object Backup : Configuration()

        /**
         * createChild shows it as a QrLoginChild around ConnectionInfoComponent.
         */
        @Serializable
        data object Sync : Configuration()

        /**
         * Its EqualizerComponent gets only the root, not the child's context.
         */
        @Serializable
        data object Equalizer : Configuration()

        @Serializable
        data object SleepTimer : Configuration()

        @Serializable
        data object About : Configuration()

        @Serializable
        data object Help : Configuration()

        /**
         * Recent and Statistics share the QueueChild type, each with its own SongListComponent
         * subclass.
         */
        @Serializable
        data object Recent : Configuration()

        /**
         * Its store gets a coroutine scope made from the child's context, running on
         * Dispatchers.Default under a SupervisorJob, so one failed job does not cancel the others.
         */
        @Serializable
        data object Genres : Configuration()

        /**
         * Shown through the Cache child, as a FolderActions built with null for its first two
         * arguments.
         */
        @Serializable
        data object Folders : Configuration()

        @Serializable
        data object Downloads : Configuration()

        @Serializable
        data object History : Configuration()

        /**
         * Its QueueChild holds a TopPlaySongsComponent.
         */
        @Serializable
        data object Statistics : Configuration()

        @Serializable
        data object Home : Configuration()

        @Serializable
        data object Favorites : Configuration()

        @Serializable
        data object Queue : Configuration()

        /**
         * closePlayer pops this entry, but only while it is the top of the stack.
         */
        @Serializable
        data object Player : Configuration()

        /**
         * Its child carries only the root; there is no component of its own.
         */
        @Serializable
        data object Lyrics : Configuration()

        /**
         * createChild shows it as a QrLoginDetailChild around LoginPresenter.
         */
        @Serializable
        data object Scanner : Configuration()

        @Serializable
        data object Import : Configuration()

        @Serializable
        data object Export : Configuration()

        @Serializable
        data object MiniPlayer : Configuration()

        /**
         * Gets the same FolderSettingsComponent page, with false as its third argument, that
         * FolderSettings gets.
         */
        @Serializable
        data object DriveList : Configuration()

        /**
         * Carries the route string passed to navigateTo(route).
         */
        @Serializable
        data class NavigateTo(val route: String) : Configuration()

        /**
         * goodId is handed to createServerComponent as that function's vipType argument.
         */
        @Serializable
        data class VipPay(val goodId: String) : Configuration()

        /**
         * createChild picks the form by driveType: 16, then 2 or 12, then every other type. A null
         * driveId means a drive that openDrive treats as new.
         */
        @Serializable
        data class Drive(val driveType: Int, val driveId: Long?) : Configuration()

        /**
         * Pushed by openAlbum; AlbumComponent receives the three fields in order, followed by the
         * root and the child's context.
         */
        @Serializable
        data class Album(val driveId: Long, val albumId: Long, val name: String) : Configuration()

        /**
         * Pushed by openArtist; built like Album, with ArtistComponent.
         */
        @Serializable
        data class Artist(val driveId: Long, val artistId: Long, val name: String) : Configuration()

        /** The artist's albums as a grid (its page shows the first few). */
        @Serializable
        data class ArtistAlbums(val driveId: Long, val artistId: Long, val name: String) : Configuration()

        /**
         * A null path reaches DetailComponent as an empty string.
         */
        @Serializable
        data class Folder(val driveId: Long, val folderId: Long, val name: String, val path: String?) : Configuration()

        /**
         * Carries the token object into DriveSyncComponent together with the drive type and the
         * optional drive id.
         */
        @Serializable
        data class DriveAuth(val driveType: Int, val token: com.norvitix.puremusic.drive.model.Auth2Token, val driveId: Long?) : Configuration()

        /**
         * Both fields may be null; openArtistDetail passes them through unchanged.
         */
        @Serializable
        data class ArtistDetail(val id: Long?, val name: String?) : Configuration()

        @Serializable
        data class AlbumDetail(val id: Long?, val name: String?) : Configuration()

        /**
         * GenreDetailComponent receives name twice in a row, as its third and fourth arguments.
         */
        @Serializable
        data class Genre(val driveId: Long, val genreId: Long, val name: String) : Configuration()

        @Serializable
        data class SongDetail(@kotlinx.serialization.Contextual val detail: com.norvitix.puremusic.model.SongDetail) : Configuration()

        /**
         * keyword, null included, goes straight to SearchViewModel.
         */
        @Serializable
        data class Search(val keyword: String?) : Configuration()

        /**
         * An empty description is replaced by name before it reaches PlaylistDetailComponent.
         */
        @Serializable
        data class Playlist(val driveId: Long, val playlistId: Long, val name: String, val description: String) : Configuration()

        @Serializable
        data class Collection(val driveId: Long, val collectionId: Long, val name: String, val description: String) : Configuration()

        /** A local playlist's song order page. */
        @Serializable
        data class PlaylistOrder(val playlistId: Long) : Configuration()

        // The settings pages the settings hub opens (Settings is the hub itself).
        @Serializable
        data object SettingMain : Configuration()

        /**
         * Opens SettingComponent from the setting package inside a SettingContentChild.
         */
        @Serializable
        data object ArtistSeparator : Configuration()

        @Serializable
        data object FolderSettings : Configuration()

        /**
         * Opens CacheManagerComponent inside a CacheSettingChild.
         */
        @Serializable
        data object CacheSetting : Configuration()

        /**
         * Uses setting.component.SettingComponent, a different class from ArtistSeparator's even
         * though the simple name is the same.
         */
        @Serializable
        data object PlayerComponentSettings : Configuration()

        /**
         * LyricsApiPicker is built from the root alone, with no child context.
         */
        @Serializable
        data object LyricsApi : Configuration()

        /** The home categories (which tabs the main frame shows), the "for me" sections, the play style. */
        @Serializable
        data object LibraryCategories : Configuration()

        /**
         * Like LibraryCategories, its child carries nothing.
         */
        @Serializable
        data object ForMeSettings : Configuration()

        /**
         * The child's flag is read from isVip once, when the page is created, so a VIP change
         * while the page is open shows only after it is opened again.
         */
        @Serializable
        data object PlayStyle : Configuration()
        /** The hidden songs (blacklist) page. */
        @Serializable
        data object Blacklist : Configuration()
        /** The VIP page (plans, activation, account). */
        @Serializable
        data object Vip : Configuration()

        /** The VIP account pages: register, reset the password, the signed-in account. */
        @Serializable
        data object VipRegister : Configuration()

        /**
         * Like the other account pages, createChild uses vipService!! for it, so pushing it on a
         * root built without a VIP service throws.
         */
        @Serializable
        data object VipResetPassword : Configuration()

        @Serializable
        data object VipAccount : Configuration()

        /** The year report (heat maps, totals, top lists) of the year holding [time]. */
        @Serializable
        data class YearReport(val time: Long) : Configuration()
    }

    /** The configuration of the bottom sheet that lists [items] and reports the picked index. */
    class SheetBottomItemConfig(val items: List<*>, val listener: com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener)

    /** What the dialog slot shows; [id] is the id of the [AuthSession] handed to the caller. */
    sealed class DialogConfig(val id: Int) {
        /**
         * A message with up to three buttons. A button whose text is null shows the default label;
         * one whose listener is null closes the dialog. Listeners receive the dialog id.
         */
        class Alert(
            id: Int,
            val title: String?,
            val message: String,
            val positiveText: String?,
            val negativeText: String?,
            val onPositive: RootListener?,
            val onNegative: RootListener?,
            val neutralText: String? = null,
            val onNeutral: RootListener? = null,
        ) : DialogConfig(id)

        /** A text field with a confirm button; [text] is the hint or the text it starts with. */
        class Input(id: Int, val title: String, val text: String?, val listener: InputSubmitListener) : DialogConfig(id)

        /** A busy dialog (title, message) that stays until its caller closes it by id. */
        class Progress(id: Int, val title: String, val message: String, val listener: RootListener?) : DialogConfig(id)

        /** The playlist picker for [songs]; [filter] tells which playlists are offered. */
        class AddToPlaylist(id: Int, val songs: List<*>, val filter: com.norvitix.puremusic.media.compose.drive.ItemFilter) : DialogConfig(id)

        /** Adding [songs] to [playlists] of the drive folder [folderId] (named [folderName]). */
        class AddToFolderPlaylist(id: Int, val songs: List<*>, val playlists: List<*>, val folderId: Long, val folderName: String) : DialogConfig(id)

        /** The playlist picker that takes [songs] out of the playlists [filter] offers. */
        class RemoveFromPlaylist(id: Int, val songs: List<*>, val filter: com.norvitix.puremusic.media.compose.drive.ItemFilter) : DialogConfig(id)

        /** The plex.tv account sign-in sheet (`screen/DriveLoginScreen`); its controller is the dialog's child. */
        class PlexLogin(id: Int) : DialogConfig(id)
    }

    /** The shown dialog: the screen calls these when a button is pressed or text submitted. */
    inner class DialogChild(val config: DialogConfig, private val context: ComponentContext? = null) {
        /**
         * Lazy because instance is initialised further down in this class; built eagerly here, the
         * session would capture instance before it is set.
         */
        val session by lazy { AuthSession(config.id, instance) }

        /**
         * For a config that is not an Alert the listener is null, so the press only closes the
         * dialog.
         */
        fun onPositive() = click((config as? DialogConfig.Alert)?.onPositive)

        fun onNegative() = click((config as? DialogConfig.Alert)?.onNegative)

        /**
         * onNeutral defaults to null, so an alert built without it closes when the neutral button
         * is pressed.
         */
        fun onNeutral() = click((config as? DialogConfig.Alert)?.onNeutral)

        /**
         * Only an Input dialog reaches its listener, which receives this child's session; submit
         * itself never closes the dialog.
         */
        fun submit(text: String) {
            (config as? DialogConfig.Input)?.listener?.onSubmit(session, text)
        }

        /** Back/outside press: closes the dialog. */
        fun cancel() = dismissDialog(config.id)

        /**
         * The dialog's child as the root screen draws it: an alert is a [ComnHitDialogState] whose
         * buttons go through [onPositive]/[onNegative]/[onNeutral], an input an [InputChild], a
         * busy dialog an [ErrorState]; the playlist pickers show the placeholder child until their
         * screens land.
         */
        val instance: RootChild = when (config) {
            is DialogConfig.Alert -> {
                // Built from the config without button callbacks only to supply defaults: its
                // value wraps the message, and its left and middle labels fill in a null
                // negativeText or positiveText.
                val texts = com.norvitix.puremusic.media.compose.drive.ComnHitDialogState(config.id, config.title, MutableValue(config.message), null, null)
                // The state the screen draws. The negative label is passed before the positive
                // one, and every button routes back through this child, so a null listener closes
                // the dialog.
                com.norvitix.puremusic.media.compose.drive.ComnHitDialogState(
                    config.id,
                    config.title,
                    texts.value,
                    { onPositive() },
                    { onNegative() },
                    config.negativeText ?: texts.left,
                    config.positiveText ?: texts.middle,
                    config.neutralText,
                    { onNeutral() },
                )
            }
            is DialogConfig.Input -> com.norvitix.puremusic.media.compose.drive.InputChild(config.title, config.text, config.listener) { cancel() }
            is DialogConfig.Progress -> com.norvitix.puremusic.media.compose.drive.ErrorState(config.message)
            // The playlist pickers: the library's songs, or a drive folder's songs with their playlists.
            is DialogConfig.AddToPlaylist -> @Suppress("UNCHECKED_CAST") com.norvitix.puremusic.media.compose.feature.main.playlist.actions.PlaylistStore(config.songs as List<Long>, emptyList(), this@DefaultRootComponent, -1L, false, dialogNavigation, context!!)
            is DialogConfig.AddToFolderPlaylist -> @Suppress("UNCHECKED_CAST") com.norvitix.puremusic.media.compose.feature.main.playlist.actions.PlaylistStore(config.songs as List<Long>, config.playlists as List<Long>, this@DefaultRootComponent, config.folderId, true, dialogNavigation, context!!)
            // The sign-in outlives its sheet (the sheet closes before the sign-in's dialogs and the server pick), so its
            // controller lives on the root's context, not the slot's.
            is DialogConfig.PlexLogin -> com.norvitix.puremusic.media.compose.drive.PlexLoginController(this@DefaultRootComponent, config.id, this@DefaultRootComponent)
            else -> com.norvitix.puremusic.media.compose.screen.PlaceholderRootChild()
        }

        /**
         * A listener receives only the dialog id; click leaves the dialog open for it, and it has
         * to call dismissDialog with that id to close it.
         */
        private fun click(listener: RootListener?) {
            if (listener == null) dismissDialog(config.id) else listener.onItemSelected(config.id)
        }
    }

    /** A request to the file picker; the picked file goes to the subscription [id]. */
    class FilePickerRequest(
        val id: Int,
        val driveId: Long,
        val file: com.norvitix.puremusic.drive.model.SimpleDriveFile?,
        val type: Int,
        val extra: Any?,
        val isDataLoaded: Boolean,
    )

    /**
     * A single counter for dialog, toast, picker and sheet-session ids. Each call takes the
     * current value and advances it, so the first id is 1 and every handle gets a fresh number.
     */
    private var nextId = 1

    /**
     * Drives dialogSlot; the playlist pickers are also handed it.
     */
    private val dialogNavigation = SlotNavigation<DialogConfig>()

    /**
     * Drives stack; every push, pop, popTo and popWhile in this class goes through it.
     */
    private val navigation = StackNavigation<Configuration>()

    /** Opens [configuration] on top of the screens shown. */
    fun dispatch(configuration: Configuration) {
        // All the open methods funnel through here, and each adds a new top entry.
        navigation.push(configuration)
    }

    /**
     * What the root's stack shows for one [Configuration]: the screen's component, which the root
     * screen's dispatcher draws. A screen that has not joined the build yet shows the placeholder
     * child ([com.norvitix.puremusic.media.compose.screen.PlaceholderRootChild]).
     */
    interface RootChild {
        /** A child that appears without the stack's transition. */
        interface NoAnimation
        /**
         * The album page, built for Configuration.Album.
         */
        class DetailChild(val payload: com.norvitix.puremusic.media.compose.feature.album.AlbumComponent) : RootChild
        /**
         * The artist page, built for Configuration.Artist.
         */
        class BrowseChild(val payload: com.norvitix.puremusic.media.compose.feature.artist.ArtistComponent) : RootChild
        /**
         * An artist's album grid, built for ArtistAlbums.
         */
        class AlbumListChild(val payload: com.norvitix.puremusic.media.compose.feature.album.AlbumListComponent) : RootChild
        /**
         * The Albums page, holding a DelegatingComponentContext.
         */
        class AlbumsChild(val payload: com.norvitix.puremusic.media.compose.feature.main.albums.DelegatingComponentContext) : RootChild
        /**
         * Genre and Folder both use it, holding a GenreDetailComponent or a DetailComponent.
         */
        class PlaybackDetailChild(val component: com.norvitix.puremusic.media.compose.feature.detail.DetailComponent) : RootChild
        /**
         * Used for Genres: the field's type is FolderListState, and createChild fills it with a
         * RemoteGenreStore.
         */
        class GenresChild(val component: com.norvitix.puremusic.media.compose.feature.main.genre.FolderListState) : RootChild
        /** The folders page (openFolders): the cache page's folder lists. */
        class Cache(val component: com.norvitix.puremusic.media.compose.feature.setting.cache.FolderActions) : RootChild

        // The settings pages; the pages drawn from the root alone carry nothing.
        class SettingsHostChild : RootChild
        class NotificationsChild : RootChild
        class SettingOverviewChild : RootChild
        class AboutChild : RootChild
        /**
         * ArtistSeparator's page.
         */
        class SettingContentChild(val payload: com.norvitix.puremusic.media.compose.feature.setting.SettingComponent) : RootChild
        /**
         * Shared by FolderSettings and DriveList.
         */
        class FolderItemChild(val payload: com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSettingsComponent) : RootChild
        class CacheSettingChild(val payload: com.norvitix.puremusic.media.compose.feature.setting.actions.CacheManagerComponent) : RootChild
        class BackupChild(val payload: com.norvitix.puremusic.media.compose.feature.setting.backup.BackupComponent) : RootChild
        class ComponentSettingsChild(val payload: com.norvitix.puremusic.media.compose.feature.setting.component.SettingComponent) : RootChild
        /**
         * LyricsApi's page.
         */
        class PreferencesChild(val component: com.norvitix.puremusic.media.compose.feature.setting.preferences.LyricsApiPicker) : RootChild
        class LibraryCategoriesChild : RootChild
        class ForMeChild : RootChild
        /** The play-style page; [payload] tells whether its choices apply (premium) or show the pro hint. */
        class TabSettingsChild(val payload: Boolean) : RootChild
        /**
         * Recent and Statistics.
         */
        class QueueChild(val payload: com.norvitix.puremusic.media.compose.feature.queue.SongListComponent) : RootChild
        /**
         * Blacklist, holding the QueueComponent from the queue package.
         */
        class Queue2Child(val payload: com.norvitix.puremusic.media.compose.feature.queue.QueueComponent) : RootChild
        /**
         * Playlist and Collection both land here.
         */
        class PlaylistChild(val payload: com.norvitix.puremusic.media.compose.feature.library.PlaylistDetailComponent) : RootChild
        /**
         * PlaylistOrder's page, holding QueueComponent2 for one playlist id.
         */
        class PlaylistOrderChild(val payload: com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent2) : RootChild
        class FavoriteChild(val component: com.norvitix.puremusic.media.compose.feature.favorite.FavoriteRouteComponent) : RootChild
        class VipChild(val payload: VipComponent) : RootChild
        class VipPayChild(val payload: com.norvitix.puremusic.media.compose.feature.vip.server.VipPayComponent) : RootChild
        /**
         * History's page.
         */
        class HistoryChild(val payload: com.norvitix.puremusic.history.charts.HistoryRootComponent) : RootChild
        /**
         * The four account pages use these four children in order: LoginAccount, VipRegister,
         * VipResetPassword, VipAccount.
         */
        class VipLoginChild(val component: com.norvitix.puremusic.media.compose.feature.vip.login.AccountSync) : RootChild
        class VipLoginEntryChild(val component: com.norvitix.puremusic.media.compose.feature.vip.login.LoginController) : RootChild
        class VipLoginRouteChild(val component: com.norvitix.puremusic.media.compose.feature.vip.login.LoginHost) : RootChild
        class VipLoginFlowChild(val component: com.norvitix.puremusic.media.compose.feature.vip.login.VipBindViewModel) : RootChild
        /** The main screen (its tabs and the mini player). */
        class MainChild(val component: com.norvitix.puremusic.media.compose.feature.main.MainComponent) : RootChild
        class EqualizerChild(val component: com.norvitix.puremusic.media.compose.feature.equalizer.EqualizerComponent) : RootChild
        class PlayerChild(val component: com.norvitix.puremusic.media.compose.feature.main.player.PlayerComponent) : RootChild
        /**
         * Carries only the root, with no component of its own.
         */
        class LyricsChild(val root: RootComponent) : RootChild
        /**
         * YearReport's page.
         */
        class HistoryPageChild(val component: com.norvitix.puremusic.history.YearReportComponent) : RootChild
        class SearchChild(val payload: com.norvitix.puremusic.media.compose.feature.search.SearchViewModel) : RootChild
        /**
         * AddMusicGuide, filled by the subclass's createAddMusicGuide.
         */
        class DriveSyncChild(val component: com.norvitix.puremusic.media.compose.feature.guide.DriveComponent) : RootChild
        /**
         * Drive types 2 and 12.
         */
        class WebDavLoginChild(val payload: com.norvitix.puremusic.media.compose.feature.drive3.WebDavLoginComponent) : RootChild
        /**
         * Every other drive type.
         */
        class WebDavChild(val component: com.norvitix.puremusic.media.compose.feature.drive3.DriveFolderComponent) : RootChild
        /**
         * DriveAuth's page.
         */
        class DriveSettingsChild(val payload: com.norvitix.puremusic.media.compose.drive.DriveSyncComponent) : RootChild
        class QrLoginChild(val component: com.norvitix.puremusic.media.compose.feature.login.qr.ConnectionInfoComponent) : RootChild
        class QrLoginDetailChild(val component: com.norvitix.puremusic.media.compose.feature.login.qr.LoginPresenter) : RootChild
        /**
         * Drive type 16.
         */
        class LoginX115Child(val component: com.norvitix.puremusic.media.compose.feature.login.x115.QrLoginComponent) : RootChild
        /**
         * Configuration.SongDetail, the tag editor.
         */
        class TagEditorChild(val component: com.norvitix.puremusic.media.compose.feature.tag.TagEditorComponent) : RootChild
    }

    /** The screens, the main screen at the bottom; back pops the top one. */
    val stack: Value<ChildStack<Configuration, RootChild>> = childStack(
        source = navigation,
        serializer = null,
        initialConfiguration = Configuration.Main,
        key = "RootStack",
        handleBackButton = true,
        childFactory = ::createChild,
    )

    /** Creates the child (its screen's component) for [configuration]. */
    protected open fun createChild(configuration: Configuration, context: ComponentContext): RootChild =
        when (configuration) {
            Configuration.Settings -> RootChild.SettingsHostChild()
            Configuration.Notifications -> RootChild.NotificationsChild()
            Configuration.SettingMain -> RootChild.SettingOverviewChild()
            Configuration.About -> RootChild.AboutChild()
            // Each settings page component gets the root and this child's context, so the
            // component belongs to this stack entry.
            Configuration.ArtistSeparator -> RootChild.SettingContentChild(com.norvitix.puremusic.media.compose.feature.setting.SettingComponent(this, context))
            // The guide's "manage drives" card opens the folder list too.
            Configuration.FolderSettings, Configuration.DriveList -> RootChild.FolderItemChild(com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSettingsComponent(this, context, false))
            Configuration.CacheSetting -> RootChild.CacheSettingChild(com.norvitix.puremusic.media.compose.feature.setting.actions.CacheManagerComponent(this, context))
            Configuration.Backup -> RootChild.BackupChild(com.norvitix.puremusic.media.compose.feature.setting.backup.BackupComponent(this, context))
            Configuration.PlayerComponentSettings -> RootChild.ComponentSettingsChild(com.norvitix.puremusic.media.compose.feature.setting.component.SettingComponent(this, context))
            // LyricsApiPicker takes no child context.
            Configuration.LyricsApi -> RootChild.PreferencesChild(com.norvitix.puremusic.media.compose.feature.setting.preferences.LyricsApiPicker(this))
            Configuration.LibraryCategories -> RootChild.LibraryCategoriesChild()
            Configuration.ForMeSettings -> RootChild.ForMeChild()
            // isVip() == true treats a null service and false alike, as not premium.
            Configuration.PlayStyle -> RootChild.TabSettingsChild(getVipService()?.isVip() == true)
            is Configuration.Album -> RootChild.DetailChild(
                com.norvitix.puremusic.media.compose.feature.album.AlbumComponent(configuration.driveId, configuration.albumId, configuration.name, this, context)
            )
            is Configuration.Artist -> RootChild.BrowseChild(
                com.norvitix.puremusic.media.compose.feature.artist.ArtistComponent(configuration.driveId, configuration.artistId, configuration.name, this, context)
            )
            is Configuration.ArtistAlbums -> RootChild.AlbumListChild(
                com.norvitix.puremusic.media.compose.feature.album.AlbumListComponent(configuration.driveId, configuration.artistId, configuration.name, this, context)
            )
            // The Albums page's child is built from the root and the child's context.
            Configuration.Albums -> RootChild.AlbumsChild(
                com.norvitix.puremusic.media.compose.feature.main.albums.DelegatingComponentContext(this, context)
            )
            is Configuration.Genre -> RootChild.PlaybackDetailChild(
                com.norvitix.puremusic.media.compose.feature.detail.GenreDetailComponent(
                    configuration.driveId, configuration.genreId, configuration.name, configuration.name, this, context
                )
            )
            is Configuration.Folder -> RootChild.PlaybackDetailChild(
                com.norvitix.puremusic.media.compose.feature.detail.DetailComponent(
                    configuration.driveId, configuration.folderId, configuration.name, configuration.path ?: "", this, context
                )
            )
            // The scope is made from this child's context.
            Configuration.Genres -> RootChild.GenresChild(
                com.norvitix.puremusic.media.compose.feature.main.genre.RemoteGenreStore(
                    com.norvitix.puremusic.media.util.LifecycleScopes.createScope(context, kotlinx.coroutines.Dispatchers.Default + kotlinx.coroutines.SupervisorJob())
                )
            )
            // FolderActions gets null for its first two arguments here.
            Configuration.Folders -> RootChild.Cache(com.norvitix.puremusic.media.compose.feature.setting.cache.FolderActions(null, null, this, context))
            Configuration.Recent -> RootChild.QueueChild(com.norvitix.puremusic.media.compose.feature.queue.RecentSongsComponent(this, context))
            Configuration.Statistics -> RootChild.QueueChild(com.norvitix.puremusic.media.compose.feature.queue.TopPlaySongsComponent(this, context))
            // Blacklist uses the queue package's QueueComponent, not a SongListComponent.
            Configuration.Blacklist -> RootChild.Queue2Child(com.norvitix.puremusic.media.compose.feature.queue.QueueComponent(this, context))
            Configuration.Favorites -> RootChild.FavoriteChild(com.norvitix.puremusic.media.compose.feature.favorite.FavoriteRouteComponent(this, context))
            is Configuration.Playlist -> RootChild.PlaylistChild(
                com.norvitix.puremusic.media.compose.feature.library.PlaylistDetailComponent(configuration.driveId, configuration.playlistId, configuration.name, this, context, configuration.description.ifEmpty { configuration.name })
            )
            is Configuration.PlaylistOrder -> RootChild.PlaylistOrderChild(
                com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent2(configuration.playlistId, this, context)
            )
            // A collection is a server's song list shaped like a playlist: the playlist page shows it.
            is Configuration.Collection -> RootChild.PlaylistChild(
                com.norvitix.puremusic.media.compose.feature.library.PlaylistDetailComponent(configuration.driveId, configuration.collectionId, configuration.name, this, context)
            )
            // vipService!! makes a root built without a VIP service throw here. The string
            // resource passed as vipType is resolved once, when the page is created.
            Configuration.Vip -> RootChild.VipChild(
                createVipComponent(au, resolveString(Res.string.pureMusicPro), this, vipService!!, context)
            )
            is Configuration.VipPay -> RootChild.VipPayChild(createServerComponent(au, configuration.goodId, this, vipService!!, context))
            // History's component gets the root and the child's context.
            Configuration.History -> RootChild.HistoryChild(com.norvitix.puremusic.history.charts.HistoryRootComponent(this, context))
            is Configuration.YearReport -> RootChild.HistoryPageChild(
                com.norvitix.puremusic.history.YearReportComponent(configuration.time, this, context)
            )
            // The account pages all need the VipManager that the subclass returns from
            // requireServerConfig.
            Configuration.LoginAccount -> RootChild.VipLoginChild(
                com.norvitix.puremusic.media.compose.feature.vip.login.AccountSync(this, context, requireServerConfig(vipService!!))
            )
            Configuration.VipRegister -> RootChild.VipLoginEntryChild(
                com.norvitix.puremusic.media.compose.feature.vip.login.LoginController(this, context, requireServerConfig(vipService!!))
            )
            Configuration.VipResetPassword -> RootChild.VipLoginRouteChild(
                com.norvitix.puremusic.media.compose.feature.vip.login.LoginHost(this, context, requireServerConfig(vipService!!))
            )
            Configuration.VipAccount -> RootChild.VipLoginFlowChild(
                com.norvitix.puremusic.media.compose.feature.vip.login.VipBindViewModel(this, context, requireServerConfig(vipService!!))
            )
            // The initial configuration. mainComponent reads this child from the bottom of the
            // back stack, or from the active entry when Main is alone.
            Configuration.Main -> RootChild.MainChild(com.norvitix.puremusic.media.compose.feature.main.MainComponent(context, this))
            Configuration.Equalizer -> RootChild.EqualizerChild(com.norvitix.puremusic.media.compose.feature.equalizer.EqualizerComponent(this))
            Configuration.Player -> RootChild.PlayerChild(com.norvitix.puremusic.media.compose.feature.main.player.PlayerComponent(this))
            // The lyrics child is the root itself, wrapped.
            Configuration.Lyrics -> RootChild.LyricsChild(this)
            is Configuration.Search -> RootChild.SearchChild(
                com.norvitix.puremusic.media.compose.feature.search.SearchViewModel(this, context, configuration.keyword)
            )
            is Configuration.AddMusicGuide -> RootChild.DriveSyncChild(createAddMusicGuide(configuration, context))
            // The add-drive forms: WebDAV and OpenList choose folders; the media servers sign in; the
            // QR-login drive shows its QR.
            is Configuration.Drive -> when (configuration.driveType) {
                // Type 16 gets QrLoginComponent, which receives neither the type nor the drive id.
                16 -> RootChild.LoginX115Child(com.norvitix.puremusic.media.compose.feature.login.x115.QrLoginComponent(this, context))
                // Types 2 and 12 share WebDavLoginComponent, which also receives the type and the
                // optional id. Any other type falls through to DriveFolderComponent below.
                2, 12 -> RootChild.WebDavLoginChild(com.norvitix.puremusic.media.compose.feature.drive3.WebDavLoginComponent(this, context, configuration.driveType, configuration.driveId))
                else -> RootChild.WebDavChild(com.norvitix.puremusic.media.compose.feature.drive3.DriveFolderComponent(this, configuration.driveType, configuration.driveId, context))
            }
            // A cloud drive's new token: choose its folders.
            is Configuration.DriveAuth -> RootChild.DriveSettingsChild(com.norvitix.puremusic.media.compose.drive.DriveSyncComponent(this, configuration.driveType, configuration.token, context, configuration.driveId))
            // Pairing: this machine's sync server page, and the page that sends a drive to another machine.
            Configuration.Sync -> RootChild.QrLoginChild(com.norvitix.puremusic.media.compose.feature.login.qr.ConnectionInfoComponent(this, context))
            // Scanner's page gets LoginPresenter with the child's context.
            Configuration.Scanner -> RootChild.QrLoginDetailChild(com.norvitix.puremusic.media.compose.feature.login.qr.LoginPresenter(this, context))
            is Configuration.SongDetail -> RootChild.TagEditorChild(com.norvitix.puremusic.media.compose.feature.tag.TagEditorComponent(configuration.detail, this, context))
            else -> com.norvitix.puremusic.media.compose.screen.PlaceholderRootChild()
        }

    /** The main screen's component (the bottom child of [stack]). */
    val mainComponent: com.norvitix.puremusic.media.compose.feature.main.MainComponent
        get() = (stack.value.backStack.firstOrNull()?.instance ?: stack.value.active.instance)
            .let { (it as RootChild.MainChild).component }

    /** Back: closes the screen on top (the main screen stays). */
    fun backClick() = navigateTo()

    /** The dialog on top of the root (one at a time: a new dialog replaces the shown one). */
    val dialogSlot: Value<ChildSlot<DialogConfig, DialogChild>> = childSlot(
        source = dialogNavigation,
        serializer = null,
        key = "DialogSlot",
        handleBackButton = true,
    ) { config, context -> DialogChild(config, context) }

    /** The list sheet shown over the root; the screen reports the pick to [config]'s listener. */
    class SheetChild(val config: SheetBottomItemConfig, val toastBar: ToastBar)

    /**
     * Drives sheetSlot. activate replaces a shown sheet; closeSheet and dismissSheet close it.
     */
    private val sheetNavigation = SlotNavigation<SheetBottomItemConfig>()

    /**
     * Each sheet gets a ToastBar holding the items as strings, a pick callback to the config's
     * listener, and a close that targets only this config.
     */
    val sheetSlot: Value<ChildSlot<SheetBottomItemConfig, SheetChild>> = childSlot(
        source = sheetNavigation,
        serializer = null,
        key = "SheetSlot",
        handleBackButton = true,
    ) { config, _ ->
        SheetChild(
            config,
            ToastBar(this, config.items.map { it.toString() }, { config.listener.onIndexChanged(it) }, { closeSheet(config) }),
        )
    }

    /**
     * showToast only appends and dismissToast only removes; each item's id comes from nextId.
     */
    private val _toasts = MutableValue<List<ToastItem>>(emptyList())

    /** The toasts on screen; the toaster removes each through [dismissToast]. */
    val toasts: Value<List<ToastItem>> get() = _toasts

    /**
     * Starts at 0. getDownloadProgress hands out this same MutableValue for downloadTrack to
     * update.
     */
    private val downloadProgress = MutableValue(0)

    /**
     * Picker callbacks keyed by subscription id. An entry and its FilePickerRequest are added
     * together in preDownload and removed together by its Subscription.
     */
    private val filePickerListeners = LinkedHashMap<Int, DriveFileListener>()

    /**
     * Each request's id is the key of its callback in filePickerListeners.
     */
    private val _filePickers = MutableValue<List<FilePickerRequest>>(emptyList())

    /** The open file-picker requests, one per live picker subscription. */
    val filePickers: Value<List<FilePickerRequest>> get() = _filePickers

    /**
     * The message listener is registered during construction, before any lifecycle callback, and
     * exitApp removes it.
     */
    init {
        EventBus.addListener(RootMessenger.EVENT_SHOW_MESSAGE, this)
        // The app is in front while the root is resumed: the VIP, player and lyric parts listen
        // for "EVENT_APP_LIFECYCLE" (true on resume, false on pause).
        lifecycle.subscribe(
            onCreate = { startServices() },
            onStart = { onStart() },
            onResume = {
                EventBus.post("EVENT_APP_LIFECYCLE", true)
                loadServerData()
            },
            onPause = {
                EventBus.post("EVENT_APP_LIFECYCLE", false)
                // A backup that a playlist or favourite change left pending runs when the app leaves the front.
                com.norvitix.puremusic.media.compose.feature.setting.backup.BackupManager.backupIfPending()
            },
        )
    }

    /**
     * Starts, once when the program creates the root, what every screen shares: the media caches,
     * the drive types (the domestic cloud drives first for a Chinese system), the lyric chain, the
     * image loader and the player, which then brings back the last queue.
     */
    private fun startServices() {
        // Resolved once and shared by the media caches and the lyric chain.
        val dataDir = AppPaths.dataDirectory()
        MediaCaches.init(dataDir)
        // The second argument is true only when the system language code is zh.
        DriveRegistry.registerHandlers(getHttpClient(), LanguageUtil.getLanguage2() == "zh")
        // Without a VIP service startup ends here: caches and drive handlers run, but no lyric
        // chain, image loader or player is set up.
        val vip = vipService ?: return
        // The lambda calls ApiConfig with this service each time it runs, rather than fixing the
        // answer at startup.
        LyricUtilV2.setInstance(LyricUtilV2(dataDir, LocalLyricReader) { ApiConfig.isLyricApiSupported(vip) })
        ImageLoaders.install(vip)
        // A player is made only when vip is a VipManager and no PlayManager exists yet, so a
        // second create keeps the running one; restore is called on the new player.
        if (vip is VipManager && PlayManager.instance == null) createDesktopPlayer(vip).restore()
    }

    /** First step of each start (the desktop records the first start here). */
    open fun onStart() {
    }

    /** Loads what the app server offers (update offer, remote data); runs on each resume. */
    open fun loadServerData() {
    }

    /** Records the time of the first start, from which the free trial counts. */
    abstract fun markFirstInitTime()

    /** Whether drive features may be used now (trial or VIP). */
    abstract fun canProceed(): Boolean

    /**
     * openFeedback passes its mail link through here.
     */
    abstract fun openBrowser(url: String)

    /**
     * openSongDetail calls it for a song that SongMapper does not accept as an audio item.
     */
    abstract fun showNotSupported(track: Song)

    /** Opens a drive's sign-in page; the auth code comes back to [callback]. */
    abstract fun openAuthPage(url: String, callback: FolderSettingsItems.SelectionListener, cloudType: Int)

    abstract fun clearAuthCallback()

    abstract fun startGoogleAuth(callback: FolderSettingsItems.SelectionListener)

    abstract override fun launchBackgroundTask()

    /** Saves the song to the platform's download folder, reporting through [getDownloadProgress]. */
    abstract fun downloadTrack(trackDetail: SongDetail)

    /** The VIP manager behind [vipService] (the pay and activation screens need its server calls). */
    abstract fun requireServerConfig(vipService: VipService): VipManager

    /** The component of the VIP screen for [vipType]. */
    abstract fun createVipComponent(
        au: ComponentContextHost,
        vipType: String,
        component: DefaultRootComponent,
        vipService: VipService,
        context: ComponentContext
    ): VipComponent

    /** The component of the server pay screen for [vipType]. */
    abstract fun createServerComponent(
        au: ComponentContextHost,
        vipType: String,
        component: DefaultRootComponent,
        vipService: VipService,
        context: ComponentContext
    ): com.norvitix.puremusic.media.compose.feature.vip.server.VipPayComponent

    /** The component of the add-music guide screen. */
    abstract fun createAddMusicGuide(guide: Configuration.AddMusicGuide, context: ComponentContext): com.norvitix.puremusic.media.compose.feature.guide.DriveComponent

    /** The component of a cached folder's screen. */
    abstract fun createFoldComponent(
        au: ComponentContextHost,
        config: Configuration.FoldFile,
        context: ComponentContext
    ): com.norvitix.puremusic.media.compose.feature.setting.folder.SettingsCacheComponent

    /**
     * PlayStyle's child reads premium status through this; it is null when the root was built
     * without a service.
     */
    fun getVipService(): VipService? = vipService

    /**
     * Returns the same MutableValue every time, so writers and readers share one progress value.
     */
    fun getDownloadProgress(): MutableValue<Int> = downloadProgress

    /**
     * The shared client that startServices also hands to the drive handlers.
     */
    fun getHttpClient(): io.ktor.client.HttpClient = com.norvitix.puremusic.media.util.NetworkClients.client

    /**
     * activate replaces any dialog already shown. The returned session has the id but no child;
     * the slot's DialogChild carries its own session, which has the child.
     */
    private fun showDialog(config: DialogConfig): AuthSession {
        dialogNavigation.activate(config)
        return AuthSession(config.id)
    }

    /**
     * Takes the next id: with nextId at 5, this alert gets 5 and the next caller gets 6.
     */
    fun showAlert(
        title: String?,
        message: String,
        positiveText: String?,
        negativeText: String?,
        onPositive: RootListener?,
        onNegative: RootListener?,
    ): AuthSession = showDialog(DialogConfig.Alert(nextId++, title, message, positiveText, negativeText, onPositive, onNegative))

    /**
     * An Input dialog; a submit goes to submitAction together with the dialog's own session.
     */
    override fun showInputDialog(title: String, default: String?, submitAction: InputSubmitListener): AuthSession =
        showDialog(DialogConfig.Input(nextId++, title, default, submitAction))

    /** Closes the dialog [id]; a dialog that has been replaced meanwhile stays as it is. */
    override fun dismissDialog(id: Int) {
        // The transformer sees the current config (null when nothing shows) and clears it only
        // when the ids match. For example, alert 3 is replaced by input 4, and dismissDialog(3)
        // then leaves the input open.
        dialogNavigation.navigate { if (it?.id == id) null else it }
    }

    /**
     * Despite the name, this shows an Alert in the dialog slot, not the sheet slot. confirm,
     * cancel and neutral map to the alert's positive, negative and neutral fields.
     */
    override fun openSheetDialog(
        title: String?,
        message: String,
        confirmText: String?,
        cancelText: String?,
        onConfirm: RootListener?,
        onCancel: RootListener?,
        neutralText: String?,
        onNeutral: RootListener?
    ): AuthSession = showDialog(
        DialogConfig.Alert(nextId++, title, message, confirmText, cancelText, onConfirm, onCancel, neutralText, onNeutral)
    )

    /**
     * A single-listener alert: the listener is the positive button, and the negative button closes
     * the dialog.
     */
    override fun openPlaylistDialog(title: String?, message: String, listener: RootListener): AuthSession =
        showDialog(DialogConfig.Alert(nextId++, title, message, null, null, listener, null))

    /**
     * An Input dialog under another name.
     */
    override fun openAlbumDialog(title: String, text: String?, inputSubmitListener: InputSubmitListener): AuthSession =
        showInputDialog(title, text, inputSubmitListener)

    /**
     * Closes whatever dialog is shown, whatever its id.
     */
    override fun closeDialog() {
        dialogNavigation.navigate { null }
    }

    /** A busy dialog the drive providers show while a login finishes; [closeAuthSession] ends it. */
    override fun showAuthSession(title: String, message: String, listener: RootListener?): AuthSession =
        showDialog(DialogConfig.Progress(nextId++, title, message, listener))

    /**
     * The same Progress dialog that showAuthSession shows.
     */
    override fun startAuthSession(title: String, message: String, listener: RootListener?): AuthSession =
        showAuthSession(title, message, listener)

    /**
     * A Progress dialog closes like any other, by its id.
     */
    override fun closeAuthSession(id: Int) = dismissDialog(id)

    /** The browser-plus-code sign-in of [openAuthPage]. */
    override fun showWebLogin(url: String, listener: FolderSettingsItems.SelectionListener, cloudType: Int) =
        openAuthPage(url, listener, cloudType)

    /**
     * The same Alert that openSheetDialog shows.
     */
    override fun showUpdateDialog(
        title: String,
        message: String,
        positiveText: String?,
        negativeText: String?,
        onPositive: RootListener?,
        onNegative: RootListener?,
        neutralText: String?,
        onNeutral: RootListener?
    ): AuthSession = openSheetDialog(title, message, positiveText, negativeText, onPositive, onNegative, neutralText, onNeutral)

    /** The changelog as a message; its button closes it. */
    override fun showChangelogDialog(text: String): AuthSession =
        showAlert(null, text, null, null, null, null)

    /** An update-dialog button was handled: [which] is the dialog's id, and that dialog closes. */
    override fun handleDialogAction(which: Int) = dismissDialog(which)

    /**
     * A new sheet replaces any shown one; the holder receives sheetNavigation itself.
     */
    override fun showSheetBottomItemDialog(items: List<*>, listener: com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener): SheetBottomItemDialogHolder {
        sheetNavigation.activate(SheetBottomItemConfig(items, listener))
        return SheetBottomItemDialogHolder(sheetNavigation)
    }

    /** Closes the sheet of [config]; a sheet opened after it stays. */
    fun closeSheet(config: SheetBottomItemConfig) {
        // Matches by identity, so a second config with equal items counts as another sheet and
        // stays open.
        sheetNavigation.navigate { if (it === config) null else it }
    }

    override fun showToast(message: String) {
        // Builds a new list with the toast appended. Its own id lets dismissToast remove just this
        // toast even when two toasts have the same text.
        _toasts.value = _toasts.value + ToastItem(message, nextId++)
    }

    /**
     * Messages and toasts share one list.
     */
    override fun showMessage(message: String) = showToast(message)

    /**
     * Quits as a desktop app does: the root's lifecycle ends (its children and slots let go of what
     * they hold), it stops listening on [EventBus], and the JVM exits.
     */
    override fun exitApp() {
        (lifecycle as? LifecycleRegistry)?.destroy()
        // The counterpart of the registration in init, run after the lifecycle is destroyed.
        EventBus.removeListener(RootMessenger.EVENT_SHOW_MESSAGE, this)
        // Exits with status 0; nothing after this line runs.
        exitProcess(0)
    }

    /**
     * An unknown id leaves the list as it is.
     */
    fun dismissToast(id: Any) {
        _toasts.value = _toasts.value.filter { it.id != id }
    }

    /**
     * Despite the name, this registers a file-picker request: the callback is stored, a
     * FilePickerRequest is published with priority as its type, and the returned Subscription
     * undoes both.
     */
    override fun preDownload(
        driveId: Long,
        file: com.norvitix.puremusic.drive.model.SimpleDriveFile?,
        priority: Int,
        extra: Any?,
        isDataLoaded: Boolean,
        callback: DriveFileListener
    ): Subscription {
        // One id keys both the callback and the request, so onFilePicked and the Subscription find
        // the same pair.
        val id = nextId++
        filePickerListeners[id] = callback
        _filePickers.value = _filePickers.value + FilePickerRequest(id, driveId, file, priority, extra, isDataLoaded)
        // After this runs, onFilePicked for the id finds no listener and the request leaves
        // filePickers.
        return Subscription {
            filePickerListeners.remove(id)
            _filePickers.value = _filePickers.value.filter { it.id != id }
        }
    }

    override fun downloadFileInBackground(
        driveId: Long,
        file: com.norvitix.puremusic.drive.model.SimpleDriveFile?,
        priority: Int,
        extra: Any?,
        isDataLoaded: Boolean
    ) {
        // The same request that preDownload makes, with a listener that ignores the picked file;
        // the Subscription is not returned.
        preDownload(driveId, file, priority, extra, isDataLoaded) { }
    }

    /**
     * Only the names reach the sheet, and the picked index goes to listener.
     */
    override fun showDriveList(names: List<String>, folders: List<com.norvitix.puremusic.db.model.Folder>, listener: com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener) {
        showSheetBottomItemDialog(names, listener)
    }

    /** The picker opens at the root of [folder] (its type picks the drive); only drive files reach [onPicked]. */
    override fun showDriveFilePicker(
        folder: com.norvitix.puremusic.db.model.Folder,
        token: Any,
        onPicked: (String, com.norvitix.puremusic.drive.model.SimpleDriveFile) -> Unit
    ): Subscription = preDownload(folder.id, null, folder.type, token, false) { file ->
        if (file is com.norvitix.puremusic.drive.model.SimpleDriveFile) onPicked(file.filePath, file)
    }

    /** The picker hands the chosen file to the subscription [id] (if it is still live). */
    fun onFilePicked(id: Int, file: Any) {
        // A cancelled or unknown id finds no listener, and the file is dropped.
        filePickerListeners[id]?.accept(file)
    }

    // Navigation: each opens its screen's configuration on top of the stack.
    override fun openSongs() = dispatch(Configuration.Songs)
    override fun openLibrary() = dispatch(Configuration.Library)
    override fun navigateTo(route: String) = dispatch(Configuration.NavigateTo(route))
    /**
     * Decompose's pop keeps the last entry, so when Main is alone this changes nothing.
     */
    override fun navigateTo() = navigation.pop()
    override fun openVipPay(goodId: String) = dispatch(Configuration.VipPay(goodId))
    override fun openDrive(driveType: Int, driveId: Long?) {
        // The form is pushed first, so the sign-in dialog opened next sits over it.
        dispatch(Configuration.Drive(driveType, driveId))
        // A new Plex drive: the plex.tv account sign-in opens over the server form (cancel leaves the form for an address and token).
        if (driveType == 11 && driveId == null) showDialog(DialogConfig.PlexLogin(nextId++))
    }
    /** A saved folder's settings are its drive's own form, opened on the folder ([driveId]). */
    override fun openDriveSettings(driveType: Int, driveId: Long?) = dispatch(Configuration.Drive(driveType, driveId))
    /**
     * Each open method below maps its arguments one to one onto its Configuration's fields.
     */
    override fun openAlbum(driveId: Long, albumId: Long, name: String) = dispatch(Configuration.Album(driveId, albumId, name))
    override fun openArtist(driveId: Long, artistId: Long, name: String) = dispatch(Configuration.Artist(driveId, artistId, name))
    override fun openArtists() = dispatch(Configuration.Artists)
    override fun openArtistAlbums(driveId: Long, artistId: Long, name: String) = dispatch(Configuration.ArtistAlbums(driveId, artistId, name))
    override fun openAlbums() = dispatch(Configuration.Albums)
    override fun openFolder(driveId: Long, folderId: Long, name: String, path: String?) =
        dispatch(Configuration.Folder(driveId, folderId, name, path))
    /** The song's details dialog, as the song menu's "Details" shows it. */
    override fun showSongInfo(song: Song) {
        // Runs in GlobalScope on Dispatchers.Default: the details are built off the main thread,
        // and the job is not tied to the root's lifecycle.
        GlobalScope.launch(Dispatchers.Default) {
            // The launched coroutine's own scope is passed as the last argument.
            com.norvitix.puremusic.media.compose.feature.main.drawer.fetchAndShowDetails(
                this@DefaultRootComponent, com.norvitix.puremusic.util.SongInfoBuilder.buildSongInfo(song), this
            )
        }
    }
    override fun openPlaylists() = dispatch(Configuration.Playlists)
    override fun openSettings() = dispatch(Configuration.Settings)
    override fun openNotifications() = dispatch(Configuration.Notifications)
    override fun openTheme() = dispatch(Configuration.Theme)
    override fun openLanguage() = dispatch(Configuration.Language)
    override fun openBackup() = dispatch(Configuration.Backup)
    override fun showDriveAuth(driveType: Int, token: com.norvitix.puremusic.drive.model.Auth2Token, driveId: Long?) =
        dispatch(Configuration.DriveAuth(driveType, token, driveId))
    /**
     * Restore on the premium page (its header icon) is the page's own restore: the desktop's
     * activation dialog ([VipComponent.onStateChanged]); the backup's restore has its own page.
     */
    override fun openRestore() {
        (stack.value.active.instance as? RootChild.VipChild)?.payload?.onStateChanged()
    }
    override fun openSync() = dispatch(Configuration.Sync)
    override fun openEqualizer() = dispatch(Configuration.Equalizer)
    override fun openSleepTimer() = dispatch(Configuration.SleepTimer)
    override fun openArtistDetail(id: Long?, name: String?) = dispatch(Configuration.ArtistDetail(id, name))
    override fun openAlbumDetail(id: Long?, name: String?) = dispatch(Configuration.AlbumDetail(id, name))
    override fun openAbout() = dispatch(Configuration.About)
    override fun openHelp() = dispatch(Configuration.Help)
    /** Feedback goes to the contact address (the About page's mail row). */
    override fun openFeedback() = openBrowser("mailto:contact@mail.example")
    /**
     * Recent, like Statistics, opens a QueueChild page.
     */
    override fun openRecent() = dispatch(Configuration.Recent)
    override fun openGenres() = dispatch(Configuration.Genres)
    override fun openFolders() = dispatch(Configuration.Folders)
    override fun openDownloads() = dispatch(Configuration.Downloads)
    override fun openHistory() = dispatch(Configuration.History)
    override fun openGenre(driveId: Long, genreId: Long, name: String) = dispatch(Configuration.Genre(driveId, genreId, name))
    /** The tag editor page: only a local file's tags can be written here. */
    override fun openSongDetail(detail: SongDetail) =
        if (com.norvitix.puremusic.drive.codec.SongMapper.isAudioItem(detail.song)) dispatch(Configuration.SongDetail(detail))
        else showNotSupported(detail.song)
    override fun openStatistics() = dispatch(Configuration.Statistics)
    override fun openSearch(keyword: String?) = dispatch(Configuration.Search(keyword))
    override fun openHome() = dispatch(Configuration.Home)
    override fun openPlaylist(driveId: Long, playlistId: Long, name: String, description: String) =
        dispatch(Configuration.Playlist(driveId, playlistId, name, description))
    override fun openFavorites() = dispatch(Configuration.Favorites)
    override fun openQueue() = dispatch(Configuration.Queue)
    override fun openPlayer() = dispatch(Configuration.Player)
    override fun openLyrics() = dispatch(Configuration.Lyrics)
    /**
     * createChild shows a collection through the playlist page.
     */
    override fun openCollection(driveId: Long, collectionId: Long, name: String, description: String) =
        dispatch(Configuration.Collection(driveId, collectionId, name, description))
    override fun openScanner() = dispatch(Configuration.Scanner)
    override fun openImport() = dispatch(Configuration.Import)
    override fun openExport() = dispatch(Configuration.Export)
    override fun openMiniPlayer() = dispatch(Configuration.MiniPlayer)
    override fun openDriveList() = dispatch(Configuration.DriveList)

    /** Signing out leads to the account screen, where the user signs in again. */
    override fun logout() = dispatch(Configuration.LoginAccount)

    /** Closes the player screen when it is on top. */
    override fun closePlayer() {
        // Pops while Player is on top, so [Main, Player] becomes [Main], while [Main, Player,
        // Lyrics] is left as it is.
        navigation.popWhile { it == Configuration.Player }
    }

    /** Closes the screens on top for which [predicate] holds (a guide done with its work). */
    override fun setOnResult(predicate: (Configuration) -> Boolean) {
        // The predicate is tested on the top entries one at a time, and popping stops at the first
        // entry it rejects.
        navigation.popWhile(predicate)
    }

    /** Names with an item handler ([DefaultActionHandler]: a library, a server, a drive to pick) are listed in the item sheet. */
    override fun showAddToPlaylist(songs: List<*>, filter: com.norvitix.puremusic.media.compose.drive.ItemFilter): AuthSession =
        if (filter is com.norvitix.puremusic.media.compose.drive.DefaultActionHandler) AuthSession(nextId++).also { s ->
            showSheetBottomItemDialog(songs, object : com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener {
                // A pick in the sheet reaches filter.matches with this session and the index; the
                // session belongs to no dialog, so dismissDialog with its id closes nothing.
                override fun onIndexChanged(newIndex: Int) { filter.matches(s, newIndex) }
            })
        } else showDialog(DialogConfig.AddToPlaylist(nextId++, songs, filter))

    /**
     * Always uses the dialog slot; it has no sheet path like showAddToPlaylist's.
     */
    override fun showRemoveFromPlaylist(songs: List<*>, filter: com.norvitix.puremusic.media.compose.drive.ItemFilter): AuthSession =
        showDialog(DialogConfig.RemoveFromPlaylist(nextId++, songs, filter))

    /**
     * Adds [songs] to [playlists] of the drive folder [playlistId]: the folder is looked up off the
     * main thread, then the add-to-playlist dialog opens on it (no dialog when the folder is gone).
     */
    override fun addToPlaylist(songs: List<*>, playlists: List<*>, playlistId: Long) {
        // Runs in GlobalScope, so the folder lookup is not cancelled with the root; the result is
        // handled on the main thread.
        GlobalScope.launch(Dispatchers.Default) {
            // A null result opens nothing below.
            val folder = com.norvitix.puremusic.media.drive.DriveHolder.drive.getFolder(playlistId)
            withContext(Dispatchers.Main) {
                // A folder that is no media server keeps its playlists in the library
                // (MediaService.create gives DriveApiImpl), which takes songs by id: the library's
                // dialog, as the playlist page does (the folder dialog added a local song nowhere).
                if (folder != null && !folder.isOnline) addSongs(songs)
                else if (folder != null) showDialog(DialogConfig.AddToFolderPlaylist(nextId++, songs, playlists, playlistId, folder.title))
            }
        }
    }

    // Screen state the root keeps for its screens.
    private val hiddenTabs = MutableValue<Set<Int>>(emptySet())

    /** The indexes of the main tabs that are hidden. */
    val tabsHidden: Value<Set<Int>> get() = hiddenTabs

    /**
     * Set arithmetic: hiding 2 twice keeps one entry, and showing an index that is not hidden
     * changes nothing. For example, {} hide 2 gives {2}, and show 2 gives {}.
     */
    override fun setTabVisible(index: Int, visible: Boolean) {
        hiddenTabs.value = if (visible) hiddenTabs.value - index else hiddenTabs.value + index
    }

    private val loadingState = MutableValue(false)

    /** Whether the root's loading indicator shows. */
    val loading: Value<Boolean> get() = loadingState

    /**
     * The value is stored as given; this class does not count overlapping callers.
     */
    override fun setLoading(loading: Boolean) {
        loadingState.value = loading
    }

    /** The desktop has no on-screen keyboard to hide. */
    override fun hideKeyboard() {
    }

    private val overlayState = MutableValue(false)

    /** Whether the overlay over the root shows. */
    val overlayVisible: Value<Boolean> get() = overlayState

    override fun showOverlay() {
        overlayState.value = true
    }

    /**
     * Closes any sheet, unlike closeSheet, which closes only the sheet it was given.
     */
    override fun dismissSheet() {
        sheetNavigation.navigate { null }
    }

    /**
     * A set, so selecting an id twice keeps one entry and deselecting an absent id changes
     * nothing.
     */
    private val selectedState = MutableValue<Set<Long>>(emptySet())

    /** The ids of the selected songs. */
    val selectedItems: Value<Set<Long>> get() = selectedState

    override fun selectItem(songId: Long) {
        selectedState.value = selectedState.value + songId
    }

    override fun deselectItem(songId: Long) {
        selectedState.value = selectedState.value - songId
    }

    /**
     * A StateFlow, unlike the Value holders above: setting the id it already holds emits nothing
     * to collectors.
     */
    private val expandedState = kotlinx.coroutines.flow.MutableStateFlow<Long?>(null)

    /** The id of the expanded item, if any. */
    val expandedItem: kotlinx.coroutines.flow.StateFlow<Long?> get() = expandedState

    override fun expandItem(itemId: Long) {
        expandedState.value = itemId
    }

    /**
     * Follows the same StateFlow rule: locating the song it already holds emits nothing new.
     */
    private val locatedState = kotlinx.coroutines.flow.MutableStateFlow<Long?>(null)

    /** The song the lists scroll to. */
    val locatedSong: kotlinx.coroutines.flow.StateFlow<Long?> get() = locatedState

    override fun locateSong(songId: Long) {
        locatedState.value = songId
    }

    /**
     * A later option for the same key replaces the earlier one in a new map.
     */
    private val settingState = MutableValue<Map<String, Int>>(emptyMap())

    /** The option chosen for each settings key. */
    val settingOptions: Value<Map<String, Int>> get() = settingState

    override fun applySetting(key: String, item: FolderSettingsItems, option: Int) {
        settingState.value = settingState.value + (key to option)
    }

    /**
     * Holds the most recent item passed to updateSetting; it starts as null.
     */
    private val settingItemState = kotlinx.coroutines.flow.MutableStateFlow<FolderSettingsItems?>(null)

    /** The settings item last changed. */
    val updatedSetting: kotlinx.coroutines.flow.StateFlow<FolderSettingsItems?> get() = settingItemState

    override fun updateSetting(item: FolderSettingsItems) {
        settingItemState.value = item
    }

    /** Saves [folder] (its id is [id]); a null folder changes nothing. */
    override fun updateFolder(id: Int, folder: com.norvitix.puremusic.db.model.Folder?) {
        // A null folder returns before any coroutine starts.
        if (folder == null) return
        // The write runs in GlobalScope off the main thread, and callers are not told when it
        // ends.
        GlobalScope.launch(Dispatchers.Default) {
            // Written over the stored row with the same id.
            com.norvitix.puremusic.media.drive.DriveHolder.drive.addFolder(folder)
        }
    }

    // Playback, through the player (PlayManager).
    override fun playPause() = PlaybackController.sendAuto("root_play_pause")

    override fun skipNext() = PlaybackController.sendSpecial("root_next")

    override fun skipPrevious() = PlaybackController.sendDelayed("root_previous")

    /** Shuffle (mode 3) on or off (back to mode 1). */
    override fun toggleShuffle() {
        // When no player exists yet, nothing changes.
        PlayManager.instance?.changePlayMode(if (PlaybackController.isShuffle()) 1 else 3)
    }

    override fun toggleRepeat() {
        // Also does nothing when no player exists.
        PlayManager.instance?.togglePlayMode()
    }

    override fun stopPlayback() {
        PlaybackController.stopPlayer()
    }

    override fun clearQueue() {
        PlaybackController.clearQueue("root_clear_queue")
    }

    /**
     * toList hands shuffleAndPlay a copy of the queue, not the queue itself.
     */
    override fun shuffleQueue() = PlaybackController.shuffleAndPlay(PlaybackController.queue.toList(), true)

    override fun removeFromQueue(songId: Long) {
        // Only the first entry with that id is removed; when nothing matches, nothing happens.
        PlaybackController.queue.firstOrNull { it.song.id == songId }?.let { PlaybackController.removeSong(it) }
    }

    override fun playNext(songs: List<*>) {
        // Items that are not SongDetail are dropped before they are queued.
        PlaybackController.addSongs(songs.filterIsInstance<SongDetail>())
    }

    /** Plays [songs] as the queue, from the song [startId] (the first one when it is not there). */
    override fun playQueue(songs: List<*>, startId: Long) {
        val list = songs.filterIsInstance<SongDetail>()
        // For songs [a, b, c], c's id gives index 2; an absent id gives -1, which is raised to 0.
        PlaybackController.playFromQueue(list, list.indexOfFirst { it.song.id == startId }.coerceAtLeast(0), true)
    }

    /**
     * An album played from index 0 goes by album id; the rules are in playSongsOf.
     */
    override fun playAlbum(albumId: Long, index: Int) = playSongsOf(albumId, index, shuffle = false, artist = false)

    override fun shuffleAlbum(albumId: Long, index: Int) = playSongsOf(albumId, index, shuffle = true, artist = false)

    override fun playArtist(artistId: Long, index: Int) = playSongsOf(artistId, index, shuffle = false, artist = true)

    override fun shuffleArtist(artistId: Long, index: Int) = playSongsOf(artistId, index, shuffle = true, artist = true)

    /** Loads the songs of the album (or artist) [id] and plays them from [index], or shuffled. */
    private fun playSongsOf(id: Long, index: Int, shuffle: Boolean, artist: Boolean) {
        GlobalScope.launch(Dispatchers.Default) {
            // The database lookups run in GlobalScope on Dispatchers.Default, off the main thread.
            val database = com.norvitix.puremusic.media.database.DatabaseHolder.database()
            val songs = if (artist) {
                // A limit of Int.MAX_VALUE with offset 0 fetches every song id of the artist in
                // one call.
                val ids = database.playbackQueueDao().getSongIdsByArtist(id, Int.MAX_VALUE, 0)
                // The artist's song rows are then fetched from those ids in chunks.
                com.norvitix.puremusic.repository.SongRepository.fetchInChunks(database.lyricsDao(), ids)
            } else {
                // Album songs come in one query, with the same no-limit arguments.
                database.lyricsDao().getAlbumSongs(id, Int.MAX_VALUE, 0)
            }
            val details = com.norvitix.puremusic.util.SongInfoBuilder.buildSongInfoList(songs)
            withContext(Dispatchers.Main) {
                when {
                    // With no songs nothing plays, and the current queue stays as it is.
                    details.isEmpty() -> {}
                    // Shuffle ignores index.
                    shuffle -> PlaybackController.shuffleAndPlay(details, true)
                    // Artists, and albums started past the first song, play by position clamped to
                    // the list: index 7 of 5 songs starts at 4. An album started at 0 or below
                    // goes to playByAlbumId.
                    artist || index > 0 -> PlaybackController.playFromQueue(details, index.coerceIn(0, details.size - 1), true)
                    else -> PlaybackController.playByAlbumId(details, true, id)
                }
            }
        }
    }

    override fun onEvent(key: String, value: Any?) {
        // Only a String payload becomes a toast; other payloads of that key are ignored.
        if (key == RootMessenger.EVENT_SHOW_MESSAGE && value is String) {
            showToast(value)
        }
    }

    override fun resetStack() {
        // popTo(0) keeps only the bottom entry, Main.
        navigation.popTo(0)
    }
    /** Shows [message] in the alert [id] (a sync's progress); a dialog shown after it stays as it is. */
    fun updateDialogMessage(id: Int, message: String) {
        // When the transformer returns the config unchanged (a different dialog, or a dialog that
        // is not an Alert), the slot keeps it.
        dialogNavigation.navigate { config ->
            if (config is DialogConfig.Alert && config.id == id) {
                // A new Alert with the same id and buttons. Alert does not define equals, so the
                // slot treats it as a new configuration and builds a fresh DialogChild that shows
                // the new text.
                DialogConfig.Alert(
                    config.id, config.title, message, config.positiveText, config.negativeText,
                    config.onPositive, config.onNegative, config.neutralText, config.onNeutral
                )
            } else config
        }
    }
    /** The VIP page (the settings' premium row). */
    override fun openPremium() = dispatch(Configuration.Vip)

    /** The VIP account pages: sign in (when signed out), the account (when signed in), register, reset. */
    fun openVipLogin() = dispatch(Configuration.LoginAccount)
    /**
     * The account pages each push a data object, and each page's child is created with
     * requireServerConfig.
     */
    fun openVipAccount() = dispatch(Configuration.VipAccount)
    fun openVipRegister() = dispatch(Configuration.VipRegister)
    fun openVipResetPassword() = dispatch(Configuration.VipResetPassword)
    /** The mini player's component (the bar along the bottom of the window), listening for the root's life. */
    private val miniPlayer by lazy { com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayerComponent().also { it.resume() } }

    /**
     * The first call creates and resumes the mini player; later calls return the same instance.
     */
    fun playerComponent(): com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayerComponent = miniPlayer

    /** The year report of the year holding [time] (the history's year page). */
    override fun openYearReport(time: Long) = dispatch(Configuration.YearReport(time))
}
