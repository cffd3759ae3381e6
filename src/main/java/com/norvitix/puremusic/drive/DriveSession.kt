/*
 * Passes text the user types to a login that is waiting for it.
 */
package com.norvitix.puremusic.drive

/**
 * A drive login in progress that waits for text from the user (a code typed into the input
 * sheet); [inputHandler] takes that text.
 */
interface DriveSession {
    val inputHandler: InputHandler

    /**
     * Because this is a fun interface, a lambda that takes the text can serve as the handler.
     */
    fun interface InputHandler {
        fun submit(text: String)
    }
}
