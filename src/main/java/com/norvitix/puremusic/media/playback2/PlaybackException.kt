package com.norvitix.puremusic.media.playback2

/** A playback step failed; handed to the block of [BlockInvoker] without message or cause. */
class PlaybackException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
