/*
 * Adds a one-way cancel flag and a text summary of the counts to the scan listener callbacks.
 */
package com.norvitix.puremusic.drive

 abstract class ScanReporter: ScanListener {

     private var isCanceled = false;

     fun isCancelled() = isCanceled

     fun cancel() {
         isCanceled = true
     }

     open fun reportScanResult(scanResult: ScanResult) {
         this.onMessage("Song:${scanResult.songCount} Album:${scanResult.albumCount} Artist:${scanResult.artistCount}")
     }
 }
