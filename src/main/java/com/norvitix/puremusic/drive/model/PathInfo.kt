/*
 * Wraps one name in a serializable value whose text form, hash and equality all depend on that
 * name alone, so two instances with the same name are equal and hash alike.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlin.jvm.JvmStatic

@Serializable
class PathInfo(val name: String) {

    override fun toString(): String =
        "PathInfo(name=$name)"

    override fun hashCode(): Int =
        name.hashCode()

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            (other !is PathInfo) -> return false

            name != other.name -> return false

        }
        return true
    }


    companion object {

        @JvmStatic
        fun writeSelf(item: PathInfo, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The name is the only element, written at index 0.
            output.encodeStringElement(serialDesc, 0, item.name)
        }

    }

}
