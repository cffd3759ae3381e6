/*
 * Declares a callback that receives one message text as a string.
 */
package com.norvitix.puremusic.media.util

interface MessageListener {

    fun onMessage(message: String)

}
