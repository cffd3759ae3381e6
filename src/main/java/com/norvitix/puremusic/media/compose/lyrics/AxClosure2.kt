/*
 * Converts drags into a value within range: the first callback sets a fraction from the touch x
 * over the area width, the fourth adds each drag delta to the fraction read back through
 * getAmplitude, and both map that fraction linearly onto range for onValueChange. The second and
 * third callbacks pass false to setPlaying; only the second calls onEnd.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.a.a.c
import androidx.compose.c.aA
import androidx.compose.c.ax
import androidx.compose.d.j.d.C
import androidx.compose.d.j.d.H

// Maps the horizontal drag position within the input area onto the range and reports the value.
internal class AxClosure2(
    private val range: ClosedFloatingPointRange<Float>,
    private val onValueChange: (Float) -> Unit,
    private val state: aA,
    private val slider: ax,
    private val onEnd: (() -> Unit)?
) : C {

    override suspend fun invoke(
        inputScope: H
    ) {
        inputScope.c(
            { offset ->
                setPlaying(state, true)
                // Packed values: the upper 32 bits hold x (float bits) and width (int).
                val currentPx = Float.fromBits((offset.a() shr 32).toInt())
                val totalPx = (inputScope.a() shr 32).toInt()

                // Clamping keeps the fraction in 0..1, so x 50 on width 200 gives 0.25.
                setAmplitude(
                    slider,
                    (currentPx / totalPx).coerceIn(0f, 1f)
                )

                val startValue = range.start
                val endValue = range.endInclusive
                // Linear mapping: range 0..10 with fraction 0.25 yields 2.5.
                val newValue = startValue + getAmplitude(slider) * (endValue - startValue)
                onValueChange(newValue)
            },
            {
                setPlaying(state, false)
                onEnd?.invoke()
            },
            {
                setPlaying(state, false)
            },
            { _, dragAmount ->
                val totalPx = (inputScope.a() shr 32).toInt()

                // Dividing the delta by the width makes movement relative, so 20 px on 200 px adds
                // 0.1 before clamping.
                setAmplitude(
                    slider,
                    (getAmplitude(slider) + dragAmount / totalPx).coerceIn(0f, 1f)
                )

                val startValue = range.start
                val endValue = range.endInclusive
                val newValue = startValue + getAmplitude(slider) * (endValue - startValue)
                onValueChange(newValue)
            }
        )
    }
}
