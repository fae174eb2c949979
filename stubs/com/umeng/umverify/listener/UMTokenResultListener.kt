// Stand-in for the vendor login SDK's token listener: gets the raw JSON result of a token request.
package com.umeng.umverify.listener

interface UMTokenResultListener {
    fun onTokenSuccess(raw: String)

    fun onTokenFailed(raw: String)
}
