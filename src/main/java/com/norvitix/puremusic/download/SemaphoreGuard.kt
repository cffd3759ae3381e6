/*
 * Wraps a semaphore with a released flag so that releaseAfterDelay can skip a guard it has already
 * marked.
 */
package com.norvitix.puremusic.download

import kotlinx.coroutines.sync.Semaphore

internal class SemaphoreGuard(
    private val semaphore: Semaphore,
    released: Boolean,
) {
    private var released: Boolean = false

    fun isReleased(): Boolean = released

    fun markReleased(released: Boolean) {
        this.released = true
    }

    fun getSemaphore(): Semaphore = semaphore
}
