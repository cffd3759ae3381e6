/*
 * Stops playback for the sleep timer, except when sleepAfterTrack is set and shuffle is on; then
 * it only marks the service ended and leaves the timer running.
 */
package com.norvitix.puremusic.media.playback2

internal class SleepTimerStopper(
    private val service: PlayManager,
) {
    fun run() {
        if (service.sleepAfterTrack) {
            if (service.isShuffle()) {
                service.isEnded = true
                return
            }
        }
        service.cancelSleepTimer()
        service.pause("sleep_timer")
    }
}
