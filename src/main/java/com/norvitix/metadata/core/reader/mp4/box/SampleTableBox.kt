/*
 * A pure container; NodeBox parses its children and this class adds only its type.
 */
package com.norvitix.metadata.core.reader.mp4.box

/**
 * The "stbl" sample table of a track; the reader only looks at its "stsd" child.
 */
class SampleTableBox : NodeBox() {

    override fun getType(): String = "stbl"
}
