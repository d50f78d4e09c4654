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

    /**
     * A tap on the own ad's image opens url in a web page.
     * @param url
     * @param type the ad entry's index, reported with the click
     * @param id   the ad id
     */
    fun setWebClick(url: String, type: Int, id: String)

    /**
     * Loads the own ad's image from url into the splash.
     * @param url
     * @param id  the ad id
     */
    fun showImage(url: String, id: String)

     /**
     * A tap on the own ad's image downloads an app.
     * @param fileUrl
     * @param titleName
     * @param packageName
     * @param iconUrl
     * @param soureType
     * @param id
     */
    fun setDownloadClick(fileUrl: String, titleName: String, packageName: String, iconUrl: String, soureType: Int, id: String)
    /**
     * Shows the SDK splash ad of the given type ("GDT", "BAIDU", "KS", "TOUTIAO" and the like).
     */
    fun showSdkSplash(adType: String)

}
