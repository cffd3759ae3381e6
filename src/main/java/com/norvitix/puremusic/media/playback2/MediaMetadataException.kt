/*
 * Defines an exception that carries no message and no cause.
 */
package com.norvitix.puremusic.media.playback2

class MediaMetadataException : Exception()
