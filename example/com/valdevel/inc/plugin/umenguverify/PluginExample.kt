/*
 * Runs UmengUVerifyPlugin as a Flutter host would, reading calls from standard input. DartSide
 * plays the messenger: it keeps the handler set on it, feeds that handler calls and records what
 * is sent back out. PluginExample attaches the plug-in to an engine binding and then an activity,
 * sends one call per non-blank line, and detaches in reverse order once input ends.
 */
package com.valdevel.inc.plugin.umenguverify

import android.app.Activity
import android.os.Looper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Dart side of the channel: sends method calls and prints replies and what the plug-in sends. */
class DartSide : BinaryMessenger {
    /**
     * Only the last handler set is kept, whatever the channel name, and clearing it sets null.
     */
    var handler: MethodChannel.MethodCallHandler? = null
    val received = mutableListOf<MethodCall>()

    override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        this.handler = handler
    }

    override fun send(channel: String, call: MethodCall) {
        received += call
        println("${call.method} ${call.arguments}")
    }

    /** Sends a call, then lets the main looper run as the engine's event loop would; gives the reply. */
    fun call(method: String, arguments: Any? = null): Any? {
        var reply: Any? = null
        // Throws IllegalStateException while no handler is set.
        checkNotNull(handler).onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) {
                reply = result
                println("$method -> $result")
            }

            override fun notImplemented() {
                reply = "not implemented"
                println("$method -> not implemented")
            }
        })
        // Runs what was posted to the main looper, so answers given after onMethodCall returns
        // still land in reply.
        shadowOf(Looper.getMainLooper()).idle()
        return reply
    }
}

/** Does the Flutter host's part: reads `METHOD` or `METHOD {JSON arguments}` lines from standard input. */
@RunWith(RobolectricTestRunner::class)
class PluginExample {
    @Test
    fun run() {
        val dart = DartSide()
        val engine = FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), dart)
        val plugin = UmengUVerifyPlugin()
        plugin.onAttachedToEngine(engine)
        plugin.onAttachedToActivity(ActivityPluginBinding(Robolectric.buildActivity(Activity::class.java).setup().get()))
        generateSequence(::readlnOrNull).filter { it.isNotBlank() }.forEach { line ->
            val json = line.substringAfter(' ', "").ifBlank { null }?.let(::JSONObject)
            // Arguments keep their JSON types, so the line init {"appSecret":"k"} calls init with
            // the map appSecret to "k"; with no JSON text they are null.
            dart.call(line.substringBefore(' '), json?.keys()?.asSequence()?.associateWith { json.get(it) })
        }
        plugin.onDetachedFromActivity()
        plugin.onDetachedFromEngine(engine)
    }
}
