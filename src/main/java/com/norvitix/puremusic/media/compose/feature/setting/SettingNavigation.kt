/*
 * Maps each settings row to its destination as extensions on RootComponent. Most push a
 * Configuration through the private open, which casts the receiver to DefaultRootComponent and
 * calls dispatch, so another RootComponent type throws ClassCastException. openUrl casts the same
 * way before openBrowser. The rest hand off to root methods such as openEqualizer, openBackup and
 * openNotifications.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.Configuration
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

// Where the settings pages' rows lead: each opens its page on the root's stack (the root behind
// every RootComponent is the DefaultRootComponent).

private fun RootComponent.open(configuration: Configuration) =
    (this as DefaultRootComponent).dispatch(configuration)

/** Opens [url] in the system browser. */
fun RootComponent.openUrl(url: String) = (this as DefaultRootComponent).openBrowser(url)

/** The privacy policy (the address the premium page's privacy link opens). */
fun RootComponent.openPrivacyPolicy() = openUrl("https://m.vendor.example/privacy")

/**
 * Same destination as openPrivacyPolicy under a second name.
 */
fun RootComponent.showPrivacyPolicy() = openPrivacyPolicy()

fun RootComponent.openPersonalizeSetting() = open(Configuration.SettingMain)

fun RootComponent.openNowPlayingSetting() = open(Configuration.PlayerComponentSettings)

/**
 * The audio row opens the equalizer, as openAudioSettings does.
 */
fun RootComponent.openAudioSetting() = openEqualizer()

fun RootComponent.openLibrarySetting() = open(Configuration.FolderSettings)

fun RootComponent.openBackupSetting() = openBackup()

fun RootComponent.openCacheSetting() = open(Configuration.CacheSetting)

fun RootComponent.openNotificationSetting() = openNotifications()

fun RootComponent.openApiSetting() = open(Configuration.LyricsApi)

/** The home categories page (which tabs the main frame shows). */
fun RootComponent.openLibraryCategories() = open(Configuration.LibraryCategories)

/** The "for me" page (which sections the home page shows). */
fun RootComponent.openForMeSettings() = open(Configuration.ForMeSettings)

/** The play-style page (the player page's layout and background). */
fun RootComponent.openPlayStyleSetting() = open(Configuration.PlayStyle)

/**
 * The advanced row opens the artist separator page.
 */
fun RootComponent.openAdvancedSettings() = open(Configuration.ArtistSeparator)

fun RootComponent.openAudioSettings() = openEqualizer()

/**
 * Storage shares the cache page with openCacheSetting.
 */
fun RootComponent.openStorageSettings() = open(Configuration.CacheSetting)

/** The premium (VIP) page. */
fun RootComponent.openPremium() = open(Configuration.Vip)
