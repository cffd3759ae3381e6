/*
 * Classifies a Folder by its integer type code: three codes count as special, seven as media, two
 * have their own checks, and every other code is Other.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder

fun isTypeOne(folder: Folder): Boolean = folder.type == 1

fun isTypeThirteen(folder: Folder): Boolean = folder.type == 13

fun isTypeFourteen(folder: Folder): Boolean = folder.type == 14

fun isSpecialFolder(folder: Folder): Boolean {
    return isTypeThirteen(folder) || isTypeOne(folder) || isTypeFourteen(folder)
}

fun isMediaFolder(folder: Folder): Boolean {
    return isMediaType(folder.type)
}

/**
 * Matches only the seven codes 3, 4, 5, 6, 7, 16 and 17, so a value such as 15 gives false.
 */
private fun isMediaType(type: Int): Boolean {
    return type == 5 || type == 6 || type == 4 ||
            type == 7 || type == 3 ||
            type == 16 || type == 17
}

fun isTypeTwo(folder: Folder): Boolean = folder.type == 2

fun isTypeTwelve(folder: Folder): Boolean = folder.type == 12

/**
 * 是否为 Other 文件夹
 */
fun isOtherFolder(folder: Folder): Boolean {
    // Other is whatever no other check claims, so a new code counts as Other until it is added to
    // a check; for example, type 8 gives true and type 12 gives false.
    return !isMediaFolder(folder) &&
            !isSpecialFolder(folder) &&
            !isTypeTwo(folder) &&
            !isTypeTwelve(folder)
}

/** The checks above, for the callers that name them through the file (`FolderTypes.isTypeTwo`). */
object FolderTypes {
    /**
     * Each member calls the top-level function by its full path, because an unqualified call
     * inside the object would resolve to the member itself and recurse.
     */
    fun isTypeOne(folder: Folder): Boolean = com.norvitix.puremusic.media.compose.feature.setting.folder.isTypeOne(folder)
    fun isTypeThirteen(folder: Folder): Boolean = com.norvitix.puremusic.media.compose.feature.setting.folder.isTypeThirteen(folder)
    fun isTypeFourteen(folder: Folder): Boolean = com.norvitix.puremusic.media.compose.feature.setting.folder.isTypeFourteen(folder)
    fun isMediaFolder(folder: Folder): Boolean = com.norvitix.puremusic.media.compose.feature.setting.folder.isMediaFolder(folder)
    fun isTypeTwo(folder: Folder): Boolean = com.norvitix.puremusic.media.compose.feature.setting.folder.isTypeTwo(folder)
    fun isTypeTwelve(folder: Folder): Boolean = com.norvitix.puremusic.media.compose.feature.setting.folder.isTypeTwelve(folder)
}
