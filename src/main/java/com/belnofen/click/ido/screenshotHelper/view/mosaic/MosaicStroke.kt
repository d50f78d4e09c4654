/*
 * Holds one mosaic stroke: its path, the MosaicHelper.MosaicEffect that paints it, and a size
 * value.
 */
package com.belnofen.click.ido.screenshotHelper.view.mosaic

import android.graphics.Path

class MosaicStroke {
    var path : Path? = null
    var paint : MosaicHelper.MosaicEffect? = null
    var size : Int =0
}
