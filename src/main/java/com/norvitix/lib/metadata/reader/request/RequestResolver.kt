package com.norvitix.lib.metadata.reader.request

import com.norvitix.lib.media.player.datasource.DataRequestResolver

/**
 * The tag reader resolves library URLs the same way the player's data source does.
 */
typealias RequestResolver = DataRequestResolver
