/*
 * Holds shared placeholder song objects, a filename parser driven by a pattern with name, artist
 * and track placeholders, and dash-joining hash helpers built on IdHasher.hashToLong. The parser
 * never throws: an unusable pattern, a mismatch or an error leaves the extension-stripped path as
 * the name, no artist and track 0.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.model.GenresFetcher
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.model.TrackFetcher
import kotlin.jvm.JvmStatic

object MediaItemUtils {
    /**
     * Created once; emptyTrack returns this same instance on every access, and emptyItem wraps it.
     */
    private val _emptyTrack = Song(-1L, "", -1, -1, -1, "", "", -1L, -1, "", 0, 1, 0, 0, "", 1, "", "")
    val emptyTrack get() = _emptyTrack

    /**
     * Placeholder detail with no artists, lyrics or location, marked favorite, whose fetchers are
     * created once and shared by every reader.
     */
    private val _emptyItem = SongDetail(
        song = _emptyTrack,
        album = EmptyModels.emptySong,
        artists = emptyList(),
        lyrics = null,
        primarySource = GenresFetcher(),
        secondarySource = TrackFetcher(),
        location = null,
        isEmbedded = false,
        isFavorite = true
    )
    val emptyItem get() = _emptyItem

    /**
     * Clamps to a minimum of 1: -5 and 0 give 1, 3 stays 3.
     */
    fun atLeastOne(value: Int): Int {
        if (value <= 0) {
            return 1
        }
        return value
    }

    /**
     * 按NameArtistTrack命名规则解析文件名并生成ParsedSearchResult
     * @param path 文件路径（包含文件名）
     * @param nameArtistTrack 可选的NameArtistTrack命名规则字符串
     * @return 解析结果封装在ParsedSearchResult中
     */
    @JvmStatic
    fun parseNameArtistTrack(path: String, nameArtistTrack: String?): ParsedSearchResult {
        return try {
            // A missing pattern, the bare pattern "name", or one lacking "name" skips parsing;
            // this return exits the function directly.
            if (nameArtistTrack == null || nameArtistTrack == "name" || !nameArtistTrack.contains("name")) {
                // 没有NameArtistTrack配置，使用默认解析逻辑
                return ParsedSearchResult(
                    PathUtils.stripExtension(path),
                    null,
                    null,
                    0
                )
            }

            // 解析NameArtistTrack模式
            var name = PathUtils.stripExtension(path)
            var artistId: String? = null
            var artistName: String? = null
            var track = 0

            // Each placeholder becomes "==", so splitting leaves only the literal separators:
            // "name - artist" gives "", " - ", "".
            val nats = nameArtistTrack.replace("name", "==").replace("artist", "==")
                .replace("track", "==")
            val nts = nats.split("==")

            if (nts.size > 1) {
                // 检测文件名分割的数量和命名中占位符的数量是否一致
                var tempFileName = PathUtils.stripExtension(path)
                // Each non-empty separator is replaced wherever it appears in the filename, so a
                // separator inside the title itself yields an extra part and the count check below
                // fails.
                nts.forEach {
                    if (it.isNotEmpty()) {
                        tempFileName = tempFileName.replace(it, "==")
                    }
                }
                val realFiles = tempFileName.split("==")

                // 确定占位符的位置关系，按照文件单元插值
                val alist =
                    mutableListOf<FieldPosition>() // 占位符顺序保存在alist里

                // 检查name
                val namePos = nameArtistTrack.indexOf("name")
                // Fields are ordered by where they first appear in the pattern, so the i-th
                // filename part maps to the i-th field.
                if (namePos >= 0) {
                    alist.add(FieldPosition("name", namePos))
                }

                // 检查artist
                val artistPos = nameArtistTrack.indexOf("artist")
                if (artistPos >= 0) {
                    alist.add(FieldPosition("artist", artistPos))
                }

                // 检查track
                val trackPos = nameArtistTrack.indexOf("track")
                if (trackPos >= 0) {
                    alist.add(FieldPosition("track", trackPos))
                }

                if (alist.size > 1) {
                    alist.sortBy { it.index }
                }

                // 解析标题，否则自动生成标题
                if (realFiles.size == alist.size) {
                    // Worked through: "Song - Singer.mp3" with pattern "name - artist", if
                    // stripExtension yields "Song - Singer", splits into "Song" and "Singer",
                    // matching two fields; the artist is normalized and its id is the hash as
                    // decimal text. On a count mismatch nothing is assigned.
                    for (i in alist.indices) {
                        val field = alist[i]
                        if (field.name == "name") {
                            name = realFiles[i]
                        } else if (field.name == "artist") {
                            artistName =
                                com.norvitix.puremusic.util.ArtistNameParser.normalizeName(realFiles[i])
                            artistId =
                                com.norvitix.puremusic.drive.codec.IdHasher.hashToLong(artistName).toString()
                        } else if (field.name == "track") {
                            // A non-numeric part such as "01a" falls back to 0.
                            track = try {
                                realFiles[i].toInt()
                            } catch (e: Exception) {
                                0
                            }
                        }
                    }
                }

                ParsedSearchResult(name, artistId, artistName, track)
            } else {
                ParsedSearchResult(
                    PathUtils.stripExtension(path),
                    null,
                    null,
                    0
                )
            }
        } catch (e: Throwable) {
            // Any Throwable, including one from the helper calls, yields the default result.
            ParsedSearchResult(
                PathUtils.stripExtension(path),
                null,
                null,
                0
            )
        }
    }

    /**
     * Compares each item's song.id with the given id; an empty list gives false.
     */
    fun containsAlbumId(albumId: Long,list: List<SongDetail>): Boolean {
        for (item in list) {
            if (item.song.id == albumId)
                return true
        }
        return false
    }

    /**
     * 计算五个组件组合后的 hashId
     * @return hashId
     */
    fun hashFiveParts(part1: Int, part2: Int, part3: String, part4: String?, part5: String?): Long {
        // Nulls render as "null" in the template, so (1, 2, "a", null, "b") hashes "1-2-a-null-b".
        return com.norvitix.puremusic.drive.codec.IdHasher.hashToLong("$part1-$part2-$part3-$part4-$part5")
    }

    /**
     * 计算三个组件组合后的 hashId
     */
    fun hashThreeParts(appPrefix: String, instanceId: Int, largeString: String): Long {
        // Equal inputs always give the same id, since the dash-joined text is all that is hashed.
        return com.norvitix.puremusic.drive.codec.IdHasher.hashToLong("$appPrefix-$instanceId-$largeString")
    }
}
