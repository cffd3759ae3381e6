package com.norvitix.puremusic.resources.strings

/**
 * Empty namespaces; resources are attached to them as extension properties in the sibling files.
 */
object Res {

    object string

    object plurals

    object drawable

    // other names that callers use for the same namespaces
    typealias StringRes = string

    typealias PluralRes = plurals

    typealias DrawableRes = drawable
}
