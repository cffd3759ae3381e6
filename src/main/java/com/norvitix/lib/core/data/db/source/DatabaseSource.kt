package com.norvitix.lib.core.data.db.source

/**
 * Marks a database the program opens for the library (a SQLite file held by the app); the
 * library does not open it itself.
 */
interface DatabaseSource
