// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback): receives a request's text answer on
// the main thread; onSuccess for a 2xx answer, onError otherwise.
package com.lzy.okgo.callback

import android.util.Log
import com.lzy.okgo.model.Response

/**
 * Only onSuccess and onError here, unlike OkGo's callbacks, which also get onStart, onFinish and
 * progress calls.
 */
abstract class StringCallback {
    abstract fun onSuccess(response: Response<String>?)

    open fun onError(response: Response<String>?) {
        Log.w("OkGo", "request failed: code=${response?.code()}", response?.getException())
    }
}
