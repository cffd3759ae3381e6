/*
 * Turns a container payload into child boxes and searches the resulting tree. parse calls
 * parseChildBox while an 8-byte atom header can still fit, using the factory from Box.parseBox or
 * else the default, and keeps the non-null results. Nested node boxes get the same factory.
 */
package com.norvitix.metadata.core.reader.mp4.box

import com.norvitix.metadata.core.reader.mp4.Atom
import com.norvitix.metadata.core.util.ByteBuffer

abstract class NodeBox : Box {

    val children: MutableList<Box> = ArrayList()
    private var f: IBoxFactory? = null

    open fun setFactory(factory: IBoxFactory) {
        this.f = factory
    }

    override fun parse(data: ByteArray) {
        val byteBuffer = ByteBuffer(data)
        while (byteBuffer.remaining() >= 8) {
            val build: IBoxFactory = this.f ?: IBoxFactory.instance
            val children = parseChildBox(byteBuffer, build)
            if (children != null) {
                this.children.add(children)
            }
        }
    }


    fun parseChildBox(byteBuffer: ByteBuffer, factory: IBoxFactory): Box? {
        // The duplicate peeks ahead in step with byteBuffer. Each zero word read from it is also
        // consumed from byteBuffer, and the first non-zero word stays unread in byteBuffer for
        // readAtom.
        val duplicate = byteBuffer.duplicate()
        // skip zero padding words before the next atom
        while (byteBuffer.remaining() >= 4 && duplicate.getInt() == 0) {
            byteBuffer.getInt()
        }
        if (byteBuffer.remaining() < 4) {
            return null
        }
        val atom = Atom.readAtom(byteBuffer) ?: return null
        return Box.parseBox(factory, atom)
    }


    companion object {

        /**
         * Searches direct children only and returns the first one whose type matches.
         */
        fun findBox(nodebox: NodeBox, str: String): Box? {
            nodebox.children.forEach {
                if (it.getType() == str) {
                    return it
                }
            }
            return null
        }

        //path = moov.trak.mdia.meta
        fun findBoxByPath(box: NodeBox, path : String) : Box? {
            // For "moov.trak.mdia", the first moov child is entered, then its first trak, and its
            // first mdia is returned. A missing step, or a step that is not a node, gives null.
            val paths = path.split(".")
            var lastBox : NodeBox = box
            for (index in paths.indices) {
                val next = findBox(lastBox, paths[index])
                if (index == paths.size - 1) {
                    return next
                }
                if (next is NodeBox) {
                    lastBox = next
                }else {
                    return null
                }
            }
            return null
        }

        /**
         * Depth-first collection in child order. A matching box is added but not searched inside,
         * and non-matching node boxes are searched recursively.
         */
        fun findBoxs(nodebox: NodeBox, str: String): List<Box> {
            val list = ArrayList<Box>()
            for (box in nodebox.children) {
                if (box.getType() == str) {
                    list.add(box)
                } else if (box is NodeBox) {
                    val findBoxs = findBoxs(box, str)
                    if (findBoxs.isNotEmpty()) {
                        list.addAll(findBoxs)
                    }
                }
            }
            return list
        }

    }
}
