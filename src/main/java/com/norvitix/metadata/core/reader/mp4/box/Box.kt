/*
 * Builds a typed box from an atom. The factory picks the class or returns null, and a node box is
 * handed that same factory before parsing so its children use it. Only then is the payload parsed.
 */
package com.norvitix.metadata.core.reader.mp4.box

import com.norvitix.metadata.core.reader.mp4.Atom

interface Box {

    companion object {

        fun parseBox(atom: Atom): Box? {
            return parseBox(
                IBoxFactory.instance, atom
            )
        }

        fun parseBox(factory: IBoxFactory, atom: Atom): Box? {
            val newBox = factory.newBox(atom)
            if (newBox is NodeBox) {
                newBox.setFactory(factory)
            }
            newBox?.parse(atom.data)
            return newBox
        }

    }

    fun getType(): String

    fun parse(data : ByteArray)
}
