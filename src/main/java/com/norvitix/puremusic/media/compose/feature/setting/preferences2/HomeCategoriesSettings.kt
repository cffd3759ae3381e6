/*
 * Keeps the home tabs chosen for display and stores their ids as a JSON array under "categories".
 * visibleCategories is built once from the stored ids and is replaced by setCategoryIds after the
 * new ids are saved. Both follow the order of tabs, not the order of the ids.
 */
package com.norvitix.puremusic.media.compose.feature.setting.preferences2

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.main.HomeNavigationItem
import com.norvitix.puremusic.media.compose.feature.main.tabs
import com.norvitix.puremusic.media.settings.SettingsCache
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object HomeCategoriesSettings {

    private val settings = SettingsCache.getSettings("home_categories")

    // Tabs whose category id is in the saved list
    val visibleCategories: MutableValue<List<HomeNavigationItem>> = run {
        val list = buildList {
            tabs.forEach { item ->
                if (loadCategoryIds().contains(item.id)) {
                    add(item)
                }
            }
        }
        MutableValue(list)
    }

    fun loadCategoryIds(): ArrayList<Int> {
        val str = settings.getStringOrNull("categories")
        // With nothing saved, ids 1 through 5 count as visible; for example, tabs with ids 1 to 6
        // would show every tab except 6.
        return if (str == null) arrayListOf(1, 2, 3, 4, 5)
        else Json.decodeFromString(str)
    }

    fun setCategoryIds(ids: ArrayList<Int>) {
        settings.putString("categories", Json.encodeToString(ids))
        // The main frame's tabs follow the saved ids at once (same order as tabs).
        visibleCategories.value = tabs.filter { ids.contains(it.id) }
    }

}
