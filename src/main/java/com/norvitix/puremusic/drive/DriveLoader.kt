/*
 * Extends DriveApi with a suspending prepare step whose result is untyped.
 */
package com.norvitix.puremusic.drive

interface DriveLoader: DriveApi {
    suspend fun prepare(): Any?
}
