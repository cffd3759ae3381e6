/*
 * Drives the VIP, pay and account screens of the desktop root through Compose UI tests and direct
 * component calls, with a VipManager aimed at a local AppServerStandIn. Each test instance starts
 * its own server and builds its root on the main dispatcher. Messages the app shows through the
 * event bus are collected in a list and serve as the main evidence of each outcome. AccountStore
 * and SettingsCache outlive a test, so the token is cleared before each test; the listener is
 * removed and the server stopped after it.
 */
package com.norvitix.puremusic.vip

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.DesktopVipComponent
import com.norvitix.puremusic.RootScreenContent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.norvitix.puremusic.media.compose.feature.vip.PayInfoShowScreen
import com.norvitix.puremusic.media.compose.feature.vip.login.LoginScreens
import com.norvitix.puremusic.media.compose.feature.vip.server.VipPayScreen
import com.norvitix.puremusic.media.compose.theme.AppTheme
import kotlin.test.assertIs
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.DialogConfig
import com.norvitix.puremusic.media.compose.feature.vip.login.AccountStore
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.settings.SettingsCache
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.play_failed
import com.norvitix.puremusic.util.SongInfoBuilder
import kotlin.test.assertTrue
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import standin.appserver.AppServerStandIn
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import com.norvitix.puremusic.media.compose.feature.vip.login.RegisterResponse
import io.ktor.client.call.body
import java.awt.GraphicsEnvironment
import java.awt.HeadlessException
import org.junit.jupiter.api.Assumptions.assumeTrue

/**
 * The VIP page, its pay screen and the account pages against the app-server stand-in, which answers
 * as for an unpaid user; each component is the one the desktop root creates.
 */
@OptIn(ExperimentalTestApi::class)
class VipScreensTest {
    private val stand = AppServerStandIn("9.9.9")
    /**
     * Started while the instance is built, so the port is known when vip and root are created
     * below; property initializers run in declaration order.
     */
    private val server = stand.start(0)
    private val vip = VipManager("client-1", "http://127.0.0.1:${server.address.port}", "app", 3, NetworkClients.client, 100, true)
    private val messages = CopyOnWriteArrayList<String>()
    private val listener = object : EventListener {
        override fun onEvent(key: String, value: Any?) { messages += value.toString() }
    }

    /**
     * Runs the block on the main dispatcher and blocks the caller until it returns, so component
     * and stack state is only touched on the main thread.
     */
    private fun <T> onMain(block: () -> T): T = runBlocking { withContext(Dispatchers.Main) { block() } }

    /**
     * Evaluates the condition on the main thread every 30 ms for up to 10 seconds; on failure the
     * message lists what the app reported instead.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!onMain(cond)) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; messages $messages" }
            Thread.sleep(30)
        }
    }

    private fun context() = DefaultComponentContext(LifecycleRegistry().apply { resume() })

    /**
     * T is reified, so the cast is checked: a different screen on top fails at once with a
     * ClassCastException.
     */
    private inline fun <reified T> top(): T = root.stack.value.active.instance as T

    /**
     * Built on the main thread with the server-backed vip, so every screen it opens talks to this
     * test's server.
     */
    private val root = onMain { DesktopRootComponent(ComponentContextHost(), vip, context(), "test") }

    @BeforeTest
    fun listen() {
        EventBus.addListener(RootMessenger.EVENT_SHOW_MESSAGE, listener)
        AccountStore.clearToken()
    }

    @AfterTest
    fun stop() {
        EventBus.removeListener(RootMessenger.EVENT_SHOW_MESSAGE, listener)
        server.stop(0)
    }

    @Test
    fun vipPageListsThePlansAndRefusesActivationCodes() = runComposeUiTest {
        // The settings' premium row opens the VIP page: the plans, no activation.
        val page = onMain { root.openPremium(); top<RootChild.VipChild>().payload as DesktopVipComponent }
        setContent { AppTheme(isDynamic = false) { PayInfoShowScreen(page) } }
        // Plan names arrive from the server, so the test waits for one before checking that the
        // page shows an unpaid state: not visible and no summary.
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Pro, lifetime").fetchSemanticsNodes().isNotEmpty() }
        assertFalse(page.visibleState.value)
        assertEquals("", page.summaryState.value)

        // The restore link asks for an activation code: an empty one is not sent, a code is refused.
        onNodeWithText("Pro restore").performClick()
        val dialog = onMain { root.dialogSlot.value.child!!.instance }
        // An empty code leaves the very same dialog open, showing that nothing was submitted.
        onMain { dialog.submit("") }
        assertEquals(dialog, onMain { root.dialogSlot.value.child?.instance })
        onMain { dialog.submit("NOT-A-CODE") }
        // The server refuses the code with 403, and that error text reaches the event bus.
        waitUntil(timeoutMillis = 10_000) { messages.contains("http request error 403") }
        assertFalse(vip.isVip())
        // The header's restore icon (the page's first button) asks for the code as the link does.
        assertEquals(null, onMain { root.dialogSlot.value.child })
        onAllNodes(hasClickAction()).onFirst().performClick()
        // Only the dialog's type is checked: the header opens an Input dialog just as the link
        // does.
        assertIs<DialogConfig.Input>(onMain { root.dialogSlot.value.child?.instance?.config })
        onMain { root.closeDialog() }

        // Choosing a plan opens its pay screen.
        onNodeWithText("Pro, one year").performClick()
        waitForIdle()
        assertIs<RootChild.VipPayChild>(onMain { root.stack.value.active.instance })
    }

    @Test
    fun anOrderCanBeMadeAndStaysUnpaidAfterRefreshes() = runComposeUiTest {
        val pay = onMain { root.openVipPay("pro-forever"); top<RootChild.VipPayChild>().payload }
        setContent { AppTheme(isDynamic = false) { VipPayScreen(pay) } }
        onNodeWithText("Refresh order state").performClick()
        assertEquals("未创建订单", messages.last())
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("WeChat Pay").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Pro").performClick()
        // Pressing the buy button with no pay method chosen is refused with a message instead of a
        // request.
        assertEquals("未选择支付方式", messages.last())

        // The order is made and its pay link goes to the browser call (which fails here, headless);
        // the order stays unpaid however often its state is refreshed.
        assumeTrue(GraphicsEnvironment.isHeadless())
        messages.clear()
        onNodeWithText("WeChat Pay").performClick()
        onNodeWithText("Pro").performClick()
        // Waits for both the message and the end of loading, so the message list is complete
        // before it is compared.
        waitUntil(timeoutMillis = 10_000) { messages.isNotEmpty() && !pay.loading.value }
        // The expected text is whatever a new HeadlessException carries as its message, or "error"
        // when it has none.
        assertEquals(listOf(HeadlessException().message ?: "error"), messages)
        repeat(2) {
            messages.clear()
            onNodeWithText("Refresh order state").performClick()
            waitUntil(timeoutMillis = 10_000) { messages.isNotEmpty() }
            // Each refresh asks the server again and shows the same single not-paid message.
            assertEquals(listOf("1: order not paid"), messages)
        }
        assertFalse(vip.isVip())
    }

    @Test
    fun aDriveSongIsRefusedOnceTheThreeDayTrialIsOver() = runBlocking {
        // The root the program creates starts the player; the first start records first_init_time.
        val player = PlayManager.instance!!
        val day = 24 * 60 * 60 * 1000L
        SettingsCache.getSettings().putLong("first_init_time", System.currentTimeMillis() - 2 * day)
        // Two days after first_init_time song data is still allowed; at four days, past three,
        // awaitSongData returns false.
        assertTrue(player.awaitSongData())
        SettingsCache.getSettings().putLong("first_init_time", System.currentTimeMillis() - 4 * day)
        assertFalse(player.awaitSongData())

        val url = "http://127.0.0.1:9/drive.mp3"
        val song = Song(9201, "drive.mp3", 0, 0, 6000, url, "/drive.mp3", 0, 0, null, 0, 2, 77, 1000, "", 1, "", "/")
        MusicRepository.getInstance().insertSong(song)
        PlaybackController.playFromQueue(listOf(SongInfoBuilder.buildSongInfo(song)), 0, true)
        waitFor("the refusal") { messages.isNotEmpty() }
        // The refusal is the play_failed string followed by ":null", and it is the only message
        // collected.
        assertEquals(listOf(resolveString(Res.string.play_failed) + ":null"), messages)
        MusicRepository.getInstance().deleteSong(song.id)
    }

    @Test
    fun theAccountPageSignsOutAndDeletesThroughTheAlertsOkButton() = runComposeUiTest {
        val email = "ok@user.test"
        val token = runBlocking {
            vip.sendVerificationCode(email, 1)
            // The account is made through vip directly; codeFor reads the code the server issued
            // for this e-mail with type 1.
            vip.registerByEmail(email, "pw", stand.codeFor(email, 1)!!).body<RegisterResponse>().data!!.token
        }
        // The whole root is rendered, so the account page and its confirm alerts appear as the
        // root shows them.
        setContent { AppTheme(isDynamic = false) { RootScreenContent(root) } }
        // Each confirm alert acts on its Ok button: signing out, then (signed in again) deleting.
        for (button in listOf("Logout", "Delete account")) {
            // The token is saved again on each round because the previous round signed out.
            onMain { AccountStore.saveToken(token); root.openVipAccount() }
            onNodeWithText(button).performClick()
            onNodeWithText("Ok").performClick()
            waitUntil(timeoutMillis = 10_000) { !AccountStore.loggedIn.value && onAllNodesWithText(button).fetchSemanticsNodes().isEmpty() }
        }
        // The account is gone from the server.
        assertEquals(1, runBlocking { vip.loginByEmail(email, "pw").body<RegisterResponse>().code })
    }

    @Test
    fun registerOnItsPageThenLogInResetAndDeleteWithoutVip() = runComposeUiTest {
        val email = "new@user.test"
        val register = onMain { root.openVipRegister(); top<RootChild.VipLoginEntryChild>().component }
        setContent { AppTheme(isDynamic = false) { LoginScreens(register) } }
        onNodeWithText("Email").performTextInput(email)
        onNodeWithText("Password").performTextInput("secret-1")
        // The send-code button is found by the word Code anywhere in its text.
        onNodeWithText("Code", substring = true).performClick()
        // The code exists on the server only after the request reaches it, so the test waits
        // before typing it.
        waitUntil(timeoutMillis = 10_000) { stand.codeFor(email, 1) != null }
        onNodeWithText("Verify code").performTextInput(stand.codeFor(email, 1)!!)
        onNodeWithText("Ok").performClick()
        waitUntil(timeoutMillis = 10_000) { AccountStore.loggedIn.value }
        // Registering signs in and closes the register page.
        assertFalse(onMain { root.stack.value.active.instance } is RootChild.VipLoginEntryChild)
        onMain { AccountStore.clearToken() }

        val login = onMain { root.openVipLogin(); top<RootChild.VipLoginChild>().component }
        onMain {
            login.account.value = email
            login.password.value = "wrong"
            // register() on the sign-in component is what submits the form, here first with a
            // wrong password.
            login.register()
        }
        // The same message is expected later for a deleted account, so a wrong password and a
        // missing account look alike to the user.
        waitFor("the refusal") { messages.contains("wrong e-mail or password") }
        onMain {
            login.password.value = "secret-1"
            login.register()
        }
        // Signing in closes the sign-in page.
        waitFor("the login") { AccountStore.loggedIn.value && root.stack.value.active.instance !is RootChild.VipLoginChild }

        val account = onMain { root.openVipAccount(); top<RootChild.VipLoginFlowChild>().component }
        waitFor("the account") { !account.loading.value }
        assertEquals(email, account.token.value.accountId)
        assertEquals("绑定信息", account.bindInfo.value.title)
        assertFalse(account.vip.value)

        val reset = onMain { root.openVipResetPassword(); top<RootChild.VipLoginRouteChild>().component }
        onMain {
            // The reset form's phone field takes the e-mail; the reset uses verification codes of
            // type 2.
            reset.phone.value = email
            reset.password.value = "secret-2"
            reset.sendVerifyCode(email)
        }
        waitFor("the reset code") { stand.codeFor(email, 2) != null }
        onMain {
            reset.verifyCode.value = stand.codeFor(email, 2)!!
            reset.register()
        }
        waitFor("the reset") { messages.contains("注册成功!") }

        // The reset closed its page and the one below; the account page is opened again to delete.
        val again = onMain { root.openVipAccount(); top<RootChild.VipLoginFlowChild>().component }
        // deleteAccount is called directly, without the confirm alert the earlier test goes
        // through.
        onMain { again.deleteAccount() }
        waitFor("the deletion") { !AccountStore.loggedIn.value }
        messages.clear()
        onMain {
            val relogin = root.openVipLogin().let { top<RootChild.VipLoginChild>().component }
            relogin.account.value = email
            relogin.password.value = "secret-2"
            relogin.register()
        }
        // Even the new password secret-2 is refused now, so the account itself is gone.
        waitFor("no such account") { messages.contains("wrong e-mail or password") }
        assertFalse(vip.isVip())
    }
}
