/*
 * Describes pixel bounds in constructor order top, left, right, bottom, with field-by-field
 * equality so it can be part of a palette cache key. extractPalette reorders these to left, top,
 * right, bottom when passing them to setRegion.
 */
package com.norvitix.puremusic.media.compose.palette

class PaletteRect(val top: Int, val left: Int, val right: Int, val bottom: Int) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaletteRect) {
            return false
        }
        if (top != other.top) {
            return false
        }
        if (this.left != other.left) {
            return false
        }
        if (this.right != other.right) {
            return false
        }
        return bottom == other.bottom
    }

    override fun hashCode(): Int {
        // Combines the four bounds in constructor order, matching the fields that equals compares.
        return (((((top.hashCode() * 31) + this.left.hashCode()) * 31) + this.right.hashCode()) * 31) + bottom.hashCode()
    }

    override fun toString(): String {
        return "Rect(top=" + this.top + ", left=" + this.left + ", right=" + this.right + ", bottom=" + this.bottom + ")"
    }
}
