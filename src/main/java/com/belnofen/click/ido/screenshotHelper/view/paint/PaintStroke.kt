package com.belnofen.click.ido.screenshotHelper.view.paint

import android.graphics.Paint
import android.graphics.Path

/**
 * One finished stroke of PaintView, with the paint it was drawn with.
 */
class PaintStroke(val path: Path, val paint: Paint)
