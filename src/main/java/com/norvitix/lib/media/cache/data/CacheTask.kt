/*
 * Runs its work once, in a scope shared by every task on the IO dispatcher under a SupervisorJob,
 * so one failing download does not cancel the others. start and cancel lock the task, so only the
 * first start launches. Errors go to onError, while cancellation is rethrown so the job ends as
 * cancelled.
 */
package com.norvitix.lib.media.cache.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * A background download that fills the cache for one URL; started once, cancellable.
 */
class CacheTask internal constructor(
    private val name: String,
    private val work: suspend () -> Unit,
    private val onError: (Throwable) -> Unit = {},
) {
    private var job: Job? = null

    /** Starts the download; false when it was already started. */
    @Synchronized
    fun start(): Boolean {
        if (job != null) return false
        job = scope.launch {
            try {
                work()
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Throwable) {
                onError(e)
            }
        }
        return true
    }

    @Synchronized
    fun cancel() {
        // Before start there is no job, so cancel does nothing and a later start still runs.
        job?.cancel()
    }

    /** True while the download runs. */
    fun isActive(): Boolean = job?.isActive == true

    /** Waits until the download ended. */
    suspend fun join() {
        job?.join()
    }

    override fun toString(): String = "CacheTask($name)"

    private companion object {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
