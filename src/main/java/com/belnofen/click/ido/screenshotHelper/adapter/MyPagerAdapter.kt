/*
 * Serves a fixed list of fragments and titles to a ViewPager by index. Only the visible fragment
 * reaches the resumed state. titles must hold at least as many entries as fragments, since
 * getPageTitle is called for every page.
 */
package com.belnofen.click.ido.screenshotHelper.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

// 为ViewPager设置适配器
class MyPagerAdapter internal constructor(fm: FragmentManager,
                                          private val fragments: ArrayList<Fragment>,
                                          private val titles: ArrayList<String>) : FragmentPagerAdapter(fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

}
