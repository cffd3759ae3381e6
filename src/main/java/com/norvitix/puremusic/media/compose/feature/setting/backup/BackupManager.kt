/*
 * Debounces and runs automatic backups driven by a JSON config kept in AppSettings. scheduleBackup
 * sets the "new_backup" flag and restarts a five-minute delayed job, so a burst of calls yields
 * one backup. backupIfPending runs the backup at once if the flag is set. performBackup decodes
 * the config and hands the work to BackupManager2: it exports to a path for type 0 or to a drive
 * folder for type 1. Only a callback's buildCacheManagerHint clears the flag, so a skipped or
 * unfinished run leaves it set for the next backupIfPending.
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.settings.SettingsCache
import com.norvitix.puremusic.media.settings2.AppSettings
import com.russhwolf.settings.ObservableSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

object BackupManager {
    
    /**
     * A separate store holds only the pending flag, while the config string lives in AppSettings.
     */
    internal val settings: ObservableSettings = SettingsCache.getSettings("auto_backup_config")
    private var backupJob: Job? = null

    fun getAutoBackupConfig(): String {
        return AppSettings.settings.getString("autoBackupConfig", "")
    }

    fun setAutoBackupConfig(config: String) {
        AppSettings.settings.putString("autoBackupConfig", config)
    }

    fun scheduleBackup() {
        settings.putBoolean("new_backup", true)
        backupJob?.cancel()
        backupJob = GlobalScope.launch(Dispatchers.Default) {
            // 300000 ms is 5 minutes, and every scheduleBackup call cancels and restarts this
            // wait.
            delay(300000L)
            performBackup()
        }
    }

    fun backupIfPending() {
        val needsBackup = settings.getBoolean("new_backup", false)
        if (needsBackup) {
            // Cancels the delayed job so its timer does not fire a second backup after this
            // immediate one.
            backupJob?.cancel()
            GlobalScope.launch(Dispatchers.Default) {
                performBackup()
            }
        }
    }

    internal suspend fun performBackup() {
        val configJson = getAutoBackupConfig()
        // An empty string, which is the default, skips the backup and leaves the flag set.
        if (configJson.isNotEmpty()) {
            val backupConfig = Json.decodeFromString<BackupConfig>(configJson)
            val backupManager = BackupManager2(MusicRepository.getInstance() as AlbumStore, GlobalScope, null)
            
            // 根据配置执行备份
            if (backupConfig.type == 0) { // 文件备份
                backupManager.exportBackupTo(
                    backupConfig.path,
                    object : BackupCallback {
                        override fun onError(error: Throwable) {
                        }

                        override fun buildCacheManagerHint() {
                            // 备份完成，清除待备份标记
                            settings.putBoolean("new_backup", false)
                        }
                    }
                )
            } else if (backupConfig.type == 1) { // 网盘备份
                // 通过DriveHolder获取对应的网盘
                val drive = DriveHolder.getDrive()
                val folder = drive.getFolder(backupConfig.folderId)

                // A folder lookup that returns null skips the backup and leaves the flag set.
                if (folder != null) {
                    backupManager.backupFolder(
                        folder,
                        object : BackupCallback {
                            override fun onError(error: Throwable) {
                            }

                            override fun buildCacheManagerHint() {
                                // 备份完成，清除待备份标记
                                settings.putBoolean("new_backup", false)
                            }
                        }
                    )
                }
            }
        }
    }
}
