/*
 * Picks where the favorites navigator goes once the folder data is known, and runs as a suspend
 * lambda on a coroutine scope. Each branch calls navigate with a stack transform plus a completion
 * callback that does nothing. A single folder with no level, or an empty folder list with a level,
 * replaces the top entry with that folder's song list. Any other mix stores pathList and appends a
 * folder screen.
 */
package com.norvitix.puremusic.media.compose.feature.favorite

import com.norvitix.puremusic.db.model.Folder
import kotlinx.coroutines.CoroutineScope

internal class FavoriteNavigationCoroutineSuspend(
  private val folders: List<Folder>,
  private val folderLevel: List<Folder>,
  private val component: FavoriteRouteComponent,
  private val pathList: List<Folder>,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The first branch needs exactly one folder; with two folders and no level, control falls to the
   * folder-screen branch.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    if (folders.size == 1 && folderLevel.isEmpty()) {
      component.navigation.navigate(
          SongListLastReplacer(FavoriteRouteComponent.Configuration.SongList(folders.first().id.toString())),
          NoOpFolderListFunction())
    } else if (folderLevel.isNotEmpty() && folders.isEmpty()) {
      component.navigation.navigate(
          SongListLastReplacer(FavoriteRouteComponent.Configuration.SongList(folderLevel.first().id.toString())),
          NoOpFolderListFunction())
    } else {
      // folderList is set before navigating, so the folder screen can read this path when it is
      // created.
      component.folderList = pathList
      component.navigation.navigate(
          AppendFolderFunction(FavoriteRouteComponent.Configuration.Folder()),
          NoOpFolderListFunction())
    }
  }
}
