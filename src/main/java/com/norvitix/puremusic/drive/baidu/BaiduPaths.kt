/*
 * Builds the address a Baidu pan song is fetched from: the file's metadata call asking for its
 * download link, tagged with the source id.
 */
package com.norvitix.puremusic.drive.baidu

/**
 * Addresses of Baidu pan files: the song address of a file is its `filemetas` call with
 * `dlink=1`, which answers with the file's download link; the source id tells whose token to send.
 */
object BaiduPaths {
    fun getFileMetasUrl(fsId: Long, sourceId: Long): String =
        "https://pan.baidu.com/rest/2.0/xpan/multimedia?method=filemetas&fsids=[$fsId]&dlink=1&sourceId=$sourceId"
}
