/*
 * Gets storage permission and then the system screen-capture consent, and hands the result to a
 * background service. onCreate checks or requests the storage pair with code 11, and a grant leads
 * into startScreenCapture. That method asks for consent only while MyApplication has no
 * launchIntent. It also stores the MediaProjectionManager on the application. On approval the
 * consent Intent is saved as launchIntent and sent, together with the result code, to
 * FloatBtnService. The activity returns RESULT_OK on both outcomes, so the caller always
 * continues.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.Manifest
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.ido.oneclick.screenshotHelper.R
import com.belnofen.click.ido.screenshotHelper.MyApplication
import com.belnofen.click.ido.screenshotHelper.service.FloatBtnService
import com.belnofen.click.ido.screenshotHelper.util.AnalyticsEvents
import pub.devrel.easypermissions.EasyPermissions

class MediaProjectionActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    private val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private var projectionManager: MediaProjectionManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_media)
        if (!EasyPermissions.hasPermissions(applicationContext, *storagePermissions)
        ) {
            // The result comes back through onRequestPermissionsResult under code 11.
            EasyPermissions.requestPermissions(this, "需要存储权限", 11, *storagePermissions)
        } else {
            startScreenCapture()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // As in MainActivity, only a full grant of both permissions continues to the capture
        // request.
        if (EasyPermissions.hasPermissions(applicationContext, *storagePermissions)
        ) {
            startScreenCapture()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (!EasyPermissions.hasPermissions(applicationContext, *storagePermissions)
        ) {
            Toast.makeText(applicationContext, "获取权限失败", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun startScreenCapture() {
        val application = application as MyApplication
        // When launchIntent is already set, no consent is requested and nothing further happens
        // here.
        if (null == application.launchIntent) {
            projectionManager =
                application.getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            startActivityForResult(
                projectionManager!!.createScreenCaptureIntent(),
                AnalyticsEvents.requestCodeCapture
            )
            // Stored on the application so other components can reach the same manager.
            application.projectionManager = projectionManager!!
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AnalyticsEvents.requestCodeCapture) {
            // A cancelled dialog or a missing data Intent skips the service, but still returns
            // RESULT_OK.
            if (resultCode == RESULT_OK && data != null) {
                val application = application as MyApplication
                // Saving this makes later initProjection and startScreenCapture calls skip the
                // consent dialog.
                application.launchIntent = data
                val intent = Intent(application, FloatBtnService::class.java)
                intent.putExtra("intent_data", data)
                intent.putExtra("intent_code", resultCode)
                application.startService(intent)
                setResult(RESULT_OK)
                finish()
            } else {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
