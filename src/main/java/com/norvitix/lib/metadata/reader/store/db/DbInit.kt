package com.norvitix.lib.metadata.reader.store.db

import com.norvitix.lib.core.data.db.source.DatabaseSource

/**
 * The database the tag reader's store is given (the app opens it).
 */
typealias DbInit = DatabaseSource
