/*
 * Drive error that carries an integer code along with its message.
 */
package com.norvitix.puremusic.drive

class DriveException(val code: Int, override val message: String): Exception()
