/*
 * Holds seven swatch colors as ARGB ints and gives them value semantics, so two palettes built
 * from the same image compare and hash alike when cached. Only lightMuted, darkMuted and dominant
 * can be read from outside.
 */
package com.norvitix.puremusic.media.compose.palette

class NativePalette(
    private val lightVibrant: Int,
    private val vibrant: Int,
    private val darkVibrant: Int,
    val lightMuted: Int,
    private val muted: Int,
    val darkMuted: Int,
    val dominant: Int
) {
    override fun hashCode(): Int {
        // Uses the 31-multiplier pattern over all seven fields in declaration order, matching the
        // fields that equals compares.
        return (((((((((((lightVibrant.hashCode() * 31) + vibrant.hashCode()) * 31) + darkVibrant.hashCode()) * 31) + lightMuted.hashCode()) * 31) + muted.hashCode()) * 31) + darkMuted.hashCode()) * 31) + dominant.hashCode()
    }

    /**
     * Compares every field, the private ones included, so palettes that differ in any single
     * swatch are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NativePalette) {
            return false
        }
        if (lightVibrant != other.lightVibrant) {
            return false
        }
        if (vibrant != other.vibrant) {
            return false
        }
        if (darkVibrant != other.darkVibrant) {
            return false
        }
        if (lightMuted != other.lightMuted) {
            return false
        }
        if (muted != other.muted) {
            return false
        }
        if (darkMuted != other.darkMuted) {
            return false
        }
        return dominant == other.dominant
    }

    override fun toString(): String {
        return "NativePalette(lightVibrant=" + this.lightVibrant + ", vibrant=" + this.vibrant + ", darkVibrant=" + this.darkVibrant + ", lightMuted=" + this.lightMuted + ", muted=" + this.muted + ", darkMuted=" + this.darkMuted + ", dominant=" + this.dominant + ")"
    }
}
