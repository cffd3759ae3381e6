/*
 * Drives an email registration form: the entered fields are held as observable values, and the
 * verification-code and registration requests run on a background scope. Each request reads the
 * HTTP status, decodes a typed body only on success, then switches to the main dispatcher to pass
 * the body, the failed response or the caught exception to a separate handler object. register
 * reads account, password and verifyCode when it runs, so they must be set first.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.toByteArray
import io.ktor.client.call.body
import io.ktor.http.isSuccess
import korlibs.crypto.md5
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginController(
    val root: RootComponent,
    private val componentContext: ComponentContext,
    val api : VipManager,
) : ComponentContext by componentContext {

    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope, so later sends and
     * registrations can still start.
     */
    private val scope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    val account = MutableValue("")
    val password = MutableValue("")
    val verifyCode = MutableValue("")
    /**
     * Starts as true; sendVerifyCode sets it to false before its request is launched.
     */
    val loading = MutableValue(true)

    fun sendVerifyCode(email: String) {
        loading.value = false
        scope.launch(Dispatchers.Default) {
            try {
                val response = api.sendVerificationCode(email, 1)
                if (response.status.isSuccess()) {
                    val body = response.body<GetVerifyCodeResponse>()
                    // Handlers always run on Dispatchers.Main, never on the Default thread that
                    // made the request.
                    withContext(Dispatchers.Main) {
                        GetVerifyCodeLambda(body, this@LoginController).run()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        HttpErrorLambda(this@LoginController, response).run()
                    }
                }
            } catch (e: Exception) {
                // This also catches errors thrown while decoding the body, not only network
                // failures.
                withContext(Dispatchers.Main) {
                    GetVerifyExceptionLambda(this@LoginController, e).run()
                }
            }
        }
    }

    fun register() {
        root.setLoading(true)
        scope.launch(Dispatchers.Default) {
            try {
                // The password is sent as its lowercase hex MD5 digest
                val passwordMd5 = password.value.toByteArray(Charsets.UTF8).md5().hexLower
                val response = api.registerByEmail(account.value, passwordMd5, verifyCode.value)
                // A manual 2xx check: 201 decodes a RegisterResponse, while 302 or 400 goes to
                // HttpCodeErrorAction.
                if (response.status.value >= 200 && response.status.value < 300) {
                    val body = response.body<RegisterResponse>()
                    withContext(Dispatchers.Main) {
                        RegisterResultLambda(body, this@LoginController).run()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // The action is started through its invoke operator rather than run().
                        HttpCodeErrorAction(this@LoginController, response)()
                    }
                }
            } catch (e: Exception){
                withContext(Dispatchers.Main) {
                    RegisterErrorAction(this@LoginController, e)()
                }
            }
        }
    }
}
