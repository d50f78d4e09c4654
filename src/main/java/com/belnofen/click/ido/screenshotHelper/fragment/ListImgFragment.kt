/*
 * Shows the device's images in a three-column grid once storage-read permission is confirmed, and
 * opens GalleryActivity at the tapped position. When permission is missing, it reveals a prompt
 * whose text forwards taps to a listener the host sets through setClickListener. Grid contents
 * come from ImageRepository: the first load builds the adapter, and later loads triggered by a
 * local reload broadcast swap in the new path list. Calls must follow this order: onCreateView
 * sets rootView and displayMetrics, then onViewCreated registers the receiver and checks
 * permissions, because the later steps dereference both with !!.
 */
package com.belnofen.click.ido.screenshotHelper.fragment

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
import com.belnofen.click.ido.screenshotHelper.activity.GalleryActivity
import com.belnofen.click.ido.screenshotHelper.adapter.ListImgAdapter
import com.tools.permissions.library.DOPermissions

import utils.EventConstants
import utils.ImageRepository

class ListImgFragment : Fragment() {
    /**
     * Set in onCreateView; every later findViewById goes through it with !!, so nothing here may
     * run before inflation.
     */
    private var rootView : View? = null
    private var recyclerView : RecyclerView? = null
    /**
     * Stays null until the first successful image load creates it; later loads reuse the same
     * instance and only replace its paths.
     */
    private var adapter : ListImgAdapter? = null
    private var broadcastManager : LocalBroadcastManager? = null
    /**
     * Looked up only in a permission-denied branch, so it is still null if permission was granted
     * from the start, and the ?. hide calls then do nothing.
     */
    private var permissionLayout : LinearLayout? = null
    private var permissionTextView : TextView? = null
    /**
     * Comes from the host; while it is unset, tapping the permission text has no effect.
     */
    private var clickListener : View.OnClickListener? = null
    /**
     * Cell size is derived from it: width/3 by height/3 - 150 pixels, so a 1080x2340 screen gives
     * 360x630 cells.
     */
    private var displayMetrics: DisplayMetrics? = null

    /**
     * Kept as one instance so the unregister in onDestroy removes exactly the receiver registered
     * in onViewCreated.
     */
    private val receiver =  ReloadReceiver()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.list_img_layout, container, false)
        displayMetrics = resources.displayMetrics
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //注册广播
        broadcastManager = LocalBroadcastManager.getInstance(requireActivity())
        // Only broadcasts carrying the reload action reach ReloadReceiver, which sends them to
        // loadImages.
        val intentFilter =  IntentFilter(EventConstants.getReloadAction())
        broadcastManager!!.registerReceiver(receiver, intentFilter)
        // Decides between building the grid and showing the permission prompt.
        checkPermissions()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onViewCreated, so reload broadcasts stop reaching this
        // fragment.
        broadcastManager!!.unregisterReceiver(receiver)
    }


    // 初始化 RecyclerView
    private fun setupRecyclerView() {
        // Resets ImageRepository to its default state before the grid's first load.
        ImageRepository.setState(ImageRepository.getDefaultState())
        recyclerView =  rootView!!.findViewById(R.id.image_recyclerView)
        // The three columns match the width/3 cell size passed to the adapter in loadImages.
        recyclerView!!.layoutManager = GridLayoutManager(activity, 3)
        loadImages()

        // The extra key is the literal "postion", so whatever reads it must use that exact
        // spelling.
        adapter!!.setOnItemClickListener(object : ListImgAdapter.OnItemClickListener {
            override fun onItemClick(view: View,  postion: Int) {
                UMPostUtils.onEvent(requireActivity().applicationContext, EventConstants.getItemClickEvent())
                val intent = Intent(activity, GalleryActivity::class.java)
                intent.putExtra("postion", postion)
                requireActivity().startActivity(intent)
            }
        })
    }

    /**
     * An inner class so it can reach loadImages; it ignores the intent's contents and simply
     * reloads.
     */
    private inner class ReloadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            loadImages()
        }
    }

    /**
     * Has three API-level branches: 33 and above needs READ_MEDIA_IMAGES, 23 to 32 needs both read
     * and write external storage, and below 23 loads straight away. It is public, so it can run
     * again; once permission is granted, any prompt looked up earlier is hidden before the grid is
     * built.
     */
    fun checkPermissions(){
        // 检查是否已经拥有存储读取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//高于Android TIRAMISU
            if (DOPermissions.getInstance().hasPermissions(requireActivity(),
                            Manifest.permission.READ_MEDIA_IMAGES)) {
                // 已有权限，加载图片
                permissionLayout?.visibility =  View.GONE
                setupRecyclerView()
            } else {
                //显示手动赋予权限
                permissionLayout = rootView!!.findViewById(R.id.get_per_layout)
                permissionTextView = rootView!!.findViewById(R.id.get_per_text)
                permissionTextView?.setOnClickListener { view ->
                    handlePermissionClick33(view)
                }
                permissionLayout!!.visibility =  View.VISIBLE
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//高于Android M
            if (DOPermissions.getInstance().hasPermissions(requireActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 已有权限，加载图片
                permissionLayout?.visibility =  View.GONE
                setupRecyclerView()
            } else {
                //显示手动赋予权限
                permissionLayout = rootView!!.findViewById(R.id.get_per_layout)
                permissionTextView = rootView!!.findViewById(R.id.get_per_text)
                permissionTextView?.setOnClickListener { view ->
                    handlePermissionClick(view)
                }
                permissionLayout!!.visibility =  View.VISIBLE
            }
        }else{//低于Android M
            // 已有权限，加载图片
            setupRecyclerView()
        }
    }

    /**
     * Used on API 33 and above. Like handlePermissionClick, it only forwards the tap to
     * clickListener.
     */
    private fun handlePermissionClick33(view: View){
        clickListener?.onClick(view)
    }

    private fun handlePermissionClick(view: View) {
        clickListener?.onClick(view)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        // The results are also passed to DOPermissions so its handling for this fragment receives
        // them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 调用授权框架处理权限请求的结果
        DOPermissions.getInstance().onRequestPermissionsResult(this,requestCode,
                permissions,grantResults)
    }

    fun setClickListener(listener: View.OnClickListener){
        clickListener = listener
    }

    override fun onPause() {
        super.onPause()
        // Reports the pause under the fixed name "ListImgFragment", which matches the name
        // onResume reports.
        UMPostUtils.onFragmentPause(requireActivity().applicationContext, "ListImgFragment")

    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onFragmentResume(requireActivity().applicationContext, "ListImgFragment")
    }

    companion object {
        fun newInstance() = ListImgFragment()
    }

    /**
     * The callback ignores its imageList argument and reads ImageRepository.getImageList()
     * instead. The first call creates the adapter with its cell size; later calls replace the
     * paths and rebind every item with notifyDataSetChanged.
     */
    fun loadImages() {
        ImageRepository.loadImages(requireActivity().applicationContext, object : ImageRepository.ImageListener{
           override fun onImagesLoaded(imageList: ArrayList<String>) {

               if(adapter == null) {
                   adapter = ListImgAdapter(requireActivity(), ImageRepository.getImageList()!!,
                           displayMetrics!!.widthPixels / 3,
                           displayMetrics!!.heightPixels / 3 - 150)
                   recyclerView!!.adapter = adapter // 设置适配器
               }else{
                   adapter!!.setImgPaths(ImageRepository.getImageList()!!)
                   adapter!!.notifyDataSetChanged()
               }
            }
         })
    }
}
