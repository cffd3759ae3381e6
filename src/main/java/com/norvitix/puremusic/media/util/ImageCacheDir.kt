/*
 * Image disk cache directory, resolved under the app cache directory on first access of this
 * object.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import okio.Path
import okio.Path.Companion.toPath

object ImageCacheDir {

    val cacheDir: Path = AppPaths.cacheDirectory().toPath().resolve("image_manager_disk_cache")

}
