package api.splash.base

import android.content.Context
import api.splash.callback.SplashResultCallback
import com.ido.news.splashlibrary.bean.BeanResponse

/**
 * 开屏页请求服务
 */
abstract class SplashService {
    /**
     * 发起开屏页请求
     *
     * @param context
     * @param url
     * @param channel
     * @param packageName
     * @param version
     * @param callback
     */
    abstract fun requestSplash(
        context: Context, url: String, channel: String,
        packageName: String, version: String, callback: SplashResultCallback
    )

    /**
     * 读取本地缓存响应数据
     *
     * @param context Context
     * @return BeanResponse?
     */
    abstract fun readCachedResponse(context: Context): BeanResponse?
    /**
     * 保存成功的返回数据
     *
     * @param context
     * @param response
     */
    abstract fun saveResponse(context: Context, response: String): Boolean

    /**
     * 取消开屏页请求
     */
    abstract fun cancelRequests()

    /**
     * 关闭本地缓存
     */
    abstract fun close()
}
