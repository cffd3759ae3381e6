/*
 * Mutable counts of the songs, albums and artists a scan finds.
 */
package com.norvitix.puremusic.drive

data class ScanResult(
     var songCount: Int,
     var albumCount: Int,
     var artistCount: Int
) {

}
