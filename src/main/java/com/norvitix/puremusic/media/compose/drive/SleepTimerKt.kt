/*
 * Shows a modal bottom sheet for the player's sleep timer, with two views chosen by whether
 * PlayManager reports a sleep time above zero when the sheet content is first composed. The
 * running view shows the remaining minutes and offers cancel or close. The setup view offers a
 * slider, a switch and preset buttons for the minutes and the keep flag. Every choice that starts
 * a timer goes through apply, which writes SleepTimerSettings and then calls setSleepTimer, after
 * which the sheet is hidden in a coroutine and only then is onDismiss called. TimerOption draws
 * each button as equal-width text inside a Row.
 */
package com.norvitix.puremusic.media.compose.drive

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.compose.common.clickableItem
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.cancelTimer
import com.norvitix.puremusic.resources.strings.close
import com.norvitix.puremusic.resources.strings.confirm
import com.norvitix.puremusic.resources.strings.hourUnit
import com.norvitix.puremusic.resources.strings.minuteUnit
import com.norvitix.puremusic.resources.strings.switchLabel
import com.norvitix.puremusic.resources.strings.timerHint
import com.norvitix.puremusic.resources.strings.timerTitle

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SleepTimerSheet(
    sheetState: SheetState,
    onDismiss: () -> Unit
) {
    // The scope is tied to this composition and is needed because sheetState.hide is a suspend
    // function; each close path launches hide first and calls onDismiss only after hide returns,
    // so the sheet animates away before the caller removes it.
    val scope = rememberCoroutineScope()

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState
    ) {
        // Buttons in a row use outer corners on the row's two ends and inner corners where
        // neighbours meet, so each row reads as one segmented bar; gap is both the spacer width
        // and the corner radius of the middle presets.
        val gap = 4.dp
        val outerCorner = 12.dp
        val innerCorner = 6.dp
        val minuteUnit = resolveString(Res.string.minuteUnit)

        // The remember block runs once for this sheet content, so the view is picked from the
        // sleep time at opening, and a null PlayManager counts as 0 and shows the setup view.
        // Later changes in the player do not switch the view; only the cancel button does, by
        // clearing this state.
        val remembered = remember {
            val minutes = PlayManager.getInstance()?.getSleepTime() ?: 0
            mutableStateOf(minutes > 0)
        }
        val enabled = remembered

        if (enabled.value) {
            // A timer is running: show the remaining time and allow cancelling it
            Column {
                Spacer(Modifier.height(24.dp))
                Text(
                    text = stringResource(Res.string.timerTitle),
                    modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(Modifier.height(24.dp))
                // The remaining time is read only when this text recomposes, and nothing here
                // schedules a recomposition, so it shows the value from the last recomposition
                // rather than a live countdown.
                Text(
                    text = "${PlayManager.getInstance()?.getSurplusSleepTime()}$minuteUnit",
                    modifier = Modifier.fillMaxWidth().padding(start = 24.dp, top = 12.dp, end = 24.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(Modifier.height(24.dp))
                Row(modifier = Modifier.padding(start = 24.dp, top = outerCorner, end = 24.dp)) {
                    TimerOption(
                        text = stringResource(Res.string.cancelTimer),
                        shape = RoundedCornerShape(outerCorner, innerCorner, innerCorner, outerCorner),
                        textColor = MaterialTheme.colorScheme.onSecondaryContainer,
                        backgroundColor = MaterialTheme.colorScheme.secondaryContainer,
                        onClick = {
                            enabled.value = false
                            PlayManager.getInstance()?.cancelSleepTimer()
                        }
                    )
                    Spacer(Modifier.width(gap))
                    TimerOption(
                        text = stringResource(Res.string.close),
                        shape = RoundedCornerShape(innerCorner, outerCorner, outerCorner, innerCorner),
                        onClick = { scope.launch { sheetState.hide(); onDismiss() } }
                    )
                }
                Spacer(Modifier.height(80.dp))
            }
        } else {
            Column {
                Spacer(Modifier.height(24.dp))
                Text(
                    text = stringResource(Res.string.timerTitle),
                    modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge
                )
                Text(
                    text = stringResource(Res.string.timerHint),
                    modifier = Modifier.fillMaxWidth().padding(start = 24.dp, top = 12.dp, end = 24.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelMedium
                )
                // The slider starts from the last stored count, and remember keeps the dragged
                // position across recompositions while the setup view is shown.
                val minutes = remember { mutableStateOf(SleepTimerSettings.count.toFloat()) }
                Text(
                    text = "${minutes.value.toInt()}$minuteUnit",
                    modifier = Modifier.fillMaxWidth().padding(start = 24.dp, top = 20.dp, end = 24.dp),
                    color = MaterialTheme.colorScheme.primary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
                // With valueRange 0 to 120 and 11 steps there are 11 stops between the ends,
                // giving 13 positions 10 minutes apart: 0, 10, 20 and so on up to 120.
                Slider(
                    value = minutes.value,
                    onValueChange = { v -> minutes.value = v },
                    modifier = Modifier.padding(horizontal = 24.dp),
                    valueRange = 0f..120f,
                    steps = 11
                )
                // The switch starts from the stored flag and is passed as the second argument of
                // apply by every preset and by confirm.
                val keep = remember { mutableStateOf(SleepTimerSettings.isEndWithFinish) }
                Row(
                    modifier = Modifier.padding(start = 24.dp, top = 12.dp, end = 24.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Switch(checked = keep.value, onCheckedChange = { checked -> keep.value = checked })
                    Text(
                        text = stringResource(Res.string.switchLabel),
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // Presets ignore the slider and apply fixed minutes. The label and the value are
                // written separately, so the hour buttons show 1 and 2 with hourUnit but pass 60
                // and 120 minutes.
                Row(modifier = Modifier.padding(start = 24.dp, top = 22.dp, end = 24.dp)) {
                    TimerOption(
                        text = "15$minuteUnit",
                        shape = RoundedCornerShape(outerCorner, innerCorner, innerCorner, outerCorner),
                        onClick = { apply(15, keep.value); scope.launch { sheetState.hide(); onDismiss() } }
                    )
                    Spacer(Modifier.width(gap))
                    TimerOption(
                        text = "30$minuteUnit",
                        shape = RoundedCornerShape(gap),
                        onClick = { apply(30, keep.value); scope.launch { sheetState.hide(); onDismiss() } }
                    )
                    Spacer(Modifier.width(gap))
                    TimerOption(
                        text = "45$minuteUnit",
                        shape = RoundedCornerShape(gap),
                        onClick = { apply(45, keep.value); scope.launch { sheetState.hide(); onDismiss() } }
                    )
                    Spacer(Modifier.width(gap))
                    val hourUnit = stringResource(Res.string.hourUnit)
                    TimerOption(
                        text = "1$hourUnit",
                        shape = RoundedCornerShape(gap),
                        onClick = { apply(60, keep.value); scope.launch { sheetState.hide(); onDismiss() } }
                    )
                    Spacer(Modifier.width(gap))
                    TimerOption(
                        text = "2$hourUnit",
                        shape = RoundedCornerShape(innerCorner, outerCorner, outerCorner, innerCorner),
                        onClick = { apply(120, keep.value); scope.launch { sheetState.hide(); onDismiss() } }
                    )
                }
                // Close leaves the player untouched; confirm applies the slider value with the
                // switch value.
                Row(modifier = Modifier.padding(start = 24.dp, top = outerCorner, end = 24.dp)) {
                    TimerOption(
                        text = stringResource(Res.string.close),
                        shape = RoundedCornerShape(outerCorner, innerCorner, innerCorner, outerCorner),
                        textColor = MaterialTheme.colorScheme.onSecondaryContainer,
                        backgroundColor = MaterialTheme.colorScheme.secondaryContainer,
                        onClick = { scope.launch { sheetState.hide(); onDismiss() } }
                    )
                    Spacer(Modifier.width(gap))
                    TimerOption(
                        text = stringResource(Res.string.confirm),
                        shape = RoundedCornerShape(innerCorner, outerCorner, outerCorner, innerCorner),
                        onClick = {
                            val mm = minutes.value.toInt()
                            apply(mm, keep.value)
                            scope.launch { sheetState.hide(); onDismiss() }
                        }
                    )
                }
                Spacer(Modifier.height(36.dp))
            }
        }
    }
}

// Stores the chosen values and starts the player's sleep timer
private fun apply(min: Int, keep: Boolean) {
    // Both settings are written before the PlayManager call, so they are kept even when
    // getInstance returns null, and the next opening of the setup view starts the slider and
    // switch from them.
    SleepTimerSettings.count = min
    SleepTimerSettings.isEndWithFinish = keep
    PlayManager.getInstance()?.setSleepTimer(min, keep)
}

/**
 * Declared on RowScope because weight is only available there. weight(1f) gives every option an
 * equal share of the row width left after the spacers, so five presets each get one fifth. The
 * colours default to primary and onPrimary, and the cancel and close buttons override them with
 * secondaryContainer. background comes before padding in the chain, so the coloured shape also
 * fills the 10 dp above and below the text.
 */
@Composable
fun RowScope.TimerOption(
    text: String,
    shape: Shape = RoundedCornerShape(8.dp),
    textColor: Color = MaterialTheme.colorScheme.onPrimary,
    backgroundColor: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit
) {
    Text(
        text = text,
        modifier = Modifier
            .background(backgroundColor, shape)
            .weight(1f)
            .padding(top = 10.dp, bottom = 10.dp)
            .clickableItem(onClick),
        color = textColor,
        textAlign = TextAlign.Center
    )
}
