/*
 * Converts points between two map coordinate systems with fixed offsets and small sin/cos
 * corrections; both methods take and return latitude first, then longitude.
 */
package com.brivitra.karoo.system.util;

/**
 * 坐标系转换：火星坐标系(GCJ-02，高德/腾讯) 与 百度坐标系(BD-09)，参数与返回均为 [纬度, 经度]
 */
public class LngLonUtil {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static double[] gcj02_To_Bd09(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        // Worked case (0, 0): z is 0, so only the offsets remain and the result is [0.006,
        // 0.0065].
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    public static double[] bd09_To_Gcj02(double lat, double lon) {
        // Removes the offsets first, so feeding back [0.006, 0.0065] gives x = y = 0 and returns
        // [0, 0].
        double x = lon - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
