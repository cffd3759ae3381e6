/*
 * Accepts names that NameLists.containsName matches in paths, whether or not the entry is a
 * folder.
 */
package com.norvitix.puremusic.drive.aliyun

import com.norvitix.puremusic.drive.DriveFileFilter
import com.norvitix.puremusic.drive.auth.NameLists

class DrivePathFilterTen(private val paths: List<String>) : DriveFileFilter {
    override fun accept(name: String, isFolder: Boolean): Boolean {
        return NameLists.containsName(paths, name)
    }
}
