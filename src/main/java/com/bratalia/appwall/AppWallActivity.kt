/*
 * Hosts the app wall screen by inflating its layout and placing an AppWallFragment into the frame
 * container.
 */
package com.bratalia.appwall

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class AppWallActivity : AppCompatActivity() {
    private var fragment: AppWallFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_wall)
        val transaction = supportFragmentManager.beginTransaction()
        if (fragment != null) {
            transaction.hide(fragment!!)
        } else {
            // A new fragment replaces whatever the container held, and the transaction is
            // committed right away.
            fragment = AppWallFragment()
            transaction.replace(R.id.app_wall_frame_layout, fragment!!)
            transaction.commit()
        }
    }
}
