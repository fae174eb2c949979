/*
 * Bridges a Flutter method channel to the UMVerify SDK. Dart calls init, preLogin, getLoginToken
 * and dismissLoginPage, and each call is answered with a boolean success. init must run first,
 * because the other handlers read the authHelper it stores, and getLoginToken also needs an
 * attached activity. preLogin replies later through PreLoginCallback. getLoginToken replies as
 * soon as the page is requested, and the real outcome reaches Dart separately: the listener
 * registered in init hands raw JSON to dispatchCallback, which invokes handleVerifyResult. The
 * lifecycle callbacks keep the stored context, channel and activity current.
 */
package com.valdevel.inc.plugin.umenguverify

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView

import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.view.UMAuthRegisterViewConfig
import com.umeng.umverify.view.UMAuthUIConfig

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

/**
 * 友盟原生认证插件。
 */
class UmengUVerifyPlugin :
    FlutterPlugin,
    MethodChannel.MethodCallHandler,
    ActivityAware {

    /**
     * Channel name shared with the Dart side, also used as the tag for every error logged here.
     */
    private val channelName = "tuyu/umeng_uverify"
    /**
     * Null before engine attach and after detach; dispatchCallback then sends nothing.
     */
    private var channel: MethodChannel? = null
    private var applicationContext: Context? = null
    /**
     * Null during configuration changes and after detach, so getLoginToken in that window fails
     * its check and replies false.
     */
    private var activity: Activity? = null
    /**
     * Assigned only in handleInit and cleared on engine detach, after which preLogin and
     * getLoginToken reply false until init runs again.
     */
    private var authHelper: UMVerifyHelper? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Application-level context handed to the SDK in handleInit; it is unaffected by the
        // activity detach and reattach cycle below.
        applicationContext = binding.applicationContext.applicationContext
        channel = MethodChannel(binding.binaryMessenger, channelName).also {
            it.setMethodCallHandler(this)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The handler is unregistered before the channel is dropped; authHelper is dropped too, so
        // a new attach needs init again.
        channel?.setMethodCallHandler(null)
        channel = null
        authHelper = null
        applicationContext = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // Unknown names get notImplemented; every known handler answers with success(true or
        // false), never an error result.
        when (call.method) {
            "init" -> handleInit(call, result)
            "preLogin" -> handlePreLogin(result)
            "getLoginToken" -> handleGetLoginToken(call, result)
            "dismissLoginPage" -> handleDismiss(result)
            else -> result.notImplemented()
        }
    }

    private fun handleInit(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // An exception from reading the argument or from the SDK becomes a logged false reply
        // instead of propagating out of onMethodCall.
        runCatching {
            val appSecret = call.argument<String>("appSecret")
            authHelper =
                UMVerifyHelper.getInstance(
                    applicationContext,
                    object : UMTokenResultListener {
                        // Success and failure take the same path, so Dart tells them apart only by
                        // the code field parsed from raw.
                        override fun onTokenSuccess(raw: String) {
                            dispatchCallback(raw)
                        }

                        override fun onTokenFailed(raw: String) {
                            dispatchCallback(raw)
                        }
                    },
                )
            // true only means these calls returned without throwing; no SDK outcome is awaited.
            authHelper?.setAuthSDKInfo(appSecret)
            result.success(true)
        }.onFailure { error ->
            Log.e(channelName, "uverify init failed", error)
            result.success(false)
        }
    }

    private fun handlePreLogin(result: MethodChannel.Result) {
        runCatching {
            // Throws IllegalStateException before init, and onFailure turns that into a false
            // reply.
            val helper = checkNotNull(authHelper) { "认证SDK未初始化" }
            // No reply is sent here on success; PreLoginCallback holds result and answers when the
            // SDK invokes it.
            helper.accelerateLoginPage(
                5000,
                PreLoginCallback(result),
            )
        }.onFailure {
            // Reached only if the helper is missing or accelerateLoginPage throws; unlike the
            // other handlers, this path logs nothing.
            result.success(false)
        }
    }

    private fun handleGetLoginToken(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        runCatching {
            val helper = checkNotNull(authHelper) { "认证SDK未初始化" }
            val currentActivity = checkNotNull(activity) { "授权页面不可用" }
            // Every request resets the checkbox to unchecked and rebuilds the UI from this call's
            // arguments; a missing darkMode argument means light mode.
            helper.setProtocolChecked(false)
            helper.setAuthUIConfig(buildAuthUiConfig(call, call.argument<Boolean>("darkMode") ?: false))

            // Extra hint text shown on the authorization page, placed 430dp from the top.
            val registerConfig = UMAuthRegisterViewConfig.Builder()
                .setView(
                    TextView(currentActivity).apply {
                        text = "新用户登录，即送 7天 VIP体验"
                        textSize = 14f
                        isClickable = false
                        isFocusable = false
                        setTextColor(Color.parseColor("#FF6A00"))
                        gravity = Gravity.CENTER
                        layoutParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            addRule(RelativeLayout.ALIGN_PARENT_TOP)
                            // Converts 430dp to pixels with rounding, e.g. density 2.75 gives 430
                            // × 2.75 + 0.5 = 1183.0, which becomes 1183px.
                            topMargin = (430 * currentActivity.resources.displayMetrics.density + 0.5f).toInt()
                        }
                    }
                )
                .setRootViewId(0)
                .build()

            // The hint view is registered before getLoginToken, so it is part of the configuration
            // in place when the page is requested.
            helper.addAuthRegistViewConfig("first_login_vip", registerConfig)
            // The token is not returned here; it reaches Dart later through the init listener and
            // dispatchCallback.
            helper.getLoginToken(currentActivity, 10_000)
            // true means the page request was issued, not that the login succeeded.
            result.success(true)
        }.onFailure { error ->
            Log.e(channelName, "schedule getLoginToken failed", error)
            result.success(false)
        }
    }

    private fun handleDismiss(result: MethodChannel.Result) {
        runCatching {
            // If init never ran, this does nothing and still replies true.
            authHelper?.quitLoginPage()
            result.success(true)
        }.onFailure { error ->
            Log.e(channelName, "dismissLoginPage failed", error)
            result.success(false)
        }
    }

    private fun dispatchCallback(
        raw: String?,
        requestCode: String? = null,
    ) {
        // A null raw becomes an empty string, and that or any non-JSON text falls back to an empty
        // object, so the optString reads yield empty strings instead of throwing; e.g. raw "oops"
        // sends code, message and token all as "".
        val payload = try {
            JSONObject(raw.orEmpty())
        } catch (e: Exception) {
            JSONObject()
        }
        // No caller passes requestCode, so code always comes from the payload; send failures are
        // only logged because no Dart result waits on them.
        runCatching {
            channel?.invokeMethod(
                "handleVerifyResult",
                mapOf(
                    "code" to (requestCode ?: payload.optString("code")),
                    "message" to payload.optString("msg"),
                    "token" to payload.optString("token"),
                ),
            )
        }.onFailure { error ->
            Log.e(channelName, "handleVerifyResult failed", error)
        }
    }

    /**
     * Builds the native authorization page UI from the Flutter-side arguments.
     */
    private fun buildAuthUiConfig(
        call: MethodCall,
        darkMode: Boolean,
    ): UMAuthUIConfig {
        // Missing, empty or whitespace-only URL arguments fall back to built-in defaults through
        // orEmpty and then ifBlank.
        val serviceAgreementUrl = call.argument<String>("serviceAgreementUrl").orEmpty().ifBlank {
            "https://static.example/app/protocol.html"
        }
        val privacyPolicyUrl = call.argument<String>("privacyPolicyUrl").orEmpty().ifBlank {
            "https://static.example/app/secret.html"
        }

        // darkMode selects one of two values for each color and drawable name below; e.g. true
        // gives white navigation text and black login-button text.
        val navColor = Color.parseColor(if (darkMode) "#111827" else "#F9FAFB")
        val navTextColor =
            if (darkMode) Color.WHITE else Color.BLACK
        val sloganColor = Color.parseColor(if (darkMode) "#9CA3AF" else "#6B7280")
        val privacyColor = Color.parseColor(if (darkMode) "#FFFFFF" else "#111111")
        val logBtnTextColor =
            if (darkMode) Color.BLACK else Color.WHITE
        val navReturnPath =
            if (darkMode) "jverify_nav_back_dark" else "jverify_nav_back_light"
        val bgImgPath =
            if (darkMode) "jverify_auth_bg_dark" else "jverify_auth_bg_light"
        val loginBtnPath =
            if (darkMode) "jverify_login_btn_bg_dark" else "jverify_login_btn_bg"

        // The vertical offsets stack the page from the top: logo 50, slogan 160, number 210, login
        // button 280, switch-account text 360, privacy block 500, with the extra hint at 430dp in
        // between. setPrivacyState(false) matches the unchecked protocol set in
        // handleGetLoginToken.
        return UMAuthUIConfig.Builder()
            .setLightColor(!darkMode)
            .setPageBackgroundPath(bgImgPath)
            .setNavColor(navColor)
            .setStatusBarColor(navColor)
            .setBottomNavColor(navColor)
            .setNavText(" ")
            .setNavTextColor(navTextColor)
            .setNavTextSizeDp(16)
            .setNavReturnHidden(false)
            .setNavHidden(false)
            .setNavReturnImgPath(navReturnPath)
            .setStatusBarHidden(false)
            .setWebViewStatusBarColor(navColor)
            .setWebNavColor(navColor)
            .setWebNavTextColor(navTextColor)
            .setWebNavTextSizeDp(16)
            .setWebNavReturnImgPath(navReturnPath)
            .setLogoHidden(false)
            .setLogoImgPath("jverify_logo_round")
            .setLogoHeight(80)
            .setLogoWidth(80)
            .setLogoOffsetY(50)
            .setSloganText("认证服务由运营商提供")
            .setBottomNavColor(navColor)
            .setSloganTextColor(sloganColor)
            .setSloganTextSizeDp(16)
            .setSloganOffsetY(160)
            .setNumberColor(navTextColor)
            .setNumberSizeDp(28)
            .setNumFieldOffsetY(210)
            .setLogBtnText("本机号码一键登录")
            .setLogBtnTextColor(logBtnTextColor)
            .setLogBtnTextSizeDp(14)
            .setLogBtnOffsetY(280)
            .setLogBtnBackgroundPath(loginBtnPath)
            .setLogBtnTextSizeDp(16)
            .setPrivacyBefore("我已阅读并同意")
            .setVendorPrivacyPrefix("《")
            .setVendorPrivacySuffix("》")
            .setAppPrivacyOne("用户协议", serviceAgreementUrl)
            .setPrivacyOffsetY(500)
            .setPrivacyTextSizeDp(14)
            .setAppPrivacyTwo("隐私政策", privacyPolicyUrl)
            .setPrivacyEnd("并授权获取本机号码")
            .setAppPrivacyColor(sloganColor, privacyColor)
            .setPrivacyOperatorColor(privacyColor)
            .setPrivacyState(false)
            .setSwitchAccHidden(false)
            .setSwitchAccText("切换到其他登录方式")
            .setSwitchAccTextColor(navTextColor)
            .setSwitchOffsetY(360)
            .setUncheckedImgPath("uverify_checkbox_unchecked")
            .setCheckedImgPath("uverify_checkbox_checked")
            .create()
    }
}
