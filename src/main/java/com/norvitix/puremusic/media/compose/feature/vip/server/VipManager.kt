/*
 * Manages VIP activation and account requests against a remote server, and caches the activation
 * record in a settings store. On construction it reloads the cached code and record. If the record
 * lists no client for this platform it re-registers this install, and if another install holds the
 * record it clears the cache; it then subscribes to app lifecycle events. Each lifecycle event
 * carrying true refreshes the activation at most once per ten minutes and, when logged in, checks
 * the account token. Activation requests run in GlobalScope on Dispatchers.Default and report
 * through ActivationCallback, while account methods return raw HttpResponse objects, all signed by
 * addAuthHeaders.
 */
package com.norvitix.puremusic.media.compose.feature.vip.server

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.media.compose.drive.InputSubmitListener
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.vip.ActivationCallback
import com.norvitix.puremusic.media.compose.feature.vip.PayInfoItem
import com.norvitix.puremusic.media.compose.feature.vip.PayInfoShow
import com.norvitix.puremusic.media.compose.feature.vip.VipService
import com.norvitix.puremusic.media.compose.feature.vip.login.AccountStore
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.settings.SettingsCache
import com.norvitix.puremusic.media.util.DateFormatUtil
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.vip_period
import com.norvitix.puremusic.util.Logger2
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpStatusCode
import io.ktor.http.encodeURLPathPart
import io.ktor.http.parameters
import io.ktor.utils.io.core.toByteArray
import korlibs.crypto.md5
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import java.io.IOException
import kotlin.time.Clock

/**
 * Implements VipService for entitlement checks and pay info, and EventListener for
 * lifecycle-driven refresh. clientId identifies this install to the server, and platformType
 * selects this platform's entry in an activation's client map.
 */
class VipManager(private val clientId: String,
                 val baseUrl: String,
                 val appId: String,
                 val platformType: Int,
                 val httpClient: HttpClient,
                 val appVersion: Int,
                 isDefaultLoginPrivacyCheck: Boolean): VipService, EventListener {

    /**
     * Holds the storage keys, the refresh interval and the request helpers that need no instance
     * state, so fetchActivation can be called with explicit parameters.
     */
    companion object VipApi {
        private const val TAG = "VipManager"
        private var activationCodeKey = "key_activation_code"
        private val vipResponseKey = "key_vip_response"
        private val loadTimeKey = "key_load_tiemtram"
        /**
         * 10 * 60 * 1000 = 600,000 ms; a lifecycle event refreshes only when strictly more than
         * this has passed since the stored load time.
         */
        private const val REFRESH_INTERVAL = 10 * 60 * 1000L // 10 分钟的时间间隔
        /**
         * Reported to the callback when the response body carries code 404, after the cached
         * activation has been cleared.
         */
        private const val activationNotFoundMessage = "未找到激活码"

        /**
         * The seesign header is the lowercase MD5 hex of the millisecond timestamp followed by a
         * fixed salt, then a comma and the same timestamp, so the server can recompute it. At
         * timestamp 1000 the header is md5hex("1000"+salt) followed by ",1000".
         */
        fun addAuthHeaders(headers: HeadersBuilder, appVersion: Int, platformType: Int) {
            val nowStamp = Clock.System.now().toEpochMilliseconds()
            with(headers) {
                val text = "${nowStamp}YOUR_SIGN_SALT"
                val md5 = text.toByteArray().md5()
                append("seesign", md5.hexLower + "," + nowStamp)
                append("appversion", appVersion.toString())
                append("platformtype", platformType.toString())

                // Authorization and upid are appended only when AccountStore holds a token, so
                // anonymous requests carry just the signature, version and platform headers.
                AccountStore.token?.let {
                    append("Authorization", it.token)
                    append("upid", it.accountPrivateId)
                }
            }
        }

        /**
         * Parses the activation's zone-less timestamp into epoch milliseconds through
         * DateFormatUtil; isVip and expireText use the result as the activation start.
         */
        private fun parseExpireTime(expireTime: String): Long {
            return DateFormatUtil.parseDate(expireTime, "yyyy-MM-dd'T'HH:mm:ss")
        }

        /**
         * Returns the raw response without checking it; onEvent checks the status and decodes the
         * body as SeeApiResponse<Activation>.
         */
        suspend fun fetchActivation(httpClient: HttpClient, activationCode: String?, baseUrl: String, appId: String, appVersion: Int, platformType: Int): HttpResponse {
            val url = "$baseUrl/v2/$appId/activation/$activationCode"
            return httpClient.get {
                url(url)
                addAuthHeaders(headers, appVersion, platformType)
            }
        }
    }

    val privacyChecked = true

    /**
     * Mirrors the value persisted under activationCodeKey; it changes only in init, saveActivation
     * and clearActivation.
     */
    var activationCode: String? = null
        private set
    /**
     * The "vip_sp" settings hold the activation code, the serialized activation and the last
     * refresh time.
     */
    private val settings = SettingsCache.getSettings("vip_sp")
    /**
     * Decoded record read by isVip and expireText; null means no entitlement.
     */
    private var activation: Activation? = null

    /**
     * ignoreUnknownKeys lets records with extra server fields decode, and explicitNulls = false
     * leaves null properties out of the cached JSON.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    init {
        // Restores only when a code is stored; a code without a cached response is cleared so the
        // two keys stay paired.
        activationCode = settings.getStringOrNull(activationCodeKey)
        if (!activationCode.isNullOrEmpty()) {
            val resp = settings.getStringOrNull(vipResponseKey)
            if (!resp.isNullOrEmpty()) {
                val activationImpl: Activation = json.decodeFromString(Activation.serializer(), resp)
                this.activation = activationImpl
                // Example: clients '{"1":"abc"}' with platformType 1 yields "abc", which is then
                // compared with this install.
                val clientIdResult = extractClientId(activationImpl)
                if (clientIdResult.isSuccess) {
                    val serverClientId = clientIdResult.getOrNull()
                    if (serverClientId.isNullOrEmpty()) {
                        Logger2.error("server client empty， 直接重新激活", TAG, persist = true)
                        // The server has no client for this platform, so this install is
                        // registered asynchronously with no callback; the cached activation stays
                        // in place meanwhile.
                        activateWithCode(activationCode!!, null); // 激活客户端
                    } else if (!isSameClient(serverClientId, activationImpl)) {
                        Logger2.error("local client id $clientId server $serverClientId", TAG, persist = true)
                        // Another install holds the code and the bound account does not match the
                        // logged-in one, so the local activation is dropped.
                        clearActivation(); // 清楚激活码信息
                    }
                } else {
                    // Unparseable clients JSON keeps the cached activation and is only logged.
                    Logger2.error("get client id error", TAG, clientIdResult.exceptionOrNull())
                }

            }else {
                clearActivation()
            }
        }

        // Registered after the restore so the first lifecycle event sees the restored code.
        EventBus.addListener("EVENT_APP_LIFECYCLE", this)
    }

    /**
     * The clients field is a JSON object string keyed by platform type. The result is
     * success(null) when that field is null or empty or has no entry for this platform, and
     * failure only when it does not parse as a string-to-string map.
     */
    private fun extractClientId(activation: Activation): Result<String?> {
        val clients = activation.clients
        if (!clients.isNullOrEmpty()) {
            return runCatching {
                val mapDataSerializer = MapSerializer(String.serializer(), String.serializer())
                val clientMap = json.decodeFromString(mapDataSerializer,clients)
                clientMap[platformType.toString()]
            }
        } else {
            return Result.success(null)
        }
    }

    /**
     * True when the server's id equals the local clientId, or when the activation is bound to an
     * account equal to the logged-in accountPrivateId, so a bound account can carry an activation
     * across installs.
     */
    private fun isSameClient(serverClient: String, activation: Activation): Boolean {
        if (clientId == serverClient) {
            return true
        }
        if (!activation.bindAccount.isNullOrEmpty()) {
            if (activation.bindAccount == AccountStore.token?.accountPrivateId) {
                return true
            }
        }

        return false
    }

    /**
     * Removes both persisted keys and the in-memory copies so isVip returns false; loadTimeKey is
     * kept, so the refresh throttle keeps counting.
     */
    private fun clearActivation() {
        settings.remove(vipResponseKey)
        settings.remove(activationCodeKey)
        activationCode = null
        this.activation = null
    }

    /**
     * Fire-and-forget: returns before the request finishes, and the callback runs on a Default
     * dispatcher thread. It POSTs this clientId as form data and hands a 2xx body to
     * handleActivationResponse.
     */
    private fun activateWithCode(code: String, handleErro: ActivationCallback?) {
        GlobalScope.launch(Dispatchers.Default) {
            try {
                // the code may come from user input, so it is encoded as a single path segment
                val url = "${baseUrl}/v2/${appId}/activation/${code.encodeURLPathPart()}/clientId"
                val response = httpClient.post {
                    url(url)
                    addAuthHeaders(headers, appVersion, platformType)
                    setBody(FormDataContent(parameters {
                        append("clientId", clientId)
                    }))
                }
                Logger2.info(TAG, "setActivationCode ${code}", true)
                // A 201 passes this check, while a 404 status reports "http request error 404" and
                // leaves the stored activation untouched, unlike a body code of 404, which clears
                // it.
                if (response.status.value !in 200..299) {
                    handleErro?.onError("http request error ${response.status.value}")
                } else {
                    val data = response.body<SeeApiResponse<Activation>>()
                    handleActivationResponse(handleErro, data)
                }
            }catch (e: Throwable) {
                // IOException maps to a network hint; other throwables, including decode failures,
                // pass their own message, or "error" when it is null.
                val message = if (e is IOException) {
                    "链接错误，请检查网络或者关闭代理。"
                } else {
                    e.message
                }
                handleErro?.onError(message ?: "error")
            }
        }
    }

    /**
     * Writes memory and both keys; activation.code becomes the current code, so saving a record
     * for another code replaces the old one.
     */
    fun saveActivation(activation: Activation) {
        this.activation = activation
        this.activationCode = activation.code
        settings.putString(vipResponseKey, json.encodeToString(Activation.serializer(), activation))
        settings.putString(activationCodeKey, activationCode!!)
    }

    /**
     * Stores a record obtained elsewhere right away, then registers the clientId. With a null
     * callback, handleActivationResponse still saves the server's record on code 0 or clears on
     * 404.
     */
    fun applyActivation(activation: Activation) {
        saveActivation(activation)
        // 触发服务器clientid
        activateWithCode(activation.code, null)
    }

    fun activate(code: String, handleActivationResponse: ActivationCallback?) {
        activateWithCode(code, handleActivationResponse)
    }

    /**
     * Sends activationCode as a query parameter when present. Failures come back as values: a
     * non-2xx status gives DriveHttpException with the status, a nonzero body code gives
     * DriveHttpException with that code, and an empty list gives IllegalStateException.
     */
    override suspend fun fetchPayInfos(): Result<List<PayInfoItem>> {
        try {
            val url = "$baseUrl/v2/$appId/goods"
            val response = httpClient.get {
                url(url)
                if (!activationCode.isNullOrEmpty()) {
                    parameter("activationCode", activationCode)
                }
                addAuthHeaders(headers, appVersion, platformType)
            }
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            } else {
                val apiResponse = response.body<SeeApiResponse<PayInfos>>()
                if (apiResponse.code != 0) {
                    return Result.failure(DriveHttpException(apiResponse.code, "server error ${apiResponse.code}"))
                } else {
                    val payInfos = apiResponse.data
                    if (payInfos == null || payInfos.datas.isNullOrEmpty()) {
                        return Result.failure(IllegalStateException("products null"))
                    } else {
                        val list = payInfos.datas
                        val products = list.map {
                            // The two trailing positional arguments start every item with both
                            // PayInfoShow flags false.
                            val payInfoShow = PayInfoShow(
                                name = it.name,
                                add = it.add,
                                groupTitle = it.groupTitle,
                                false,
                                false
                            )
                            PayInfoItem(payInfoShow, it)
                        }
                        return Result.success(products)
                    }
                }
            }
        }catch (e: Exception) {
            // Network and decode exceptions are logged and returned as a failure, so callers
            // handle a Result instead of catching.
            val message = e.message ?: ""
            Logger2.error(message, TAG, e)
            return Result.failure(e)
        }
    }

    /**
     * addTime 0 is treated as permanent, and then a clients entry for this platform is required,
     * with a parse failure counting as none. Otherwise access ends at start + addTime in
     * milliseconds, inclusive: with addTime 86,400,000 it lasts one day from the parsed
     * activationTime.
     */
    override fun isVip(): Boolean {
            activation?.let {
                if (it.addTime == 0L) {
                    // 如果 addTime == 0 ，说明是永久激活，直接进行 clientid 的合规校验
                    val clientId = extractClientId(it).getOrNull()
                    if (clientId.isNullOrEmpty()) {
                        return false
                    } else {
                        return true
                    }
                }

                val endTime = parseExpireTime(it.activationTime) + it.addTime
                if (Clock.System.now().toEpochMilliseconds() <= endTime) {
                    return true
                }
            }

            return false
        }

    /**
     * The local addTime holds the parsed start and expireDays holds the record's addTime in
     * milliseconds; both dates use yyyy.MM.dd after the vip_period label. It is empty when there
     * is no activation or the start is not positive, and a permanent record shows the same start
     * and end date.
     */
    override val expireText: String
        get() {
            activation?.let {
                val addTime = parseExpireTime(it.activationTime)
                val expireDays = it.addTime
                if (addTime > 0) {
                    val startTime = DateFormatUtil.formatDate(addTime, "yyyy.MM.dd")
                    val endTime = DateFormatUtil.formatDate(addTime + expireDays, "yyyy.MM.dd")
                    return "${StringResources.getString(Res.string.vip_period)}: ${startTime}-${endTime}"
                }
            }
            return ""
        }

    /**
     * An empty submit keeps the dialog open; a non-empty one starts activation and dismisses the
     * dialog at once, and the outcome arrives later through the callback.
     */
    fun showActivationDialog(
        root: DefaultRootComponent,
        callback: ActivationCallback?
    ) {
        val input = "激活码"
        val confirm =  "激活码"
        root.showInputDialog(confirm, input, object : InputSubmitListener{
            override fun onSubmit(
                session: DefaultRootComponent.AuthSession,
                text: String
            ) {
                if (text.isNotEmpty()) {
                    activate(text, callback)
                    root.dismissDialog(session.id)
                }            }
        })

    }

    override fun onEvent(key: String, value: Any?) {
        // Only EVENT_APP_LIFECYCLE with a Boolean true proceeds; false or any other value is
        // ignored.
        if (key != "EVENT_APP_LIFECYCLE" || value !is Boolean || !value) {
            return
        }

        if (!activationCode.isNullOrEmpty()) {
            // The load time is stored before the request, so a failed refresh still waits a full
            // interval. A missing time reads as 0 and always refreshes; an event 300,000 ms after
            // the last load is skipped.
            val lastLoadTime = settings.getLong(loadTimeKey, 0L)
            val current = Clock.System.now().toEpochMilliseconds()
            val timeInterval = current - lastLoadTime
            if (timeInterval > REFRESH_INTERVAL) {
                settings.putLong(loadTimeKey, current)
                Logger2.info(TAG, "Vip超时， 刷新")
                GlobalScope.launch(Dispatchers.Default) {
                    try {
                        val response = fetchActivation(httpClient, activationCode, baseUrl, appId, appVersion, platformType)
                        if (response.status.value !in 200..299) {
                            Logger2.info(TAG, "http error ${response.status.value}", true)
                        } else {
                            val data = response.body<SeeApiResponse<Activation>>()
                            // Body code 0 with data mirrors the init checks, but a matching client
                            // also saves the fresh record, updating its expiry; code 404 clears,
                            // and other codes leave the cache as is.
                            if (data.code == 0 && data.data != null) {
                                val clientIdResult = extractClientId(data.data!!)
                                if (clientIdResult.isSuccess) {
                                    val serverClientId = clientIdResult.getOrNull()
                                    if (serverClientId.isNullOrEmpty()) {
                                        Logger2.info(TAG, "server client empty， 直接重新激活", true)
                                        // Re-registers using the server record's code, whose
                                        // response then saves or clears through
                                        // handleActivationResponse.
                                        activateWithCode(data.data!!.code, null) // 激活客户端
                                    } else if (!isSameClient(serverClientId, data.data!!)) {
                                        clearActivation() // 清楚激活码信息
                                    }else {
                                        saveActivation(data.data!!)
                                    }
                                } else {
                                    Logger2.error("get client id error", TAG, clientIdResult.exceptionOrNull())
                                }

                            } else if (data.code == 404) {
                                clearActivation()
                            }
                        }
                    } catch (e: Exception) {
                        val message = e.message ?: ""
                        Logger2.error(message, TAG, e, true)
                    }
                }
            } else {
                Logger2.info(TAG, "刷新时间间隔内， 不刷新")
            }
        }

        // The token check runs on every true lifecycle event, independent of the activation
        // throttle.
        if (AccountStore.token != null) {
            GlobalScope.launch(Dispatchers.Default) {
                try {
                    val response = checkAccount()
                    // Only statuses strictly between 400 and 404, namely 401, 402 and 403, log the
                    // user out; 400, 404 and 5xx keep the token.
                    if (response.status.value > HttpStatusCode.BadRequest.value && response.status.value < HttpStatusCode.NotFound.value) {
                        AccountStore.clearToken()
                        Logger2.info(TAG, "checkTokenState: ${response.status.value}, logout", true)
                    }
                }catch (e: Exception) {
                    Logger2.error(TAG, "checkTokenState: ", e)
                }
            }
        }
    }

    /**
     * Returns 0 with no activation, 1 when bindAccount equals the argument, 2 when unbound and 3
     * when bound to another value. The equality test runs first, so a bindAccount of "" with an
     * argument of "" yields 1, not 2.
     */
    fun getActivationState(activationCode: String): Int {
        if (activation == null) {
            return 0
        }

        if (activation!!.bindAccount == activationCode) {
            return 1
        }

        if (activation!!.bindAccount.isNullOrEmpty()) {
            return 2
        }

        return 3
    }

    /**
     * Code 0 requires data: a null data throws NullPointerException, which the catch in
     * activateWithCode turns into onError. onActivated reports isVip() for the record just saved.
     * The log line runs for every code.
     */
    private fun handleActivationResponse(handleError: ActivationCallback?, response: SeeApiResponse<Activation>) {
        when (response.code) {
            0 -> {
                saveActivation(response.data!!)
                handleError?.onActivated(isVip())
            }

            404 -> {
                clearActivation()
                handleError?.onError(activationNotFoundMessage)
            }
            else -> {
                handleError?.onError("${response.code}:${response.errorMsg}")
            }
        }
        Logger2.info(TAG, "getActivationResponse error ${response.code} ${response.errorMsg}", true)
    }

    /**
     * Account endpoints use the path without the v2 prefix and return the raw response for the
     * caller to check.
     */
    suspend fun sendVerificationCode(email: String, type: Int): HttpResponse {
        val url = "$baseUrl/$appId/account/send_verification_code_by_email"
        return httpClient.post {
            url(url)
            addAuthHeaders(headers, appVersion, platformType)
            setBody(FormDataContent(parameters {
                append("email", email)
                append("type", type.toString())
            }))
        }
    }

    /**
     * The email is sent as the form field id, the same field loginByEmail and resetPassword use.
     */
    suspend fun registerByEmail(email: String, password: String, verifyCode: String): HttpResponse {
        val url = "$baseUrl/$appId/account/register_by_email"
        return httpClient.post {
            url(url)
            addAuthHeaders(headers, appVersion, platformType)
            setBody(FormDataContent(parameters {
                append("id", email)
                append("password", password)
                append("verifyCode", verifyCode)
            }))
        }
    }

    suspend fun loginByEmail(email: String, password: String): HttpResponse {
        val url = "$baseUrl/$appId/account/login"
        return httpClient.post {
            url(url)
            addAuthHeaders(headers, appVersion, platformType)
            setBody(FormDataContent(parameters {
                append("id", email)
                append("password", password)
            }))
        }
    }

    /**
     * Posts an empty form, so the account is identified only by the Authorization and upid
     * headers, which are present only with a stored token.
     */
    suspend fun deleteAccount() : HttpResponse {
        val url = "$baseUrl/$appId/account/delete"
        return httpClient.post {
            url(url)
            addAuthHeaders(headers, appVersion, platformType)
            setBody(FormDataContent(parameters {
            }))
        }
    }

    suspend fun fetchAccount(): HttpResponse {
        val url = "$baseUrl/$appId/account"
        return httpClient.get {
            url(url)
            addAuthHeaders(headers, appVersion, platformType)
        }
    }

    suspend fun resetPassword(email: String, password: String, verifyCode: String): HttpResponse {
        val url = "$baseUrl/$appId/account/reset"
        return httpClient.post {
            url(url)
            addAuthHeaders(headers, appVersion, platformType)
            setBody(FormDataContent(parameters {
                append("id", email)
                append("password", password)
                append("verifyCode", verifyCode)
            }))
        }
    }

    /**
     * Targets the activation code currently held; the server's updated record is not saved here.
     */
    suspend fun bindAccount(bindToken: String): HttpResponse {
        val url = "$baseUrl/v2/$appId/activation/${activationCode}/bindAccount"
        return httpClient.post {
            url(url)
            addAuthHeaders(headers, appVersion, platformType)
            setBody(FormDataContent(parameters {
                append("bindAccount", bindToken)
            }))
        }
    }

    /**
     * onEvent uses this response to decide whether the stored token is still accepted.
     */
    suspend fun checkAccount(): HttpResponse {
        val url = "$baseUrl/$appId/account/check"
        return httpClient.get {
            url(url)
            addAuthHeaders(headers, appVersion, platformType)
        }
    }
}
