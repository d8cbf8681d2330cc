// Stands in for the hybrid-app runtime (io.dcloud.uts): the host wraps a page script's function in
// a UTSCallback, and the modules call it with the arguments for that function.
package io.dcloud.uts

open class UTSCallback(private val function: (args: List<Any?>) -> Unit) {
	operator fun invoke(vararg args: Any?) {
		function(args.toList())
	}
}
