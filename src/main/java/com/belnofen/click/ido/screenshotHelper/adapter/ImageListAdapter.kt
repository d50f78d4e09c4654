/*
 * Shows images from path strings through GlideLoader, with every cell forced to the width and
 * height given at construction. Clicks report the item's adapter position to an optional listener,
 * and a null list gives zero items.
 */
package com.belnofen.click.ido.screenshotHelper.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.ido.oneclick.screenshotHelper.R
import com.belnofen.click.ido.screenshotHelper.util.GlideLoader

class ImageListAdapter(
    private val context: Context,
    private var imgPaths: ArrayList<String>?,
    width: Int,
    height: Int
) :
    RecyclerView.Adapter<ImageListAdapter.ImageViewHolder>() {

    /**
     * This single LayoutParams instance is shared by every item view.
     */
    private val layoutParams = ConstraintLayout.LayoutParams(width, height)
    private var listener: OnItemClickListener? = null

    /**
     * Does not notify the adapter; the caller must trigger a refresh.
     */
    fun setData(imgPaths: ArrayList<String>) {
        this.imgPaths = imgPaths
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.list_img_item, parent, false)
        return ImageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (imgPaths != null) {
            imgPaths!!.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.itemView.layoutParams = layoutParams

        GlideLoader.with(context)
            .load(imgPaths!![holder.adapterPosition])
            .placeholder(R.drawable.img_load_bg)
            .error(R.drawable.img_load_error_bg)
            .fallback(R.drawable.img_load_error_bg)
            .into(DrawableImageViewTarget(holder.imageView, true))

        // Stores the item index on the image view under list_img_index.
        holder.imageView.setTag(R.id.list_img_index, holder.adapterPosition)

        holder.imageView.setOnClickListener(View.OnClickListener {
            if (listener != null) {
                // The position is read at click time, so it reflects moves since binding; it is -1
                // (NO_POSITION) if the holder no longer represents an item.
                listener!!.onItemClick(it, holder.adapterPosition)
            }
        })

    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * !! throws when the inflated layout has no item_img view.
         */
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.item_img)!!
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
