/*
 * Publishes a prepared list of sections into the component's items value. Only after that does it
 * clear the component's refreshing flag.
 */
package com.norvitix.puremusic.media.compose.feature.main.playback

private class PublishPlaylistLambda(
    private val component: SectionScope,
    private val items: ArrayList<HomeSection>,
) {
    suspend operator fun invoke() {
        component.items.value = items
        SectionScope.setRefreshing(component, false)
    }
}
