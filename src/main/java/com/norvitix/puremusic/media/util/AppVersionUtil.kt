/*
 * Reads the app's version name and version code from a `version.properties` file and reports a
 * platform index for the host OS. When `BuildFlags.isEnabled` is true, the file is looked up in
 * the Compose resources directory; otherwise it is looked up under the working directory. The file
 * is reloaded on every call, and read failures become defaults. The `AppVersionUtil` object only
 * forwards to the top-level functions.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.BuildFlags
import com.norvitix.puremusic.media.compose.drivescan.HostOs
import com.norvitix.puremusic.media.compose.drivescan.OsType
import java.io.File
import java.io.FileInputStream
import java.util.Properties

// 3:Windows, 4:macOS, 5:Linux
private val platformIndex = when (HostOs.getOs()) {
    // Evaluated once, when this file's top-level members are first used; an OS outside these three
    // throws `IllegalStateException` at that point.
    OsType.Windows -> 3
    OsType.MacOS -> 4
    OsType.Linux -> 5
    else -> throw IllegalStateException()
}

fun getVersionName(): String {
    // A missing file, a read error or an absent key all yield an empty string.
    return try {
        loadVersionProperties().get("showVersionName")?.toString() ?: ""
    } catch (_: Exception) { "" }
}

private fun loadVersionProperties(): Properties {
    // The directory comes from the `compose.application.resources.dir` system property.
    val propsFile = if (BuildFlags.isEnabled) {
        val resourcesDir = System.getProperty("compose.application.resources.dir")
        File(resourcesDir, "version.properties")
    } else {
        File(System.getProperty("user.dir"), "appResources/common/version.properties")
    }
    val props = Properties()
    // Exceptions from opening or loading propagate to the callers, which turn them into defaults.
    val fis = FileInputStream(propsFile)
    props.load(fis)
    fis.close()
    return props
}

fun getPlatformName(): String {
    return "desktop"
}

fun isPreRelease(): Boolean {
    // Plain substring match on the lowercased name, so "1.2.0-RC1" and "2.0-Beta" both count as
    // pre-release.
    val versionName = getVersionName().lowercase()
    return versionName.contains("debug")
            || versionName.contains("alpha")
            || versionName.contains("beta")
            || versionName.contains("rc")
}

fun getVersionCode(): Int {
    return try {
        // An absent key or a non-numeric value throws here and falls back to 0.
        loadVersionProperties().getProperty("versionCode").toInt()
    } catch (_: Exception) { 0 }
}

fun getPlatformIndex(): Int {
    return platformIndex
}

/**
 * The version helpers as callers name them.
 */
object AppVersionUtil {
    /**
     * Names are fully qualified because an unqualified call inside the object would resolve to the
     * member itself and recurse.
     */
    fun getVersionName(): String = com.norvitix.puremusic.media.util.getVersionName()

    fun getPlatformName(): String = com.norvitix.puremusic.media.util.getPlatformName()

    fun isPreRelease(): Boolean = com.norvitix.puremusic.media.util.isPreRelease()

    fun getVersionCode(): Int = com.norvitix.puremusic.media.util.getVersionCode()

    fun getPlatformIndex(): Int = com.norvitix.puremusic.media.util.getPlatformIndex()
}
