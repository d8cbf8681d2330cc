/*
 * Wraps one reusable AMapLBSLocation client behind callback-style start, stop, destroy and
 * background-toggle calls. startLocation first runs the integration and key checks, then creates
 * the client and a SimpleLocationListener on first use and applies the option settings before
 * starting. The once field is shared with that listener, which calls onAppActivityDestroy after
 * the first result when it is set. Every method except startLocation and onAppActivityDestroy
 * reports through fail or success and then always calls complete.
 */
package uts.sdk.modules.utsAmap

import com.amap.api.location.AMapLocationClientOption
import io.dcloud.uts.UTSJSONObject

open class Location {
	/**
	 * Read by SimpleLocationListener after each result; when true, the client is torn down after
	 * the first callback.
	 */
	var once: Boolean = false;
	/**
	 * Null until the first startLocation. destoryLocation and onAppActivityDestroy reset it, so
	 * the next start builds a fresh client and listener.
	 */
	var location: AMapLBSLocation? = null;
	/**
	 * The integration and key checks report 10001 or 10002 through fail and return without calling
	 * complete or success.
	 */
	public fun startLocation(options: StartLocationOptions, once: Boolean = false) {
		this.once = once;
		var amapSDKIntegrationState = checkHasIntegration("com.amap.api.location.AMapLocation");
		if (!amapSDKIntegrationState) {
			val err = FailType(10001, "请在manifest.json中勾选高德定位模块");
			if (options.fail != null) {
				options.fail!!(err);
			}
			return;
		}
		var amapThirdpartyConfigState = checkAmapConfig();
		if (!amapThirdpartyConfigState) {
			val err = FailType(10002, "请在manifest.json中配置高德key");
			if (options.fail != null) {
				options.fail!!(err);
			}
			return;
		}
		// The listener is only built with a new client. Later calls on the same client keep the
		// first call's options, so their callbacks receive the results.
		if (this.location == null) {
			this.location = AMapLBSLocation();
			var listener = SimpleLocationListener(options, this);
			this.location?.setLocationListener(listener);
		}

		var mode = options.mode;
		var purpose = options.locationPurpose;
		var interval = options.interval;
		this.location?.getLocationOption()?.setSensorEnable(true);

		if (purpose != null) {

			try {
				this.location?.getLocationOption()?.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.valueOf(purpose));
			} catch (e: Exception) {
				val err = FailType(10003, e.message!!);
				if (options.fail != null) {
					options.fail!!(err);
				}
			}
		}
		if (mode != null) {
			try {
				this.location?.getLocationOption()?.setLocationMode(AMapLocationClientOption.AMapLocationMode.valueOf(mode))
			} catch (e: Exception) {
				val err = FailType(10004, e.message!!);
				if (options.fail != null) {
					options.fail!!(err);
				}
			}
		}

		if (interval != null) {
			this.location?.getLocationOption()?.setInterval(interval.toString().toLong());
		}

		if (once) {
			this.location?.getLocationOption()?.setOnceLocation(true)
		}

		this.location?.getLocationOption()?.setMockEnable(false)

		this.location?.startLocation()
	}

	/**
	 * Keeps the client and listener, so a later startLocation reuses them rather than building new
	 * ones.
	 */
	public fun stopLocation(options: StopLocationOptions) {
		if (this.location == null) {
			val err = FailType(20001, "请先启动定位");
			if (options.fail != null) {
				options.fail!!(err);
			}
		} else {
			// stop 不取消后台定位权限
			this.location?.stopLocation()
			if (options.success != null) {
				options.success!!(true);
			}
		}

		if (options.complete != null) {
			options.complete!!(UTSJSONObject());
		}
	}

	/**
	 * Shares error code 30001 with the two background toggles; stop uses 20001.
	 */
	public fun destoryLocation(options: DestroyLocationOptions) {
		if (this.location == null) {
			val err = FailType(30001, "请先启动定位");
			if (options.fail != null) {
				options.fail!!(err);
			}
		} else {
			this.location?.onDestroy()
			this.location = null
			if (options.success != null) {
				options.success!!(true);
			}
		}

		if (options.complete != null) {
			options.complete!!(UTSJSONObject());
		}
	}

	public fun enableBackgroundLocation(options: EnableBackgroundLocationOptions) {
		if (this.location == null) {
			val err = FailType(30001, "请先启动定位");
			if (options.fail != null) {
				options.fail!!(err);
			}
		} else {
			this.location?.enableBackgroundLocation()
			if (options.success != null) {
				options.success!!(true);
			}
		}

		if (options.complete != null) {
			options.complete!!(UTSJSONObject());
		}
	}

	public fun disableBackgroundLocation(options: DisableBackgroundLocationOptions) {
		if (this.location == null) {
			val err = FailType(30001, "请先启动定位");
			if (options.fail != null) {
				options.fail!!(err);
			}
		} else {
			this.location?.disableBackgroundLocation()
			if (options.success != null) {
				options.success!!(true);
			}
		}

		if (options.complete != null) {
			options.complete!!(UTSJSONObject());
		}
	}

	// 销毁
	public fun onAppActivityDestroy() {
		// Calls no callbacks, and every step is null-safe, so calling it before any start or twice
		// does nothing.
		this.location?.disableBackgroundLocation()
		this.location?.stopLocation()
		this.location?.onDestroy()
		this.location = null;
	}
}
