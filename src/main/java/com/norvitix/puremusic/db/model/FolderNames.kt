package com.norvitix.puremusic.db.model

/** A folder's shown name: the name the user gave it, else its title. */
val Folder.name: String get() = noteName.ifEmpty { title }

/** An artist's shown name. */
fun ArtistEntity.displayName(): String = name
