/*
 * Carries the data for a root-level dialog child: an index, an optional label, an editable text
 * value and listeners, plus button captions whose left and middle defaults come from the cancel
 * and ok strings, resolved each time an instance is built.
 */
package com.norvitix.puremusic.media.compose.drive

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.root.RootListener
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.cancel
import com.norvitix.puremusic.resources.strings.ok

class ComnHitDialogState(
    val index: Int,
    val label: String?,
    var value: MutableValue<String>,
    val action: RootListener?,
    val rightValue: RootListener?,
    val left: String? = resolveString(Res.string.cancel),
    val middle: String? = resolveString(Res.string.ok),
    val bottomHint: String? = null,
    val noteValue: RootListener? = null,
): RootChild
