/*
 * Both values are compile-time constants, and getClientSecret returns clientSecret unchanged.
 */
package com.norvitix.puremusic.drive.onedrive

/**
 * The OneDrive app registration the sign-in uses. The values are placeholders: put the app's own
 * registration here to sign in to Microsoft.
 */
object OneDriveConfig {
    const val clientId: String = "YOUR_ONEDRIVE_CLIENT_ID"

    const val clientSecret: String = "YOUR_ONEDRIVE_CLIENT_SECRET"

    fun getClientSecret(): String = clientSecret
}
