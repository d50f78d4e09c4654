/*
 * Tests the recommendation-wall screen under Robolectric against a local MockWebServer. Each test
 * opens AppWallActivity, finds its AppWallFragment and answers the fragment's info request with
 * canned JSON. The answer helper queues the body, points the fragment's private apiUrl at the
 * server by reflection, taps refresh and waits until a condition chosen by the test holds. The
 * tests check the configured title look, that status 1 loads the returned url and hides refresh,
 * that other statuses toast their msg, and that market and weixin links go to an outside
 * ACTION_VIEW activity. tearDown resets the shared AppWallConfig singleton's title and colours so
 * no test sees another's look.
 */
package com.belnofen.click.ido.screenshotHelper

import android.content.Intent
import android.os.Looper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.belnofen.click.ido.screenshotHelper.util.PrefsConfig
import com.bratalia.appwall.AppWallActivity
import com.bratalia.appwall.AppWallConfig
import com.bratalia.appwall.AppWallFragment
import com.bratalia.appwall.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class AppWallTest {
    /**
     * Cast to MyApplication so the first test can call initSdks on it.
     */
    private val app = RuntimeEnvironment.getApplication() as MyApplication
    private val server = MockWebServer()
    private var controller: ActivityController<AppWallActivity>? = null
    /**
     * The toast text that failedFetch… expects right after opening, before any response is queued
     * for the fragment.
     */
    private val busy = "服务繁忙 请稍后再试"

    @Before
    fun startServer() = server.start(InetAddress.getByName("127.0.0.1"), 0)

    private fun url(path: String) = "http://127.0.0.1:${server.port}$path"

    @After
    fun tearDown() {
        // runCatching keeps a failure while pausing, stopping or destroying from skipping the
        // server shutdown and the config reset below.
        controller?.run { runCatching { pause().stop().destroy() } }
        // Runs main-looper work posted during destroy before the server goes away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        server.shutdown()
        AppWallConfig.getInstance().setTitle("推荐列表").setTitleColor("#ffffff").setBackgroundColor("#000000")
    }

    private fun open(): AppWallFragment {
        // setup() drives create, start and resume, so the fragment already has a view when it is
        // looked up.
        controller = Robolectric.buildActivity(AppWallActivity::class.java).setup()
        return controller!!.get().supportFragmentManager.findFragmentById(R.id.app_wall_frame_layout) as AppWallFragment
    }

    private fun <T : View> AppWallFragment.view(id: Int): T = requireView().findViewById(id)

    /** Points the fragment's request at the local server, taps refresh and waits for the answer. */
    private fun AppWallFragment.answer(json: String, done: () -> Boolean) {
        // Queued before the click so the single response is waiting when the request arrives.
        server.enqueue(MockResponse().setBody(json))
        // Reflection replaces the private apiUrl, so the request built from it reaches the mock
        // server rather than its default host.
        AppWallFragment::class.java.getDeclaredField("apiUrl").apply { isAccessible = true }
            .set(this, url("/api/Recommendation/getinfo?"))
        view<View>(R.id.app_wall_refresh).performClick()
        // Waits up to 30 s for the request; the !! fails the test when none comes. The bname query
        // parameter must carry the app's package name.
        val sent = server.takeRequest(30, TimeUnit.SECONDS)!!
        assertEquals(app.packageName, sent.requestUrl!!.queryParameter("bname"))
        // Polls until done() is true or 30 s pass.
        Screens.settle(done, 30_000)
    }

    @Test
    fun opensWithConfiguredLookAndShowsTheReturnedPage() {
        // The first-in-app count is set before initSdks runs, so whatever initSdks configures sees
        // a count of 1.
        PrefsConfig.setFirstInAppCount(app, 1)
        app.initSdks()
        val wall = open()
        val title = wall.view<TextView>(R.id.app_wall_title)
        assertEquals("推荐列表", title.text)
        // Dark text on a white toolbar, not the white-on-black values that tearDown writes back
        // into the config.
        assertEquals(Color.parseColor("#313131"), title.currentTextColor)
        assertEquals(Color.WHITE, (wall.view<View>(R.id.app_wall_toolbar).background as ColorDrawable).color)

        val page = url("/page")
        val web = wall.view<WebView>(R.id.app_wall_x5)
        // The wait ends as soon as the WebView has loaded any url; the next line checks that it
        // was the one from the JSON.
        wall.answer("""{"status":1,"msg":"ok","data":{"url":"$page"}}""") { shadowOf(web).lastLoadedUrl != null }
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, wall.view<View>(R.id.app_wall_refresh).visibility)
    }

    @Test
    fun failedFetchShowsBusyAndOtherStatusShowsItsMsgAndRefreshAgain() {
        val wall = open()
        Screens.settle({ ShadowToast.showedToast(busy) }, 30_000)
        assertTrue(ShadowToast.showedToast(busy))

        // a page hides refresh; another status shows it again with its msg and loads nothing
        val refresh = wall.view<View>(R.id.app_wall_refresh)
        // A status-1 answer: the wait ends once refresh is hidden.
        wall.answer("""{"status":1,"data":{"url":"${url("/page")}"}}""") { refresh.visibility == View.GONE }
        // A status-0 answer with a different url. The last loaded url must still be /page
        // afterwards, which proves this url was never loaded.
        wall.answer("""{"status":0,"msg":"暂无推荐","data":{"url":"${url("/other")}"}}""") { ShadowToast.showedToast("暂无推荐") }
        assertTrue(ShadowToast.showedToast("暂无推荐"))
        assertEquals(View.VISIBLE, refresh.visibility)
        assertEquals(url("/page"), shadowOf(wall.view<WebView>(R.id.app_wall_x5)).lastLoadedUrl)
    }

    @Test
    fun marketAndWeixinLinksLeaveTheWebView() {
        val wall = open()
        val web = wall.view<WebView>(R.id.app_wall_x5)
        // Waits until the WebView has a client, so shouldOverrideUrlLoading can be called on it
        // directly.
        wall.answer("""{"status":1,"data":{"url":"${url("/page")}"}}""") { shadowOf(web).webViewClient != null }
        val client = shadowOf(web).webViewClient
        for (link in listOf("market://details?id=a.b", "weixin://dl/business")) {
            // Each scheme link must be consumed (true) and started as ACTION_VIEW carrying the
            // same link as its data.
            assertTrue(client.shouldOverrideUrlLoading(web, link))
            val out = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, out.action)
            assertEquals(link, out.dataString)
        }
        // A plain http link stays in the WebView: false, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(web, url("/next")))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
