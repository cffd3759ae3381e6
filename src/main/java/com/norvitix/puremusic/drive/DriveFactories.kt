/*
 * Sorts the registered drive providers into groups by their integer type: a supported set, a
 * streaming set, and everything in neither set, which getFilteredDrives returns. Each getter
 * filters DriveFactoryRegistry.getFactories() again on every call, so results keep registration
 * order.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.media.util.PlatformUtils

private fun isSupportedDrive(it: DriveProvider) = it.type == 11
        || it.type == 10
        || it.type == 15
        || it.type == 9
        || it.type == 8

/**
 * Takes a bare type and accepts only 10, 8 and 15, so 9 and 11 give false here even though
 * isSupportedDrive accepts them.
 */
fun isSupportedDriveType(type: Int) = type == 10
        || type == 8
        || type == 15

private fun isStreamingDrive(it: DriveProvider) = it.type == 3
        || it.type == 4
        || it.type == 5
        || it.type == 6
        || it.type == 7
        || it.type == 16
        || it.type == 17

/**
 * True for types in neither set, for example 1, 2, 12, 13 and 14.
 */
private fun isNonStreamingUnsupported(it: DriveProvider) = !isStreamingDrive(it) && !isSupportedDrive(it)

fun getSupportedDrives(): List<DriveProvider> {
    return DriveFactoryRegistry.getFactories().filter { isSupportedDrive(it) }
}

fun getStreamingDrives(): List<DriveProvider> {
    return DriveFactoryRegistry.getFactories().filter { isStreamingDrive(it) }
}

fun getFilteredDrives(): List<DriveProvider> {
    // With platform code 2, these drives are returned without the type 1/13/14 deduplication
    // below.
    return if (PlatformUtils.getPlatformCode() == 2) {
        DriveFactoryRegistry.getFactories().filter { isNonStreamingUnsupported(it) }
    } else {
        val list = ArrayList<DriveProvider>()
        DriveFactoryRegistry.getFactories().filter {
            isNonStreamingUnsupported(it)
        }.forEach {
            when (it.type) {
                // Only the first drive of type 1, 13 or 14 is kept
                1, 13, 14 -> {
                    // Example: types arriving as 14, 2, 1, 13 give [14, 2], because 14 is already
                    // in the list when 1 and 13 come.
                    if (!containsType(list, 1) &&
                        !containsType(list, 14) &&
                        !containsType(list, 13)
                    ) {
                        list.add(it)
                    }
                }
                else -> list.add(it)
            }
        }
        list
    }
}

private fun containsType(list: List<DriveProvider>, type: Int): Boolean {
    return list.any { it.type == type }
}
