/*
 * Draws a horizontal slider whose played part is a moving wave and whose remainder flattens into a
 * line, and turns taps and drags into values inside valueRange. A per-frame loop advances a phase
 * that slides the wave. A separate 500 ms animation scales the wave's height toward 1 while waving
 * and idle, or toward 0 when waving is off or a drag is under way. During a drag the slider shows
 * its own remembered position instead of the caller's value. The same path is stroked twice,
 * clipped either side of the progress point, and then end caps and a thumb bar are added.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.drivescan.dxp
import com.norvitix.puremusic.media.compose.drivescan.fpx
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor

@Composable
fun WavySlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    onValueChangeFinished: (() -> Unit)? = null,
    colors: SliderColors = SliderDefaults.colors(),
    isWaving: Boolean = true,
    strokeWidth: Dp = 5.dp,
) {
    // These lengths are in canvas pixels: one wave cycle is 80 px wide, peaks sit 6 px off the
    // centre line, and the phase moves at 24 px per second.
    val waveLength = 80f
    val waveAmplitude = 6f
    val waveSpeed = 24f
    // With the taper start at 0 and end at 1, the taper point equals the progress point, and the
    // ripple fades out over 1.5 wavelengths (120 px) centred on it.
    val taperWave = true
    val taperEndFraction = 1f
    val taperStartFraction = 0f
    val taperWaveLengths = 1.5f

    val activeColor = colors.activeTrackColor
    val inactiveColor = colors.inactiveTrackColor

    //是否正在拖动
    var haveBeenPlayOnTimeTag by remember {
        mutableStateOf(false)
    }

    //拖动中的进度值
    var amplitudeState by remember {
        mutableFloatStateOf(value)
    }

    // While a drag is active the locally tracked position is drawn, so the track follows the
    // finger even before the caller feeds the new value back.
    val displayValue = if (haveBeenPlayOnTimeTag) amplitudeState else value
    val rangeSpan = valueRange.endInclusive - valueRange.start
    val valueOffset = displayValue - valueRange.start

    //波形水平偏移（相位）
    var phaseShift by remember {
        mutableFloatStateOf(0f)
    }

    //振幅缩放系数
    var userOperationAmplitude by remember {
        mutableFloatStateOf(if (isWaving) 1f else 0f)
    }

    val fadeAniScope = rememberCoroutineScope()

    //波高度:水平高度 + 振幅
    val heightWave: Dp = ((waveAmplitude + strokeWidth.fpx()) * 2.0f).dxp() + strokeWidth

    // The effect is keyed on both flags, so starting or ending a drag and toggling isWaving each
    // start a new tween from the current factor; the job runs in the remembered scope rather than
    // the effect's own.
    LaunchedEffect(isWaving, haveBeenPlayOnTimeTag) {
        fadeAniScope.launch {
            animate(
                initialValue = userOperationAmplitude,
                targetValue = if (isWaving && !haveBeenPlayOnTimeTag) 1f else 0f,
                animationSpec = tween(durationMillis = 500,
                    easing = FastOutSlowInEasing)
            ) { animatedValue, _ ->
                userOperationAmplitude = animatedValue
            }
        }
    }

    //逐帧推进波形相位
    LaunchedEffect(isWaving) {
        // When waving is off the loop never starts, so the phase stays where it last stopped.
        if (!isWaving) {
            return@LaunchedEffect
        }
        // The first frame only records a timestamp, so the first step measures a real interval.
        var lastFrameTime = withFrameMillis { it }
        while (isActive) {
            withFrameMillis { frameTime ->
                val elapsedSeconds = (frameTime - lastFrameTime) / 1000f
                // A 16 ms frame adds 0.016 × 24 = 0.384 px; the modulo keeps the phase in [0, 80),
                // and because the wave repeats every 80 px the wrap does not show.
                phaseShift = phaseShift + elapsedSeconds * waveSpeed
                phaseShift = phaseShift % waveLength
                lastFrameTime = frameTime
            }
        }
    }

    val sliderModifier = modifier
        .fillMaxWidth()
        .height(heightWave)

    //点击与拖动手势
    val gestureModifier = if (enabled) {
        Modifier
            .pointerInput(valueRange) {
                // The tap position maps linearly onto the range and is clamped: on a 400 px slider
                // over 0..1, a tap at x = 100 gives 0.25 and a tap left of the edge gives 0.
                detectTapGestures(onTap = { offset ->
                    onValueChange(valueRange.start + (offset.x / size.width * rangeSpan).coerceIn(0f, rangeSpan))
                    if (onValueChangeFinished != null) {
                        onValueChangeFinished()
                    }
                })
            }
            .pointerInput(valueRange) {
                // onDragStart sets the drag flag, which both switches the drawn value to the local
                // position and makes the fade effect flatten the wave; end and cancel clear it,
                // but only end calls onValueChangeFinished.
                detectDragGestures(
                    onDragStart = { offset ->
                        haveBeenPlayOnTimeTag = true
                        amplitudeState = valueRange.start + (offset.x / size.width * rangeSpan).coerceIn(0f, rangeSpan)
                        onValueChange(amplitudeState)
                    },
                    onDragEnd = {
                        haveBeenPlayOnTimeTag = false
                        if (onValueChangeFinished != null) {
                            onValueChangeFinished()
                        }
                    },
                    onDragCancel = {
                        haveBeenPlayOnTimeTag = false
                    },
                    onDrag = { change, _ ->
                        change.consume()
                        amplitudeState = valueRange.start + (change.position.x / size.width * rangeSpan).coerceIn(0f, rangeSpan)
                        onValueChange(amplitudeState)
                    }
                )
            }
    } else {
        Modifier
    }

    Box(
        modifier = sliderModifier.then(gestureModifier),
        contentAlignment = Alignment.Center
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(heightWave)
        ) {
            val strokePx = strokeWidth.toPx()
            // An empty or reversed range draws as zero progress instead of dividing by zero.
            val fraction = if (rangeSpan > 0f) (valueOffset / rangeSpan).coerceIn(0f, 1f) else 0f
            val width = size.width
            val progressX = width * fraction
            val centerY = size.height / 2f
            // Because fraction never exceeds 1 here, this branch is always taken, which gives
            // waveEnd = width × fraction.
            val waveEnd = if (taperWave && !(fraction > taperEndFraction)) {
                width * (taperStartFraction + (taperEndFraction - taperStartFraction) * (fraction / taperEndFraction).coerceIn(0f, 1f))
            } else {
                width * fraction
            }

            //某点相对中线的偏移，靠近进度末端时逐渐衰减
            fun waveOffset(x: Float, sign: Float): Float {
                if (taperWave) {
                    val taperWidth = taperWaveLengths * waveLength
                    // The fade is 1 up to 60 px before waveEnd, 0 from 60 px after it, and linear
                    // in between: with waveEnd at 200, x = 140 gives 1, x = 200 gives 0.5 and x =
                    // 260 gives 0.
                    val fade = ((waveEnd + taperWidth / 2f - x) / taperWidth).coerceIn(0f, 1f)
                    return sign * userOperationAmplitude * waveAmplitude * fade
                }
                return sign * userOperationAmplitude * waveAmplitude
            }

            val path = Path()
            // The path starts half a wavelength left of the canvas, and moves further left as the
            // phase grows, so the crests drift left and the left edge is never bare.
            val startX = -phaseShift - waveLength / 2f
            // With tapering on, the path spans the whole width; past the fade zone its offsets are
            // zero, which draws the flat inactive line.
            val endX = if (taperWave) width else waveEnd
            path.moveTo(startX, centerY)
            var x = startX
            var sign = 1f
            var previousOffset = waveOffset(x, 1f)
            val halfWaveLength = waveLength / 2f
            // Each step adds one half wave with both control points at its quarter point and the
            // sign flipped, so the curve alternates crest and trough at every 40 px joint.
            while (x < endX) {
                sign = -sign
                val nextX = x + halfWaveLength
                val controlX = x + halfWaveLength / 2f
                val nextOffset = waveOffset(nextX, sign)
                path.cubicTo(controlX, centerY + previousOffset, controlX, centerY + nextOffset, nextX, centerY + nextOffset)
                previousOffset = nextOffset
                x = nextX
            }

            val clipHalfHeight = waveAmplitude + strokePx
            val capRadius = strokePx / 2f

            //只在 [left, right] 区间内绘制波形
            fun drawWaveSegment(left: Float, right: Float, color: Color) {
                // A zero-width segment, such as the active part at zero progress, draws nothing.
                if (right <= left) {
                    return
                }
                clipRect(
                    left = left,
                    top = centerY - clipHalfHeight,
                    right = right,
                    bottom = centerY + clipHalfHeight
                ) {
                    drawPath(
                        path = path,
                        color = color,
                        style = Stroke(width = strokePx, cap = StrokeCap.Round)
                    )
                }
            }

            //波形在某个横坐标处的纵坐标
            fun waveY(pointX: Float): Float {
                // Rebuilds the path's height at any x with a cosine that matches the path, fade
                // included, at each half-wave joint, so the end caps sit on the curve.
                val cycles = (pointX - startX) / waveLength
                val cycleFraction = cycles - floor(cycles)
                val wave = cos(cycleFraction * 2f * PI.toFloat())
                val fade = if (taperWave) {
                    val taperWidth = taperWaveLengths * waveLength
                    ((waveEnd + taperWidth / 2f - pointX) / taperWidth).coerceIn(0f, 1f)
                } else {
                    1f
                }
                return centerY + wave * waveAmplitude * userOperationAmplitude * fade
            }

            // Both calls stroke the same path, and the clip at progressX splits it into the active
            // and inactive colours.
            drawWaveSegment(0f, progressX, activeColor)
            drawWaveSegment(progressX, width, inactiveColor)

            val startY = waveY(0f)
            drawCircle(color = activeColor, radius = capRadius, center = Offset(0f, startY))

            val endY = waveY(width)
            // Clipping to the strip just right of the width keeps only the outer half of the end
            // cap, which rounds the track end that the segment clip cut square.
            clipRect(
                left = width,
                top = centerY - clipHalfHeight,
                right = width + capRadius,
                bottom = centerY + clipHalfHeight
            ) {
                drawCircle(color = inactiveColor, radius = capRadius, center = Offset(width, endY))
            }

            // The thumb bar spans the full clip band, 6 px plus one stroke width above and below
            // the centre line.
            val thumbHalfHeight = waveAmplitude + strokePx
            val thumbWidth = 5.dp.toPx()
            if (thumbHalfHeight > 0.5f) {
                drawLine(
                    color = activeColor,
                    start = Offset(progressX, centerY - thumbHalfHeight),
                    end = Offset(progressX, centerY + thumbHalfHeight),
                    strokeWidth = thumbWidth,
                    cap = StrokeCap.Round
                )
            }
        }
    }
}

// The reads and writes of a remembered state that the slider's fade (FadeAnimationJob) makes.
internal fun getBoolState(state: MutableState<Boolean>): Boolean = state.value

internal fun getAmplitudeState(state: MutableState<Float>): Float = state.value

/**
 * A write to the state makes any Compose reader of it recompose or redraw.
 */
internal fun setAmplitudeState(state: MutableState<Float>, value: Float) {
    state.value = value
}
