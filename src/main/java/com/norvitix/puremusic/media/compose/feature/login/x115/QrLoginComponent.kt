/*
 * Runs a device-code sign-in in a background coroutine started at construction. Each round makes a
 * PKCE verifier and challenge, asks the passport API for a code and QR text, publishes the QR
 * image through model, then polls the status endpoint once a second. A confirmed code is traded,
 * with the same verifier, for a token that is handed on from the main thread. An unconfirmed round
 * starts over with fresh values, and any failure other than cancellation ends the loop and shows
 * its message.
 */
package com.norvitix.puremusic.media.compose.feature.login.x115

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.cloud.CloudDriveProvider
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.media.util.createScope
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import io.ktor.http.Parameters
import java.awt.image.BufferedImage
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The QR sign-in page of the QR-login drive (type 16, 115's open platform), with the drive's own
 * HTTP client: asks the passport API for a device code (PKCE) and the QR text, draws the QR, polls
 * its status until the phone confirms, trades the device code for a token and hands it on
 * ([LoginSuccessAction]). An expired or cancelled code is replaced by a new one.
 */
class QrLoginComponent(
    val navigator: RootComponent,
    context: ComponentContext,
) : ComponentContext by context {

    data class QrLoginState(val qrCode: ImageBitmap? = null)

    private val state = MutableValue(QrLoginState())
    val model: Value<QrLoginState> = state

    /**
     * Uses the HTTP client of the drive factory registered under 16; construction fails with a
     * ClassCastException if that factory is not a CloudDriveProvider.
     */
    private val client = (DriveFactoryRegistry.getFactory(16) as CloudDriveProvider).httpClient

    init {
        // SupervisorJob keeps a failing child from cancelling the scope, and the Default
        // dispatcher keeps network and image work off the UI thread.
        createScope(Dispatchers.Default + SupervisorJob()).launch {
            try {
                signIn()
            } catch (e: CancellationException) {
                // The page closed (leaving it after the sign-in closes it too).
                throw e
            } catch (e: Exception) {
                RootMessenger.showInRoot(e.message ?: "login error")
            }
        }
    }

    private suspend fun signIn() {
        while (true) {
            // 48 random bytes become a 64-character URL-safe Base64 verifier; a new one is made
            // each round, so every QR code has its own.
            val verifier = ByteArray(48).also { SecureRandom().nextBytes(it) }.let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }
            // The challenge is the SHA-256 digest of the verifier's text (32 bytes) in standard
            // Base64, which gives 44 characters with padding.
            val challenge = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
            val created = NetworkClients.json.decodeFromString<CreateQRResponse>(client.submitForm("$PASSPORT_URL/open/authDeviceCode", Parameters.build {
                append("client_id", CloudDriveProvider.CLIENT_ID)
                append("code_challenge", challenge)
                append("code_challenge_method", "sha256")
            }).bodyAsText())
            val data = created.getData()
            // An answer without a uid ends the sign-in, with the response code in the message.
            val uid = data?.uid ?: throw IllegalStateException("115 qrcode error ${created.getCode()}")
            // Replacing the state redraws the page with the new QR code.
            state.value = QrLoginState(qrImage(data.qrcode ?: ""))
            // A false result loops back and asks for a fresh code.
            if (waitForConfirm(uid, data)) {
                // A refused exchange throws with the drive's message.
                val token = CloudDriveProvider.requestPassportToken(client, "$PASSPORT_URL/open/deviceCodeToToken", Parameters.build {
                    append("uid", uid)
                    append("code_verifier", verifier)
                }).getOrThrow()
                // LoginSuccessAction runs on the main dispatcher, and the return that follows ends
                // the coroutine.
                withContext(Dispatchers.Main) { LoginSuccessAction(this@QrLoginComponent, token)() }
                return
            }
        }
    }

    /**
     * Polls the code's status: true once the phone confirmed, false when the code is unknown,
     * expired or cancelled. The status call may wait for a change; a failed answer is asked again.
     */
    private suspend fun waitForConfirm(uid: String, data: CreateData): Boolean {
        while (true) {
            val check = runCatching {
                NetworkClients.json.decodeFromString<CheckQRResponse>(client.get(STATUS_URL) {
                    parameter("uid", uid)
                    parameter("time", data.time)
                    parameter("sign", data.sign)
                }.bodyAsText())
            }.getOrNull()
            // A failed or unparsable request counts as status 0, so it is retried after the delay.
            val status = check?.data?.status ?: 0
            // Example: status 2 returns true; a parsed answer with state 0 or a negative status
            // returns false; status 0 or 1 waits one second and asks again.
            if (status == 2) return true
            if (check != null && (check.state == 0 || status < 0)) return false
            delay(1000)
        }
    }

    private fun qrImage(text: String): ImageBitmap {
        // ZXing scales the code to a 360 by 360 bit matrix.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        // Set modules become black pixels and the rest become white; the image is then converted
        // for Compose.
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        return image.toComposeImageBitmap()
    }

    companion object {
        const val PASSPORT_URL = "https://passportapi.115.com"
        const val STATUS_URL = "https://qrcodeapi.115.com/get/status/"
    }
}
