/*
 * Drives the screenshot grid and the full-screen viewer through Robolectric against a
 * FakeMediaStore that setUp installs fresh for each test. Each test writes real PNG files to
 * external storage and registers them in the store, reloads the path list that ScreenshotFiles
 * keeps, then opens ListImgFragment or GalleryActivity and checks what they show, start and
 * delete. That path list is static, so setUp reloads it, and every controller a test starts is
 * kept in opened so tearDown can close it before the next test.
 */
package com.belnofen.click.ido.screenshotHelper

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belnofen.click.ido.screenshotHelper.activity.EditImgActivity
import com.belnofen.click.ido.screenshotHelper.activity.GalleryActivity
import com.belnofen.click.ido.screenshotHelper.image.ListImgFragment
import com.belnofen.click.ido.screenshotHelper.util.AnalyticsEvents
import com.belnofen.click.ido.screenshotHelper.util.ScreenshotFiles
import com.ido.oneclick.screenshotHelper.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest {
    /**
     * A getter, so each access returns the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var store: FakeMediaStore
    /**
     * tearDown closes every controller listed here; a test that destroys its own controller leaves
     * it out of this list.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // The store is installed before the first load, so that load queries a new, empty store.
        store = FakeMediaStore.install()
        load()
        // Write permission is granted after the initial load and before any test creates a file or
        // opens a screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        // Advancing 800 ms of main-looper time runs the work the destroyed screens posted, so none
        // of it fires during the next test.
        idle(800)
    }

    /**
     * The extra key is spelled "postion", as the viewer reads it; setup() takes the activity
     * through create, start and resume.
     */
    private fun viewer(position: Int) = Robolectric.buildActivity(GalleryActivity::class.java,
        Intent(app, GalleryActivity::class.java).putExtra("postion", position)).setup()

    /**
     * Moves Robolectric's main-looper clock forward by ms and runs every task due in that span; no
     * real time passes.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The listener is empty because only the side effect matters: the refreshed list that
     * getScreenshotPaths returns.
     */
    private fun load() = ScreenshotFiles.loadScreenshots(app, object : ScreenshotFiles.OnFinishListener {
        override fun onFinished(pathList: ArrayList<String>) {}
    })

    /** A real screenshot file on this test's external storage, scanned into MediaStore. */
    private fun shot(name: String, date: Long): String {
        val f = File(Environment.getExternalStorageDirectory(), name)
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // dateAdded is the sort key; these tests pass 1, 2 and 3, so the highest number is the
        // newest file.
        store.add(f.path, dateAdded = date)
        return f.path
    }

    /**
     * Returns a reader instead of a count, so a test can register early and check later; the
     * lambda captures n, so each call returns every receiveListAction broadcast received so far.
     */
    private fun listRefreshes(): () -> Int {
        var n = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context?, i: Intent?) { n++ }
        }, IntentFilter(AnalyticsEvents.receiveListAction))
        return { n }
    }

    @Test
    fun gridShowsScreenshotsRefreshesOnListBroadcastAndTapOpensViewer() {
        shot("Shot_1.png", 1)
        val newest = shot("Shot_2.png", 2)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).also { opened += it }.setup().get()
        val fragment = ListImgFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.image_recyclerView)
        assertEquals(2, grid.childCount)

        // Shot_3.png is only added to the shared list, never written to disk or to the store; the
        // broadcast alone makes the fragment rebind, giving three rows.
        ScreenshotFiles.addPath(File(Environment.getExternalStorageDirectory(), "Shot_3.png").path)
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(AnalyticsEvents.receiveListAction))
        idle()
        assertEquals(3, grid.childCount)

        // After addPath, Shot_3 takes index 0, so row 1 is Shot_2, the newest stored file; the
        // last assertion checks that the position extra indexes it in the shared list.
        grid.getChildAt(1).findViewById<View>(R.id.item_img).performClick()
        val open = shadowOf(host).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, open.component!!.className)
        assertEquals(1, open.getIntExtra("postion", -1))
        assertEquals(newest, ScreenshotFiles.getScreenshotPaths()!![open.getIntExtra("postion", -1)])
    }

    @Test
    fun screenshotFilterKeepsBigFilesAndSmallOnesNamedSOrIByDateDesc() {
        // The third argument is compared against 80,000: 80,001 passes, and exactly 80,000 is
        // dropped.
        store.add("/s/big.png", "big.png", 80_001, dateAdded = 1)
        store.add("/s/edge.png", "edge.png", 80_000, dateAdded = 2)
        store.add("/s/Shot.png", "Shot.png", 100, dateAdded = 3)
        store.add("/s/IMG_1.jpg", "IMG_1.jpg", 100, "image/jpeg", dateAdded = 4)
        store.add("/s/S", "S", 100, dateAdded = 5)
        store.add("/s/small.png", "small.png", 100, dateAdded = 6)
        store.add("/s/Sgif.gif", "Sgif.gif", 90_000, "image/gif", dateAdded = 7)
        var got: List<String>? = null
        // The assertion that follows has no idle in between, so the test relies on the listener
        // being called before loadScreenshots returns.
        ScreenshotFiles.loadScreenshots(app, object : ScreenshotFiles.OnFinishListener {
            override fun onFinished(pathList: ArrayList<String>) { got = pathList.toList() }
        })
        // Kept, newest dateAdded first: IMG_1.jpg (4), Shot.png (3), big.png (1). Dropped:
        // edge.png at the boundary, small.png for its name, S despite its name, and the
        // 90,000-sized Sgif.gif for its gif type.
        assertEquals(listOf("/s/IMG_1.jpg", "/s/Shot.png", "/s/big.png"), got)
    }

    @Test
    fun viewerSwipesSharesEditsAndDeletesAfterConfirm() {
        shot("Shot_1.png", 1); val middle = shot("Shot_2.png", 2); shot("Shot_3.png", 3)
        // A second load is needed because setUp's load ran before these files existed.
        load()
        val paths = ScreenshotFiles.getScreenshotPaths()!!.toList()
        val a = viewer(0).also { opened += it }.get()
        val title = a.findViewById<TextView>(R.id.gallery_title)
        assertEquals("1/3", title.text.toString())
        // Setting currentItem runs the page listener at once, so the title already reads "2/3"
        // with no idle.
        a.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        assertEquals("2/3", title.text.toString())

        a.findViewById<View>(R.id.share_layout).performClick()
        val share = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_SEND, share.intent.action)
        assertEquals(266, share.requestCode)
        assertEquals(File(middle).name, (share.intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))!!.lastPathSegment)

        a.findViewById<View>(R.id.edit_layout).performClick()
        val edit = shadowOf(a).nextStartedActivity
        assertEquals(EditImgActivity::class.java.name, edit.component!!.className)
        assertEquals(middle, edit.getStringExtra("imagename"))

        // The first confirmation, answered no, must leave the file in place; the second, answered
        // ok, removes it from disk, from the store and from the shared list.
        a.findViewById<View>(R.id.delete_item_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_no).performClick()
        assertTrue(File(middle).exists())
        a.findViewById<View>(R.id.delete_item_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok).performClick()
        assertFalse(File(middle).exists())
        // store.paths() is in insertion order, oldest first, while the viewer's list is newest
        // first, hence reversed().
        assertEquals(paths - middle, store.paths().reversed())
        assertEquals(paths - middle, ScreenshotFiles.getScreenshotPaths())
        // Deleting page 2 of 3 keeps the pager at index 1, which now holds the old third page, so
        // the title reads "2/2".
        assertEquals("2/2", title.text.toString())
        // the page past the shrunk list's end is dropped too
        assertEquals(2, a.findViewById<ViewPager>(R.id.viewPager).childCount)
        assertFalse(a.isFinishing)
    }

    @Test
    fun deletingTheLastImageClosesViewerAndRefreshesListOnce() {
        val only = shot("Shot_1.png", 1)
        load()
        // The counter is registered before the viewer opens, so no refresh the viewer sends is
        // missed.
        val refreshes = listRefreshes()
        // Not added to opened: this test destroys the controller itself to check what teardown
        // sends.
        val c = viewer(0)
        c.get().findViewById<View>(R.id.delete_item_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok).performClick()
        assertFalse(File(only).exists())
        assertTrue(store.rows.isEmpty())
        assertTrue(c.get().isFinishing)
        assertEquals(app.getString(R.string.no_pic), ShadowToast.getTextOfLatestToast())
        // Deleting the last image finishes the viewer but sends no refresh yet; the one refresh
        // comes only after the finished viewer is destroyed and the looper has run.
        assertEquals(0, refreshes())
        c.pause().stop().destroy()
        idle()
        assertEquals(1, refreshes())
    }
}
