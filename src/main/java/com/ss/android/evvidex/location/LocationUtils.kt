/*
 * Provides helpers for the Tencent location and map SDKs: it records privacy consent and the API
 * key, turns a photo's GPS coordinate string into decimal degrees, and checks whether the system
 * location service is on. The object holds no state of its own; the init calls only pass values
 * into the SDK classes. The location and POI init calls are independent of each other, and the doc
 * comment asks for them to run early.
 */
package com.ss.android.evvidex.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationManagerOptions
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer

import kotlin.math.pow

object LocationUtils {

    const val PRECISION_FINE = 0L               // 请求精准定位
    const val PRECISION_COARSE_BELOW_200 = 1L   // 请求粗略定位，一般200m以内
    const val PRECISION_COARSE_BELOW_500 = 2L   // 请求粗略定位，一般500m以内
    const val PRECISION_COARSE_BELOW_5000 = 3L  // 请求粗略定位，一般5000m以内
    const val PRECISION_COARSE_SAME_CITY = 4L   // 请求粗略定位，一般与位置在同一城市内
    // 腾讯定位Key
    const val TENCENT_LOCATION_KEY = "YOUR_TENCENT_LOCATION_KEY"
    // 定位权限
    val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * 初始化定位，包括是否取得用户授权以及key的校验，尽量放在Application的onCreate
     *
     * @param application Application
     */
    fun initLocationApi(application: Application) {
        TencentLocationManager.setUserAgreePrivacy(true)
        TencentLocationManagerOptions.setKey(TENCENT_LOCATION_KEY)
    }

    /**
     * 初始化POI搜索，同上
     */
    fun initPoiSearchApi() {
        TencentMapInitializer.setAgreePrivacy(true)
    }

    /**
     * 把GPS照片的半角坐标格式转化为double格式的经纬度，仅适用于照片的坐标获取
     *
     * @param str 例如："23/1,37/1,2690961/62500"
     * @return 例如：23.6286
     */
    fun convertFromGpsFormat(str: String): Double {
        // Each comma-separated part is a "numerator/denominator" fraction, and part n is divided
        // by 60^n. For "23/1,37/1,2690961/62500" this gives 23 + 37/60 + 43.055376/3600 ≈ 23.6286.
        var result = 0.0
        str.split(",").forEachIndexed { index, part ->
            val fraction = part.split("/")
            result += (fraction[0].toDouble() / fraction[1].toDouble()) / 60.0.pow(index.toDouble())
        }
        return result
    }

    /**
     * 判断系统定位服务是否开启
     */
    fun isLocationEnabled(context: Context): Boolean {
        // From API 28 the LocationManager answers directly. Older releases read the secure
        // LOCATION_MODE setting instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            lm.isLocationEnabled
        } else {
            // If the setting is missing, this OFF default stays in place, so the method reports
            // that location is disabled.
            var locationMode = Settings.Secure.LOCATION_MODE_OFF
            try {
                locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        }
    }
}
