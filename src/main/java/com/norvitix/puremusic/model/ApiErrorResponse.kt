/*
 * Subclass of DriveHttpException that forwards its integer code and message to it.
 */
package com.norvitix.puremusic.model

import com.norvitix.puremusic.drive.DriveHttpException

class ApiErrorResponse(
    override val code: Int,
    override val message: String
    ): DriveHttpException(code, message)
