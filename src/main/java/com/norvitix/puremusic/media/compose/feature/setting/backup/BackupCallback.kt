/*
 * Hooks passed to backup runs: one for errors, one that clears BackupManager's pending-backup
 * flag.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

interface BackupCallback {
    fun onError(e: Throwable)
    fun buildCacheManagerHint()
}
