/*
 * Serializable value holding one page of a file listing: an optional page token, a kind string, an
 * incomplete-search flag and an optional file list. Each field has a default, so absent fields
 * still deserialize, and equals and hashCode compare all four fields by value.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
class GoogleDriveFileResponse(
    val nextPageToken: String? = null,
    val kind: String? = null,
    val incompleteSearch: Boolean = false,
    val files: List<GoogleDriveFile>? = null,
) {
    override fun toString(): String {
        return "GoogleDriveFileResponse(nextPageToken=$nextPageToken, kind=$kind, incompleteSearch=$incompleteSearch, files=$files)"
    }

    override fun hashCode(): Int {
        var result = nextPageToken?.hashCode() ?: 0
        result = 31 * result + (kind?.hashCode() ?: 0)
        result = 31 * result + incompleteSearch.hashCode()
        result = 31 * result + (files?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoogleDriveFileResponse) return false

        if (nextPageToken != other.nextPageToken) return false
        if (kind != other.kind) return false
        if (incompleteSearch != other.incompleteSearch) return false
        // Lists compare element by element, so file order affects equality.
        if (files != other.files) return false

        return true
    }
}
