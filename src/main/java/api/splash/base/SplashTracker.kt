package api.splash.base

import android.content.Context

/** 开屏页内部更新数据的回调接口  */
interface SplashTracker {

    /**
     * Implementers supply the Context used by the splash internals.
     */
    val context: Context
    /**
     * 展示错误提示信息
     * @param msg
     */
    fun onError(msg: String)

    fun reportStatus(status: String, index: Int, error: String)

    /**
     * 发送打点数据
     * @param name  事件名称
     * @param extra 备注
     */
    fun reportEvent(name: String, extra: String)

     /**
     * 数据上报
     * @param advertiserId
     * @param adPositionId
     * @param isShow
     * @param type
     * @param index
     * @param error
     */
    fun reportAdInfo(advertiserId: String, adPositionId: String, isShow: String, type: String, index: Int, error: String)
    /**
     * Takes only the error text, without the ids or index that reportAdInfo carries.
     */
    fun reportMessage(error: String)

}
