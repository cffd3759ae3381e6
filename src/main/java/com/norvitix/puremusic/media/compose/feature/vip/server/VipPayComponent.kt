/*
 * Drives a purchase flow against the VIP server. On creation it fetches the supported pay types;
 * the user then picks one, submits an order, receives a pay payload and finally checks activation.
 * That order matters, because submitOrder needs a selected pay type and activate needs the pay
 * body stored by a successful pay request. Network calls run on a background coroutine scope,
 * while the Decompose values loading, payTypes and payTypeSelection carry state to the UI.
 * currentOrder and payBody persist between calls, so a retry reuses the order already created.
 */
package com.norvitix.puremusic.media.compose.feature.vip.server

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.vip.VipEventTracker
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.media.util.createScope
import io.github.aakira.napier.Napier
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.Parameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses supply only onPayBody, which decides what to do with the server's payment payload;
 * all request and state handling lives here.
 */
abstract class VipPayComponent(
    private val appType: Int,
    private val config: VipManager,
    private val goodId: String,
    private val router: RootComponent,
    componentContext: ComponentContext
) : ComponentContext by componentContext {

    /**
     * SupervisorJob keeps one failed request coroutine from cancelling the others launched later
     * on this scope.
     */
    private val scope = createScope(Dispatchers.Default + SupervisorJob())
    /**
     * These config values are read once at construction, so every request from this component uses
     * the same base URL, app id, version code and client.
     */
    private val baseUrl = config.baseUrl
    private val apiVersion = config.appId
    private val httpClient = config.httpClient
    private val versionCode = config.appVersion
    /**
     * Set after the first successful order creation and never cleared here, so later submitOrder
     * calls skip creation and go straight to the pay request.
     */
    private var currentOrder: GoodOrder? = null
    private var payBody: PayBody? = null

    val loading: MutableValue<Boolean> = MutableValue(false)
    val payTypes: MutableValue<List<PayType>> = MutableValue(listOf())
    /**
     * Parallel to payTypes: index i tells whether payTypes[i] is chosen, and selectPayType keeps
     * at most one flag true.
     */
    val payTypeSelection: MutableValue<List<Boolean>> = MutableValue(listOf())

    init {
        scope.launch (Dispatchers.Default) {
            try {
                val response = httpClient.get {
                    url("${baseUrl}/${apiVersion}/support_pay_type")
                    VipManager.VipApi.addAuthHeaders(headers, versionCode, appType)
                }
                // Any status outside 200..299 stops loading and leaves both lists empty.
                if (response.status.value !in (200 until 300)) {
                    RootMessenger.showInRoot("加载支付方式错误,请重新进入页面尝试")
                    return@launch
                }
                val payTypeResp = response.body<SeeApiResponse<List<PayType>>>()
                // Both lists are replaced together on the main dispatcher so their sizes match;
                // null data yields no pay types, and every entry starts unselected so the user
                // must pick one.
                withContext(Dispatchers.Main) {
                    val list = payTypeResp.data ?: emptyList()
                    payTypes.value = list
                    payTypeSelection.value = List(list.size) { false }
                }
            } catch (e: Exception) {
                RootMessenger.showInRoot("加载支付方式错误,请重新进入页面尝试")
            }
        }
    }

    fun getRouter(): RootComponent = router

    abstract fun onPayBody(payBody: PayBody)

    /**
     * couponCode only matters when no order exists yet; once currentOrder is set it is not sent
     * again.
     */
    fun submitOrder(couponCode: String?) {
        // first selected pay type, if any
        var payType: PayType? = null
        // Takes the first true flag, so with selections [false, true, false] it picks payTypes[1].
        for (index in 0 until payTypeSelection.value.size) {
            if (payTypeSelection.value[index]) {
                payType = payTypes.value[index]
                break
            }
        }
        if (payType == null) {
            RootMessenger.showInRoot("未选择支付方式")
            return
        }

        val order = currentOrder
        if (order == null) {
            loading.value = true
            scope.launch(Dispatchers.Default) {
                // Records whether requestPay has taken over clearing the loading flag.
                var paying = false
                try {
                    val url = "${baseUrl}/v3/${apiVersion}/create_order"
                    val activationCode = config.activationCode
                    val response = httpClient.post {
                        url(url)
                        VipManager.VipApi.addAuthHeaders(headers, versionCode, appType)
                        // The form always carries goodId, adds couponCode only when it is
                        // non-empty, and adds activationCode only when the config has one.
                        setBody(FormDataContent(Parameters.build {
                            if (!couponCode.isNullOrEmpty()) {
                                append("couponCode", couponCode)
                            }
                            activationCode?.let { s -> append("activationCode", s) }
                            append("goodId", goodId)
                        }))
                    }
                    if (response.status.value !in 200 until 300) {
                        RootMessenger.showInRoot("http error ${response.status.value}")
                        return@launch
                    }
                    val orderResp = response.body<SeeApiResponse<GoodOrder>>()
                    // Success needs both code 0 and a non-null order; otherwise the server code
                    // and message are shown and logged.
                    if (orderResp.code == 0 && orderResp.data != null) {
                        currentOrder = orderResp.data
                        // currentOrder is stored before the pay request, so even if that request
                        // fails, a retry reuses this order.
                        requestPay(orderResp.data!!, payType!!.payType)
                        paying = true
                    } else {
                        RootMessenger.showInRoot(orderResp.code.toString() + ":" + orderResp.errorMsg)
                        Napier.e("create order error ${orderResp.code}:${orderResp.errorMsg}")
                    }
                } catch (e: Throwable) {
                    RootMessenger.showInRoot(e.message ?: "error")
                    Napier.e("create order error :${e.message}")
                } finally {
                    // requestPay clears loading itself once the pay request ends.
                    if (!paying) {
                        loading.value = false
                    }
                }
            }
        } else {
            // the order already exists, only request the payment again
            requestPay(order, payType!!.payType)
        }
    }

    /**
     * Fetches the pay payload for an existing order by its outTradeNo and the chosen pay type
     * number, stores it for activate, and hands it to onPayBody; the finally block clears loading
     * on every outcome.
     */
    private fun requestPay(order: GoodOrder, payType: Int) {
        loading.value = true
        scope.launch(context = Dispatchers.Default) {
            try {
                val url = "${baseUrl}/v6/${apiVersion}/pay"
                val response = httpClient.get {
                    url(url)
                    VipManager.VipApi.addAuthHeaders(headers, versionCode, appType)
                    parameter("outTradeNo", order.outTradeNo)
                    parameter("payType", payType)
                }
                if (response.status.value !in 200 until 300) {
                    RootMessenger.showInRoot("http error ${response.status.value}")
                    return@launch
                }
                val payResp = response.body<SeeApiResponse<PayBody>>()
                if (payResp.code == 0 && payResp.data != null) {
                    payBody = payResp.data
                    // onPayBody runs on the Default dispatcher inside this coroutine, not on the
                    // main thread.
                    onPayBody(payResp.data!!)
                } else {
                    RootMessenger.showInRoot("${payResp.code}: ${payResp.errorMsg}")
                }
            } catch (e: Throwable) {
                RootMessenger.showInRoot(e.message ?: "error")
            } finally {
                loading.value = false
            }
        }
    }

    /**
     * Works only after requestPay has stored a pay body; it asks the server for the activation
     * tied to that body's outTradeNo and lets ActivationResultHandler judge the result on the main
     * dispatcher.
     */
    fun activate() {
        if (payBody == null) {
            RootMessenger.showInRoot("未创建订单")
            return
        }

        loading.value = true
        scope.launch (Dispatchers.Default) {
            try {
                val resp = VipManager.VipApi.fetchActivation(
                    httpClient, payBody!!.outTradeNo,
                    baseUrl, apiVersion,
                    versionCode, appType
                )
                if (resp.status.value !in (200 until 300)) {
                    RootMessenger.showInRoot("http error ${resp.status.value}")
                } else {
                    val activation = resp.body<SeeApiResponse<Activation>>()
                    withContext(Dispatchers.Main) {
                        ActivationResultHandler(activation, this@VipPayComponent).run()
                    }
                }

            } catch (e: Exception) {
                RootMessenger.showInRoot(e.message ?: "error")
                Napier.e(e.message?: "", e)
            }

            // Runs after the try/catch on every path, including a non-2xx status, so loading
            // always ends.
            withContext(Dispatchers.Main) {
                loading.value = false
            }
        }

    }

    /**
     * Persists the activation through config, broadcasts a vip_state_change event and navigates
     * through the router.
     */
    internal fun onActivated(activation: Activation) {
        RootMessenger.showInRoot("支付激活成功，订单的商家单号就是激活码")
        config.saveActivation(activation)
        VipEventTracker.dispatch("vip_state_change")
        router.navigateTo()
    }

    /**
     * Keeps a single selection by clearing every flag and then setting the chosen one; with three
     * types and index 2 the result is [false, false, true]. An index outside the list throws.
     */
    fun selectPayType(index: Int) {
        val newSelect = payTypeSelection.value.toMutableList()
        // The loop variable shadows the parameter; after the loop, index again means the argument.
        for (index in newSelect.indices) {
            newSelect[index] = false
        }
        newSelect[index] = true
        payTypeSelection.value = newSelect
    }
}
