/*
 * Serves as a completion callback for navigation that ignores both the new and the old stack.
 */
package com.norvitix.puremusic.media.compose.feature.favorite

public class NoOpSongListFunction :
    (List<FavoriteRouteComponent.Configuration>, List<FavoriteRouteComponent.Configuration>) -> Unit {
  public override fun invoke(newStack: List<FavoriteRouteComponent.Configuration>,
      oldStack: List<FavoriteRouteComponent.Configuration>) {
    // ignored
  }
}
