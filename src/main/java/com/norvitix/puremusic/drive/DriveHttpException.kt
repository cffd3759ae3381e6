/*
 * Open HTTP-failure exception whose message defaults to "http error" followed by the code.
 */
package com.norvitix.puremusic.drive

open class DriveHttpException(open val code: Int, override val message: String = "http error $code") : Exception()
