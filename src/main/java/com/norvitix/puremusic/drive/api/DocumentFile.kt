/*
 * Declares one suspend call whose count, or its failure, arrives wrapped in a Result.
 */
package com.norvitix.puremusic.drive.api

/**
 * A server library whose scan state can be read: getRoot gives the number of items the server
 * has scanned.
 */
interface DocumentFile {
    suspend fun getRoot(): Result<Int>
}
