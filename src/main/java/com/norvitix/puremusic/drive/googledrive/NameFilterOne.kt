/*
 * Accepts a file when NameLists.matches accepts its name against the given names, ignoring whether
 * the entry is a directory.
 */
package com.norvitix.puremusic.drive.googledrive

import com.norvitix.puremusic.drive.DriveFileFilter
import com.norvitix.puremusic.drive.auth.NameLists

class NameFilterOne(
    private val names: List<String>
) : DriveFileFilter {

    override fun accept(
        name: String,
        isDirectory: Boolean,
    ): Boolean {
        return NameLists.matches(names, name)
    }
}
