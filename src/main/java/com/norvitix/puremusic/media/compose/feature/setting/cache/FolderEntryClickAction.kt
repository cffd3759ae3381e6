/*
 * Binds one folder entry to the folder page model so a row can hold its click as a plain function
 * calling onItemClick.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

internal class FolderEntryClickAction(
    private val model: FileSelectionModel,
    private val item: Any?,
) : Function0<Unit> {
    /**
     * Requires the model to be a SettingPageModel and item an Item, or the cast throws.
     */
    override fun invoke() {
        (model as SettingPageModel).onItemClick(item as FolderComponent.FolderEntry)
    }
}
