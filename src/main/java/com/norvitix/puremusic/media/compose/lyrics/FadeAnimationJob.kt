/*
 * Animates an alpha value toward 0 or 1 with a linear tween, writing each frame back through
 * setAmplitudeState. It hides over 150 ms with no wait when disabled or when
 * getBoolState(visibleState) is true; otherwise it waits 30 ms and shows over 200 ms.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 淡入淡出动画（不带缩放）。
 *
 * 参数：
 * - enabled: 是否启用动画（启用且未隐藏时延迟 30ms 后显示，否则立即隐藏）
 * - visibleState: 设置可见性的状态
 * - animatedValue: 透明度的状态
 */
@Suppress("FunctionName")
internal suspend fun FadeAnimationJob(
    enabled: Boolean,
    visibleState: MutableState<Boolean>,
    animatedValue: MutableState<Float>,
) {
    val shouldHide = !enabled || getBoolState(visibleState)
    val targetAlpha = if (shouldHide) 0f else 1f
    val duration = if (shouldHide) 150 else 200
    val delayBeforeAnim = if (shouldHide) 0L else 30L

    delay(delayBeforeAnim)

    // Starts from the current stored alpha, so an interrupted fade resumes from where it stopped
    // instead of jumping.
    val animatable = Animatable(getAmplitudeState(animatedValue))
    animatable.animateTo(
        targetValue = targetAlpha,
        animationSpec = tween(
            durationMillis = duration,
            easing = LinearEasing,
        ),
    ) {
        setAmplitudeState(animatedValue, value)
    }
}
