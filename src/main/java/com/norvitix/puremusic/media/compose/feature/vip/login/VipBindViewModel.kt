/*
 * Backs a VIP binding screen: it shows whether the activation code is bound to the signed-in
 * account, re-registers the account with the server, and can delete the account. Construction
 * first fills bindInfo from the stored token, then starts register(). Network calls run on a
 * background scope, and their results are handed to the main dispatcher before they touch UI
 * state, handlers or root navigation. register() uses the local loading flag; deleteAccount() uses
 * the root component's loading state.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.media.util.lifecycleScope
import io.ktor.client.call.body
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipBindViewModel(
    val root: RootComponent,
    componentContext: ComponentContext,
    val api: VipManager) : ComponentContext by componentContext {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others, so a failed
     * delete does not stop a later register.
     */
    private val scope = lifecycleScope(Dispatchers.Default + SupervisorJob())

    val loading = MutableValue(false)
    val bindInfo = MutableValue(VipBindViewModel.BindInfo("", ""))
    /**
     * With no stored token, an all-empty, zero-valued AccountToken is used, so refreshBindInfo and
     * register still run.
     */
    val token = MutableValue(AccountStore.token ?: AccountToken("", "", "",
        0, 0, ""))
    val vip = MutableValue(api.isVip())

    init {
        // This must run before register() so the screen shows bind state at once, before any
        // network reply.
        refreshBindInfo(token.value)
        register()
    }

    /**
     * The activation state for the token's accountId picks a title. States 1–3 also show the
     * activation code, so state 2 yields the "not bound" title plus the code line. Any other state
     * gets a generic title and empty text.
     */
    internal fun refreshBindInfo(tokenValue: AccountToken) {
        val accountId = tokenValue.accountId
        val title: String
        val code: String
        // 1: bound to this account, 2: not bound, 3: bound to another account
        when(api.getActivationState(accountId)) {

            1 -> {
                title = "高级版已绑定账号"
                code = "激活码: ${api.activationCode}"
            }
            2 -> {
                title = "激活码未绑定账号"
                code = "激活码: ${api.activationCode}"
            }
            3 -> {
                title = "高级版已绑定其他账号"
                code = "激活码: ${api.activationCode}"
            }
            else -> {
                title = "绑定信息"
                code = ""
            }
        }
        bindInfo.value = VipBindViewModel.BindInfo(title, code)
    }

    fun register() {
        // Nothing in this method sets loading back to false; the handlers it calls are left to do
        // that.
        loading.value = true
        scope.launch(Dispatchers.Default) {
            try {
                val accptResponse  = api.fetchAccount()
                // Only 2xx replies are decoded. Other statuses go to httpErrorHandler with the raw
                // response.
                if (accptResponse.status.value in 200..299) {
                    val data: RegisterResponse = accptResponse.body()
                    withContext(Dispatchers.Main) { loginSuccessHandler(this@VipBindViewModel, data) }
                } else {
                    withContext(Dispatchers.Main) { httpErrorHandler(this@VipBindViewModel, accptResponse) }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { loginErrorHandler(this@VipBindViewModel, e) }
            }
        }
    }

    fun deleteAccount() {
        root.setLoading(true)
        scope.launch(Dispatchers.Default) {
            try {
                val accptResponse  = api.deleteAccount()
                if (accptResponse.status.value in 200..299) {
                    val data: DeleteAccountResponse = accptResponse.body()
                    withContext(Dispatchers.Main) {
                        // Code 0 means the delete worked. The token is then cleared and the root
                        // navigates away; any other code shows errorMsg, or "delete error" if it
                        // is null.
                        if (data.code == 0) {
                            AccountStore.clearToken()
                            root.navigateTo()
                        } else {
                            RootMessenger.showInRoot(data.errorMsg?:"delete error")
                        }
                        // Loading ends on every outcome, including HTTP errors and exceptions.
                        root.setLoading()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        root.setLoading()
                        RootMessenger.showInRoot(
                            "http code error:${accptResponse.status.value}"
                        )
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    root.setLoading()
                    RootMessenger.showInRoot("delete error:${e.message}")
                }
            }
        }
    }

    /**
     * This is the title and text pair that refreshBindInfo publishes through bindInfo.
     */
    data class BindInfo(val title: String, val text: String)
}
