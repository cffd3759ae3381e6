package com.norvitix.puremusic.media.compose.feature.favorite

// Replaces the last entry of the list with the given folder configuration.
class AppendFolderFunction(private val folder: FavoriteRouteComponent.Configuration.Folder) :
    (List<FavoriteRouteComponent.Configuration>) -> List<FavoriteRouteComponent.Configuration> {
    override fun invoke(list: List<FavoriteRouteComponent.Configuration>): List<FavoriteRouteComponent.Configuration> {
        // On an empty list dropLast(1) returns an empty list, so the result is just the folder;
        // the list never shrinks or grows in size except from empty.
        return list.dropLast(1) + folder
    }
}
