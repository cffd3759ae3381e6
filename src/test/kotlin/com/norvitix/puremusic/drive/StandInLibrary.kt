/*
 * Builds a temporary Subsonic library. The constructor writes FLAC files into a new temp
 * directory, starts SubsonicStandIn over it with USER and PASSWORD on a free port, and creates a
 * client set up like the app's. close() shuts the client, stops the server and deletes the
 * directory, and since the class is AutoCloseable it fits use { }.
 */
package com.norvitix.puremusic.drive

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import standin.subsonic.SubsonicStandIn
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files

/**
 * Test inputs for the Subsonic/Navidrome family: three tiny tagged FLAC files (two albums, two
 * genres; optionally more "Ambient" ones) written by the test, the stand-in server over them on a free loopback port, and a client
 * configured like the app's shared one (JSON, unknown keys ignored).
 */
class StandInLibrary(ambientExtras: Int = 0) : AutoCloseable {
    val dir: File = Files.createTempDirectory("subsonic-lib").toFile()
    val port = ServerSocket(0).use { it.localPort }
    val url = "http://127.0.0.1:$port"
    val server: SubsonicStandIn
    val client = HttpClient(OkHttp) {
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true; explicitNulls = false }) }
    }

    init {
        flac("a.flac", "First Light", "Ada Tone", "Morning", "Ambient", 1, 2021)
        flac("b.flac", "Second Wind", "Ada Tone", "Morning", "Ambient", 2, 2021)
        flac("c.flac", "Night Drive", "Bo Pulse", "Evening", "Synthwave", 1, 2019)
        // More songs of one genre, for the pages of a genre (a page is 50 songs).
        repeat(ambientExtras) { flac("x$it.flac", "Drone $it", "Ada Tone", "Drones", "Ambient", it + 1, 2021) }
        // Each extra file is track it + 1 of album "Drones". With ambientExtras = 50, "Ambient"
        // holds 52 songs: one full page of 50 and a second page of 2. All files exist before the
        // server is created and started.
        server = SubsonicStandIn(dir, USER, PASSWORD).start(port)
    }

    override fun close() {
        client.close()
        server.stop()
        dir.deleteRecursively()
    }

    // fLaC, a STREAMINFO block (44.1 kHz, 2 s), a VORBIS_COMMENT block, then filler standing for frames
    private fun flac(name: String, title: String, artist: String, album: String, genre: String, track: Int, year: Int) {
        val out = ByteArrayOutputStream()
        out.write("fLaC".toByteArray())
        // The last length byte, 34, matches the size of the info array written next.
        out.write(byteArrayOf(0, 0, 0, 34))
        val samples = 88200L
        val info = ByteArray(34)
        info[0] = 0x10; info[2] = 0x10 // block sizes 4096
        val packed = (44100L shl 44) or (1L shl 41) or (15L shl 36) or samples // rate, 2 channels, 16 bits, samples
        // Copies packed into bytes 10 to 17 with the most significant byte first; for example, i =
        // 0 takes bits 56 to 63.
        for (i in 0 until 8) info[10 + i] = (packed shr (56 - 8 * i)).toByte()
        out.write(info)
        val comments = listOf("TITLE=$title", "ARTIST=$artist", "ALBUM=$album", "GENRE=$genre", "TRACKNUMBER=$track", "DATE=$year")
        val body = ByteArrayOutputStream()
        // Lengths inside the comment body are little-endian: "TITLE=First Light" is 17 bytes and
        // is preceded by 17, 0, 0, 0.
        fun le(v: Int) = body.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
        val vendor = "test".toByteArray()
        le(vendor.size); body.write(vendor); le(comments.size)
        comments.forEach { val b = it.toByteArray(); le(b.size); body.write(b) }
        val c = body.toByteArray()
        // Unlike the lengths inside it, the block's own length is three bytes big-endian, taken
        // from the finished body.
        out.write(byteArrayOf(0x84.toByte(), (c.size shr 16).toByte(), (c.size shr 8).toByte(), c.size.toByte()))
        out.write(c)
        out.write(ByteArray(2000) { (it * 7).toByte() })
        File(dir, name).writeBytes(out.toByteArray())
    }

    companion object {
        const val USER = "admin"
        const val PASSWORD = "secret"
    }
}
