/*
 * Two Robolectric shadows for screen capture. A test hands grant() back as the consent result, and
 * ShadowMediaProjection then accepts that token and, on createVirtualDisplay, paints one solid
 * frame into the given Surface, so an ImageReader reading that Surface holds real pixels. A test
 * that needs acquireNextImage to return null opts into ShadowFramelessImageReader instead.
 */
package com.belnofen.click.ido.screenshotHelper

import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjection
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNativeImageReader

/*
 * Test-scope stand-in for the host's screen capture, which Robolectric lacks: the projection token
 * the system consent screen hands back, the mirrored screen a VirtualDisplay renders into its
 * Surface (drawn through the native renderer, so the ImageReader behind it gets real pixels).
 * Left as the host gives it: Robolectric's native ImageReader hands out a blank image even before
 * any frame arrived, where a device gives null; a test that needs the device's null takes
 * ShadowFramelessImageReader.
 */

/** [grant] is the consent result; createVirtualDisplay renders one frame of [screenColor]. */
@Implements(MediaProjection::class)
class ShadowMediaProjection {
    companion object {
        /**
         * Read on each createVirtualDisplay call, so a change affects only displays created later,
         * and the value carries over to later tests in the same sandbox.
         */
        var screenColor = 0xFF3366CC.toInt()

        fun grant(): Intent = Intent().putExtras(Bundle().apply {
            // A fresh Binder under the projection extra key is all the result carries; the
            // shadowed constructor ignores the token it wraps.
            putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", Binder())
        })
    }

    @Implementation
    protected fun __constructor__(context: Context, impl: IMediaProjection, dm: DisplayManager?) {}

    @Implementation
    protected fun createVirtualDisplay(name: String, width: Int, height: Int, dpi: Int, flags: Int,
                                       surface: Surface?, callback: VirtualDisplay.Callback?, handler: Handler?): VirtualDisplay? {
        // lockHardwareCanvas draws through the native renderer, and unlockCanvasAndPost queues the
        // frame to the Surface's consumer; a null surface gets nothing drawn.
        surface?.let { s -> s.lockHardwareCanvas().also { it.drawColor(screenColor); s.unlockCanvasAndPost(it) } }
        // Callers get null, so there is no VirtualDisplay to release.
        return null
    }

    @Implementation
    protected fun stop() {}
}

/** A reader that gives no frame, as a device's does when the display has rendered none yet. */
@Implements(value = ImageReader::class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
class ShadowFramelessImageReader : ShadowNativeImageReader() {
    /**
     * All other methods run natively through callNativeMethodsByDefault; only this one is
     * overridden to report no frame.
     */
    @Implementation
    protected fun acquireNextImage(): Image? = null
}
