// Stands in for the hybrid-app runtime (io.dcloud.uts): marks an option a script must give.
package io.dcloud.uts

annotation class JsonNotNull
