/*
 * Keeps a drive folder's token, decoded from its token JSON, in step with the stored folder
 * record. Subclasses supply only the network call requestRefreshedToken. The refresh methods and
 * saveToken write the new token into a copy of the folder, persist that copy through the
 * FolderRepository, and only then replace the in-memory folder.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.DriveData
import io.ktor.client.HttpClient
import kotlin.time.Clock
import kotlinx.serialization.json.Json

abstract class BaseDriveEngine(
    folder: Folder,
    val httpClient: HttpClient,
    private val folderStore: FolderRepository
): DriveEngine2 {

    protected var folder: Folder = folder
        private set

    /**
     * Decoded once at construction, so a folder whose token JSON does not parse makes the
     * constructor throw.
     */
    var token: Auth2Token = Json.decodeFromString<Auth2Token>(folder.tokenJson)
        private set(value) {
            field = value
        }

    /**
     * Parsed once from the folder given at construction and not recomputed when folder is later
     * replaced.
     */
    val paths: List<DriveData> = DriveEngine2.parseDriveData(folder)

    final override suspend fun refreshTokenIfExpired(): Folder? {
        // createTime is compared with epoch milliseconds and expiresIn is multiplied by 1000, so
        // expiresIn is in seconds: createTime 1000000 with expiresIn 3600 expires at 4600000.
        val expireTime = token.createTime + token.expiresIn * 1000L
        if (Clock.System.now().toEpochMilliseconds() >= expireTime) {
            refreshToken()
        }
        return folder
    }

    final override suspend fun scan(
        observer: ScanReporter,
        scanSink: ScanSink,
        limit: Long,
        modifyAfter: Long,
        nextPageToken: String?
    ): Result<Unit> {
        error("not support")
    }

    final override suspend fun refreshToken(): Result<Auth2Token> {
        val result = requestRefreshedToken(token)
        if (result.isSuccess){
            val newToken = result.getOrThrow()
            // Keeps the old refresh token when the response leaves it out.
            if (newToken.refreshToken == null) {
                newToken.refreshToken = token.refreshToken
            }
            token = newToken
            val newFolder = folder.copy(tokenJson = Json.encodeToString(newToken))
            folderStore.renameFolder(newFolder)
            folder = newFolder
        }
        return result
    }

    abstract suspend fun requestRefreshedToken(token: Auth2Token): Result<Auth2Token>

    suspend fun saveToken(token: Auth2Token) {
        this.token = token
        val newFolder = folder.copy(tokenJson = Json.encodeToString(token), isHide = false)
        folderStore.renameFolder(newFolder)
        folderStore.setFolderHidden(newFolder)
        folder = newFolder
    }

    suspend fun updateFolderFlag(allowReadMetadata: Boolean) {
        val newFolder = folder.copy(isHide = allowReadMetadata)
        folderStore.setFolderHidden(newFolder)
        folder = newFolder
    }

}
