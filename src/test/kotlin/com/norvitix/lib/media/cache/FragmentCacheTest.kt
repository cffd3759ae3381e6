/*
 * Checks the block cache against the local HTTP server from LoopbackUpstream, with 100-byte blocks
 * over 1000-byte files. The tests assert the exact Range headers the cache sends, which pins down
 * which gaps get fetched. They also cover that finished files survive a new cache on the same
 * folder, that least-recently-used whole files are evicted by size, and that upstream failures
 * keep their HTTP status. Each test works in its own temp folder and deletes it at the end.
 */
package com.norvitix.lib.media.cache

import com.norvitix.lib.media.cache.error.CacheHttpException
import com.norvitix.lib.media.cache.source.ArgsHolder
import com.norvitix.lib.media.cache.source.CacheResponse
import com.norvitix.lib.media.cache.source.ResponseSink
import com.norvitix.lib.media.cache.storage.LruCacheEvictor
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class FragmentCacheTest {

    /**
     * Collects only the body by streaming the response into a byte buffer; the status and range
     * values passed to onHeaders are dropped.
     */
    private suspend fun CacheResponse.bytes(): ByteArray {
        val out = ByteArrayOutputStream()
        writeTo(object : ResponseSink {
            override suspend fun onHeaders(code: Int, contentType: String?, start: Long, end: Long, total: Long) {}
            override suspend fun onData(buffer: ByteArray, offset: Int, length: Int) = out.write(buffer, offset, length)
        })
        return out.toByteArray()
    }

    @Test
    fun rangesComeFromUpstreamOnceThenFromDisk() = runBlocking {
        val dir = Files.createTempDirectory("fc").toFile()
        LoopbackUpstream().use { up ->
            LoopbackUpstream.client().use { client ->
                val url = up.url("/s1")
                val data = up.data("/s1")
                val cache = up.cache(dir, client)
                val finished = ArrayList<String>()
                cache.addListener(object : ArgsHolder.Listener {
                    override fun onCacheFinished(holder: ArgsHolder, url: String) { finished.add(url) }
                })

                // an unaligned range asks the drive from its block start, open-ended the first time
                assertContentEquals(data.copyOfRange(250, 300), cache.fetch(url, 50, emptyMap(), null, 250).bytes())
                // Offset 250 lies in the block 200..299, so the request starts at 200 with no end.
                assertEquals(listOf("/s1 bytes=200-"), up.requests.toList())
                // Only one block of ten is stored, so the file is not complete yet.
                assertFalse(cache.isCached(url))

                // the whole file: only the two missing runs are fetched
                assertContentEquals(data, cache.fetch(url, -1, emptyMap(), null, 0).bytes())
                // Block 200..299 is already on disk, so reading the whole file fetches only 0..199
                // and 300..999, each with an explicit end.
                assertEquals(listOf("/s1 bytes=200-", "/s1 bytes=0-199", "/s1 bytes=300-999"), up.requests.toList())
                assertTrue(cache.isCached(url))
                // The listener fires exactly once and reports alternateContent(url), not the URL
                // that was passed in.
                assertEquals(listOf(cache.alternateContent(url)), finished)

                // a new cache on the same folder (a restart) serves from disk
                val again = up.cache(dir, client)
                assertTrue(again.isCached(url))
                // Asking for 100 bytes from 950 returns the 50 left before the end, and the
                // upstream request count stays at 3.
                assertContentEquals(data.copyOfRange(950, 1000), again.fetch(url, 100, emptyMap(), null, 950).bytes())
                assertEquals(3, up.requests.size)
                // Offset 1000 equals the file length, so the range cannot be satisfied and fails
                // with 416.
                assertFailsWith<CacheHttpException> { again.fetch(url, -1, emptyMap(), null, 1000).bytes() }
                    .also { assertEquals(416, it.code) }
            }
        }
        dir.deleteRecursively()
        // runBlocking returns the last value of its block; ending with Unit makes the test return
        // Unit instead of the Boolean from deleteRecursively, as JUnit test methods must.
        Unit
    }

    @Test
    fun evictsLeastRecentlyUsedWholeFiles() = runBlocking {
        val dir = Files.createTempDirectory("fc").toFile()
        LoopbackUpstream().use { up ->
            LoopbackUpstream.client().use { client ->
                val cache = up.cache(dir, client, LruCacheEvictor(2500))
                val (s1, s2, s3) = listOf("/s1", "/s2", "/s3").map { up.url(it) }
                cache.fetch(s1, -1, emptyMap(), null, 0).readBody()
                cache.fetch(s2, -1, emptyMap(), null, 0).readBody()
                // reading s1 again makes s2 the least recently used
                cache.fetch(s1, 10, emptyMap(), null, 0).readBody()
                cache.fetch(s3, -1, emptyMap(), null, 0).readBody()
                assertTrue(cache.isCached(s1))
                // s2 was used least recently and is dropped as a whole file.
                assertFalse(cache.isCached(s2))
                assertTrue(cache.isCached(s3))
                // Each cached file gets its own directory under "file", the cache path
                // LoopbackUpstream sets, so two directories remain.
                assertEquals(2, dir.resolve("file").listFiles().count { it.isDirectory })
                // s2 is fetched again from the drive
                val before = up.requests.size
                assertContentEquals(up.data("/s2").copyOfRange(0, 100), cache.fetch(s2, 100, emptyMap(), null, 0).bytes())
                // The evicted file comes back with exactly one upstream request.
                assertEquals(before + 1, up.requests.size)
            }
        }
        dir.deleteRecursively()
        Unit
    }

    @Test
    fun upstreamErrorsKeepTheirStatus() = runBlocking {
        val dir = Files.createTempDirectory("fc").toFile()
        LoopbackUpstream().use { up ->
            LoopbackUpstream.client().use { client ->
                val cache = up.cache(dir, client)
                // /nope takes the server's 404 branch, and that status reaches the caller.
                val missing = assertFailsWith<CacheHttpException> { cache.fetch(up.url("/nope"), -1, emptyMap()).readBody() }
                assertEquals(404, missing.code)
                // a JSON error page is not stored as media
                val json = assertFailsWith<CacheHttpException> { cache.fetch(up.url("/json"), -1, emptyMap()).readBody() }
                // The server answers /json with 200 and application/json; the predicate set up in
                // LoopbackUpstream refuses any type containing "json", and the cache reports 502.
                assertEquals(502, json.code)
                // Nothing from the refused response is kept.
                assertFalse(cache.isCached(up.url("/json")))
            }
        }
        dir.deleteRecursively()
        Unit
    }
}
