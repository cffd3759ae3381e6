/*
 * Drives email login for an account screen and offers an account-bind flow for VIP users.
 * register() hashes the password, calls VipManager.loginByEmail off the main thread, and routes a
 * success, HTTP error or exception to its handler on Main. While the component is alive it watches
 * AccountStore.loggedIn, and on a login it sets the root component's result check. The companion
 * router shows a confirm dialog to VIP users and, once they accept, binds the token's account and
 * saves the returned activation.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.arkivanov.decompose.Cancellation
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.login_bind_account_hint
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.vip.VipEventTracker
import com.norvitix.puremusic.media.compose.feature.vip.server.Activation
import com.norvitix.puremusic.media.compose.feature.vip.server.SeeApiResponse
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.media.util.lifecycleScope
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.toByteArray
import io.ktor.client.call.body
import korlibs.crypto.md5
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountSync(
    val rootComponent: RootComponent,
    componentContext: ComponentContext,
    val serverApi: VipManager
) : ComponentContext by componentContext {

    /**
     * register() reads both values only when it runs, so they must hold the user's input before it
     * is called.
     */
    val account = MutableValue("")
    val password = MutableValue("")
    /**
     * The scope is tied to this component's lifecycle, and SupervisorJob keeps one failed launch
     * from cancelling others in the same scope.
     */
    private val scope = lifecycleScope(Dispatchers.Default + SupervisorJob())

    fun register() {
        // The loading state is turned on before the request; this method never turns it off
        // itself.
        rootComponent.setLoading(true)
        scope.launch(Dispatchers.Default) {
            try {
                // The password is sent as its lowercase MD5 hex digest
                val password = password.value.toByteArray(Charsets.UTF8).md5().hexLower
                val response = serverApi.loginByEmail(account.value, password)
                // Only 2xx responses are parsed as RegisterResponse; a 401, for example, goes to
                // registerHttpErrorHandler with its body unread.
                if (response.status.value in 200..299) {
                    val registerResponse: RegisterResponse = response.body()
                    // Each handler is switched onto Main, so it may touch UI state.
                    withContext(Dispatchers.Main) {
                        registerResponseHandler(registerResponse, this@AccountSync)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        registerHttpErrorHandler(this@AccountSync, response)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    registerExceptionHandler(this@AccountSync, e)
                }
            }
        }
    }

    init {
        // Kept as Any? because subscribeLoginState returns Any; if destroy runs while this is
        // still null, cancelSubscription does nothing.
        var disposable: Any? = null
        lifecycle.subscribe(
            onCreate = {
                disposable = this.subscribeLoginState()
            },
            onDestroy = {
                disposable.cancelSubscription()
            },
        )
    }

    private fun isLoginAccount(configuration: DefaultRootComponent.Configuration): Boolean {
        return configuration is DefaultRootComponent.Configuration.LoginAccount
    }

    private fun onLoginStateChanged(loggedIn: Boolean) {
        if (loggedIn) {
            // Each true emission replaces the root result check with one that accepts only a
            // LoginAccount configuration; a false emission leaves the current check in place.
            rootComponent.setOnResult { configuration ->
                isLoginAccount(configuration)
            }
        }
    }

    private fun subscribeLoginState(): Any {
        return AccountStore.loggedIn.subscribe {
            onLoginStateChanged(
                loggedIn = it,
            )
        }
    }

    private fun Any?.cancelSubscription() {
        if (this is Cancellation) {
            this.cancel()
        }
    }

    /**
     * The only condition for allowing login is the server API's privacyChecked flag.
     */
    fun canLogin(): Boolean {
        return serverApi.privacyChecked
    }

    companion object AccountConflictRouter {

        fun showBindDialog(rootComponent: RootComponent, vipManager: VipManager, token: AccountToken) {
            // For non-VIP users no dialog is shown and no request is made.
            if (vipManager.isVip()) {
                rootComponent.openPlaylistDialog(
                    null,
                    message = StringResources.getStringSync(Res.string.login_bind_account_hint),
                    listener = {
                        GlobalScope.launch(Dispatchers.Default) {
                            try {
                                val response = vipManager.bindAccount(token.accountPrivateId)
                                if (response.status.value in 200..299) {
                                    val bindResponse: SeeApiResponse<Activation> = response.body()
                                    withContext(Dispatchers.Main) {
                                        // A zero code is taken as success, and its data is saved
                                        // as the current activation.
                                        if (bindResponse.code == 0) {
                                            vipManager.saveActivation(bindResponse.data!!)
                                            VipEventTracker.dispatch("account_login_success_and_vip")
                                            MessageUtils.showMessage("绑定成功")
                                        } else {
                                            // When the server sends no errorMsg, a fixed fallback
                                            // text is shown.
                                            RootMessenger.showInRoot(bindResponse.errorMsg  ?: "bind account error")
                                        }
                                    }
                                } else {
                                    withContext(Dispatchers.Main) {
                                        bindAccountHttpErrorLogger(response)
                                    }
                                }
                            } catch (e: Exception) {
                                // The stack trace is printed on the background thread before the
                                // logger runs on Main.
                                e.printStackTrace()
                                withContext(Dispatchers.Main) {
                                    bindAccountExceptionLogger(e)
                                }
                            }
                        }
                        rootComponent.dismissDialog(it)
                    }
                )
            }
        }
    }
}
