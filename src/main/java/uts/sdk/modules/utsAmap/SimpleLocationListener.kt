/*
 * Turns each AMapLocation result into the options callbacks passed to startLocation. An errorCode
 * of 0 produces a StartLocationSuccess for success; any other code produces a FailType with the
 * SDK's code and info for fail. After either case, a Location started with once is torn down, and
 * then complete runs.
 */
package uts.sdk.modules.utsAmap

import com.amap.api.location.AMapLocation
import io.dcloud.uts.UTSJSONObject

open class SimpleLocationListener(var options: StartLocationOptions, var location: Location): LocationListener() {
    override fun onLocationChanged(amapLocation: AMapLocation) {
        // Only code 0 counts as success; every other value goes to the failure branch.
        if(amapLocation.errorCode == 0) {
            var latitude= amapLocation.latitude;
            var longitude= amapLocation.longitude;
            var accuracy= amapLocation.accuracy;
            var altitude= amapLocation.altitude;
            var speed= amapLocation.speed;
            var bearing= amapLocation.bearing;
            var buildingId= amapLocation.buildingId;
            var floor= amapLocation.floor;
            var address= amapLocation.address;
            var country= amapLocation.country;
            var province= amapLocation.province;
            var city= amapLocation.city;
            var district= amapLocation.district;
            var street= amapLocation.street;
            var streetNum= amapLocation.streetNum;
            var cityCode= amapLocation.cityCode;
            var adCode= amapLocation.adCode;
            var poiName= amapLocation.poiName;
            var aoiName= amapLocation.aoiName;
            var gpsAccuracyStatus = amapLocation.gpsAccuracyStatus;
            var locationType = amapLocation.locationType;
            var locationDetail: String? = amapLocation.locationDetail;
            // The device clock at callback time, not a time read from amapLocation.
            var loctime = System.currentTimeMillis();
            // Arguments are positional and must follow the constructor's order. Many are Strings,
            // so a reordering would swap values without a compile error.
            var res = StartLocationSuccess(
                latitude,
                longitude,
                accuracy,
                altitude,
                speed,
                bearing,
                buildingId,
                floor,
                address,
                country,
                province,
                city,
                district,
                street,
                streetNum,
                cityCode,
                adCode,
                poiName,
                aoiName,
                gpsAccuracyStatus,
                locationType,
                locationDetail,
                loctime,
            );

            if(options.success != null ) {
                options.success!!(res)
            }

        }else {
            //定位失败
            var err = FailType( amapLocation.errorCode, amapLocation.errorInfo)
            if(options.fail != null ) {
                options.fail!!(err)
            }
        }

        // Teardown runs before complete, so the client is already null when complete is called.
        if(location.once) {
            location.onAppActivityDestroy();
        }

        // Runs on every result, so with continuous location complete fires on each update, not
        // once.
        if(options.complete != null ) {
            options.complete!!(UTSJSONObject())
        }
    }
}
