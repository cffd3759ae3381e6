package com.norvitix.puremusic.drive.emby

/**
 * How this app names itself to an Emby server in the authorization header: client name and
 * version, and this device's id and name.
 */
data class EmbyConfig(
    val clientName: String = "PureMusic",
    val clientVersion: String = "1.0.0",
    val deviceId: String,
    val deviceName: String,
)
