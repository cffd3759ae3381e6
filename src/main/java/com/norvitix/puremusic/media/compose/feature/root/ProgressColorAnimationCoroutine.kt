/*
 * Passes showColor the result of a midpoint test on progress. It then reads showColor back to
 * choose one of two target colors and animates colorAnim to that color over 1000 ms.
 */
package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.tween
import androidx.compose.c.aA
import androidx.compose.d.h.o
import androidx.compose.d.h.q

internal suspend fun progressColorAnimationCoroutine(
    progress: Double,
    showColor: aA<Boolean>,
    colorAnim: Animatable<o, AnimationVector4D>
) {
    // The test is strictly above 0.5, so progress 0.5 counts as false and 0.51 as true.
    if (progress > 0.5) {
        showColor.a(true)
    } else {
        showColor.a(false)
    }
    val backgroundColor = if (showColor.value) {
        val shadowColor = q.a(0xFFFAFAFAL)
        o.i(o.a(shadowColor, 0.4f, 0.0f, 0.0f, 0.0f, 14))
    } else {
        val shadowColor = q.a(0xFF121212L)
        o.i(o.a(shadowColor, 0.4f, 0.0f, 0.0f, 0.0f, 14))
    }
    colorAnim.animateTo(backgroundColor, tween(1000))
}
