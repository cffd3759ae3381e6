package com.norvitix.puremusic.media.compose.feature.main

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.albums
import com.norvitix.puremusic.resources.strings.artists
import com.norvitix.puremusic.resources.strings.folders_title
import com.norvitix.puremusic.resources.strings.forYou
import com.norvitix.puremusic.resources.strings.genre
import com.norvitix.puremusic.resources.strings.playlists
import com.norvitix.puremusic.resources.strings.roundAlbum24
import com.norvitix.puremusic.resources.strings.roundMusicNote24
import com.norvitix.puremusic.resources.strings.roundPerson24
import com.norvitix.puremusic.resources.strings.roundQueueMusic24
import com.norvitix.puremusic.resources.strings.roundStyle24
import com.norvitix.puremusic.resources.strings.roundTrendingUp24
import com.norvitix.puremusic.resources.strings.baselineFolder24
import com.norvitix.puremusic.resources.strings.song

/**
 * The home tabs, in the order the home-categories settings list them (ids 1 to 7: for you, songs,
 * albums, artists, playlists, folders, genres); the settings choose which of them show.
 */
val tabs: List<HomeNavigationItem> = listOf(
    HomeNavigationItem(1, Res.string.forYou, Res.string.forYou, Res.drawable.roundTrendingUp24, routeConfig = MainComponent.RouteConfig.Home),
    HomeNavigationItem(2, Res.string.song, Res.string.song, Res.drawable.roundMusicNote24, routeConfig = MainComponent.RouteConfig.Drive),
    HomeNavigationItem(3, Res.string.albums, Res.string.albums, Res.drawable.roundAlbum24, routeConfig = MainComponent.RouteConfig.Albums),
    HomeNavigationItem(4, Res.string.artists, Res.string.artists, Res.drawable.roundPerson24, routeConfig = MainComponent.RouteConfig.Folders),
    HomeNavigationItem(5, Res.string.playlists, Res.string.playlists, Res.drawable.roundQueueMusic24, routeConfig = MainComponent.RouteConfig.Playlist),
    HomeNavigationItem(6, Res.string.folders_title, Res.string.folders_title, Res.drawable.baselineFolder24, routeConfig = MainComponent.RouteConfig.Library),
    HomeNavigationItem(7, Res.string.genre, Res.string.genre, Res.drawable.roundStyle24, routeConfig = MainComponent.RouteConfig.Cache),
)
