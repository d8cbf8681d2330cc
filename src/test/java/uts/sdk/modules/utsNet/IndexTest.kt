/*
 * Checks the network module's two queries under Robolectric, setting the airplane-mode setting and
 * the SIM state before each call and recording what the callbacks receive.
 */
package uts.sdk.modules.utsNet

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IndexTest {
	private val context = RuntimeEnvironment.getApplication()
	private val received = mutableListOf<Any?>()

	@Before
	fun setUp() {
		UTSAndroid.appContext = context
	}

	@Test
	fun getAirplaneModeByJsReportsTheSettingThenCompletes() {
		val options = getAirplaneModeOptionsJSONObject()
		options.success = UTSCallback { received.add(it[0]) }
		options.complete = UTSCallback { received.add(it[0]) }
		Settings.System.putInt(context.contentResolver, Settings.System.AIRPLANE_MODE_ON, 1)
		getAirplaneModeByJs(options)
		Settings.System.putInt(context.contentResolver, Settings.System.AIRPLANE_MODE_ON, 0)
		getAirplaneModeByJs(options)
		// received alternates success's value and complete's argument, so indexes 0 and 2 hold the
		// two answers.
		assertEquals(listOf(true, false), listOf(received[0], received[2]))
		assertTrue(received[1] is UTSJSONObject && received[3] is UTSJSONObject)
	}

	@Test
	fun getSimStateByJsIsFalseOnlyWithoutSim() {
		val options = getSimStateOptionsJSONObject()
		options.success = UTSCallback { received.add(it[0]) }
		val telephony = shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
		// An absent SIM gives false and a ready one true.
		telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT)
		getSimStateByJs(options)
		telephony.setSimState(TelephonyManager.SIM_STATE_READY)
		getSimStateByJs(options)
		assertEquals(listOf(false, true), received)
	}
}
