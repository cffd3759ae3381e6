/*
 * Defines a NodeBox subclass whose type is always the fixed code "mdia".
 */
package com.norvitix.metadata.core.reader.mp4

import com.norvitix.metadata.core.reader.mp4.box.NodeBox

open class MediaBox: NodeBox() {

    override val type: String
        get() = "mdia"
}
