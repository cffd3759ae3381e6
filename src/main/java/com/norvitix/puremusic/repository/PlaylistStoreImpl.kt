/*
 * Implements PlaylistStore2 on one PlaylistDao, passing most arguments straight through. The
 * methods that add logic either build a lowercase search pattern, choose a sort direction or
 * return the entity's own id.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.PlaylistDao
import com.norvitix.puremusic.db.model.PlaylistEntity

class PlaylistStoreImpl(
    private val playlistDao: PlaylistDao
) : PlaylistStore2 {
    override suspend fun insertPlaylist(playlist: PlaylistEntity): Long {
        playlistDao.insertPlaylist(playlist)
        // The id is read from the passed entity after the insert; the DAO call's own result, if it
        // has one, is not used.
        return playlist.playListId
    }

    override suspend fun renamePlaylist(id: Long, title: String) {
        // The DAO takes the title first and then the id, the reverse of this method's parameter
        // order.
        playlistDao.updatePlaylistName(title, id)
    }

    override suspend fun getAllPlaylists(): List<PlaylistEntity> {
        return playlistDao.getAllPlaylists()
    }

    override suspend fun getPlaylistCount(): Int {
        return playlistDao.countPlaylists()
    }

    override suspend fun removePlaylist(playlistId: Long) {
        playlistDao.deletePlaylist(playlistId)
    }

    override suspend fun getPlaylistById(playlistId: Long): PlaylistEntity? {
        return playlistDao.getPlaylistById(playlistId)
    }

    override suspend fun searchPlaylists(query: String): List<PlaylistEntity> {
        // Lowercases the query and wraps it in %, so "Rock" becomes "%rock%".
        val lower = query.lowercase()
        return playlistDao.searchPlaylistsByName("%$lower%")
    }

    override suspend fun getPlaylistPage(
        page: Int,
        pageSize: Int
    ): List<PlaylistEntity> {
        return playlistDao.getPlaylistsPageByTitle(page, pageSize)
    }

    override suspend fun queryPlaylists(
        page: Int,
        pageSize: Int,
        sortAsc: Boolean
    ): List<PlaylistEntity> {
        // When true, pages run oldest-created first; when false, newest first.
        return if (sortAsc) {
            playlistDao.getPlaylistsPageByCreatedAsc(page, pageSize)
        } else {
            playlistDao.getPlaylistsPageByCreatedDesc(page, pageSize)
        }
    }

    override suspend fun updatePlaylists(playlists: ArrayList<PlaylistEntity>) {
        // Sends the whole list to the DAO's bulk insert in one call.
        playlistDao.insertAllPlaylists(playlists)
    }
}
