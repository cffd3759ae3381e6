/*
 * Serializable error body with a required string code and a message that is null when absent.
 */
package com.norvitix.puremusic.model

import kotlinx.serialization.Serializable

@Serializable
data class ADriveCommonErrorResponse(val code: String, val message: String? = null)
