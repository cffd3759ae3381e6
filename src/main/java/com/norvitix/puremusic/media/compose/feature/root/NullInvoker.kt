/*
 * Maps any input, including null, to null.
 */
package com.norvitix.puremusic.media.compose.feature.root

object NullInvoker : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? = null
}
