// Stand-in for the Flutter engine's BinaryMessenger, with no codec: calls pass as MethodCall
// objects. The host (the Dart side) implements it.
package io.flutter.plugin.common

interface BinaryMessenger {
    fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?)

    fun send(channel: String, call: MethodCall)
}
