/*
 * Decides on each check call whether to show an app-update offer. It parses the offer and the
 * forced-upgrade rule from the "server_config" settings, compares version names, and then consults
 * this dialog's own stored ignore and remind-later entries. The running version code and the
 * forced rule from the last check are kept in fields, so canIgnore and isSavable answer for the
 * most recent check and are meant to be called after it. Subclasses fill the dialog in onPrepare
 * and display it in onShow; dismiss only clears isShowing.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.media.settings.SettingsCache
import com.norvitix.puremusic.media.util.AppVersionUtil
import kotlinx.serialization.json.Json
import kotlin.time.Clock

/**
 * Base of the app-update dialog. The update offer comes with the server config (stored by
 * `ServerConfigManager` in the "server_config" settings): key "update_info" holds an [UpdateInfo]
 * as JSON whose [UpdateInfo.notes] is the offered version name, key "forced_upgrade" a
 * [ForcedUpgradeInfo]. [check] shows the offer through [onShow] when its version is newer than the
 * running one, the user has not ignored that version, and no "remind later" of the last
 * [remindDays] days holds it back.
 */
abstract class UpdateDialogBase(
    val id: Int,
    val type: String,
    val title: String,
    val enabled: Boolean,
    val forced: Boolean,
    val remindDays: Int
) {
    /**
     * Set true just before onShow and false only by dismiss. check never reads it, so a later
     * check can show the offer again while it is open.
     */
    var isShowing = false
        private set

    abstract fun onPrepare(info: UpdateInfo)

    abstract fun onShow(info: UpdateInfo)

    /** Settings store of this dialog's state (ignored version, last remind). */
    fun settingsTag(): String = "update_dialog"

    /** Key of the ignored version of this dialog. */
    fun settingsKey(): String = "ignore_${type}_$id"

    /**
     * Per-dialog key holding the epoch milliseconds of the last time the offer was let through;
     * type and id keep dialogs from sharing it.
     */
    private fun remindKey(): String = "remind_${type}_$id"

    /**
     * Reads the offer from the stored server config; true when the dialog was shown.
     */
    fun check(
        versionName: String = AppVersionUtil.getVersionName(),
        versionCode: Int = AppVersionUtil.getVersionCode()
    ): Boolean {
        if (!enabled) return false
        val config = SettingsCache.getSettings("server_config")
        // No stored offer means nothing to show. An offer or forced rule that is not valid JSON
        // for its class makes decodeFromString throw out of check.
        val text = config.getStringOrNull("update_info") ?: return false
        val info = json.decodeFromString<UpdateInfo>(text)
        // Saved before the version test because canIgnore reads these two fields.
        currentVersionCode = versionCode
        forcedInfo = config.getStringOrNull("forced_upgrade")?.let { json.decodeFromString<ForcedUpgradeInfo>(it) }
        // Compares names, not codes: an offered "2.9.3" against a running "2.10.0" returns false
        // here.
        if (!isNewerVersion(info.notes, versionName)) return false
        val settings = SettingsCache.getSettings(settingsTag())
        // Offers that cannot be ignored skip both the ignore test and the remind-later wait, so
        // they show on every check while they are newer.
        if (canIgnore(info)) {
            if (settings.getStringOrNull(settingsKey()) == info.notes.trim()) return false
            val last = settings.getLong(remindKey(), 0)
            val now = Clock.System.now().toEpochMilliseconds()
            // With remindDays = 3 the wait is 3 * 86,400,000 = 259,200,000 ms, and the 24L keeps
            // the product a Long. A never-written entry reads 0, so the first offer passes.
            if (now - last < remindDays * 24L * 60 * 60 * 1000) return false
            // Recorded before the dialog is shown, so the wait counts from the moment of display
            // whatever the user then does.
            settings.putLong(remindKey(), now)
        }
        onPrepare(info)
        isShowing = true
        onShow(info)
        return true
    }

    private var currentVersionCode = 0
    private var forcedInfo: ForcedUpgradeInfo? = null

    /**
     * An update may be ignored unless this dialog is forced, or the running version code is below
     * the config's minimum or listed among its forced-upgrade codes.
     */
    fun canIgnore(info: UpdateInfo): Boolean {
        if (forced) return false
        // Without a forced-upgrade rule, any offer from a non-forced dialog is ignorable.
        val f = forcedInfo ?: return true
        if (currentVersionCode < f.minVersionCode) return false
        // A null code list counts as not listed. For example, with minVersionCode 40, a running
        // code of 42 and a list of [42], the offer is still forced.
        return f.forcedUpgradeVersionCodes?.contains(currentVersionCode) != true
    }

    /** An ignored update is remembered by its version name, so it needs one. */
    fun isSavable(info: UpdateInfo): Boolean = canIgnore(info) && info.notes.isNotBlank()

    fun dismiss() {
        isShowing = false
    }

    companion object {
        private val json = Json { ignoreUnknownKeys = true }

        /**
         * Compares dotted version names number by number ("2.10.0" is newer than "2.9.3"; a missing
         * part counts as 0, so "2.1" equals "2.1.0"). A leading "v" and any suffix after a
         * non-digit ("-beta") are ignored.
         */
        fun isNewerVersion(offered: String, current: String): Boolean {
            val a = parts(offered)
            val b = parts(current)
            // An offer without a leading number is never newer.
            if (a.isEmpty()) return false
            for (i in 0 until maxOf(a.size, b.size)) {
                val x = a.getOrElse(i) { 0 }
                val y = b.getOrElse(i) { 0 }
                // The first differing part decides: comparing 2.10.0 with 2.9.3 stops at 10 > 9.
                if (x != y) return x > y
            }
            return false
        }

        /**
         * Each part is cut to its leading digits, and parsing stops at the first part with none.
         * So "v2.4.1-beta" gives [2, 4, 1], and "2.x.5" gives just [2].
         */
        private fun parts(v: String): List<Int> = v.trim().removePrefix("v").removePrefix("V")
            .split('.').map { p -> p.takeWhile { it.isDigit() } }
            .takeWhile { it.isNotEmpty() }.map { it.toInt() }
    }
}
