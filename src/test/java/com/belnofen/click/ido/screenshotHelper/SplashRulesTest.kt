/*
 * Drives a splash screen built by SplashBuilder with scripted server answers, then checks what it
 * shows, which callbacks fire, what it logs under UMPostUtils and what it leaves in SplashConfig
 * and the disk cache. Each start queues one JSON answer on the local MockWebServer and builds a
 * fresh activity and container. It then swaps the presenter's private dataSource, by reflection,
 * for a service that forwards every call to a real SplashServiceImpl, starts the screen and waits
 * for a condition. The events list and the UMPostUtils log both grow across two starts in one
 * test, so tests clear events between starts, while log checks see both runs.
 */
package com.belnofen.click.ido.screenshotHelper

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import api.splash.base.SplashService
import api.splash.callback.SplashEventCallback
import api.splash.callback.SplashResultCallback
import api.splash.impl.SplashServiceImpl
import app.splash.SplashBuilder
import com.bumptech.glide.Glide
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import splash.cache.SplashConfig
import java.io.File
import java.time.Duration
import app.R as SplashR

/**
 * SplashAdPresenter's rules, through SplashScreen as SplashBuilder makes it. The presenter's service is
 * SplashServiceImpl itself, asked at a MockWebServer URL on this machine instead of the .example host.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SplashRulesTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Callback names in the order they fire; one list spans both starts of a test, hence the
     * events.clear() calls before a second start.
     */
    private val events = mutableListOf<String>()
    /**
     * Every activity that start built, so tearDown can destroy the first screen of a two-start
     * test too.
     */
    private val activities = mutableListOf<ActivityController<Activity>>()
    /**
     * Replaced on each start, so shown() only ever looks at the latest screen.
     */
    private lateinit var container: FrameLayout

    @After
    fun tearDown() {
        activities.forEach { it.pause().stop().destroy() }
        // Runs main-thread tasks due within the next second, so work posted by the destroyed
        // screens runs before the server is shut down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        server.shutdown()
        // Drops Glide's singleton so the next test builds a new one.
        Glide.tearDown()
    }

    private val recorder = object : SplashEventCallback {
        // The tests' "fail" entry is what onPrepared records; every other entry matches its
        // callback's name.
        override fun onPrepared() { events += "fail" }
        override fun onShow() { events += "show" }
        override fun onClick() { events += "click" }
        override fun onSkip() { events += "skip" }
        override fun onSuccess() { events += "success" }
    }

    /** The splash's disk cache, read or written through the service as the presenter does, then closed. */
    private fun <T> cache(use: SplashServiceImpl.() -> T) = SplashServiceImpl().run { try { use() } finally { close() } }

    /**
     * The ad counts as shown once an image drawable sits on the GGImg view.
     */
    private fun shown() = container.findViewById<ImageView>(SplashR.id.GGImg).drawable != null

    /**
     * Messages under UMPostUtils that begin with "event " and the name; for flash_show this
     * matches "event flash_show {AdId=first1}".
     */
    private fun um(event: String) = ShadowLog.getLogsForTag("UMPostUtils").map { it.msg }.filter { it.startsWith("event $event") }

    /** An own ad's map: open a page, its image a local file. */
    private fun self(vid: String): String {
        val f = File(app.cacheDir, "$vid.png")
        // A real 40x60 PNG on disk gives the ad an image that decodes, so shown() can turn true.
        f.outputStream().use { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return """{"mtType":"OPEN","mtUrl":"http://127.0.0.1/","mtImage":"${f.path}"}"""
    }

    /**
     * answer(200, a, b) gives {"statusCode":200,"data":[a,b]}, and answer(4022044) gives an empty
     * data list.
     */
    private fun answer(code: Int, vararg entries: String) = """{"statusCode":$code,"data":[${entries.joinToString(",")}]}"""

    private fun ownAd(vid: String) = """{"adIsOpen":true,"adVid":"$vid","oldSelfDataMap":${self(vid)}}"""

    /** Builds and starts the splash as SplashActivity does, the service answering [json]; waits for an outcome. */
    private fun start(json: String, until: () -> Boolean = { events.isNotEmpty() || shown() }) {
        // Exactly one answer is queued per start, for the single request that start expects.
        server.enqueue(MockResponse().setBody(json))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().also { activities += it }.get()
        container = FrameLayout(activity).also { activity.setContentView(it) }
        val screen = SplashBuilder(activity).setContainer(container).setGdtPosId("pos").setEventCallback(recorder).build()
        // The !! fails the test at once if SplashScreen holds no presenter.
        val presenter = screen.javaClass.getDeclaredField("presenter").apply { isAccessible = true }.get(screen)!!
        val real = SplashServiceImpl()
        val url = server.url("/SupportService/GetScreenSupports?time=").toString()
        // The swap happens before start(), so even the presenter's first request goes to the local
        // server.
        presenter.javaClass.getDeclaredField("dataSource").apply { isAccessible = true }.set(presenter, object : SplashService() {
            override fun requestSplash(context: Context, url0: String, channel: String, packageName: String, version: String, callback: SplashResultCallback) =
                real.requestSplash(context, url, channel, packageName, version, callback)
            override fun readCachedResponse(context: Context) = real.readCachedResponse(context)
            override fun saveResponse(context: Context, response: String) = real.saveResponse(context, response)
            override fun cancelRequests() = real.cancelRequests()
            override fun close() = real.close()
        })
        screen.start()
        Screens.settle(until, 30_000)
    }

    @Test
    fun status200IsShownAndCachedOtherCodesAreNotCached() {
        start(answer(200, ownAd("okay01x")))
        assertTrue(shown())
        // A 200 answer is written to the disk cache as it arrives.
        assertEquals(200, cache { readCachedResponse(app)!! }.statusCode)
        events.clear()
        // another code shows the cached ad, not the failed answer
        start("""{"statusCode":500,"errorMsg":"busy"}""")
        // single() also shows that the successful first start logged no flash_pullfailed.
        assertTrue(um("flash_pullfailed").single().contains("code:500 msg:busy"))
        assertTrue(shown())
        // The cache still holds the earlier 200 answer, not the 500 one.
        assertEquals(200, cache { readCachedResponse(app)!! }.statusCode)
    }

    @Test
    fun switchOffEndsTheSplashUnlessTheStoredVersionIsOlder() {
        // The cache is seeded before the first start.
        assertTrue(cache { saveResponse(app, answer(200, ownAd("cache1x"))) })
        start(answer(4022044))
        // Only onPrepared fires, nothing is shown, and the version flag is left at 1.
        assertEquals(listOf("fail"), events)
        assertFalse(shown())
        assertEquals(1, SplashConfig.getVersionFlag(app))

        events.clear()
        // With the flag set back to 0, the same answer ends with an ad shown and no callback at
        // all.
        SplashConfig.setVersionFlag(app, 0)
        start(answer(4022044))
        assertTrue(shown())
        assertTrue(events.isEmpty())
    }

    @Test
    fun rotationIndexWrapsToTheFirstEntryAndAdvances() {
        // The stored index is 5 with only two entries, so the first entry is shown and the index
        // is then stored as 1.
        SplashConfig.setSplashIndex(app, 5)
        start(answer(200, ownAd("first1-x"), ownAd("second-x"))) { um("flash_show").isNotEmpty() }
        // AdId carries the first six characters of adVid: "first1-x" gives first1.
        assertEquals(listOf("event flash_show {AdId=first1}"), um("flash_show"))
        assertEquals(1, SplashConfig.getSplashIndex(app))
    }

    @Test
    fun threePartySequenceTriesEachSlotInOrderThenTheSelfAd() {
        val entry = """{"adIsOpen":true,"adSupportType":"THREE_PARTY_SEQUENCE","adVid":"seq001",
            "extendDataMap":{"sequence":["KS","GDT","BAIDU"],"self":${self("seq001")}}}"""
        // each retry stays on the first entry, not the one the rotation moved on to
        start(answer(200, entry, ownAd("other1x"))) { um("flash_show").isNotEmpty() }
        // Keeps the event name between "event " and the next space, e.g. "ks_pullfailed".
        val order = ShadowLog.getLogsForTag("UMPostUtils").map { it.msg.substringAfter("event ").substringBefore(" ") }
            .filter { it.endsWith("_pullfailed") || it == "flash_ziying_show" }
        // The KS, GDT and Baidu slots each fail in the order listed, and only then does the
        // entry's own ad show.
        assertEquals(listOf("ks_pullfailed", "gdt_pullfailed", "bd_pullfailed", "flash_ziying_show"), order)
        assertTrue(shown())
    }

    @Test
    fun adVidShorterThanSixOrAMissingKeyFailsTheSplash() {
        // "abc" has three characters, under six, so only onPrepared fires and nothing is shown.
        start(answer(200, ownAd("abc")))
        assertEquals(listOf("fail"), events)
        assertFalse(shown())

        events.clear()
        // This entry's map has mtType APP; it too ends with onPrepared alone.
        start(answer(200, """{"adIsOpen":true,"adVid":"nokey1x","oldSelfDataMap":{"mtType":"APP","mtUrl":"u","mtImage":"i"}}"""))
        assertEquals(listOf("fail"), events)
    }
}
