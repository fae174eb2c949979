// Stand-in for the vendor's one-tap login SDK. No carrier network exists here, so it issues its
// own random token. Like the SDK, it answers its listeners later, posted to the main looper.
package com.umeng.umverify

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.RelativeLayout
import com.umeng.umverify.listener.UMPreLoginResultListener
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.view.UMAuthRegisterViewConfig
import com.umeng.umverify.view.UMAuthUIConfig
import org.json.JSONObject
import java.util.UUID

class UMVerifyHelper private constructor(private val listener: UMTokenResultListener) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val viewConfigs = LinkedHashMap<String, UMAuthRegisterViewConfig>()
    private var secret: String? = null
    private var protocolChecked = false
    private var uiConfig: UMAuthUIConfig? = null
    private var page: Dialog? = null

    fun setAuthSDKInfo(secret: String?) {
        this.secret = secret
    }

    fun setProtocolChecked(checked: Boolean) {
        protocolChecked = checked
    }

    fun setAuthUIConfig(config: UMAuthUIConfig) {
        uiConfig = config
    }

    fun addAuthRegistViewConfig(id: String, config: UMAuthRegisterViewConfig) {
        viewConfigs[id] = config
    }

    /**
     * This stub ignores the timeout and answers on a later main-looper pass, while the real SDK
     * bounds its request by it.
     */
    fun accelerateLoginPage(timeout: Int, listener: UMPreLoginResultListener) {
        mainHandler.post {
            if (secret.isNullOrBlank()) listener.onTokenFailed(VENDOR, "no app secret") else listener.onTokenSuccess(VENDOR)
        }
    }

    /**
     * As in accelerateLoginPage, the timeout is ignored.
     */
    fun getLoginToken(context: Context, timeout: Int) {
        mainHandler.post {
            val images = uiConfig?.values.orEmpty().filterKeys { it.endsWith("Path") }.values
            val missing = images.firstOrNull { drawableId(context, it as String) == 0 }
            when {
                secret.isNullOrBlank() -> listener.onTokenFailed(result("1", "no app secret"))
                missing != null -> listener.onTokenFailed(result("2", "no drawable named $missing"))
                else -> {
                    showPage(context)
                    listener.onTokenSuccess(result("0", "success", UUID.randomUUID().toString()))
                }
            }
        }
    }

    fun quitLoginPage() {
        page?.dismiss()
        page = null
    }

    private fun showPage(context: Context) {
        val root = RelativeLayout(context)
        (uiConfig?.values?.get("PageBackgroundPath") as String?)?.let { root.setBackgroundResource(drawableId(context, it)) }
        viewConfigs.values.forEach { root.addView(it.view) }
        quitLoginPage()
        page = Dialog(context).apply {
            setContentView(root)
            show()
        }
    }

    private fun drawableId(context: Context, name: String) = context.resources.getIdentifier(name, "drawable", context.packageName)

    private fun result(code: String, msg: String, token: String? = null) =
        JSONObject().put("code", code).put("msg", msg).putOpt("token", token).toString()

    companion object {
        private const val VENDOR = "standin"

        @JvmStatic
        fun getInstance(context: Context?, listener: UMTokenResultListener) = UMVerifyHelper(listener)
    }
}
