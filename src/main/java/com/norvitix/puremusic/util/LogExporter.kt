/*
 * Sends log lines to CLogger and exports the logger folder as a zip. exportLogs lets CLogger
 * gather its files, then zipLogsAndReveal writes a timestamped zip into the cache directory
 * through the recursive addToZip. It reports the path or the error through RootMessenger and tries
 * to show the file in the system file browser. initLogger sets up CLogger in the same
 * data-directory folder that the export zips.
 */
package com.norvitix.puremusic.util

import com.norvitix.lib.logger.CLogger
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import com.norvitix.puremusic.media.util.RootMessenger
import java.awt.Desktop
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LogExporter : LogSink {
    override fun log(tag: String, message: String) {
        // Every message is written at warning level, whatever its content.
        CLogger.w(tag, message)
    }

    override fun exportLogs() {
        CLogger.exportAllLog { files ->
            zipLogsAndReveal(this@LogExporter, files)
        }
    }

    @Throws(Exception::class)
    private fun addToZip(dirPath: String?, filePath: String, zos: ZipOutputStream?) {
        if (zos == null) return

        val file = File(dirPath + filePath)

        if (file.isFile) {
            val entry = ZipEntry(filePath)
            val fileInputStream = FileInputStream(file)
            zos.putNextEntry(entry)
            // The file is copied in 4096-byte chunks; read returns -1 at the end of the stream,
            // and only readLen bytes of each chunk are written.
            val bufs = ByteArray(4096 * 1)
            var readLen: Int
            while ((fileInputStream.read(bufs).also { readLen = it }) != -1) {
                zos.write(bufs, 0, readLen)
            }
            zos.closeEntry()
        } else {
            val fileList = file.list()
            // An empty directory still gets an entry whose name ends in a separator, so it appears
            // in the archive.
            if (fileList.size <= 0) {
                zos.putNextEntry(ZipEntry(filePath + File.separator))
                zos.closeEntry()
            }
            for (subFile in fileList) {
                addToZip("$dirPath$filePath/", subFile, zos)
            }
        }
    }

    companion object {

        fun initLogger() {
            val config = CLogger.Config("${AppPaths.dataDirectory()}${File.separator}logger", 10, 3)
            CLogger.init(config)
        }

        private fun zipLogsAndReveal(output: LogExporter, files: Array<File>) {
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.US)
                // Names have minute precision, so a second export within the same minute reuses
                // the name, and FileOutputStream overwrites the earlier zip.
                val time = sdf.format(System.currentTimeMillis()) + ".zip"
                val outFile = File(File(AppPaths.cacheDirectory(), "logger"), time)
                val srcDirPath = File(AppPaths.dataDirectory() + File.separator + "logger")
                if (!outFile.parentFile.exists()) {
                    outFile.parentFile.mkdirs()
                }

                val fromPath = srcDirPath.absolutePath
                val toPath = outFile.absolutePath
                val zos = ZipOutputStream(FileOutputStream(toPath))
                val sourceFile = File(fromPath)
                val dir = sourceFile.parent + File.separator
                val subPath = sourceFile.name

                output.addToZip(dir, subPath, zos)

                // The stream is finished and closed before success is reported, so the file shown
                // to the user is complete.
                zos.finish()
                zos.close()
                RootMessenger.showInRoot("Success:" + outFile.absolutePath)

                // Revealing the folder is best effort: Desktop can throw where the platform lacks
                // support, and any such failure is ignored.
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        Desktop.getDesktop().browseFileDirectory(outFile)
                    } catch (e: Exception) {
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                RootMessenger.showInRoot("error:"+ ex.message)
            }
        }
    }
}
