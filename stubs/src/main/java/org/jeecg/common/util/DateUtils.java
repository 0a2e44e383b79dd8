// Stand-in for JeecgBoot's org.jeecg.common.util.DateUtils (company fork, not served): the date helpers the project calls.
package org.jeecg.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /** Now, formatted with the given pattern. */
    public static String formatDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static Date getDate(long millis) {
        return new Date(millis);
    }

    /** Epoch millis as "yyyy-MM-dd HH:mm:ss"; null gives null. */
    public static String timestamp2Str(Long millis) {
        return millis == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
