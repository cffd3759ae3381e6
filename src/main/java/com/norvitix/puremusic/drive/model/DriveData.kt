/*
 * Serializable record with a required path; fileId and driveId are optional and default to null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class DriveData(val path: String, val fileId: String? = null, val driveId: String? = null) {

    companion object
}
