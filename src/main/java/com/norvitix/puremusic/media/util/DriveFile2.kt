/*
 * Declares DriveFile2 as a DriveEngine that adds no members of its own.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.drive.DriveEngine

interface DriveFile2: DriveEngine
