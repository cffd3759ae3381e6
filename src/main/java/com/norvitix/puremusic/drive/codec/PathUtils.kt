package com.norvitix.puremusic.drive.codec

import com.norvitix.puremusic.drive.model.DriveFile
import okio.Path

fun getBaseName(file: DriveFile): String = stripExtension(file.name)

fun getParentDirName(file: DriveFile): String {
    // Splits the full path on the leaf name with a leading slash, so the second-to-last piece is
    // the parent folder's path, whose last segment is the parent folder name; a path with no such
    // match gives one piece and the index throws.
    val parentPath = file.parentPath.split(
        withLeadingSlash(file.name)
    )
    return parentPath[parentPath.size - 2].substringAfterLast('/')

}

/**
 * Types 1, 13 and 14 count as audio items; separatorFor and buildPlayUrl branch on this same
 * check.
 */
fun isAudioType(sourceType: Int): Boolean = sourceType == 1 || sourceType == 13 || sourceType == 14

fun separatorFor(separatorKind: Int): String {
    return if (isAudioType(separatorKind)) {
        Path.DIRECTORY_SEPARATOR
    } else {
        "/"
    }
}

fun withLeadingSlash(path: String): String {
    return if (path.startsWith("/")) {
        path
    } else {
        "/$path"
    }
}

fun trimToSegment(path: String, segment: String): String {
    // Prefixes the segment when absent, then cuts at its last occurrence, dropping the final
    // segment and everything after it.
    return if ((if (path.startsWith(segment)) path else segment + path).contains(segment)) (if (path.startsWith(segment)) path else segment + path).substring(
        0,
        (if (path.startsWith(segment)) path else segment + path).lastIndexOf(segment)
    ) else path
}

fun stripExtension(text: String): String {
    // Cuts only at the last dot, so "a.b.mp3" gives "a.b"; text with no dot is returned whole.
    return if (text.contains(".")) text.substring(0, text.lastIndexOf(".")) else text
}

fun getExtension(text: String): String {
    // With no dot, the whole text comes back rather than an empty string.
    return if (text.contains(".")) text.substring(text.lastIndexOf(".") + 1) else text
}

fun getLastSegment(path: String, separatorKind: Int): String {
    val separator = separatorFor(separatorKind)
    return if (path.contains(separator)) path.substring(path.lastIndexOf(separator) + 1) else path
}

/**
 * The path helpers above gathered under one name, for callers that write PathUtils.x(...).
 */
object PathUtils {
    const val DIRECTORY_SEPARATOR = "/"

    fun getBaseName(file: DriveFile): String = com.norvitix.puremusic.drive.codec.getBaseName(file)

    fun getParentDirName(file: DriveFile): String = com.norvitix.puremusic.drive.codec.getParentDirName(file)

    fun separatorFor(separatorKind: Int): String = com.norvitix.puremusic.drive.codec.separatorFor(separatorKind)

    fun withLeadingSlash(path: String): String = com.norvitix.puremusic.drive.codec.withLeadingSlash(path)

    fun trimToSegment(path: String, segment: String): String =
        com.norvitix.puremusic.drive.codec.trimToSegment(path, segment)

    fun stripExtension(text: String): String = com.norvitix.puremusic.drive.codec.stripExtension(text)

    fun getExtension(text: String): String = com.norvitix.puremusic.drive.codec.getExtension(text)

    fun getLastSegment(path: String, separatorKind: Int): String =
        com.norvitix.puremusic.drive.codec.getLastSegment(path, separatorKind)
}
