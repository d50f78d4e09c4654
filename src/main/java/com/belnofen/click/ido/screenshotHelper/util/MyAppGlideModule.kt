/*
 * Extends Glide's AppGlideModule without overriding any of its configuration hooks.
 */
package com.belnofen.click.ido.screenshotHelper.util

import com.bumptech.glide.module.AppGlideModule

class MyAppGlideModule : AppGlideModule() {

}
