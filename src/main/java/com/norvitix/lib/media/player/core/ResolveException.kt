package com.norvitix.lib.media.player.core

import java.io.IOException

/**
 * The player's data source could not turn a media URL into a request; [type] is the status the
 * failure maps to (for example 505 for a drive error shown to the user, 502 otherwise).
 */
class ResolveException(val type: Int, message: String?) : IOException(message)
