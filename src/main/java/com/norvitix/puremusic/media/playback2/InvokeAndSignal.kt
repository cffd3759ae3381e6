/*
 * Runs the action first, then sets isPrepared on the PlayManager before a non-suspending trySend
 * on its event channel, so a receiver of the signal already sees the flag set.
 */
package com.norvitix.puremusic.media.playback2

internal class InvokeAndSignal(
    private val action: () -> Unit,
    private val service: PlayManager,
) {
    fun run() {
        action()
        service.isPrepared = true
        service.eventChannel.trySend(Unit)
    }
}
