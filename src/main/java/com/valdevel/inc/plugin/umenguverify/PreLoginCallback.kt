/*
 * Relays the SDK pre-login outcome to Flutter as one boolean on the held result: true on token
 * success, false on failure.
 */
package com.valdevel.inc.plugin.umenguverify

import com.umeng.umverify.listener.UMPreLoginResultListener

import io.flutter.plugin.common.MethodChannel

class PreLoginCallback(
    private val result: MethodChannel.Result,
) : UMPreLoginResultListener {
    override fun onTokenSuccess(vendor: String) {
        result.success(true)
    }

    override fun onTokenFailed(
        vendor: String,
        ret: String,
    ) {
        result.success(false)
    }
}
