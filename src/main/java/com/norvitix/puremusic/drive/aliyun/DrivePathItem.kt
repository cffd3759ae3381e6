/*
 * Pairs an ADriveItem with its path string and has no behaviour of its own.
 */
package com.norvitix.puremusic.drive.aliyun

import com.norvitix.puremusic.drive.model.ADriveItem

class DrivePathItem(val item: ADriveItem, val path: String)
