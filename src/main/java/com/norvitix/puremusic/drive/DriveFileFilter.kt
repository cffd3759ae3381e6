/*
 * Decides from a name and a folder flag whether an entry is accepted.
 */
package com.norvitix.puremusic.drive

interface DriveFileFilter {

    fun accept(name: String, isFolder: Boolean): Boolean

}
