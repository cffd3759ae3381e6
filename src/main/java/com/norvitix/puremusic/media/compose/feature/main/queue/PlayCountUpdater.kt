package com.norvitix.puremusic.media.compose.feature.main.queue

import kotlin.math.roundToInt

internal class PlayCountUpdater(
    private val result: Result<Int>,
    private val controller: AddSongsComponent
) {

    /**
     * Failures leave the title unchanged.
     */
    fun update() {
        result.onSuccess { data ->
            // Counts above 10000 are shown in units of ten thousand ("w") with one decimal
            controller.title.value = if (data > 10000) {
                ((data / 10000.0 * 10.0).roundToInt() / 10.0).toString() + "w"
            } else {
                data.toString()
            }
        }
    }
}
