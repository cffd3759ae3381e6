/*
 * Replaces the top navigation entry with the given song-list configuration. For example, [A, B]
 * becomes [A, new], and an empty stack becomes [new].
 */
package com.norvitix.puremusic.media.compose.feature.favorite

public class FolderListLastReplacer(
  private val folders: FavoriteRouteComponent.Configuration.SongList,
) : (List<FavoriteRouteComponent.Configuration>) -> List<FavoriteRouteComponent.Configuration> {
  public override fun invoke(stack: List<FavoriteRouteComponent.Configuration>): List<FavoriteRouteComponent.Configuration> =
      stack.dropLast(1) + folders
}
