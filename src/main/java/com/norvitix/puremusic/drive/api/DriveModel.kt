/*
 * Groups model types under one object; GenreWrapper only holds its three values and has no
 * behavior of its own.
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.Folder

object DriveModel {
    /** A drive card of the folders page: the drive's type, its account (the music folder that signs in to it) and the path its browsing starts at. */
    class GenreWrapper(val driveType: Int, val account: Folder, val rootPath: String)
}
