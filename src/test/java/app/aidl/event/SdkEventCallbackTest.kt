/*
 * Checks SdkEventCallback's binder plumbing under Robolectric by sending events to a recording
 * Stub through a Proxy, a raw interface transaction and the static default implementation. Each
 * recorder appends to this instance's events, and each test uses single() to demand exactly one
 * arrival.
 */
package app.aidl.event

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkEventCallbackTest {
    private val events = mutableListOf<Triple<Int, Bundle?, String?>>()

    private fun recorder() = object : SdkEventCallback.Stub() {
        override fun onEvent(event: Int, params: Bundle?, json: String?) {
            events += Triple(event, params, json)
        }
    }

    private val stub = recorder()

    @Test
    fun eventCrossesProxyWithBundle() {
        // The Proxy writes the arguments into a Parcel and the Stub reads them back, so the Bundle
        // is checked by its contents.
        SdkEventCallback.Stub.Proxy(stub).onEvent(7, Bundle().apply { putString("a", "b") }, "{\"a\":\"b\"}")
        val (i, bundle, str) = events.single()
        assertEquals(7, i)
        assertEquals("b", bundle!!.getString("a"))
        assertEquals("{\"a\":\"b\"}", str)
    }

    @Test
    fun nullBundleArrivesNull() {
        SdkEventCallback.Stub.Proxy(stub).onEvent(9, null, null)
        assertEquals(Triple(9, null, null), events.single())
    }

    @Test
    fun asInterfaceGivesLocalObjectProxyOrNull() {
        assertSame(stub, SdkEventCallback.Stub.asInterface(stub))
        // A plain Binder has no local interface attached, so asInterface wraps it in a Proxy.
        assertTrue(SdkEventCallback.Stub.asInterface(Binder()) is SdkEventCallback.Stub.Proxy)
        assertNull(SdkEventCallback.Stub.asInterface(null))
    }

    @Test
    fun descriptorQueryAnswersDescriptor() {
        val reply = Parcel.obtain()
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0))
        assertEquals(SdkEventCallback.Stub.DESCRIPTOR, reply.readString())
    }

    @Test
    fun unhandledCallGoesToDefaultImplSetOnce() {
        assertTrue(SdkEventCallback.Stub.setDefaultImpl(recorder()))
        assertFalse(SdkEventCallback.Stub.setDefaultImpl(stub))
        // A plain Binder doesn't handle the call, so transact returns false and the Proxy hands
        // the call to the default impl, which records into this test's events.
        SdkEventCallback.Stub.Proxy(Binder()).onEvent(3, null, "x")
        assertEquals(Triple(3, null, "x"), events.single())
    }
}
