// Stands in for the hybrid-app runtime (io.dcloud.uts): a script's console, printed to stdout.
package io.dcloud.uts

object console {
	fun log(vararg args: Any?) {
		println(args.joinToString(" "))
	}
}
