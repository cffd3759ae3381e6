/*
 * A closed set of four values, so a when expression over it can be exhaustive.
 */
package com.norvitix.puremusic.media.compose.drivescan

/**
 * The desktop OS families [HostOs] tells apart; Unknown for any other os.name.
 */
enum class OsType {
    Windows,
    Linux,
    MacOS,
    Unknown,
}
