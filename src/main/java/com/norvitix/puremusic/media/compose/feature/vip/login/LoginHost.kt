/*
 * Drives a phone registration form: three observable text values hold the input, sendVerifyCode
 * asks the server for a code while toggling sendEnabled, and register posts the phone, a hashed
 * password and the code. Both network calls run on a background scope and switch to the main
 * dispatcher before touching observable state or showing a message through RootMessenger, so every
 * outcome, including a thrown exception, ends in a visible message.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.media.util.createScope
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.toByteArray
import io.ktor.client.call.body
import korlibs.crypto.md5
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginHost(
    val root: RootComponent,
    componentContext: ComponentContext,
    val api: VipManager
) : ComponentContext by componentContext {

    /**
     * SupervisorJob keeps one failed request from cancelling the scope, so later sends and
     * registrations can still launch.
     */
    private val scope = createScope(Dispatchers.Default + SupervisorJob())

    val phone = MutableValue("")
    val password = MutableValue("")
    val verifyCode = MutableValue("")

    /**
     * Starts true; it is cleared when a send begins and set back only when the send fails, so
     * after a successful request it stays false.
     */
    val sendEnabled = MutableValue(true)

    fun sendVerifyCode(phone: String) {
        // Cleared synchronously before launching, so a second tap cannot start a parallel request
        // while the first is in flight.
        sendEnabled.value = false
        scope.launch(Dispatchers.Default) {
            try {
                val httpResponse = api.sendVerificationCode(phone, 2)
                if (httpResponse.status.value in (200..299)) {
                    val body = httpResponse.body<GetVerifyCodeResponse>()
                    withContext(Dispatchers.Main) {
                        // A 2xx status can still carry a non-zero code; only code 0 counts as
                        // sent, and it shows body.data or a fallback text.
                        if (body.code == 0) {
                            RootMessenger.showInRoot(body.data ?: "get verify code error")
                        } else {
                            sendEnabled.value = true
                            RootMessenger.showInRoot(body.errorMsg ?: "get verify code error")
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        sendEnabled.value = true
                        RootMessenger.showInRoot("http code error:" + httpResponse.status.value)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    sendEnabled.value = true
                    RootMessenger.showInRoot("get verify code error:" + e.message)
                }
            }
        }
    }


    fun register() {
        root.hideKeyboard()
        scope.launch(Dispatchers.Default) {
            try {
                // The password is UTF-8 encoded and MD5 hashed, and only the lowercase hex digest
                // is sent, never the plain text.
                val md5 = password.value.toByteArray(Charsets.UTF8).md5()
                val httpResponse = api.resetPassword(
                    email = phone.value,
                    password = md5.hexLower,
                    verifyCode = verifyCode.value
                )
                if (httpResponse.status.value in (200..299)) {
                    val body = httpResponse.body<RegisterResponse>()
                    withContext(Dispatchers.Main) {
                        if (body.code == 0) { // 注册成功
                            RootMessenger.showInRoot("注册成功!")
                            // Two navigateTo calls are needed because success must leave both the
                            // registration page and the login page beneath it.
                            root.navigateTo() //pop Registry Page
                            root.navigateTo() //pop Login Page
                        } else {
                            // Codes 1 to 4 map to fixed messages; any other code shows body.data,
                            // which prints as "null" when absent.
                            RootMessenger.showInRoot("注册失败 ${
                                when (body.code) {
                                    1 -> "密码长度不能小于8位"
                                    2 -> "验证码错误"
                                    3 -> "手机号错误"
                                    4 -> "账号已注册"
                                    else -> "${body.data}"
                                }
                            }")
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        RootMessenger.showInRoot("注册失败:${httpResponse.status.value}")
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    RootMessenger.showInRoot("注册失败:${e.message}")
                }
            }
        }
    }
}
