/*
 * Suspend lambda object that asks CloudApi to create a folder called name inside the given folder,
 * using the shared HTTP client and the access_token entry of params.
 */
package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.util.CloudApi
import com.norvitix.puremusic.media.util.HttpClients
import kotlinx.coroutines.CoroutineScope

internal class HClosure6(
    private val folder: Folder,
    private val params: HashMap<String, String>,
    private val name: String
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return CloudApi.createFolder(
            HttpClients.client,
            folder.id,
            params["access_token"] ?: "",
            name,
            folder
        )
    }
}
