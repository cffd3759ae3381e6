/*
 * A message paired with an untyped id, constructed only inside this module.
 */
package com.norvitix.puremusic.media.compose.feature.root

class ToastItem internal constructor(val message: kotlin.String, val id: kotlin.Any)
