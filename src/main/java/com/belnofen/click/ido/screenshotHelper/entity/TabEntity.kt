/*
 * Adapts a title and two icon values to the tab library's CustomTabEntity interface; each getter
 * returns its property's current value.
 */
package com.belnofen.click.ido.screenshotHelper.entity

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(var title: String, var selectedIcon: Int, var unSelectedIcon: Int) : CustomTabEntity {
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
