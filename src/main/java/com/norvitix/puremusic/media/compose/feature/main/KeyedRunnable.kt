package com.norvitix.puremusic.media.compose.feature.main

/**
 * The id is the key that RunnableQueue uses to replace pending tasks.
 */
abstract class KeyedRunnable(val id: Long) : Runnable

/** A task keyed by its start time, under the name the folder lists use. */
typealias TimedTask = KeyedRunnable
