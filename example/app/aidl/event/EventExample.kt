/*
 * Reads standard input to its end, skips blank lines, and turns each line into an event number, an
 * optional Bundle and the JSON text, which a Proxy over the Stub's own binder carries to the Stub
 * that prints them.
 */
package app.aidl.event

import android.os.Bundle
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sends `EVENT` or `EVENT {JSON}` lines from standard input through a proxy to a Stub that prints them. */
@RunWith(RobolectricTestRunner::class)
class EventExample {
    @Test
    fun run() {
        val stub = object : SdkEventCallback.Stub() {
            override fun onEvent(event: Int, params: Bundle?, json: String?) {
                println("received $event ${params?.keySet()?.associateWith { params.getString(it) }} $json")
            }
        }
        val proxy = SdkEventCallback.Stub.Proxy(stub.asBinder())
        generateSequence(::readlnOrNull).filter { it.isNotBlank() }.forEach { line ->
            val json = line.substringAfter(' ', "").ifBlank { null }
            val bundle = json?.let(::JSONObject)?.let { o -> Bundle().apply { o.keys().forEach { putString(it, o.get(it).toString()) } } }
            proxy.onEvent(line.substringBefore(' ').toInt(), bundle, json)
        }
    }
}
