/*
 * Keeps an in-memory copy of the folder table, loaded from the DAO on first use, and writes each
 * change to the database before applying it to that copy. Every public call runs under one mutex
 * on the IO dispatcher, so the cached list is never read and changed at once.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.db.dao.FolderDao2
import com.norvitix.puremusic.db.model.Folder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.withLock

class FolderRepository(private val dao: FolderDao2) {

    private val mutex = Mutex()
    /**
     * Null until the first fetchFolders succeeds. It is only read or replaced while the mutex is
     * held.
     */
    private var folders: MutableList<Folder>? = null

    // The lock is taken and held on IO. A holder that resumed on the window's thread could not
    // go on while that thread blocked on getFolder (MediaService.create, DetailComponent), and the
    // window froze.
    private suspend fun <T> Mutex.withLock(action: suspend () -> T): T = withContext(Dispatchers.IO) {
        // Mutex is not reentrant, so one public method calling another here would suspend forever.
        lock()
        try { action() } finally { unlock() }
    }

    // Loads the folders from the database once and keeps them cached.
    private suspend fun fetchFolders(): MutableList<Folder> {
        // If the DAO call throws, the cache stays null and the next call tries again.
        folders?.let { return it }
        val list = dao.getAllFolders()
        folders = ArrayList(list)
        return folders!!
    }

    suspend fun getFolders(): List<Folder> = mutex.withLock {
        // The new list keeps the caller from changing the cache's list, but the Folder objects are
        // shared.
        fetchFolders().map { it }
    }

    suspend fun getFolder(id: Long): Folder? = mutex.withLock {
        fetchFolders()
            .firstOrNull { it.id == id }
            ?.copy()
    }

    suspend fun addFolder(folder: Folder): Unit = mutex.withLock {
        val folders = fetchFolders()
        // The DAO write comes first, so a failed insert leaves the cache untouched.
        dao.insertFolder(folder)
        // A folder with the same id is replaced and moves to the end of the list.
        folders.removeAll { it.id == folder.id }
        folders.add(folder)
    }

    suspend fun renameFolder(folder: Folder) = mutex.withLock {
        val folders = fetchFolders()
        dao.updateFolderNoteName(folder.id, folder.noteName)
        val index = folders.indexOfFirst { it.id == folder.id }
        // An id missing from the cache still gets the database update, but the cache stays
        // unchanged.
        if (index != -1) {
            folders[index] = folders[index].copy(noteName = folder.noteName)
        }
    }

    suspend fun setFolderHidden(folder: Folder) = mutex.withLock {
        val folders = fetchFolders()
        dao.updateFolderHidden(folder.id, folder.isHide)
        val index = folders.indexOfFirst { it.id == folder.id }
        if (index != -1) {
            folders[index] = folders[index].copy(isHide = folder.isHide)
        }
    }

    suspend fun setFolderPath(folder: Folder) = mutex.withLock {
        val folders = fetchFolders()
        dao.updateFolderToken(folder.id, folder.tokenJson)
        val index = folders.indexOfFirst { it.id == folder.id }
        if (index != -1) {
            folders[index] = folders[index].copy(tokenJson = folder.tokenJson)
        }
    }

    suspend fun setFolderExcluded(folder: Folder) = mutex.withLock {
        val folders = fetchFolders()
        dao.updateFolderTokenInvalid(folder.id, folder.tokenInvalid)
        val index = folders.indexOfFirst { it.id == folder.id }
        if (index != -1) {
            folders[index] = folders[index].copy(tokenInvalid = folder.tokenInvalid)
        }
    }

    suspend fun removeFolder(id: Long): Unit = mutex.withLock {
        val folders = fetchFolders()
        dao.deleteFolder(id)
        folders.removeAll { it.id == id }
    }
}
