/*
 * Declares item fetching and token refresh operations for a drive engine, and its companion turns
 * a folder's extension JSON into path lists. parseFilePathList and parseDriveData read the same
 * keys and prefer filePathList over filePath. toPathText picks one of them by folder kind and
 * joins the result for display.
 */
package com.norvitix.puremusic.drive

import androidx.compose.ui.util.fastForEachIndexed
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.media.compose.feature.setting.folder.isMediaFolder
import com.norvitix.puremusic.media.compose.feature.setting.folder.isTypeTwo
import com.norvitix.puremusic.media.compose.feature.setting.folder.isTypeTwelve
import com.norvitix.puremusic.media.compose.feature.setting.folder.isSpecialFolder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

interface DriveEngine2: DriveEngine {
     
    suspend fun fetchItems(path: Int, nextPageToken: List<String>, listener: ScanListener) : Any?
     
    suspend fun fetchItemsWithKey(path: Any, nextPageToken: Int, key: List<String>, listener: ScanListener): Any?
     
    suspend fun refreshToken(): Any?
     
    suspend fun refreshTokenIfExpired() : Any?
     
    fun getRootFolder(): Any

    companion object {
        fun parseFilePathList(folder: Folder): List<String> {
            if (folder.extJson.isEmpty()) return emptyList()
            val json = Json.parseToJsonElement(folder.extJson).jsonObject
            // filePathList is a string that itself holds a JSON array, so its content is parsed a
            // second time; a value of ["/a","/b"] yields two paths.
            val filePathList = json["filePathList"]?.jsonPrimitive?.content
            val filePath = json["filePath"]?.jsonPrimitive?.content
            return if (filePathList != null)
                Json.parseToJsonElement(filePathList).jsonArray.map { it.jsonPrimitive.content }
            else if (filePath != null) listOf(filePath)
            else emptyList()
        }

        fun parseDriveData(folder: Folder): List<DriveData> {
            if (folder.extJson.isEmpty()) return emptyList()
            val json = Json.parseToJsonElement(folder.extJson).jsonObject
            val filePath = json["filePath"]?.jsonPrimitive?.content
            val rootFileId = json["rootFileId"]?.jsonPrimitive?.content
            val driveId = json["driveId"]?.jsonPrimitive?.content
            val filePathList = json["filePathList"]?.jsonPrimitive?.content
            // The list form carries full DriveData entries, while the single filePath form takes
            // rootFileId and driveId as they are, and either may be null.
            return if (filePathList != null) Json.decodeFromString(filePathList)
            else if (filePath != null) listOf(DriveData(filePath, rootFileId, driveId))
            else emptyList()
        }

        fun toPathText(folder: Folder): String {
            val pathList = if (isMediaFolder(folder)) parseDriveData(folder).map { it.path }
            else if (isTypeTwo(folder) || isTypeTwelve(folder)) parseFilePathList(folder)
            else if (isSpecialFolder(folder)) emptyList()
            else emptyList()
            var container = ""
            // Joins with newlines but adds none after the last path: [/a, /b] gives "/a\n/b", and
            // an empty list gives an empty string.
            pathList.fastForEachIndexed { index, path ->
                container += if (index == pathList.size - 1) path else "${path}\n"
            }
            return container
        }

        /**
         * Returns the first ordered pair in which b is "/" or a parent directory of a. The "$b/"
         * check stops /music from matching /musicx, so [/music/rock, /music] gives (/music/rock,
         * /music), and a list with no nesting gives null.
         */
        fun findRootPair(list: List<String>): Pair<String, String>? {
            for (a in list) {
                for (b in list) {
                    if (a == b) continue
                    if (b == "/") return a to b
                    if (a !== b && a.startsWith("$b/")) return a to b
                }
            }
            return null
        }
    }
}
