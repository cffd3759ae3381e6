/*
 * Contract for any object that can drop its held content through clear().
 */
package com.norvitix.puremusic.media.compose.feature.main

interface Clearable {
    fun clear()
}
