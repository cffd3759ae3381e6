/*
 * Exposes columns of the database Folder under the folder settings' own names, each getter
 * returning the stored value unchanged, plus copies that change a single column.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder

// The folder settings' names for the columns of the database Folder (the names FolderRepository
// writes them under: hidden is isHide, excluded is tokenInvalid, the account token is tokenJson).

val Folder.hidden: Boolean get() = isHide

val Folder.excluded: Boolean get() = tokenInvalid

/** The list order: the database lists folders by creation time. */
val Folder.sortOrder: Long get() = createTime

/** The folder's own settings json (a local folder's "filePath"), as FolderSync reads it. */
val Folder.path: String get() = extJson

val Folder.token: String get() = tokenJson

/** Whether the folder is signed in to an account (it holds a token). */
val Folder.hasDriveAccount: Boolean get() = tokenJson.isNotEmpty()

/** The folder's id across its copies: its database id. */
val Folder.logicUuid: String get() = id.toString()

/**
 * Changes only isHide; the id and every other column keep their values.
 */
fun Folder.copy(hidden: Boolean): Folder = copy(isHide = hidden)

/**
 * Replaces only tokenJson, the stored token text, and leaves every other column as it is.
 */
fun Folder.copy(token: String): Folder = copy(tokenJson = token)
