package com.norvitix.puremusic.artist.kugou

import com.norvitix.puremusic.artist.ArtistInfoSource

object KugouArtistSource : ArtistInfoSource {
    override val sourceName: String = "Kugou"

    override suspend fun fetchCover(keyword: String): Result<String> = runCatching {
        // 从 Kugou 搜索 author 详情
        val response = KugouSearchClient.search(keyword, 1, 3, KugouSearchType.AUTHOR)
        // Success needs status 1 and errcode 0; otherwise the failure is wrapped in the Result by
        // runCatching.
        if (response.status==1 && response.errcode == 0) {
            // Only the first of up to three results is used, and its avatar is returned as the
            // cover value.
            val coverUrl = response.data?.lists?.firstOrNull()?.avatar
            if (coverUrl != null) {
                coverUrl
            } else {
                throw Exception("Kugou search author failed")
            }
        } else {
            throw Exception("Kugou search author failed")
        }
    }
}
