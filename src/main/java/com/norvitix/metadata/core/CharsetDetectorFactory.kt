/*
 * Supplies a fresh CharsetDetector each time create is called.
 */
package com.norvitix.metadata.core

import com.norvitix.metadata.core.reader.CharsetDetector

interface CharsetDetectorFactory {

    fun create(): CharsetDetector
}
