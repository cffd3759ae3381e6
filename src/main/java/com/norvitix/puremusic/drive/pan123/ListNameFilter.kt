/*
 * Accepts a drive entry only when NameLists.containsName finds its name in the constructor's list,
 * whether file or directory.
 */
package com.norvitix.puremusic.drive.pan123

import com.norvitix.puremusic.drive.DriveFileFilter
import com.norvitix.puremusic.drive.auth.NameLists

class ListNameFilter internal constructor(private val names: List<String>) : DriveFileFilter {

    override fun accept(fileName: String, isDir: Boolean): Boolean {
        return NameLists.containsName(names, fileName)
    }

}
