/*
 * Shows a centered card over a dimmed full-screen backdrop, with an optional bold title, a body
 * slot and up to three text buttons. showMenuSheet builds the body from a live string value and
 * passes it to showMenuSheetWithContent. That function turns each non-empty label into a clickable
 * Text slot, leaves out any label that is null or empty, and hands the slots to layoutMenuSheet
 * for placement. Which buttons appear therefore depends only on the strings the caller passes.
 */
package com.norvitix.puremusic.media.compose.drive

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.common.statusBarHeight as systemBarHeight
import com.norvitix.puremusic.media.compose.drivescan.throttledClickable
import com.norvitix.puremusic.media.compose.common.pxToDp as toDpFromPx
import com.norvitix.puremusic.media.compose.common.dpToPx as toPxFromDp
import com.norvitix.puremusic.media.compose.feature.root.MediaDimens
import com.norvitix.puremusic.media.util.PlatformUtils

/**
 * The body reads subscribed through subscribeAsState inside the content lambda, so a new value
 * recomposes that text without the caller rebuilding the sheet. Every other argument passes
 * through unchanged.
 */
@Composable
fun showMenuSheet(
  onSecondaryAction: () -> Unit,
  onPrimaryAction: () -> Unit,
  title: String? = null,
  subscribed: MutableValue<String>,
  primaryText: String? = null,
  secondaryText: String? = null,
  optionalText: String? = null,
  optionalAction: (() -> Unit)? = null,
) {
  showMenuSheetWithContent(
      onSecondaryAction = onSecondaryAction,
      onPrimaryAction = onPrimaryAction,
      title = title,
      content = {
        val value by subscribed.subscribeAsState()
        Text(
            text = value,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, end = 24.dp),
            style = MaterialTheme.typography.titleMedium,
        )
      },
      primaryText = primaryText,
      secondaryText = secondaryText,
      optionalText = optionalText,
      optionalAction = optionalAction,
  )
}

/**
 * Each button slot applies throttledClickable before its 16dp/12dp padding. Because the clickable
 * modifier sits outside the padding, the tap target covers the padded area, not just the glyphs.
 */
@Composable
fun showMenuSheetWithContent(
  onSecondaryAction: () -> Unit,
  onPrimaryAction: () -> Unit,
  title: String? = null,
  content: @Composable () -> Unit,
  primaryText: String? = null,
  secondaryText: String? = null,
  optionalText: String? = null,
  optionalAction: (() -> Unit)? = null,
) {
  // An empty label counts the same as null here, so passing "" hides the button. The primary
  // button is the only one drawn in the primary colour.
  val primaryButton: (@Composable () -> Unit)? = if (primaryText.isNullOrEmpty()) {
    null
  } else {
    {
      Text(
          text = primaryText,
          modifier = Modifier
              .wrapContentSize()
              .throttledClickable { onPrimaryAction() }
              .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
          color = MaterialTheme.colorScheme.primary,
          style = MaterialTheme.typography.titleMedium,
      )
    }
  }
  // The secondary button keeps the default text colour and calls onSecondaryAction when tapped.
  val secondaryButton: (@Composable () -> Unit)? = if (secondaryText.isNullOrEmpty()) {
    null
  } else {
    {
      Text(
          text = secondaryText,
          modifier = Modifier
              .wrapContentSize()
              .throttledClickable { onSecondaryAction() }
              .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
          style = MaterialTheme.typography.titleMedium,
      )
    }
  }
  // A non-empty optionalText with a null optionalAction still shows the button, but tapping it
  // does nothing.
  val optionalButton: (@Composable () -> Unit)? = if (optionalText.isNullOrEmpty()) {
    null
  } else {
    {
      Text(
          text = optionalText,
          modifier = Modifier
              .wrapContentSize()
              .throttledClickable { optionalAction?.invoke() }
              .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
          style = MaterialTheme.typography.titleMedium,
      )
    }
  }
  // The title uses the same 24dp side padding as the body text in showMenuSheet, so the two line
  // up.
  val titleContent: (@Composable () -> Unit)? = if (title.isNullOrEmpty()) {
    null
  } else {
    {
      Text(
          text = title,
          modifier = Modifier
              .fillMaxWidth()
              .padding(start = 24.dp, end = 24.dp),
          fontWeight = FontWeight.Bold,
          style = MaterialTheme.typography.titleMedium,
      )
    }
  }
  // onSecondaryAction is also passed as onDismiss.
  layoutMenuSheet(
      primaryButton = primaryButton,
      secondaryButton = secondaryButton,
      optionalButton = optionalButton,
      title = titleContent,
      content = content,
      onDismiss = onSecondaryAction,
  )
}

/**
 * Every slot except content may be null, and a null slot adds nothing to the layout.
 */
@Composable
fun layoutMenuSheet(
  primaryButton: (@Composable () -> Unit)? = null,
  secondaryButton: (@Composable () -> Unit)? = null,
  optionalButton: (@Composable () -> Unit)? = null,
  title: (@Composable () -> Unit)? = null,
  content: @Composable () -> Unit,
  onDismiss: (() -> Unit)?,
) {
  val screenHeight = MediaDimens.screenHeight
  // On large screens the card is half the screen width, capped at 350dp. For example, a 600dp
  // screen gives 300dp and a 1000dp screen gives 350dp. Other screens use fillMaxWidth inside 28dp
  // side margins.
  val sizeModifier = if (PlatformUtils.isLargeScreen()) {
    Modifier.width(min(MediaDimens.screenWidth / 2f, 350.dp))
  } else {
    Modifier.padding(start = 28.dp, end = 28.dp)
  }
  val focusRequester = remember { FocusRequester() }
  Box(
      modifier = Modifier
          .fillMaxSize()
          .background(Color(0x44000000)),
  ) {
    Card(
        modifier = sizeModifier
            .align(Alignment.Center)
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(12.dp, 12.dp, 12.dp, 12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background),
        elevation = CardDefaults.cardElevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
    ) {
      // The whole column scrolls, so a long title plus capped content plus buttons can still be
      // reached on short screens.
      Column(
          modifier = Modifier
              .focusRequester(focusRequester)
              .verticalScroll(rememberScrollState()),
      ) {
        Spacer(modifier = Modifier.height(28.dp))
        if (title != null) {
          title()
          Spacer(modifier = Modifier.height(14.dp))
        }
        // Content is capped at the screen height minus 100dp and twice the system bar height
        val maxContentHeightPx = toPxFromDp(screenHeight) - toPxFromDp(100.dp) - (toPxFromDp(systemBarHeight()) shl 1)
        // Example: on an 800dp screen with a 24dp bar, shl 1 doubles the bar to 48dp, giving 800 -
        // 100 - 48 = 652dp. The value is worked out in pixels and converted back to dp for the
        // cap.
        Box(modifier = Modifier.heightIn(min = 0.dp, max = toDpFromPx(maxContentHeightPx))) {
          content()
        }
        Spacer(modifier = Modifier.height(4.dp))
        // Box stacks its children, so the optional button sits at the start edge while the
        // full-width Row pushes the secondary and primary buttons to the end edge. Wide labels can
        // overlap.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, end = 10.dp),
        ) {
          optionalButton?.invoke()
          Row(
              modifier = Modifier.fillMaxWidth(),
              horizontalArrangement = Arrangement.End,
          ) {
            // Order inside the Row matters: the secondary button comes first, so it sits left of
            // the primary button.
            secondaryButton?.invoke()
            primaryButton?.invoke()
          }
        }
        // The 6dp bottom gap balances the 28dp top gap around the button row.
        Spacer(modifier = Modifier.height(6.dp))
      }
    }
  }
}
