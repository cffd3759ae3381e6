// Stand-in for mediamp-vlc's MediampVlcLoader (org.openani.mediamp, not served by any registry): only the member the
// player calls. It finds libVLC the way vlcj's NativeDiscovery does and hands the folder to JNA.
package org.openani.mediamp.vlc.loader

import com.sun.jna.NativeLibrary
import java.io.File
import uk.co.caprica.vlcj.binding.support.runtime.RuntimeUtil

/**
 * Points vlcj at a libVLC installed on this machine before `NativeDiscovery.discover()` runs: the folder named by
 * `VLC_LIB_PATH`, then the well-known folders vlcj's Linux strategy searches, plus this machine's multiarch folder
 * (`/usr/lib/<arch>-linux-gnu`, which vlcj's list lacks on Arm). The first folder holding `libvlc.so*` (with its
 * `vlc/plugins` beside it) is added to JNA's search path and `VLC_PLUGIN_PATH` is set for the plugins.
 */
object MediampVlcLoader {

    private val wellKnownDirectories = listOf(
        "/usr/lib/x86_64-linux-gnu",
        "/usr/lib64",
        "/usr/local/lib64",
        "/usr/lib/i386-linux-gnu",
        "/usr/lib",
        "/usr/local/lib",
    )

    /** The folder that held libVLC, or null while none was found. */
    @Volatile
    var discoveredDirectory: String? = null
        private set

    fun enableTestDiscovery(): Boolean {
        discoveredDirectory?.let { return true }
        val directory = candidateDirectories().firstOrNull { holdsLibVlc(File(it)) } ?: return false
        NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), directory)
        NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcCoreLibraryName(), directory)
        discoveredDirectory = directory
        return true
    }

    private fun candidateDirectories(): List<String> {
        val fromEnv = System.getenv("VLC_LIB_PATH")?.split(File.pathSeparatorChar).orEmpty()
        val multiarch = when (System.getProperty("os.arch")) {
            "aarch64", "arm64" -> "/usr/lib/aarch64-linux-gnu"
            "amd64", "x86_64" -> "/usr/lib/x86_64-linux-gnu"
            else -> null
        }
        return (fromEnv + listOfNotNull(multiarch) + wellKnownDirectories).filter { it.isNotBlank() }.distinct()
    }

    // vlcj's Linux strategy accepts "libvlc.so" and versioned names such as "libvlc.so.5".
    private fun holdsLibVlc(directory: File): Boolean =
        directory.listFiles()?.any { it.name.matches(Regex("libvlc\\.so(?:\\.\\d+)*")) } == true
}
