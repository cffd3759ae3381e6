package com.norvitix.puremusic.media.compose.drive

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootChild
import com.norvitix.puremusic.media.compose.feature.root.RootListener
import com.norvitix.puremusic.media.resource.StringResolver
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.StringResources2
import com.norvitix.puremusic.resources.strings.StringResources3

/**
 * Dialog state whose text lives in a MutableValue so it can be observed and changed while shown;
 * left and middle default to the resolved cancel and ok strings.
 */
class ComnHitDialogState(
    val index: Int,
    val label: String?,
    var value: MutableValue<String?>,
    val action: RootListener?,
    val rightValue: RootListener?,
    val left: String? = StringResolver.resolveString(StringResources2.getCancel(Res.StringRes)),
    val middle: String? = StringResolver.resolveString(StringResources3.getOk(Res.StringRes)),
    val bottomHint: String? = null,
    val noteValue: RootListener? = null,
): RootChild
