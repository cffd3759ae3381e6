/*
 * Picks one Track from LrcLib results or returns null. With a duration of -1 and both names given,
 * selectTrack ranks tracks by averaged title and artist similarity and rejects weak matches. With
 * a name missing, it takes the first synced track, else the first track. Otherwise
 * selectByDuration wants the nearest synced track within 5, then any track within 5.
 */
package com.norvitix.puremusic.lyric.lrclib.models

import kotlin.math.abs

fun selectTrack(
    list: List<Track>,
    targetDuration: Int,
    trackName: String?,
    artistName: String?
): Track? {
    if (list.isEmpty()) return null
    
    // 1. 如果没有指定时长 (-1)
    if (targetDuration == -1) {
        if (trackName != null && artistName != null) {
            // maxByOrNull takes the top score, then let recomputes the average without the bonus:
            // title 1.0 with artist 0.4 gives 0.7 and passes, but an average of exactly 0.6 fails.
            return list.maxByOrNull { item ->
                val trackSim = similarity(trackName.trim().lowercase(), item.trackName.trim().lowercase())
                val artistSim = similarity(artistName.trim().lowercase(), item.artistName.trim().lowercase())
                val score = (trackSim + artistSim) / 2.0
                // The bonus lets a synced track beat an unsynced one that scores up to 0.1 higher,
                // so 0.85 synced (0.95) beats 0.9 plain.
                if (item.syncedLyrics != null) score + 0.1 else score
            }.let { best ->
                // 简单的阈值过滤，避免完全不相关的结果
                if (best != null && (similarity(trackName.trim().lowercase(), best.trackName.trim().lowercase()) + 
                                     similarity(artistName.trim().lowercase(), best.artistName.trim().lowercase())) / 2.0 > 0.6) {
                    best
                } else {
                    null
                }
            }
        }
        // 否则：优先找有同步歌词的，否则找第一首
        return list.firstOrNull { it.syncedLyrics != null } ?: list.firstOrNull()
    }
    
    return selectByDuration(list, targetDuration)
}

// 按时长选择，也作为 selectTrack 的一部分
fun selectByDuration(list: List<Track>, targetDuration: Int): Track? {
    if (list.isEmpty()) return null
    
    // 如果没有指定时长 (-1)
    if (targetDuration == -1) {
        // 1. 优先选择有同步歌词的
        list.firstOrNull { it.syncedLyrics != null }?.let { return it }
        // 2. 否则选择第一首
        return list.firstOrNull()
    }
    
    // 先找有同步歌词且时长匹配的
    val candidate = list.filter { it.syncedLyrics != null }.minByOrNull { abs(it.duration.toInt() - targetDuration) }
    // toInt truncates, so a duration of 184.9 against a target of 180 counts as 184, off by 4, and
    // is accepted.
    if (candidate != null && abs(candidate.duration.toInt() - targetDuration) <= 5) {
        return candidate
    }
    // 找不到，再找所有里面时长最匹配且<=5s的
    val any = list.minByOrNull { abs(it.duration.toInt() - targetDuration) }
    // This fallback ignores the lyric type, and if even the closest track is more than 5 away, the
    // result is null.
    if (any != null && abs(any.duration.toInt() - targetDuration) <= 5) {
        return any
    }
    return null
}

private fun similarity(query: String, content: String): Double {
    if (query == content) return 1.0
    if (query.isEmpty() || content.isEmpty()) return 0.0

    // Containment guarantees at least 0.8: "beat it" in "beat it (live)" has edit distance 7 over
    // length 14, a score of 0.5, so 0.8 wins.
    val containsScore = if (content.contains(query) || query.contains(content)) 0.8 else 0.0
    
    // Levenshtein distance
    val len1 = query.length
    val len2 = content.length
    val dp = Array(len1 + 1) { IntArray(len2 + 1) }
    for (i in 0..len1) dp[i][0] = i
    for (j in 0..len2) dp[0][j] = j

    for (i in 1..len1) {
        for (j in 1..len2) {
            val cost = if (query[i - 1] == content[j - 1]) 0 else 1
            dp[i][j] = minOf(dp[i - 1][j] + 1, dp[i][j - 1] + 1, dp[i - 1][j - 1] + cost)
        }
    }

    val distance = dp[len1][len2]
    val maxLen = maxOf(len1, len2)
    val distanceScore = 1.0 - (distance.toDouble() / maxLen)

    return maxOf(containsScore, distanceScore)
}
