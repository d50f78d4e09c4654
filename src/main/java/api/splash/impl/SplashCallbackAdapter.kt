/*
 * Bridges OkGo's string callback onto SplashResultCallback: HTTP errors and empty bodies become
 * failure strings, and a non-null body is passed through as success.
 */
package api.splash.impl

import api.splash.callback.SplashResultCallback
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

/**
 * 默认请求结果回调实现
 */
class SplashCallbackAdapter
    (private val callback: SplashResultCallback) : StringCallback() {


    override fun onError(response: Response<String>?) {
        super.onError(response)
        // When OkGo supplies no response, string concatenation turns the null code into the text
        // "code=null".
        callback.onFailure("FaildException:code=" + response?.code())
    }

    override fun onSuccess(response: Response<String>?) {
        val body: String? = response?.body()
        if (body != null) {
            callback.onSuccess(body)
        } else {
            callback.onFailure("FaildException: response.body() is Null")
        }
    }

}
