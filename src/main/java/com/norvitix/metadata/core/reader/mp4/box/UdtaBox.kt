/*
 * Gives access to the meta child; meta() returns null when no MetaBox child is found.
 */
package com.norvitix.metadata.core.reader.mp4.box

/**
 * The "udta" user data box of the movie; iTunes puts its "meta" box in here.
 */
class UdtaBox : NodeBox() {

    override fun getType(): String = "udta"

    fun meta(): MetaBox? = findBox(this, "meta") as? MetaBox
}
