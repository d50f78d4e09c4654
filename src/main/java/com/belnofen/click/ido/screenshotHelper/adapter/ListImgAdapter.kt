/*
 * Shows image thumbnails from a list of paths in a RecyclerView, every item sized by the width and
 * height passed to the constructor. Binding gives each item view the shared layout params and a
 * Glide load with placeholder, error and fallback drawables. It also tags the image with its
 * position and sets a click handler that forwards clicks to an optional OnItemClickListener.
 * setImgPaths only replaces the list, so the caller must notify the adapter itself.
 */
package com.belnofen.click.ido.screenshotHelper.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ido.oneclick.screenshotHelper.R
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.belnofen.click.ido.screenshotHelper.util.GlideLoader

class ListImgAdapter(
        private val context: Context, private var imgPaths: java.util.ArrayList<String>?, width: Int, height: Int
) : RecyclerView.Adapter<ListImgAdapter.ImgViewHolder>() {
    private var listener: OnItemClickListener? = null
    /**
     * Built once and given to every item view, so all items share the same size.
     */
    private val itemLayoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(width, height)

    inner class ImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.item_img)
    }

    /**
     * 适配器item的布局加载器
     *
     * @param parent
     * @param viewType
     * @return
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImgViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.list_img_item, parent, false)
        return ImgViewHolder(view)
    }

    /**
     * 设置每个item的样式
     *
     * @param holder
     * @param position
     */
    override fun onBindViewHolder(holder: ImgViewHolder, position: Int) {
        holder.itemView.layoutParams = itemLayoutParams
        val glide: RequestManager = GlideLoader.with(context)
        // DrawableImageViewTarget with true asks Glide to wait for layout before it measures the
        // target size.
        glide.load(imgPaths!![holder.adapterPosition])
                .placeholder(R.drawable.img_load_bg)
                .error(R.drawable.img_load_error_bg)
                .fallback(R.drawable.img_load_error_bg)
                .into(DrawableImageViewTarget(holder.imageView, true))
        holder.imageView.setTag(R.id.list_img_index, holder.adapterPosition)
        // The position is read when the click happens rather than when the item was bound, so the
        // listener gets the holder's current adapter position.
        holder.imageView.setOnClickListener(View.OnClickListener { v: View ->
            if (listener !== null) {
                listener!!.onItemClick(v, holder.adapterPosition)
            }
        })
    }

    /**
     * item 的数量
     *
     * @return
     */
    override fun getItemCount(): Int {
        // A null list shows no items instead of failing.
        return if (imgPaths !== null) imgPaths!!.size else 0
    }

    /**
     * 设置数据
     *
     * @param data
     */
    fun setImgPaths(data: java.util.ArrayList<String>) {
        imgPaths = data
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        /**
         * 点击
         *
         * @param v
         * @param position
         */
        fun onItemClick(v: View, position: Int)
    }
}
