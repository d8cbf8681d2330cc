/*
 * Checks the timer module under Robolectric: startTimer sends an intent for TimerService, which
 * the test then runs itself, and ticks reach the script's execute through a local broadcast. setUp
 * clears the module's shared intent and receiver so each test starts with no timer, and advance
 * idles the main looper so posted ticks run on Robolectric's clock. Stopping only sends a stop
 * intent, so tests destroy the service themselves to play Android.
 */
package uts.sdk.modules.utsTimer

import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowPowerManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IndexTest {
	private val app = RuntimeEnvironment.getApplication()
	private lateinit var activity: ActivityController<Activity>
	private val ticks = mutableListOf<Any?>()
	private val received = mutableListOf<Any?>()

	@Before
	fun setUp() {
		// Module-level state; left over, a previous test's values would carry into this one.
		intent = null
		myReceiver = null
		UTSAndroid.appContext = app
		activity = Robolectric.buildActivity(Activity::class.java).setup()
		UTSAndroid.setUniActivity(activity.get())
	}

	/**
	 * execute defaults to ticks; passing another list shows which options' execute the ticks
	 * reach.
	 */
	private fun start(delaysec: Number, execute: MutableList<Any?> = ticks) {
		val options = StartTimerOptionsJSONObject()
		options.delaysec = delaysec
		options.execute = UTSCallback { execute.add(it[0]) }
		options.success = UTSCallback { received.add("success" to it[0]) }
		options.complete = UTSCallback { received.add("complete" to it[0]) }
		startTimerByJs(options)
	}

	// Plays Android: runs the service that startTimer asked for.
	private fun runStartedService(): ServiceController<TimerService> {
		return Robolectric.buildService(TimerService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
	}

	private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

	@Test
	fun startTimerByJsRunsTheServiceThatTicksEveryDelay() {
		start(1500.7)
		assertEquals(listOf("success", "complete"), received.map { (it as Pair<*, *>).first })
		assertTrue(received.all { (it as Pair<*, *>).second is UTSJSONObject })
		val started = shadowOf(app).peekNextStartedService()
		assertEquals(TimerService.ACTION_START_FOREGROUND_SERVICE, started.action)
		// 1500.7 arrives as 1500 in the extra, so the delay is cut to whole milliseconds.
		assertEquals(1500L, started.getLongExtra("delaysec", 0))
		val service = runStartedService().get()
		// The first tick runs as soon as the looper idles, then one comes every 1500 ms: three
		// ticks at 0, 1500 and 3000.
		advance(0)
		advance(1500)
		advance(1500)
		assertEquals(listOf(1, 2, 3), ticks)
		start(1500)
		// A second start command restarts the count from 1.
		service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
		advance(0)
		advance(1500)
		assertEquals(listOf(1, 2, 3, 1, 2), ticks)
		val notification = shadowOf(service).lastForegroundNotification
		assertNotNull(notification.smallIcon)
		assertEquals("UTS Modules", notification.extras.getString(Notification.EXTRA_TITLE))
		assertEquals("正在后台运行", notification.extras.getString(Notification.EXTRA_TEXT))
		assertEquals(TimerService.CHANNEL_ID, notification.channelId)
		// The service holds a wake lock while the timer runs.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
	}

	@Test
	fun startTimerKeepsTheFirstOptionsAndPostsNoTickWithoutDelay() {
		start(0)
		runStartedService()
		// A delay of 0 posts no tick, even after ten seconds.
		advance(10000)
		assertEquals(listOf<Any?>(), ticks)
		val later = mutableListOf<Any?>()
		start(1000, later)
		runStartedService()
		advance(0)
		// The second start's execute never runs; ticks keep reaching the first options' execute,
		// starting again at 1.
		assertEquals(listOf(1), ticks)
		assertEquals(listOf<Any?>(), later)
	}

	@Test
	fun stopTimerByJsStopsTheServiceAndTheTicks() {
		start(1000)
		val service = runStartedService()
		advance(0)
		val options = stopTimerOptionsJSONObject()
		options.success = UTSCallback { received.add("stopped") }
		options.complete = UTSCallback { received.add("stop complete") }
		stopTimerByJs(options)
		val stopped = shadowOf(app).nextStoppedService
		assertEquals(TimerService.ACTION_STOP_FOREGROUND_SERVICE, stopped.action)
		// After the stop and the service's destroy, no tick follows the first and the wake lock is
		// released.
		service.destroy()
		advance(5000)
		assertEquals(listOf(1), ticks)
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
		assertEquals(listOf("stopped", "stop complete"), received.takeLast(2))
	}

	@Test
	fun stopTimerByJsCompletesWhenNoTimerStarted() {
		val options = stopTimerOptionsJSONObject()
		options.success = UTSCallback { received.add(it[0]) }
		options.complete = UTSCallback { received.add(it[0]) }
		stopTimerByJs(options)
		// With no timer started, no stop is sent, yet success and complete each still receive a
		// UTSJSONObject.
		assertNull(shadowOf(app).nextStoppedService)
		assertTrue(received.size == 2 && received.all { it is UTSJSONObject })
	}

	@Test
	fun activityDestroyStopsTheServiceAndUnregistersTheReceiver() {
		start(1000)
		// Destroying the activity sends the stop and unregisters the receiver, so the next
		// broadcast reaches nothing; after a new activity and start, execute receives TimerCount
		// as sent.
		activity.destroy()
		assertEquals(TimerService.ACTION_STOP_FOREGROUND_SERVICE, shadowOf(app).nextStoppedService.action)
		LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("TimerAction").putExtra("TimerCount", 7))
		advance(0)
		assertEquals(listOf<Any?>(), ticks)
		UTSAndroid.setUniActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
		start(1000)
		LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("TimerAction").putExtra("TimerCount", 8))
		advance(0)
		assertEquals(listOf(8), ticks)
	}
}
