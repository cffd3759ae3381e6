package com.norvitix.puremusic.repository

/**
 * Blacklist store keyed by song id; time is stored as given.
 */
interface StatsStore {
    suspend fun addToBlacklist(id: Long, time: Long): Any?
    suspend fun getAll(): Any?
    suspend fun delete(id: Long): Any?
}
