/*
 * Declares suspending lookup, paging, counting, deletion and batch insert. List parameters are
 * untyped and every result is Any?.
 */
package com.norvitix.puremusic.repository

interface SongStore {
    suspend fun getById(id: Long): Any?
    suspend fun findByName(name: String): Any?
    suspend fun deleteById(id: Long): Any?
    suspend fun getRange(start: Int, end: Int): Any?
    suspend fun count(): Any?
    suspend fun insertAll(items: List<*>): Any?
    suspend fun getIdsIn(items: List<*>): Any?
}
