/*
 * Forwards the TimerCount extra of each local "TimerAction" broadcast to the execute callback of
 * the options it was built with.
 */
package uts.sdk.modules.utsTimer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class TimerReceiver : BroadcastReceiver {
	open var options: StartTimerOptions? = null
	constructor(options: StartTimerOptions) {
		this.options = options
	}

	override fun onReceive(_context: Context, intent: Intent) {
		val action = intent.action as String
		if (action == "TimerAction") {
			// -1 is passed when the broadcast carries no integer TimerCount.
			val res = intent.getIntExtra("TimerCount", -1)
			this.options?.execute?.invoke(res)
		}
	}

}
