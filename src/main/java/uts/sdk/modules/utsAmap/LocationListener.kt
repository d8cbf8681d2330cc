/*
 * Gives an empty AMapLocationListener that subclasses override to handle location results.
 */
package uts.sdk.modules.utsAmap

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener

open class LocationListener: AMapLocationListener {
    override fun onLocationChanged(amapLocation: AMapLocation) {
   
    }
}
