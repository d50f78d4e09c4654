package api.splash.impl

import api.splash.callback.SplashResultCallback
import c.f.a.d.c_2
import c.f.a.j.d_2

/**
 * 默认请求结果回调实现
 */
class SplashCallbackAdapter
    (private val callback: SplashResultCallback) : c_2() {


    override fun onError(response: d_2<String>?) {
        super.onError(response)
        // A null response makes the message end in "code=null".
        callback.onFailure("FaildException:code=" + response?.c())
    }

    override fun onSuccess(response: d_2<String>?) {
        val body: String? = response?.a()
        // A null body is reported as a failure, so onSuccess only ever receives text.
        if (body != null) {
            callback.onSuccess(body)
        } else {
            callback.onFailure("FaildException: response.body() is Null")
        }
    }

}
