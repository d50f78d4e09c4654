package com.belnofen.click.ido.screenshotHelper.image

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvivel.umlibrary.UMPostUtils
import com.ido.oneclick.screenshotHelper.R
import com.belnofen.click.ido.screenshotHelper.adapter.ImageListAdapter
import com.belnofen.click.ido.screenshotHelper.activity.GalleryActivity
import com.belnofen.click.ido.screenshotHelper.util.AnalyticsEvents
import com.belnofen.click.ido.screenshotHelper.util.ScreenshotFiles

import pub.devrel.easypermissions.EasyPermissions

class ListImgFragment : Fragment() {
    // ---- Constants ----

    private val COLUMNS = 3

    // ---- State ----

    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ImageListAdapter? = null
    private var broadcastManager: LocalBroadcastManager? = null
    private var permissionLayout: LinearLayout? = null
    private var permissionText: TextView? = null
    private var clickListener: View.OnClickListener? = null
    private var displayMetrics: DisplayMetrics? = null
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    // ---- Receiver ----

    private val receiver = RefreshReceiver()

    /** Forwards a click from the permission panel to the parent. */
    private fun dispatchClick(view: View) {
        clickListener?.onClick(view)
    }

    /**
     * Wires up the RecyclerView, loads the screenshot paths into a new
     * ImageListAdapter and opens the gallery when an item is clicked.
     */
    private fun initRecyclerView() {
        ScreenshotFiles.ensureDirectory(ScreenshotFiles.getScreenshotDir())

        recyclerView = rootView!!.findViewById(R.id.image_recyclerView)
        recyclerView!!.layoutManager = GridLayoutManager(activity, COLUMNS)

        val appCtx = requireActivity().applicationContext
        // The adapter is created only inside this callback, so recyclerView and displayMetrics
        // must already be set when it fires.
        ScreenshotFiles.loadScreenshots(appCtx, object : ScreenshotFiles.OnFinishListener {
            override fun onFinished(paths: ArrayList<String>) {
                // Cell size: a third of the screen width, a third of the screen height minus 150 px
                val width = displayMetrics!!.widthPixels / COLUMNS
                // Example: a 1080x2340 px screen gives cells 360 px wide and 2340/3 - 150 = 630 px
                // tall.
                val height = displayMetrics!!.heightPixels / 3 - 150
                adapter = ImageListAdapter(requireActivity(), paths, width, height)
                recyclerView!!.adapter = adapter
            }
        })

        adapter!!.setOnItemClickListener(object : ImageListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val appCtx = requireActivity().applicationContext
                UMPostUtils.onEvent(appCtx, AnalyticsEvents.galleryPhotoClick)
                val intent = Intent(activity, GalleryActivity::class.java)
                // The position travels under the key "postion" exactly as spelled here, so any
                // reader must use the same string.
                intent.putExtra("postion", position)
                requireActivity().startActivity(intent)
            }
        })
    }

    /**
     * Checks storage permission. Shows the permission-request panel
     * or initialises the RecyclerView depending on grant state.
     */
    fun checkPermission() {
        // Below API 23 storage permission is granted at install, so the grid loads directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // permissionLayout is only looked up in the denied branch, so this hides the panel
                // only after an earlier call found the permission missing.
                permissionLayout?.visibility = View.GONE
                initRecyclerView()
            } else {
                permissionLayout = rootView!!.findViewById(R.id.get_per_layout)
                permissionText = rootView!!.findViewById(R.id.get_per_text)
                permissionText?.setOnClickListener { dispatchClick(it) }
                permissionLayout!!.visibility = View.VISIBLE
            }
        } else {
            initRecyclerView()
        }
    }

    /**
     * Refreshes the adapter with the latest screenshot paths.
     * Reuses the existing adapter via setImgPaths() when there is one,
     * otherwise creates a new adapter and attaches it to the RecyclerView.
     */
    fun refreshAdapter() {
        if (adapter != null) {
            // Throws if getScreenshotPaths() returns null.
            adapter!!.setData(ScreenshotFiles.getScreenshotPaths()!!)
            adapter!!.notifyDataSetChanged()
        } else {
            val paths = ScreenshotFiles.getScreenshotPaths()!!
            val width = displayMetrics!!.widthPixels / COLUMNS
            // Same sizing as the load callback, so cells match whichever path creates the adapter.
            val height = displayMetrics!!.heightPixels / 3 - 150
            adapter = ImageListAdapter(requireActivity(), paths, width, height)
            // Without the storage permission the grid was never set up; initRecyclerView attaches
            // a fresh adapter once it is granted.
            recyclerView?.adapter = adapter
        }
    }

    /** Stores the parent’s click listener so permission-panel clicks can be forwarded. */
    fun setClickListener(onClickListener: View.OnClickListener) {
        clickListener = onClickListener
    }

    // ---- Lifecycle ----

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.list_img_layout, container, false)
        // initRecyclerView and refreshAdapter dereference displayMetrics, so they must run after
        // this.
        displayMetrics = resources.displayMetrics
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onViewCreated.
        broadcastManager!!.unregisterReceiver(receiver)
    }

    override fun onPause() {
        super.onPause()

        val appCtx = requireActivity().applicationContext
        // The same page name is used in onResume so pause and resume events pair up.
        UMPostUtils.onFragmentPause(appCtx, "ListImgFragment")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()

        val appCtx = requireActivity().applicationContext
        UMPostUtils.onFragmentResume(appCtx, "ListImgFragment")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        broadcastManager = LocalBroadcastManager.getInstance(requireActivity())
        val filter = IntentFilter(AnalyticsEvents.receiveListAction)
        broadcastManager!!.registerReceiver(receiver, filter)
        // Runs after onCreateView has set rootView, which checkPermission dereferences.
        checkPermission()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed view hierarchy, so they are dropped with it.
        clearViewCache()
    }

    // ---- Inner receiver ----

    /** Refreshes the grid when the list broadcast arrives. */
    private inner class RefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // LocalBroadcastManager delivers on the main thread, so touching the adapter and
            // RecyclerView here is allowed.
            refreshAdapter()
        }
    }

    companion object Factory {
        /** Creates a new [ListImgFragment] instance. */
        fun newInstance(): ListImgFragment = ListImgFragment()
    }
}
