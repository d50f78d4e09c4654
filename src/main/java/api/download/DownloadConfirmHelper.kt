package api.download

/**
 * Helpers for the GDT SDK's download confirmation.
 */
object DownloadConfirmHelper {
    /** The app-info link the SDK hands over, asking for its JSON form. */
    fun getApkJsonInfoUrl(url: String) = "$url&resType=api"
}
