/*
 * Groups result type names. PlaylistCreateResult is DriveApi's own type, not a copy of it.
 */
package com.norvitix.puremusic.drive

/**
 * Results that drive back ends hand back; the playlist result is the one [DriveApi] declares.
 */
object DriveResult {
    typealias PlaylistCreateResult = DriveApi.PlaylistCreateResult
}
