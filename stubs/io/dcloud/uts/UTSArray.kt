// Stands in for the hybrid-app runtime (io.dcloud.uts): a script's array.
package io.dcloud.uts

open class UTSArray<E> : ArrayList<E>()

fun <E> utsArrayOf(vararg elements: E): UTSArray<E> {
	val array = UTSArray<E>()
	array.addAll(elements)
	return array
}
