// Stands in for the hybrid-app runtime (io.dcloud.uts): a script's `+` on numbers. Int + Int stays
// an Int; any other pair adds as a script does, in Double.
package io.dcloud.uts

fun Number.plus(other: Number): Number {
	if (this is Int && other is Int) return this + other
	return this.toDouble() + other.toDouble()
}
