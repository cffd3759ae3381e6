/*
 * Maps atom type strings to box classes. The default instance returns a new box for each listed
 * type and null for any other type.
 */
package com.norvitix.metadata.core.reader.mp4.box

import com.norvitix.metadata.core.reader.mp4.Atom

interface IBoxFactory {

    fun newBox(atom: Atom): Box?

    companion object {

        val instance = object  : IBoxFactory {
            override fun newBox(atom: Atom): Box? {
                return if (atom.type == "moov") {
                    MovieBox()
                } else if (atom.type == "trak") {
                    TrakBox()
                } else if (atom.type == "tkhd") {
                    TrackHeaderBox()
                } else if (atom.type == "mdia") {
                    MediaBox()
                } else if (atom.type == "mdhd") {
                    MediaHeaderBox()
                } else if (atom.type == "hdlr") {
                    HandlerBox()
                } else if (atom.type == "minf") {
                    MediaInfoBox()
                } else if (atom.type == "udta") {
                    UdtaBox()
                } else if (atom.type == "meta") {
                    MetaBox()
                } else if (atom.type == "ilst") {
                    IListBox()
                } else if (atom.type == "stbl") {
                    SampleTableBox()
                } else if (atom.type == "stsd") {
                    SampleDescriptionBox()
                } else if (atom.type == "mvhd") {
                    MovieHeaderBox()
                } else if (atom.type == "mdia") {
                    MediaBox()
                }
                else {
                    // A null here makes NodeBox.parseChildBox return null, so an unknown atom is
                    // dropped from its parent's children and findBox, findBoxByPath and findBoxs
                    // cannot reach it. Supporting another type means adding a branch above.
                    null
                }
            }

        }
    }
}
