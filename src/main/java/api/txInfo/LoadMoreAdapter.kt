/*
 * Feeds a RecyclerView with a mixed list of SDK ad entries and content entries, followed by one
 * footer row that shows load progress. Row count and view type are both derived from the list
 * size, so the footer always sits at the last position and every other position indexes the list
 * directly. Ad rows bind title, icon and, for loaded videos, a playing MediaView. Content rows
 * bind title, first image, image count and source. The caller switches the footer between its
 * three states through setLoadState.
 */
package api.txInfo

import android.annotation.SuppressLint
import android.content.ContentValues.TAG
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.qq.e.ads.ContentAdType
import com.qq.e.ads.contentad.ContentAdData
import com.qq.e.ads.contentad.ContentData
import com.qq.e.ads.contentad.ContentType
import com.qq.e.ads.nativ.MediaListener
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeMediaADData
import com.qq.e.comm.util.AdError

/**
 * The list and listener are held by reference and mData's size is read on every layout pass, so
 * after changing the list it passed in, the caller has to call a notify method.
 */
class LoadMoreAdapter(private val context: Context, private val mData: List<ContentAdData>,private val listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 初始为加载完成状态
    private var loadState = 2
    /**
     * View types returned by getItemViewType; onCreateViewHolder tests only TYPE_ITEM, so any
     * other value builds a footer.
     */
    val TYPE_ITEM = 1
    val TYPE_FOOTER = 2


    /**
     * Called from both ad and content rows on click, before the SDK's own click handling, with no
     * position or data passed.
     */
    interface OnItemClickListener{
        fun onItemClick()
    }

    /**
     * Footer states accepted by setLoadState; any other value leaves a recycled footer's views as
     * they were last bound.
     */
    val LOADING = 1 // 正在加载
    val LOADING_COMPLETE = 2 // 加载完成
    val LOADING_END = 3 // 加载到底

    override fun getItemCount(): Int {
        // An empty list yields zero rows, so no footer appears either; otherwise one extra row is
        // added, e.g. 10 entries give 11 rows with the footer at position 10.
        return if (mData.isNotEmpty()) mData.size+1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position is the footer: with 11 rows, position 10 gives TYPE_FOOTER and 0
        // to 9 give TYPE_ITEM.
        return if (position + 1 == itemCount) TYPE_FOOTER else TYPE_ITEM
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val gridManager = layoutManager
            // Under a grid, the footer takes every span so it fills a full-width line, while each
            // entry takes one span; with spanCount 3 the footer gets 3. Other layout managers are
            // left as they are.
            gridManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (getItemViewType(position) == TYPE_FOOTER) gridManager.spanCount else 1
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RecyclerViewHolder -> {
                // Position indexes mData directly because the footer is the only extra row and it
                // is always last.
                val data = mData[position]
                if (data.type == ContentAdType.AD) {
                    // Entries of type AD are treated as NativeMediaADData to reach icon, title and
                    // video controls.
                    val nativeADDataRef = data as NativeMediaADData
                    Glide.with(context).load(nativeADDataRef.iconUrl).into(holder.imgLogo)
                    holder.textName.text = nativeADDataRef.title
                    holder.textFrom.text = "广告"
                    holder.texTime.text = ""
                    // Both views start hidden so a recycled holder does not keep a previous row's
                    // video or image count; only a loaded video ad makes the media view visible
                    // again.
                    holder.mediaView.visibility = View.GONE
                    holder.imgSize.visibility = View.GONE
                    if (nativeADDataRef.adPatternType == 2) { // 视频广告
                        if (nativeADDataRef.isVideoLoaded) { // 视频已加载
                            // A video already playing only has its view shown; binding, starting
                            // playback and installing the media listener happen only when it is
                            // loaded and not playing.
                            if (nativeADDataRef.isPlaying) { // 视频是否处于播放中
                                holder.mediaView.visibility = View.VISIBLE
                            } else {
                                holder.mediaView.visibility = View.VISIBLE
                                nativeADDataRef.bindView(holder.mediaView, true)
                                nativeADDataRef.play()
                                // Apart from logging, the listener's only effect is tying sound to
                                // full screen: volume on when entering full screen, off when
                                // leaving.
                                nativeADDataRef.setMediaListener(object : MediaListener {
                                    override fun onADButtonClicked() {
                                        Log.i(TAG, "onADButtonClicked")
                                    }

                                    override fun onFullScreenChanged(inFullScreen: Boolean) {
                                        Log.i(
                                            TAG, "onFullScreenChanged, inFullScreen = $inFullScreen"
                                        )
                                        if (inFullScreen) // 全屏下打开声音
                                            nativeADDataRef.setVolumeOn(true)
                                        else  // 非全屏下关闭声音
                                            nativeADDataRef.setVolumeOn(false)
                                    }

                                    override fun onReplayButtonClicked() {
                                        Log.i(TAG, "onReplayButtonClicked")
                                    }

                                    override fun onVideoComplete() {
                                        Log.i(TAG, "onVideoComplete")
                                    }

                                    override fun onVideoError(error: AdError) {
                                        Log.i(TAG, "onVideoError, errorCode: " + error.errorCode)
                                    }

                                    override fun onVideoPause() {
                                        Log.i(TAG, "onVideoPause")
                                    }

                                    override fun onVideoReady(videoDuration: Long) {
                                        Log.i(TAG, "onVideoReady, videoDuration = $videoDuration")
                                    }

                                    override fun onVideoStart() {
                                        Log.i(TAG, "onVideoStart")
                                    }
                                })
                            }
                        }
                    }
                    val container = holder.itemView.findViewById<RelativeLayout>(R.id.ad_info)
                    // Exposure is reported on every bind of this row, including rebinds caused by
                    // setLoadState.
                    nativeADDataRef.onExposured(container)
                    // The click listener is set anew on every bind, replacing the one left by
                    // whichever row this holder showed before.
                    container.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            listener.onItemClick()
                            nativeADDataRef.onClicked(v)
                        }

                    })
                } else if (data.type == ContentAdType.INFORMATION) {
                    val contentData = data as ContentData
                    // A recycled holder may still show an ad's video, which content rows never use.
                    holder.mediaView.visibility = View.GONE
                    // With images, the first is loaded as the logo and the count is shown, e.g. 3
                    // images show 3 followed by a suffix; with none, the logo is cleared so a
                    // recycled image does not linger.
                    if (contentData.images.size > 0) {
                        Glide.with(context).load(contentData.images[0] as String).into(holder.imgLogo)
                        holder.imgSize.visibility = View.VISIBLE
                        holder.imgSize.text = contentData.images.size.toString() + "图"
                    } else {
                        holder.imgLogo.setImageDrawable(null)
                        holder.imgSize.visibility = View.GONE
                    }
                    holder.textName.text = contentData.title
                    // Only articles show a time; videos clear it. Videos show the source and label
                    // separated by three spaces.
                    if (contentData.contentType == ContentType.ARTICLE) {
                        holder.textFrom.text = contentData.from
                        holder.texTime.text = contentData.elapseTime
                    } else if (contentData.contentType == ContentType.VIDEO) {
                        holder.textFrom.text = contentData.from + "   " + contentData.label
                        holder.texTime.text = ""
                    }

                    val container = holder.itemView.findViewById<LinearLayout>(R.id.contentContainer)
                    // Content rows report exposure and clicks through the content object, on a
                    // different container from the one ad rows use.
                    contentData.onExpouse(container)
                    container.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            listener.onItemClick()
                            contentData.onClick(v)
                        }
                    })
                }
                holder.itemView.tag = holder
            }
            is FootViewHolder -> {
                // Loading shows spinner and text; complete hides them with INVISIBLE so the footer
                // keeps its height; end removes them with GONE and shows the end layout instead.
                if (loadState == LOADING) {
                    holder.pbLoading.visibility = View.VISIBLE
                    holder.tvLoading.visibility = View.VISIBLE
                    holder.llEnd.visibility = View.GONE
                } else if (loadState == LOADING_COMPLETE) {
                    holder.pbLoading.visibility = View.INVISIBLE
                    holder.tvLoading.visibility = View.INVISIBLE
                    holder.llEnd.visibility = View.GONE
                } else if (loadState == LOADING_END) {
                    holder.pbLoading.visibility = View.GONE
                    holder.tvLoading.visibility = View.GONE
                    holder.llEnd.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_ITEM) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.info_item, parent, false)
            holder = RecyclerViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.refresh_footer, parent, false)
            holder = FootViewHolder(view)
        }
        return holder
    }

    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        // notifyDataSetChanged rebinds every row rather than just the footer, so entry rows re-run
        // their exposure and click setup as well.
        notifyDataSetChanged()
    }

    inner class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pbLoading: ProgressBar = itemView.findViewById(R.id.pb_loading)
        var tvLoading: TextView = itemView.findViewById(R.id.tv_loading)
        var llEnd: LinearLayout = itemView.findViewById(R.id.ll_end)
    }

    /**
     * Views are looked up once per holder, so info_item needs all six ids; onBindViewHolder resets
     * mediaView and imgSize visibility on every bind.
     */
    inner class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mediaView: MediaView=itemView.findViewById(R.id.media_view)
        val imgLogo: ImageView = itemView.findViewById(R.id.img)
        val textName: TextView = itemView.findViewById(R.id.title)
        val textFrom: TextView = itemView.findViewById(R.id.from)
        val texTime: TextView = itemView.findViewById(R.id.time)
        val imgSize: TextView = itemView.findViewById(R.id.imgSize)

    }
}
