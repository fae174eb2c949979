/*
 * Drives UmengUVerifyPlugin through DartSide under Robolectric, with each test starting from a
 * fresh plug-in attached to an engine binding and an activity. The tests pin each method's reply
 * around init, detaches and a blank secret. They read results from the handleVerifyResult call and
 * from the latest Dialog.
 */
package com.valdevel.inc.plugin.umenguverify

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UmengUVerifyPluginTest {
    private val dart = DartSide()
    private val engine = FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), dart)
    private val activity = ActivityPluginBinding(Robolectric.buildActivity(Activity::class.java).setup().get())
    /**
     * Both attaches run while the field initialises, and JUnit builds a new instance per test, so
     * each test starts attached with no init.
     */
    private val plugin = UmengUVerifyPlugin().apply {
        onAttachedToEngine(engine)
        onAttachedToActivity(activity)
    }

    /**
     * Fails unless exactly one call reached Dart, then gives its arguments as a map.
     */
    private fun verifyResult() = dart.received.single().let {
        assertEquals("handleVerifyResult", it.method)
        it.arguments as Map<*, *>
    }

    /**
     * The page is the root put into the latest dialog's content frame; this fails if no dialog has
     * been shown.
     */
    private fun page() = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as RelativeLayout

    /**
     * Gives 0 when no drawable has that name.
     */
    private fun drawable(name: String) = activity.activity.resources.getIdentifier(name, "drawable", activity.activity.packageName)

    @Test
    fun detachFromEngineClearsHandlerAndNeedsInitAgain() {
        assertSame(plugin, dart.handler)
        assertEquals(true, dart.call("init", mapOf("appSecret" to "k")))
        // Engine detach drops the init as well as the handler, so re-attaching needs init again.
        plugin.onDetachedFromEngine(engine)
        assertNull(dart.handler)
        plugin.onAttachedToEngine(engine)
        assertEquals(false, dart.call("preLogin"))
    }

    @Test
    fun activityDetachAndReattachClearAndSetIt() {
        dart.call("init", mapOf("appSecret" to "k"))
        // Init survives activity detach, so reattaching alone makes getLoginToken reply true
        // again.
        plugin.onDetachedFromActivityForConfigChanges()
        assertEquals(false, dart.call("getLoginToken"))
        plugin.onReattachedToActivityForConfigChanges(activity)
        assertEquals(true, dart.call("getLoginToken"))
        plugin.onDetachedFromActivity()
        assertEquals(false, dart.call("getLoginToken"))
    }

    @Test
    fun beforeInitOnlyDismissRepliesTrue() {
        assertEquals(false, dart.call("preLogin"))
        assertEquals(false, dart.call("getLoginToken"))
        assertEquals(true, dart.call("dismissLoginPage"))
    }

    @Test
    fun initWithoutArgumentMapRepliesFalse() {
        assertEquals(false, dart.call("init", "k"))
    }

    @Test
    fun preLoginSucceedsWithSecret() {
        dart.call("init", mapOf("appSecret" to "k"))
        assertEquals(true, dart.call("preLogin"))
    }

    @Test
    fun blankSecretFailsPreLoginAndToken() {
        dart.call("init", mapOf("appSecret" to " "))
        assertEquals(false, dart.call("preLogin"))
        // The reply only tells that the request was taken; the failure reaches Dart as code 1 with
        // an empty token.
        assertEquals(true, dart.call("getLoginToken"))
        val result = verifyResult()
        assertEquals("1", result["code"])
        assertEquals("", result["token"])
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun getLoginTokenShowsPageSendsTokenAndDismissClosesIt() {
        dart.call("init", mapOf("appSecret" to "k"))
        assertEquals(true, dart.call("getLoginToken", mapOf("darkMode" to true, "privacyPolicyUrl" to "")))
        val result = verifyResult()
        assertEquals("0", result["code"])
        assertEquals("success", result["message"])
        assertTrue((result["token"] as String).isNotEmpty())
        val page = page()
        assertEquals(drawable("jverify_auth_bg_dark"), shadowOf(page.background).createdFromResId)
        val hint = page.getChildAt(0) as TextView
        assertEquals("新用户登录，即送 7天 VIP体验", hint.text.toString())
        assertEquals(860, (hint.layoutParams as RelativeLayout.LayoutParams).topMargin)

        assertEquals(true, dart.call("dismissLoginPage"))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        dart.call("getLoginToken", mapOf("darkMode" to false))
        assertEquals(drawable("jverify_auth_bg_light"), shadowOf(page().background).createdFromResId)
    }

    @Test
    fun otherMethodIsNotImplemented() {
        // notImplemented comes back as the string DartSide puts in reply.
        assertEquals("not implemented", dart.call("foo"))
    }

    @Test
    fun tokenArrivingAfterDetachIsDropped() {
        dart.call("init", mapOf("appSecret" to "k"))
        // This detach is queued ahead of anything the call posts, so it runs first during the idle
        // in dart.call. Whatever the SDK answers afterwards finds the plug-in detached, and
        // nothing reaches Dart, though the reply is still true.
        Handler(Looper.getMainLooper()).post { plugin.onDetachedFromEngine(engine) }
        assertEquals(true, dart.call("getLoginToken"))
        assertTrue(dart.received.isEmpty())
    }
}
