package api.splash.callback

/**
 * 回调返回结果类
 */
interface SplashResultCallback {
    /**
     * 成功
     * @param response
     */
    fun onSuccess(response: String)

    /**
     * 失败
     * @param error
     */
    fun onFailure(error: String)
}
