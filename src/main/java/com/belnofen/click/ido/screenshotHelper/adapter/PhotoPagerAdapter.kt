/*
 * Pages through full-screen zoomable images from path strings. Each page inflates a gallery
 * layout, loads its path into a PhotoView, tags that PhotoView with the page index, and returns
 * the root view as the page key. After a refresh, the pending counter and the stored tag let
 * getItemPosition decide which existing pages ViewPager throws away and rebuilds.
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

class PhotoPagerAdapter(private val context: Context) : PagerAdapter() {
    private var images: List<String>? = null
    /**
     * Number of upcoming getItemPosition calls still forced to POSITION_NONE.
     */
    private var pendingRefresh: Int = 0

    /**
     * Does not notify the adapter; notifyDataSetChanged must follow for pages to update.
     */
    fun setData(list: List<String>) {
        images = list
    }

    override fun getCount(): Int = if (images == null) {
        0
    } else {
        images!!.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val path: String = images!![position]
        // Inflated without a parent and attached below, so the root's XML layout params are not
        // applied.
        val children = LayoutInflater.from(context).inflate(R.layout.gallery_img_item, null)
        val imageView = children.findViewById<PhotoView>(R.id.photoView)

        GlideLoader.with(context)
            .load(path)
            .placeholder(R.drawable.img_load_bg)
            .error(R.drawable.img_load_error_bg)
            .fallback(R.drawable.img_load_error_bg)
            .into(imageView)

        // getItemPosition reads this tag back to learn the page's index.
        imageView.setTag(R.id.gallery_index, position)

        container.addView(children)
        // This root view is the page key; isViewFromObject matches it by identity.
        return children

    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Makes the next getItemPosition calls return POSITION_NONE, one per page, so ViewPager
     * rebuilds existing pages instead of keeping stale views. Example: with 3 images, the next 3
     * queries return POSITION_NONE. A page whose index is past the end of a shrunk list always
     * gets POSITION_NONE.
     */
    override fun notifyDataSetChanged() {
        pendingRefresh = count
        super.notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        return if (pendingRefresh > 0) {
            pendingRefresh--
            POSITION_NONE
        } else if ((`object` as View).findViewById<View>(R.id.photoView).getTag(R.id.gallery_index) as Int >= count) {
            POSITION_NONE
        } else {
            // Falls through to the base behavior, which keeps the page where it is.
            super.getItemPosition(`object`)
        }
    }
}
