// Stands in for the hybrid-app runtime (io.dcloud.uts): a script's options object, and the empty
// `{}` that complete callbacks receive.
package io.dcloud.uts

/**
 * An empty class here, unlike the runtime's UTSJSONObject, which holds keys and their values.
 */
open class UTSJSONObject
