// Stands in for the hybrid-app runtime (io.dcloud.uts), which loads these modules: the base of the
// typed options and results.
package io.dcloud.uts

open class UTSObject
