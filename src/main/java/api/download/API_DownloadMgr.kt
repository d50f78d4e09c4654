/*
 * Declares the download call and hands out one shared implementation; every caller goes through
 * getInstance().
 */
package api.download

import android.content.Context
import api.download.impl.DownloadMgrImpl

/**
 * 下载管理: downloads a file to the given path. getInstance() gives the download module.
 */
abstract class API_DownloadMgr {
    /** Where a download was started from. */
    enum class DL_TYPE { Flash }

    abstract fun addNewDownload(
        url: String, displayName: String, path: String, packageName: String, iconUrl: String,
        showNotification: Boolean, listener: Any?, type: DL_TYPE, context: Context
    )

    companion object {
        // Built on the first getInstance() call; Kotlin's default lazy is synchronized, so only
        // one DownloadMgrImpl ever exists.
        private val module: API_DownloadMgr by lazy { DownloadMgrImpl() }

        fun getInstance() = module
    }
}
