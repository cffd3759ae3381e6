/*
 * Builds the VIP purchase page in Compose from a VipComponent, split into a header, a
 * status-and-plans section and a row of footer links. Each composable reads its data from the
 * component, either directly (productId) or by subscribing to Decompose values (summaryState,
 * visibleState, itemsState), so the UI recomposes when they change. No tap changes state in this
 * code. Every tap goes to one of the private handlers at the bottom, which either calls back into
 * the component or asks its featureRoot to navigate. Several handlers cast featureRoot to
 * DefaultRootComponent, so the page requires that root type.
 */
package com.norvitix.puremusic.media.compose.feature.vip

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.drivescan.mediumSpacing
import com.norvitix.puremusic.media.compose.drivescan.smallSpacing
import com.norvitix.puremusic.media.compose.drivescan.tinySpacing
import com.norvitix.puremusic.media.compose.common.iconClickable
import com.norvitix.puremusic.media.compose.common.clickableItem as itemClickable
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.vip.login.AccountStore as LoginState
import com.norvitix.puremusic.media.compose.layout.headerHeight
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.account
import com.norvitix.puremusic.resources.strings.baselineAdd24 as baseline_add_24
import com.norvitix.puremusic.resources.strings.outlineStyle24 as outline_style_24
import com.norvitix.puremusic.resources.strings.planBadge
import com.norvitix.puremusic.resources.strings.privacy
import com.norvitix.puremusic.resources.strings.proFeatures
import com.norvitix.puremusic.resources.strings.proFeaturesTitle
import com.norvitix.puremusic.resources.strings.proRestore
import com.norvitix.puremusic.resources.strings.vip_service as vipService
import com.norvitix.puremusic.resources.strings.starFill24px as vip_status
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * A Chinese-language tip built from two literals joined with "\n\r". It says that the merchant
 * order number on the payment receipt is the activation code for restoring the premium version,
 * and that one device of each device type can be active at a time.
 */
val tipText = "温馨提示:支付后支付宝/微信订单信息里面的商家订单号(商家单号)就是激活码，可用于新安装后恢复高级版，\n\r" +
        "购买后每种设备类型(手机/车机/平板/电脑)可同时激活一台"

/**
 * Draws only the header bar; the status, plan and action sections are separate composables that
 * are not called from here.
 */
@Composable
fun VipScreen(component: VipComponent) {
    // The Box stacks the Row and the title Text on top of each other. This centers the productId
    // title across the full header width instead of squeezing it between the icon and the account
    // label.
    Box(
        modifier = Modifier.pointerInput(Unit) {
            // Swallows taps on the header area
            detectTapGestures(
                onDoubleTap = { },
                onPress = { },
                onTap = { }
            )
        },
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().height(headerHeight).padding(start = 7.dp, end = 7.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This header icon triggers restore through the navigator (the root's openRestore), which
            // asks for the activation code as the restore link in the actions row does.
            Icon(
                painter = painterResource(Res.drawable.baseline_add_24),
                contentDescription = null,
                modifier = Modifier.iconClickable { onRestoreClick(component) }.padding(7.dp),
                tint = MaterialTheme.colorScheme.onBackground
            )
            // The weighted spacer takes all leftover width, which pins the icon to the start edge
            // and the account label to the end edge.
            Spacer(modifier = Modifier.weight(1f))
            // clip(CircleShape) comes before clickable, so the press ripple is clipped to the
            // rounded shape, and the padding after it lies inside the touch target.
            Text(
                text = stringResource(Res.string.account),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.clip(CircleShape).clickable { onLoginClick(component) }.padding(7.dp)
            )
        }
        // The title is read straight from component.productId, not through subscribeAsState like
        // the section below.
        Text(
            text = component.productId,
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * Adds its children with no container of its own, so the caller's layout decides how the title,
 * feature row, status row and plan cards are arranged.
 */
@Composable
fun VipStatusSection(component: VipComponent) {
    Text(
        text = stringResource(Res.string.proFeaturesTitle),
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.padding(start = 24.dp, top = 12.dp, end = 24.dp)
    )
    Row(
        modifier = Modifier.padding(start = 24.dp, top = 4.dp, end = 24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(Res.drawable.outline_style_24),
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            tint = MaterialTheme.typography.bodyMedium.color
        )
        Text(
            text = stringResource(Res.string.proFeatures),
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(start = 12.dp)
        )
    }
    Spacer(modifier = Modifier.height(12.dp))

    // summaryState is read through a delegate, while visibleState is kept as a State and read via
    // .value. Both subscriptions recompose this section when either value changes.
    val statusText by component.summaryState.subscribeAsState()
    val purchaseEnabled = component.visibleState.subscribeAsState()
    // The status row needs both conditions: visibleState must be true and the summary must be
    // non-empty. For example, visible=true with summary "" hides the row.
    if (purchaseEnabled.value && statusText.isNotEmpty()) {
        Row(
            modifier = Modifier.padding(start = 24.dp, end = 24.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(Res.drawable.vip_status),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Text(
                text = statusText,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(start = 4.dp)
            )
        }
    }

    val plans by component.itemsState.subscribeAsState()
    // Draws one card per plan in list order, each followed by a 14dp spacer, so the last card also
    // has a trailing gap. An empty list draws no cards and no spacers.
    plans.forEach {
        VipPlanCard(
            plan = it,
            onClick = { onPlanSelected(component, it) }
        )
        Spacer(modifier = Modifier.height(14.dp))
    }
}

/**
 * Draws one plan from plan.payInfoShow: the name with an optional badge, an optional group title
 * below it, and the add text on the right.
 */
@Composable
private fun VipPlanCard(
    plan: PayInfoItem,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(20.dp)
    ) {
        // itemClickable is applied before both paddings, so the whole padded area of the card
        // reacts to taps, not just the text.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .itemClickable { onClick() }
                .padding(vertical = 15.dp)
                .padding(start = 16.dp, end = 16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the name column all width the add text does not use, which
                // keeps that text against the end edge.
                Column(modifier = Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = plan.payInfoShow.name,
                            color = MaterialTheme.typography.bodyMedium.color,
                            fontWeight = FontWeight.Medium,
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier
                        )
                        if (plan.payInfoShow.recommended) {
                            // The first padding sits outside the background and leaves a 4dp
                            // uncolored gap after the name. The later padding sits inside it, so
                            // the primary-colored box surrounds the label with small spacing
                            // horizontally and tiny spacing vertically.
                            Text(
                                text = resolveString(Res.string.planBadge),
                                color = Color.White,
                                style = MaterialTheme.typography.labelSmall,
                                modifier = Modifier
                                    .padding(start = 4.dp)
                                    .background(MaterialTheme.colorScheme.primary)
                                    .padding(
                                        start = Dimens.smallSpacing,
                                        top = Dimens.tinySpacing,
                                        end = Dimens.smallSpacing,
                                        bottom = Dimens.tinySpacing
                                    )
                            )
                        }
                    }
                    // An empty groupTitle adds no line and no top spacing.
                    if (plan.payInfoShow.groupTitle.isNotEmpty()) {
                        Text(
                            text = plan.payInfoShow.groupTitle,
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier.padding(top = Dimens.tinySpacing)
                        )
                    }
                }
                // When selected is true the add text is drawn with a strikethrough; otherwise it
                // has no decoration.
                Text(
                    text = plan.payInfoShow.add,
                    fontWeight = FontWeight.SemiBold,
                    textDecoration = if (plan.payInfoShow.selected) TextDecoration.LineThrough else null,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(top = Dimens.tinySpacing)
                )
            }
        }
    }
}

/**
 * Shows the caller's tip text above a row of underlined links. The third, restore, link appears
 * only when service is true.
 */
@Composable
fun VipActions(
    component: VipComponent,
    longPressTipText: String,
    service: Boolean
) {
    Text(
        text = longPressTipText,
        color = MaterialTheme.typography.labelMedium.color,
        style = MaterialTheme.typography.labelMedium,
        modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp)
    )

    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, end = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each link is an AnnotatedString whose single span carries the primary color and the
        // underline. The tap is handled by itemClickable on the whole Text, not by looking up the
        // annotation.
        Text(
            text = buildAnnotatedString {
                // pop() below closes this annotation right after the label is appended, so the
                // annotation's range covers exactly that label.
                pushStringAnnotation(tag = "VIP_SERVICE", annotation = "vip_service")
                withStyle(
                    SpanStyle(
                        color = MaterialTheme.colorScheme.primary,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append(stringResource(Res.string.vipService))
                }
                pop()
            },
            style = MaterialTheme.typography.labelMedium.copy(color = MaterialTheme.typography.labelMedium.color),
            modifier = Modifier.padding(end = Dimens.mediumSpacing).itemClickable {
                onVipServiceClick(component)
            }
        )

        Text(
            text = buildAnnotatedString {
                pushStringAnnotation(tag = "PRIVACY_SERVICE", annotation = "privacy_service")
                withStyle(
                    SpanStyle(
                        color = MaterialTheme.colorScheme.primary,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append(stringResource(Res.string.privacy))
                }
                pop()
            },
            style = MaterialTheme.typography.labelMedium.copy(color = MaterialTheme.typography.labelMedium.color),
            modifier = Modifier.padding(start = Dimens.mediumSpacing, end = Dimens.mediumSpacing).itemClickable {
                onPrivacyClick(component)
            }
        )

        // The restore link shown here calls onStateChanged on the component, a different path from
        // the header icon, which calls openRestore on the root.
        if (service) {
            Text(
                text = buildAnnotatedString {
                    pushStringAnnotation(tag = "PRO_RESTORE", annotation = "pro_restore")
                    withStyle(
                        SpanStyle(
                            color = MaterialTheme.colorScheme.primary,
                            textDecoration = TextDecoration.Underline
                        )
                    ) {
                        append(stringResource(Res.string.proRestore))
                    }
                    pop()
                },
                style = MaterialTheme.typography.labelMedium.copy(color = MaterialTheme.typography.labelMedium.color),
                modifier = Modifier.padding(start = Dimens.mediumSpacing, end = Dimens.mediumSpacing).itemClickable {
                    onServiceClick(component)
                }
            )
        }
    }
}

/**
 * Calls openRestore on featureRoot as declared, with no cast, unlike the login and browser
 * handlers.
 */
private fun onRestoreClick(component: VipComponent) {
    component.featureRoot.openRestore()
}

private fun onLoginClick(component: VipComponent) {
    // loggedIn is read at tap time, so the choice follows the login state at that moment: logged
    // in opens the account screen, otherwise the login screen. The cast throws ClassCastException
    // if featureRoot is any type other than DefaultRootComponent.
    if (LoginState.loggedIn.value) {
        (component.featureRoot as DefaultRootComponent).openVipAccount()
    } else {
        (component.featureRoot as DefaultRootComponent).openVipLogin()
    }
}

/**
 * Opens the VIP service terms page through the root's openBrowser. It has the same cast
 * requirement as onLoginClick.
 */
private fun onVipServiceClick(component: VipComponent) {
    (component.featureRoot as DefaultRootComponent).openBrowser("https://m.vendor.example/zh/vipservice/")
}

/**
 * Opens the privacy page the same way, with the same cast requirement.
 */
private fun onPrivacyClick(component: VipComponent) {
    (component.featureRoot as DefaultRootComponent).openBrowser("https://m.vendor.example/privacy")
}

/**
 * The restore link only forwards to onStateChanged with no argument; the component decides what
 * changes.
 */
private fun onServiceClick(component: VipComponent) {
    component.onStateChanged()
}

/**
 * Forwards the tapped plan to onPayInfoLoaded. The screen keeps no selection state of its own.
 */
private fun onPlanSelected(component: VipComponent, item: PayInfoItem) {
    component.onPayInfoLoaded(item)
}
