/*
 * Only NULs at the end are removed; spaces and inner NULs stay.
 */
package com.norvitix.metadata.core.reader.mp4.field

/**
 * A text ilst item (©nam, ©ART, ...); the text is kept without trailing NULs.
 */
class Mp4TagTextField(content: String) {

    val text: String = content.trimEnd('\u0000')
}
