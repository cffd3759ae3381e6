package com.norvitix.puremusic.resources.strings

/**
 * Empty namespaces; resources are attached to them as extension properties in the sibling files.
 */
object Res {

    object StringRes

    object PluralRes

    object DrawableRes
}
