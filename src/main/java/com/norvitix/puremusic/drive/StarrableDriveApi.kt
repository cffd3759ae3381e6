package com.norvitix.puremusic.drive

/**
 * A drive back end whose songs can be starred: star stars the song at a path and unstar
 * takes the star away (see the star action in drive/api/StarSongJob). Every [DriveApi] does both,
 * so this is the same type under the name the star action uses.
 */
typealias StarrableDriveApi = DriveApi
