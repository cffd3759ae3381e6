/*
 * Single-method function type that maps one folder to another folder.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.db.model.Folder

fun interface FolderResolver {
    fun resolve(folder: Folder): Folder
}
