/*
 * Fetches a splash ad configuration from a remote service, parses it into a BeanResponse and shows
 * one of its entries through the attached SplashTracker. attachView must come first, because
 * loadAd and the display helpers dereference view and dataSource with !!. A status 200 response is
 * saved and shown at once. Every other outcome falls back to showCachedAd, which reuses the
 * in-memory response or reads the stored copy. showAd picks an entry by a rotating index kept in
 * SplashConfig, and dispatchAd routes it to an SDK splash, a provider from a sequence or a
 * self-served image. showNextCachedAd raises sdkIndex to retry, and detachView releases the data
 * source and resets sdkIndex.
 */
package app.splash.ad

import android.util.Log
import app.json.JsonParser
import api.splash.base.SplashService
import api.splash.base.SplashServiceBase
import api.splash.base.SplashTracker
import splash.cache.SplashConfig
import api.splash.callback.SplashResultCallback
import api.splash.impl.SplashServiceImpl
import com.common.utils.AppUtils
import com.zenvivel.umlibrary.UMPostUtils
import com.ido.news.splashlibrary.bean.BeanResponse
import java.util.HashMap

/**
 * 开屏Presenter层
 */
class SplashAdPresenter : SplashServiceBase() {

    /**
     * Last parsed or cached response; showCachedAd reads the disk copy only while this is null, so
     * paths that must ignore a fresh reply set it to null first.
     */
    private var response: BeanResponse? = null
    /**
     * Retry count for the current load: reset by loadAd and detachView and raised by
     * showNextCachedAd; it picks the provider inside a sequence and whether showAd steps back one
     * entry.
     */
    private var sdkIndex = 0
    /**
     * Created by attachView only when absent and released by detachView.
     */
    private var dataSource: SplashService? = null
    private var view: SplashTracker? = null

    //加载广告
    override fun loadAd() {
        // Each new load starts again with the first provider of a sequence.
        sdkIndex = 0
        dataSource!!.requestSplash(view!!.context,
                "https://screen.api.splash.example:10000/SupportService/GetScreenSupports?time=",
                AppUtils.getUmengChannel(view!!.context),
                view!!.context.packageName,
                "${AppUtils.getVersionCode(view!!.context)}",
                object : SplashResultCallback {
                    override fun onSuccess(responseJson: String) {
                        if (view != null) {
                            // An empty body is handled like a failed request: it is reported and
                            // the cached path is taken.
                            if (responseJson != "") {
                                try {
                                    UMPostUtils.onEvent(view!!.context, "flash_pullsucceed")
                                    response = JsonParser().fromJson(responseJson, BeanResponse::class.java)
                                    // Evaluated before the status switch, so on first run the
                                    // current version code is stored even when the status is 200.
                                    val check = checkFrequency()
                                    when (response!!.statusCode) {
                                        200 -> {
                                            // Saved before display, so a later failed pull can
                                            // show this copy through readCachedResponse.
                                            dataSource!!.saveResponse(view!!.context, responseJson)
                                            showResponseSafely(response!!)
                                        }
                                        // 广告开关关闭
                                        4022044 -> {
                                            // check is false only when the stored version flag is
                                            // below the installed version code, e.g. flag 10 and
                                            // version 12, and then the cached ad still shows; with
                                            // flag 12 and version 12 the switch-off ends in
                                            // onError.
                                            if (!check) {
                                                response = null
                                                showCachedAd()
                                            } else {
                                                view!!.onError("AD SWITCH OFF")
                                            }
                                        }
                                        else -> {
                                            val error = HashMap<String, String>()
                                            error["error"] = "Response: code:" + response!!.statusCode + " msg:" + response!!.errorMsg
                                            UMPostUtils.onEventMap(view!!.context, "flash_pullfailed", error)
                                            // As for the switch-off code, the failed response is
                                            // dropped so showCachedAd reads the stored copy.
                                            response = null
                                            showCachedAd()
                                        }
                                    }
                                } catch (e: Exception) {
                                    val map = HashMap<String, String>()
                                    map["error"] = e.message.toString()
                                    UMPostUtils.onEventMap(view!!.context, "flash_pullfailed", map)
                                    Log.e("DOSPLASH", "JSONException:" + e.message)
                                    showCachedAd()
                                }
                            } else {
                                val map = HashMap<String, String>()
                                map["error"] = " ResponseJson is NULL"
                                UMPostUtils.onEventMap(view!!.context, "flash_pullfailed", map)
                                Log.e("DOSPLASH", "ResponseJson is NULL")
                                showCachedAd()
                            }
                        } else {
                            view!!.onError("onSuccess View  Is NULL")
                        }
                    }

                    // A request failure is reported with its message and then falls back to the
                    // stored response.
                    override fun onFailure(errMsg: String) {
                        if (view != null) {
                            val map = HashMap<String, String>()
                            map["error"] = errMsg
                            UMPostUtils.onEventMap(view!!.context, "flash_pullfailed", map)
                            Log.e("DOSPLASH", errMsg)
                            showCachedAd()
                        } else {
                            view!!.onError("onFail View  Is NULL")
                        }
                    }
                }
        )
    }

    private fun showAd(response: BeanResponse, isCache: Boolean) {
        if (response.data.size > 0) {
            // The stored value is the entry to show next; e.g. with 3 entries, a stored 3 wraps to
            // 0 below, then 1 is stored and entry 0 is dispatched.
            var index = SplashConfig.getSplashIndex(view!!.context)
            // A retry (sdkIndex > 0) after a provider of a sequence failed stays on that entry, the
            // one the first try stored index + 1 for. Plain SDK entries move on to the next entry.
            if (sdkIndex > 0 && response.data[index - 1].adSupportType == "THREE_PARTY_SEQUENCE") {
                index--
            }
            if (index > (response.data.size - 1)) {
                index = 0
            }
            // A disabled entry ends the attempt with onError rather than moving on to another
            // entry.
            if (response.data[index].isAdIsOpen) {
                // Storing index + 1 makes the next launch show the following entry.
                SplashConfig.setSplashIndex(view!!.context, index + 1)
                dispatchAd(response, index, sdkIndex, isCache)
            } else {
                view!!.onError("AD Switch Close")
            }
        } else {
            view!!.onError("Data Size IS 0")
        }
    }

    /**
     * 检查版本频率
     */
    private fun checkFrequency(): Boolean {
        // Returns true on first run, when the flag is still -1, after storing the current version
        // code; later it compares against that first stored value.
        var check = true
        val versionFlag = SplashConfig.getVersionFlag(view!!.context)
        if (versionFlag == -1) {
            SplashConfig.setVersionFlag(view!!.context, AppUtils.getVersionCode(view!!.context))
        } else {
            check = versionFlag >= AppUtils.getVersionCode(view!!.context)
        }
        return check
    }

    /**
     * Always passes isCache true, so analytics count a reused in-memory response as a cache show
     * too.
     */
    private fun showCachedAd() {
        if (response == null) {
            if (view != null) {
                response = dataSource?.readCachedResponse(view!!.context)
            }
        }
        if (response != null)
            showAd(response!!, true)
        else
            view!!.onError("NoCache")
    }

    /**
     * 展示 response 中列表的ad
     */
    private fun dispatchAd(response: BeanResponse?, index: Int, subIndex: Int, cache: Boolean) {
        try {
            // Plain SDK types show that SDK by name, sequence entries show the provider at
            // subIndex, and a null or unknown type shows the legacy self-served map.
            when (response!!.data[index].adSupportType) {
                "KS", "TOUTIAO", "FIRST_GDT", "BAIDU", "GDT" -> {
                    if (cache) {
                        UMPostUtils.onEvent(view!!.context, "flash_cache_sdk")
                    } else {
                        UMPostUtils.onEvent(view!!.context, "flash_pullsucceedsdk")
                    }
                    // Once the retry count passes the last entry index, e.g. 2 entries and
                    // subIndex 2, the entry's legacy self-served ad is shown instead of the SDK.
                    if (subIndex > response.data.size - 1) {
                        showOldSelfAd(response, index)
                    } else {
                        view!!.showSdkSplash(response.data[index].adSupportType.toString())
                    }
                }
                "THREE_PARTY_SEQUENCE" -> {
                    val extendDataMap = response.data[index].extendDataMap
                    if (extendDataMap != null) {
                        if (extendDataMap.containsKey("sequence")) {
                            // Providers are tried in list order, one per retry; e.g. with 2 names,
                            // the third try (subIndex 2) shows the self-served ad from the "self"
                            // map.
                            val sequence = extendDataMap["sequence"] as ArrayList<String>
                            if (subIndex < sequence.size) {
                                if (cache) {
                                    UMPostUtils.onEvent(view!!.context, "flash_cache_sdk")
                                } else {
                                    UMPostUtils.onEvent(view!!.context, "flash_pullsucceedsdk")
                                }
                                view!!.showSdkSplash(sequence[subIndex])
                            } else {
                                showSelfAd(response, index)
                            }
                        } else {
                            showSelfAd(response, index)
                        }
                    } else {
                        showSelfAd(response, index)
                    }
                }
                null -> {
                    showOldSelfAd(response, index)
                }
                else -> {
                    showOldSelfAd(response, index)
                }
            }
        } catch (e: Exception) {
            // Casts, missing map keys and out-of-range indexes inside the dispatch all end up here
            // and are reported through onError, also when the exception has no message.
            e.printStackTrace()
            // toString turns a null message into the text "null", so onError always gets a string.
            view!!.onError(e.message.toString())
        }
    }

    override fun showNextCachedAd() {
        // Retries with the next SDK slot: a sequence entry with its next provider, a plain SDK
        // entry with the next entry. The in-memory response is reused when present, so the disk
        // cache is read only when it is absent.
        sdkIndex++
        showCachedAd()
    }

    /**
     * Reads the "self" map of the entry: mtType "OPEN" sets a web click, any other value a
     * download click that needs name, package and icon, and then the image is shown. The ad id is
     * the first six characters of adVid, e.g. "ABCDEFGH" gives "ABCDEF"; a shorter adVid throws,
     * which dispatchAd reports through onError.
     */
    private fun showSelfAd(response: BeanResponse?, index: Int) {
        val selfMap = response!!.data[index].extendDataMap["self"] as Map<String, String>
        val adVid = response.data[index].adVid
        val adId = adVid!!.substring(0, 6)
        val imgUrl = selfMap["mtImage"]
        val mtUrl = selfMap["mtUrl"]
        val mtPackageName = selfMap["mtPackageName"]
        if (selfMap["mtType"] == "OPEN") {
            view!!.setWebClick(mtUrl!!, index, adId)
        } else {
            view!!.setDownloadClick(mtUrl!!,
                    selfMap["mtName"]!!,
                    mtPackageName!!,
                    selfMap["mtIcon"]!!,
                    index,
                    adId)
        }
        UMPostUtils.onEvent(view!!.context, "flash_ziying_show")
        view!!.showImage(imgUrl!!, adId)

    }


    /**
     * Same flow as showSelfAd, read from oldSelfDataMap, with image and URL required before any
     * click is set and no show analytics event.
     */
    private fun showOldSelfAd(response: BeanResponse?, index: Int) {
        val selfMap = response!!.data[index].oldSelfDataMap
        val adVid = response.data[index].adVid
        val adId = adVid!!.substring(0, 6)
        val imgUrl = selfMap["mtImage"]!!
        val mtUrl = selfMap["mtUrl"]!!
        val mtPackageName = selfMap["mtPackageName"]
        if (selfMap["mtType"] == "OPEN") {
            view!!.setWebClick(mtUrl, index, adId)
        } else {
            view!!.setDownloadClick(mtUrl,
                    selfMap["mtName"]!!,
                    mtPackageName!!,
                    selfMap["mtIcon"]!!,
                    index,
                    adId)
        }
        view!!.showImage(imgUrl, adId)
    }

    private fun showResponseSafely(response: BeanResponse?) {
        try {
            // Used only for a fresh 200 response, so these shows are counted as pulled and not
            // cached.
            showAd(response!!, false)
        } catch (e: Exception) {
            e.printStackTrace()
            view!!.onError(e.message!!)
        }
    }

    /**
     * An existing data source is kept across reattachment; a new one is made only after detachView
     * or on first attach.
     */
    override fun attachView(viewBase: SplashTracker) {
        view = viewBase
        if (dataSource == null) {
            dataSource = SplashServiceImpl()
        }
    }

    override fun detachView() {
        try {
            if (dataSource != null) {
                // Pending requests are cancelled before the source is closed, and the reference is
                // dropped so the next attachView creates a new one.
                dataSource!!.cancelRequests()
                dataSource!!.close()
                dataSource = null
            }
            sdkIndex = 0
        } catch (e: Exception) {
            e.printStackTrace()
            // The failure is reported with file, line and method taken from the top stack frame.
            val stackTraceElement = e.stackTrace[0]
            val map = HashMap<String, String>()
            map["detachError"] = "File=" + stackTraceElement.fileName + "-Line=" + stackTraceElement.lineNumber + "-Method=" + stackTraceElement.methodName
            UMPostUtils.onEventMap(view!!.context, "flash_failed", map)
        }
    }

}
