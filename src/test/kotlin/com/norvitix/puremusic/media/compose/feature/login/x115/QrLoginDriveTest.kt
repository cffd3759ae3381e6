package com.norvitix.puremusic.media.compose.feature.login.x115

import androidx.compose.ui.graphics.toAwtImage
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.cloud.CloudDriveProvider
import com.norvitix.puremusic.drive.cloud.CloudStandInFixture
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.util.DriveRegistry
import com.norvitix.puremusic.media.util.NetworkClients
import io.ktor.client.request.post
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

/**
 * The QR-login drive (type 16) added from the add sheet against the cloud stand-in: its QR page
 * shows a QR that names the device code, the phone confirms it, and the drive's folder choice
 * opens with the token the stand-in issued for that code.
 */
class QrLoginDriveTest {

    /**
     * Blocks the calling thread until block has run on Dispatchers.Main, then returns its value.
     */
    private fun <T> onMain(block: () -> T): T = runBlocking { withContext(Dispatchers.Main) { block() } }

    @Test
    fun addingTheDriveShowsItsQrAndAConfirmOpensItsFolderChoice() {
        // Set before any AWT image work, so converting and reading the QR bitmap needs no display.
        System.setProperty("java.awt.headless", "true")
        CloudStandInFixture().use { fx ->
            val root = onMain {
                // The VIP manager is only a constructor argument of the root here; nothing below
                // calls it.
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry()), "test")
            }
            // Registered after the root exists and before the add click, because getFactory(16)
            // looks the factory up in this registry.
            DriveRegistry.registerHandlers(NetworkClients.client, false)
            DriveFactoryRegistry.addFactory(CloudDriveProvider(fx.client, fx.repository))

            onMain { DriveFactoryRegistry.getFactory(16).onAddClick(root) }
            val page = assertIs<RootChild.LoginX115Child>(onMain { root.stack.value.active.instance }).component
            // Polls up to 200 times at 50 ms, about 10 seconds, for the page to publish its QR. If
            // none arrives, the !! below throws.
            repeat(200) { if (page.model.value.qrCode == null) Thread.sleep(50) }
            // The phone reads the QR and confirms that code.
            val image = page.model.value.qrCode!!.toAwtImage()
            // An offset of 0 and a scan size equal to the width pack the rows one after another,
            // which is the layout RGBLuminanceSource takes.
            val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
            val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels)))).text
            // Keeps the decoded text after its first "dg-". If that marker is absent,
            // substringAfter returns the whole text.
            val uid = text.substringAfter("dg-")
            runBlocking { fx.client.post("https://qrcodeapi.115.com/api/2.0/slogin.php?key=$uid&uid=$uid") }

            var top: Any? = null
            // Uses the same 10-second budget as the QR wait, but each stack read runs on main. top
            // keeps the last instance seen, so the assertion reports what was showing.
            repeat(200) { top = onMain { root.stack.value.active.instance }; if (top !is RootChild.DriveSettingsChild) Thread.sleep(50) }
            // The settings page opened for account index 16, the same number as the factory that
            // started the login.
            assertEquals(16, assertIs<RootChild.DriveSettingsChild>(top).payload.accountIndex)
            assertEquals(1, fx.standIn.grants["device_code"])
            // Runs on main inside use, so it happens before the fixture is closed.
            onMain { root.navigateTo() }
        }
    }
}
