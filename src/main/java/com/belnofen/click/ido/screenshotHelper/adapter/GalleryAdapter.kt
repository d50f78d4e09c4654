/*
 * Pages through a list of image paths in a ViewPager, one zoomable PhotoView per page, loaded by
 * GlideLoader with placeholder, error and fallback drawables. instantiateItem tags each PhotoView
 * with its index, and getItemPosition reads that tag back. notifyDataSetChanged sets a counter so
 * getItemPosition forces pages to be rebuilt. setImagePaths only swaps the list, so the pager sees
 * new data only after notifyDataSetChanged.
 */
package com.belnofen.click.ido.screenshotHelper.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.github.chrisbanes.photoview.PhotoView
import com.ido.oneclick.screenshotHelper.R
import com.belnofen.click.ido.screenshotHelper.util.GlideLoader

class GalleryAdapter(private val context: Context) : PagerAdapter() {

    private var imagePaths: MutableList<String>? = null
    /**
     * Number of upcoming getItemPosition calls that still answer POSITION_NONE; for example, with
     * 5 paths notifyDataSetChanged sets it to 5, and each call lowers it by one.
     */
    private var pendingRefreshCount = 0

    /**
     * 设置数据
     *
     * @param data
     */
    fun setImagePaths(data: MutableList<String>) {
        this.imagePaths = data
    }

    override fun getCount(): Int {
        var count = 0
        if (imagePaths !== null) {
            count = imagePaths!!.size
        }
        return count
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }

    override fun getItemPosition(`object`: Any): Int {
        // The default answer keeps existing pages. Returning POSITION_NONE here makes ViewPager
        // rebuild each page once after notifyDataSetChanged, and drop a page whose index is past
        // the end of a list that shrank.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--
            return POSITION_NONE
        }
        // Uses the index stored by instantiateItem; for example, if the list shrank from 4 to 2,
        // the page tagged 3 gives 3 >= 2 and is removed.
        if ((`object` as View).findViewById<View>(R.id.photoView).getTag(R.id.gallery_index) as Int >= count) {
            return POSITION_NONE
        }
        return super.getItemPosition(`object`)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val path = imagePaths!![position]
        // Inflated without a parent; container.addView below attaches it.
        val layout = LayoutInflater.from(context).inflate(R.layout.gallery_img_item, null)
        val photoView: PhotoView = layout.findViewById<PhotoView>(R.id.photoView)
        GlideLoader.with(context).load(path).placeholder(R.drawable.img_load_bg).error(R.drawable
            .img_load_error_bg).fallback(R.drawable
            .img_load_error_bg).into(photoView)
        photoView.setTag(R.id.gallery_index, position)
        container.addView(layout)
        return layout
    }

    override fun notifyDataSetChanged() {
        // Read after the list was replaced, so it holds the new size.
        pendingRefreshCount = count
        super.notifyDataSetChanged()
    }
}
