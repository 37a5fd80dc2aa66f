/*
 * Builds a multi-line Chinese text report of an AMapLocation result and formats millisecond
 * timestamps. Both methods are synchronized on the class because they share one SimpleDateFormat,
 * and formatTime may change its pattern on each call.
 */
package com.bratato.common.util;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocationUtils {
    /**
     * Created on the first formatTime call and re-patterned on later ones, so it must only be
     * touched inside these synchronized methods.
     */
    private static SimpleDateFormat dateFormat = null;

    /**
     * 描述定位请求后得到的AMapLocation
     *
     * @return 定位结果描述
     */
    public static synchronized String describeLocation(AMapLocation location) {
        if (null == location) {
            return null;
        } else {
            StringBuffer buffer = new StringBuffer();
            // Error code 0 means success and lists position, motion and address fields. Any other
            // code lists the code, the error info and the location detail instead.
            if (location.getErrorCode() == 0) {
                buffer.append("定位成功" + "\n");
                buffer.append("定位类型: " + location.getLocationType() + "\n");
                buffer.append("经    度    : " + location.getLongitude() + "\n");
                buffer.append("纬    度    : " + location.getLatitude() + "\n");
                buffer.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                buffer.append("提供者    : " + location.getProvider() + "\n");

                buffer.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                buffer.append("角    度    : " + location.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                buffer.append("星    数    : " + location.getSatellites() + "\n");
                buffer.append("国    家    : " + location.getCountry() + "\n");
                buffer.append("省            : " + location.getProvince() + "\n");
                buffer.append("市            : " + location.getCity() + "\n");
                buffer.append("城市编码 : " + location.getCityCode() + "\n");
                buffer.append("区            : " + location.getDistrict() + "\n");
                buffer.append("区域 码   : " + location.getAdCode() + "\n");
                buffer.append("地    址    : " + location.getAddress() + "\n");
                buffer.append("兴趣点    : " + location.getPoiName() + "\n");
                //定位完成的时间
				buffer.append("定位时间: " + formatTime(location.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");
            } else {
                //定位失败
                buffer.append("定位失败" + "\n");
                buffer.append("错误码:" + location.getErrorCode() + "\n");
                buffer.append("错误信息:" + location.getErrorInfo() + "\n");
                buffer.append("错误描述:" + location.getLocationDetail() + "\n");
            }
            // Appended in both branches; it records when the report was built, not when the fix
            // was taken.
            buffer.append("回调时间: " + formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");

            return buffer.toString();
        }
    }

    /**
     * long类型时间转换字符串时间
     */
    public static synchronized String formatTime(long time, String format) {
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        if (dateFormat == null) {
            try {
                // Only the first call constructs the formatter. Later calls go through
                // applyPattern, which sits outside the try and throws on a bad pattern.
                dateFormat = new SimpleDateFormat(format, Locale.CHINA);
            } catch (Throwable e) {
                // If construction fails, dateFormat stays null, this call returns "NULL", and the
                // next call tries again.
                e.printStackTrace();
            }
        } else {
            dateFormat.applyPattern(format);
        }

        // The long is boxed to a Long, which DateFormat.format(Object) reads as epoch
        // milliseconds.
        return (null == dateFormat) ? "NULL" : dateFormat.format(time);
    }
}
