// Stand-in for the download module behind api.download.API_DownloadMgr: hands the download to
// Android's DownloadManager, which saves the file at the given path.
package api.download.impl

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import api.download.API_DownloadMgr
import java.io.File

class DownloadMgrImpl : API_DownloadMgr() {
    override fun addNewDownload(
        url: String, displayName: String, path: String, packageName: String, iconUrl: String,
        showNotification: Boolean, listener: Any?, type: DL_TYPE, context: Context
    ) {
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(displayName)
            .setDestinationUri(Uri.fromFile(File(path)))
        if (showNotification) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        }
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
