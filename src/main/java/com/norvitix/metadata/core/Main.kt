/*
 * Reads metadata from one local file as a standalone program, passing the file size as source
 * length and printing either the result or the stack trace.
 */
package com.norvitix.metadata.core

import com.norvitix.lib.io.file.meta.FileMetadata
import com.norvitix.metadata.core.source.FileSource
import com.norvitix.metadata.core.util.UTF_8
import com.fleeksoft.charset.Charsets
import kotlinx.coroutines.runBlocking

fun main() {
    runMetaData()
}

fun runMetaData(): Unit = runBlocking {

    val filePath = "/Users/demo_user/Downloads/bilibili@BV0000000000@金属风《好兆头》主题曲GoodOmensTheme(MetalCover)-SampleArtist.@SampleUploader_20251004_232608.ogg"

    // "song.ogg" gives "ogg"; a path with no dot yields the whole path, which finds no reader.
    val suffix = filePath.substringAfterLast(".")

    val result = OpenTagger.read(suffix, FileSource(filePath), ReaderProperties(defaultCharset = Charsets.UTF_8, sourceLength = FileMetadata.of(filePath).size()))

    result.onFailure {
        it.printStackTrace()
    }.onSuccess {
        println(it)
    }
}
