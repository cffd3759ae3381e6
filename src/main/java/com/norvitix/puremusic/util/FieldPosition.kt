package com.norvitix.puremusic.util

/**
 * A placeholder of a file-name pattern ("name", "artist", "track") and where it starts in the
 * pattern; sorting by [index] gives the order in which the parts appear in the file name.
 */
data class FieldPosition(val name: String, val index: Int)
