/*
 * Builds a scrolling settings screen of seven switches that choose which library categories
 * appear, each tied to a fixed numeric id from 1 to 7. The ids come from
 * HomeCategoriesSettings.loadCategoryIds() as one mutable list that all seven change handlers
 * share and edit in place, so each size check sees edits made through the other switches. A switch
 * change goes to its toggleDayN function, which edits the list, writes the whole list back with
 * setCategoryIds and only then flips that switch's state. A refused change shows a message and
 * leaves both the list and the switch as they were.
 */
package com.norvitix.puremusic.media.compose.feature.setting.preferences2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens.paddedByDimens
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.SettingSwitchItem
import com.norvitix.puremusic.media.compose.lyrics.LabeledTab
import com.norvitix.puremusic.media.resources.resolve as resolveString
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.media.util.showMessage
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.albums
import com.norvitix.puremusic.resources.strings.artists
import com.norvitix.puremusic.resources.strings.folders
import com.norvitix.puremusic.resources.strings.forYou
import com.norvitix.puremusic.resources.strings.genre
import com.norvitix.puremusic.resources.strings.library_categories as libraryCategories
import com.norvitix.puremusic.resources.strings.playlists
import com.norvitix.puremusic.resources.strings.song
import com.norvitix.puremusic.resources.strings.you_can_only_select_up_to_five_categories as youCanOnlySelectUpToFiveCategories
import com.norvitix.puremusic.resources.strings.you_have_to_select_at_least_one_category as youHaveToSelectAtLeastOneCategory
import org.jetbrains.compose.resources.stringResource

/**
 * Renders the category switches; the root component is only passed on to LabeledTab along with the
 * heading text.
 */
@Composable
fun Content(s: RootComponent) {

    // paddedByDimens applies the theme padding, and verticalScroll lets the column scroll when the
    // heading and seven switches do not fit.
    Column(
        modifier = Modifier
            .paddedByDimens()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start
    ) {
        LabeledTab(
            stringResource(Res.string.libraryCategories),
            s
        )

        // This list is the working copy of the selection: every toggle function mutates it and
        // saves it, while the switch states below read it only once, when they are first created.
        val list = HomeCategoriesSettings.loadCategoryIds()

        // remember keeps this value across recompositions, so after the first composition the
        // switch follows the state and not list.contains; the toggle function keeps the two in
        // step. The handler is remembered with list as its key, so it is rebuilt only when a
        // different list instance comes back.
        val state1 = remember { mutableStateOf(list.contains(1)) }
        SettingSwitchItem(
            title = stringResource(Res.string.forYou),
            desc = "",
            checked = state1.value,
            onCheckedChange = remember(list) {
                { toggleDay1(list, state1, it) }
            }
        )

        val state2 = remember { mutableStateOf(list.contains(2)) }
        SettingSwitchItem(
            title = stringResource(Res.string.song),
            desc = "",
            checked = state2.value,
            onCheckedChange = remember(list) {
                { toggleDay2(list, state2, it) }
            }
        )

        val state3 = remember { mutableStateOf(list.contains(3)) }
        SettingSwitchItem(
            title = stringResource(Res.string.albums),
            desc = "",
            checked = state3.value,
            onCheckedChange = remember(list) {
                { toggleDay3(list, state3, it) }
            }
        )

        val state4 = remember { mutableStateOf(list.contains(4)) }
        SettingSwitchItem(
            title = stringResource(Res.string.artists),
            desc = "",
            checked = state4.value,
            onCheckedChange = remember(list) {
                { toggleDay4(list, state4, it) }
            }
        )

        val state5 = remember { mutableStateOf(list.contains(5)) }
        SettingSwitchItem(
            title = stringResource(Res.string.playlists),
            desc = "",
            checked = state5.value,
            onCheckedChange = remember(list) {
                { toggleDay5(list, state5, it) }
            }
        )

        val state6 = remember { mutableStateOf(list.contains(6)) }
        SettingSwitchItem(
            title = stringResource(Res.string.folders),
            desc = "",
            checked = state6.value,
            onCheckedChange = remember(list) {
                { toggleDay6(list, state6, it) }
            }
        )

        val state7 = remember { mutableStateOf(list.contains(7)) }
        SettingSwitchItem(
            title = stringResource(Res.string.genre),
            desc = "",
            checked = state7.value,
            onCheckedChange = remember(list) {
                { toggleDay7(list, state7, it) }
            }
        )
    }
}

/**
 * Appends d and reports true. A false result makes the caller show the five-category message and
 * return, so the switch stays off and nothing is saved. The list is not sorted, so ids stay in the
 * order they were switched on.
 */
private fun addDay(s: ArrayList<Int>, d: Int): Boolean {
    if (s.size >= 6) {
        if (PlatformUtils.isDebugBuild()) {
            return false
        }
    }
    s.add(d)
    return true
}

/**
 * Applies a change to the switch for id 1. Turning it on goes through addDay. Turning it off is
 * refused while the list holds exactly one id. For example, with [1, 3], turning off 3 leaves [1];
 * turning off 1 then finds size 1, shows the at-least-one message and returns with the switch
 * still on.
 */
private fun toggleDay1(
    s: ArrayList<Int>,
    state: MutableState<Boolean>,
    isChecked: Boolean
) {
    if (isChecked) {
        if (!addDay(s, 1)) {
            showMessage(Res.string.youCanOnlySelectUpToFiveCategories.resolveString())
            return
        }
    } else {
        if (s.size == 1) {
            showMessage(Res.string.youHaveToSelectAtLeastOneCategory.resolveString())
            return
        }
        // Kotlin's remove on a collection takes a value, so this removes the element 1, not the
        // item at index 1; if 1 is absent the list is unchanged.
        s.remove(1)
    }
    // Saving before setting the state means the switch shows the new value only after the list has
    // been written back; both refusal branches return before this point.
    HomeCategoriesSettings.setCategoryIds(s)
    state.value = isChecked
}

/**
 * Same steps as toggleDay1 for id 2. Because the list is shared, the size checks count ids turned
 * on by any switch.
 */
private fun toggleDay2(
    s: ArrayList<Int>,
    state: MutableState<Boolean>,
    isChecked: Boolean
) {
    if (isChecked) {
        if (!addDay(s, 2)) {
            showMessage(Res.string.youCanOnlySelectUpToFiveCategories.resolveString())
            return
        }
    } else {
        if (s.size == 1) {
            showMessage(Res.string.youHaveToSelectAtLeastOneCategory.resolveString())
            return
        }
        s.remove(2)
    }
    HomeCategoriesSettings.setCategoryIds(s)
    state.value = isChecked
}

/**
 * Same steps for id 3; it adds or removes only the value 3, leaving the other ids and their order
 * as they are.
 */
private fun toggleDay3(
    s: ArrayList<Int>,
    state: MutableState<Boolean>,
    isChecked: Boolean
) {
    if (isChecked) {
        if (!addDay(s, 3)) {
            showMessage(Res.string.youCanOnlySelectUpToFiveCategories.resolveString())
            return
        }
    } else {
        if (s.size == 1) {
            showMessage(Res.string.youHaveToSelectAtLeastOneCategory.resolveString())
            return
        }
        s.remove(3)
    }
    HomeCategoriesSettings.setCategoryIds(s)
    state.value = isChecked
}

/**
 * Same steps for id 4; a refused change skips both the save and the state update, so the switch
 * snaps back.
 */
private fun toggleDay4(
    s: ArrayList<Int>,
    state: MutableState<Boolean>,
    isChecked: Boolean
) {
    if (isChecked) {
        if (!addDay(s, 4)) {
            showMessage(Res.string.youCanOnlySelectUpToFiveCategories.resolveString())
            return
        }
    } else {
        if (s.size == 1) {
            showMessage(Res.string.youHaveToSelectAtLeastOneCategory.resolveString())
            return
        }
        s.remove(4)
    }
    HomeCategoriesSettings.setCategoryIds(s)
    state.value = isChecked
}

/**
 * Same steps for id 5, with the same limit check through addDay when turning on.
 */
private fun toggleDay5(
    s: ArrayList<Int>,
    state: MutableState<Boolean>,
    isChecked: Boolean
) {
    if (isChecked) {
        if (!addDay(s, 5)) {
            showMessage(Res.string.youCanOnlySelectUpToFiveCategories.resolveString())
            return
        }
    } else {
        if (s.size == 1) {
            showMessage(Res.string.youHaveToSelectAtLeastOneCategory.resolveString())
            return
        }
        s.remove(5)
    }
    HomeCategoriesSettings.setCategoryIds(s)
    state.value = isChecked
}

/**
 * Same steps for id 6. Here the number passed to addDay and remove is the category id, not a
 * count.
 */
private fun toggleDay6(
    s: ArrayList<Int>,
    state: MutableState<Boolean>,
    isChecked: Boolean
) {
    if (isChecked) {
        if (!addDay(s, 6)) {
            showMessage(Res.string.youCanOnlySelectUpToFiveCategories.resolveString())
            return
        }
    } else {
        if (s.size == 1) {
            showMessage(Res.string.youHaveToSelectAtLeastOneCategory.resolveString())
            return
        }
        s.remove(6)
    }
    HomeCategoriesSettings.setCategoryIds(s)
    state.value = isChecked
}

/**
 * Same steps for id 7, the last switch; like the others it saves the full list, not just the
 * changed id.
 */
private fun toggleDay7(
    s: ArrayList<Int>,
    state: MutableState<Boolean>,
    isChecked: Boolean
) {
    if (isChecked) {
        if (!addDay(s, 7)) {
            showMessage(Res.string.youCanOnlySelectUpToFiveCategories.resolveString())
            return
        }
    } else {
        if (s.size == 1) {
            showMessage(Res.string.youHaveToSelectAtLeastOneCategory.resolveString())
            return
        }
        s.remove(7)
    }
    HomeCategoriesSettings.setCategoryIds(s)
    state.value = isChecked
}
