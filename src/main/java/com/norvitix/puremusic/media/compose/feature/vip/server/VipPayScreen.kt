/*
 * Renders a scrollable payment form backed by a Decompose component. The form has a locally held
 * text field, one checkbox row per entry in the component's payTypes, and two buttons: one passes
 * the text to submitOrder, the other calls activate. Pay types, selection and loading are read
 * from the component through subscribeAsState, so the screen only shows state the component itself
 * updates. While loading is true, a dimmed overlay is drawn above the whole form and absorbs taps.
 */
package com.norvitix.puremusic.media.compose.feature.vip.server

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens.paddedByDimens
import com.norvitix.puremusic.media.compose.widget.AppButton as ActionButton
import com.norvitix.puremusic.media.compose.widget.TitleBar

@Composable
fun VipPayScreen(component: VipPayComponent) {
    // The Box stacks its children, and the loading overlay is declared after the Column, so it is
    // drawn on top of the form.
    Box {
        Column(
            modifier = paddedByDimens(Modifier).verticalScroll(rememberScrollState())
        ) {
            // The title bar gets an empty title, and its back action goes through the component's
            // router.
            TitleBar("", { component.getRouter().navigateTo() })

            // The typed text lives only in remembered Compose state, not in the component, so it
            // is read only when the submit button is clicked.
            var text by remember { mutableStateOf("") }

            // Pressing Done runs an empty action, so an order can only be sent through the submit
            // button below.
            TextField(
                value = text,
                onValueChange = {
                    text = it
                },
                modifier = Modifier.fillMaxWidth().padding(start = 14.dp, top = 14.dp, end = 14.dp),
                textStyle = MaterialTheme.typography.titleMedium,
                placeholder = PayComposables.textLambda,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Ascii,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = {})
            )

            val payTypes by component.payTypes.subscribeAsState()
            // Both lists are read at the same index in the loop, so selection must have at least
            // as many entries as payTypes, or the lookup throws.
            val selected by component.payTypeSelection.subscribeAsState()

            payTypes.forEachIndexed { index, type ->
                Row(
                    modifier = Modifier.padding(start = 8.dp, top = 12.dp, end = 14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The new checked state is ignored; the component toggles the entry itself.
                    Checkbox(
                        checked = selected[index],
                        onCheckedChange = { component.selectPayType(index) }
                    )
                    // The title is clickable too, so tapping the label has the same effect as
                    // tapping its checkbox.
                    Text(
                        text = type.title,
                        modifier = Modifier.clickable { component.selectPayType(index) }.fillMaxWidth(),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            Row(
                modifier = Modifier.padding(start = 14.dp, top = 14.dp, end = 14.dp)
            ) {
                // submitOrder receives the field text exactly as typed, with no trimming or
                // validation here.
                ActionButton(
                    onClick = {
                        component.submitOrder(text)
                    },
                    content = PayComposables.buttonLambda
                )
            }

            Row(
                modifier = Modifier.padding(start = 14.dp, top = 6.dp, end = 14.dp)
            ) {
                // activate uses nothing from the form, neither the text nor the selected pay type.
                ActionButton(
                    onClick = {
                        component.activate()
                    },
                    content = PayComposables.iconLambda
                )
            }
        }

        // Loading is observed outside the Column, so the overlay fills the whole Box rather than
        // scrolling with the content.
        val isLoading by component.loading.subscribeAsState()

        if (isLoading) {
            // Dimmed overlay that swallows touches while loading
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x44000000))
                    .noRippleClickable {},
                contentAlignment = Alignment.Center
            ) {
                // The spinner is centered by the overlay's contentAlignment.
                CircularProgressIndicator()
            }
        }
    }
}
