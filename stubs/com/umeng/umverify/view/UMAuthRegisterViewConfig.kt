// Stand-in for the vendor login SDK's config of an extra view shown on the login page.
package com.umeng.umverify.view

import android.view.View

class UMAuthRegisterViewConfig private constructor(val view: View?, val rootViewId: Int) {
    class Builder {
        private var view: View? = null
        private var rootViewId = 0

        fun setView(view: View) = apply { this.view = view }

        fun setRootViewId(id: Int) = apply { rootViewId = id }

        fun build() = UMAuthRegisterViewConfig(view, rootViewId)
    }
}
