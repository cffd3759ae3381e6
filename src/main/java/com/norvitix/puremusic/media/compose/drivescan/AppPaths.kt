/*
 * Builds per-OS folder paths and a machine fingerprint for the app. osDescription joins the
 * os.name property with the macOS hardware model or the Windows computer name, and machineIdHash
 * hashes that text, so the same description always gives the same id. cacheDirectory and
 * dataDirectory each pick a base folder from HostOs.getOs(), create it with any missing parents
 * and return its absolute path. Any other OS type throws IllegalStateException.
 */
package com.norvitix.puremusic.media.compose.drivescan

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader

import korlibs.crypto.md5

/**
 * Where the app keeps its cache and data on this OS, and the machine description used as a device name and id.
 */
object AppPaths {
    /**
     * Returns the hex form of the 16-byte MD5 of osDescription(), which is 32 characters, so the
     * id changes whenever the description does.
     */
    fun machineIdHash(): String {
        val md5 = osDescription().toByteArray().md5()
        return md5.hex
    }

    fun osDescription(): String {
        val os = System.getProperty("os.name")
        // If the model is null or COMPUTERNAME is unset, the template writes the text null in its
        // place.
        return if (HostOs.isMacOs) {
            "${os}_${readHardwareModel()}"
        } else if (HostOs.isWindows) {
            "${os}_${System.getenv("COMPUTERNAME")}"
        } else {
            os
        }

    }

    private fun readHardwareModel(): String? {
        var model: String? = null
        try {
            // Only the first line of the sysctl output is read. An IOException is printed and
            // leaves the result null.
            val process = Runtime.getRuntime().exec(arrayOf("sysctl", "-n", "hw.model"))
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            model = reader.readLine()
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return model
    }

    /**
     * 获取缓存目录路径，并确保目录存在
     * @return 缓存目录的绝对路径
     * @throws IllegalStateException 当操作系统不受支持时抛出异常
     */
    fun cacheDirectory(): String {
        val appName: String = "PureMusic"
        // Example on Linux with home /home/u: /home/u/.cache/PureMusic.
        val cacheDir: File = when (HostOs.getOs()) {
            OsType.Windows -> {
                // Windows 平台使用 %APPDATA% 目录
                File(System.getenv("AppData"), "$appName${File.separator}cache")
            }

            OsType.Linux -> {
                // Linux 平台使用 $HOME/.cache 目录
                File(System.getProperty("user.home"), ".cache${File.separator}$appName")
            }

            OsType.MacOS -> {
                // macOS 平台使用 $HOME/Library/Caches 目录
                File(
                    System.getProperty("user.home"),
                    "Library${File.separator}Caches${File.separator}$appName"
                )
            }

            else -> {
                throw IllegalStateException("Unsupported operating system")
            }
        }

        // mkdirs also creates missing parents such as .cache or Caches.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        return cacheDir.absolutePath
    }

    fun dataDirectory(): String {
        val appName = "PureMusic"

        // Base folders are AppData\PureMusic\data on Windows, ~/.data/PureMusic on Linux and
        // ~/Library/PureMusic on macOS.
        val cacheDir = when (HostOs.getOs()) {
            OsType.Windows -> {
                File(System.getenv("AppData"), "$appName${File.separator}data")
            }
            OsType.Linux -> {
                File(System.getProperty("user.home"), ".data${File.separator}$appName")
            }
            OsType.MacOS -> {
                File(System.getProperty("user.home"), "Library${File.separator}$appName")
            }
            else -> {
                throw IllegalStateException("Unsupported operating system")
            }
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        return cacheDir.absolutePath
    }
}
