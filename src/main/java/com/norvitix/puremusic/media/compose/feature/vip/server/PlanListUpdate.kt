/*
 * Stores a fetched page list on the owner and rebuilds a matching selection list with one flag per
 * page, or shows the response error instead.
 */
package com.norvitix.puremusic.media.compose.feature.vip.server

import com.norvitix.puremusic.media.util.RootMessenger

internal class PlanListUpdate(private val response: SeeApiResponse, private val owner: VipPayComponent) {
    fun run() {
                val page = response.data
                if (response.code != 0 || page == null) {
                    RootMessenger.showInRoot("${response.code}: ${response.errorMsg}")
                    return
                }

                owner.pages.value = page
                // Three pages yield [true, false, false], and zero pages yield an empty list.
                val selections = ArrayList<Boolean>()
                repeat(owner.pages.value.size) { selections.add(false) }
                // The first page starts out selected.
                if (selections.isNotEmpty()) {
                    selections[0] = true
                }
                owner.pageSelections.value = selections
    }
}
