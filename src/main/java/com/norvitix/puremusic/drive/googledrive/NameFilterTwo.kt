/*
 * Accepts a name exactly as NameFilterOne does, delegating to NameLists.matches and ignoring the
 * directory flag.
 */
package com.norvitix.puremusic.drive.googledrive

import com.norvitix.puremusic.drive.DriveFileFilter
import com.norvitix.puremusic.drive.auth.NameLists

class NameFilterTwo(
    private val names: List<String>
) : DriveFileFilter {

    override fun accept(name: String, isDirectory: Boolean): Boolean {
        return NameLists.matches(names, name)
    }
}
