package com.norvitix.puremusic.repository

/**
 * Duration store keyed by id; time is stored as given.
 */
interface StatsStore {
    suspend fun updateDuration(id: Long, time: Long): Any?
    suspend fun clear(): Any?
    suspend fun getById(id: Long): Any?
}
