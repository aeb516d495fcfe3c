/*
 * Turns epoch milliseconds into date and time strings in the fixed GMT+08:00 zone, whatever the
 * device zone is. Each formatter loads the millis into one shared Calendar and then reads its
 * fields, padding every part except the year to two digits through formatNumber.
 */
package com.dordatro.DordatroWashCar.utils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class FormatUtils {

    private FormatUtils() {
    }

    private static final DecimalFormat mDecimalFormat = new DecimalFormat("00");
    private static final Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));

    /**
     * 数字补足两位输出 比如：9 -》09
     *
     * @param num
     * @return
     */
    public static String formatNumber(int num) {
        // The "00" pattern sets a minimum width, not a maximum: 9 gives "09", 123 stays "123" and
        // -5 gives "-05".
        return mDecimalFormat.format(num);
    }

    /**
     * yyyy-MM-dd
     *
     * @param milllis
     * @return
     */
    public static String getFormatDate2Month(long milllis) {
        mCalendar.setTimeInMillis(milllis);
        // Calendar.MONTH counts from 0, hence the +1; millis 0 is 08:00 on 1 January 1970 in this
        // zone, so it yields "1970-01-01".
        return mCalendar.get(Calendar.YEAR) + "-" + formatNumber(mCalendar.get(Calendar.MONTH) + 1) + "-" + formatNumber(mCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * MM-dd  HH:mm
     *
     * @param milllis
     * @return
     */
    public static String getFormatDate2Minute(long milllis) {
        mCalendar.setTimeInMillis(milllis);
        // Date and time are separated by two spaces; millis 0 yields "01-01  08:00".
        return formatNumber(mCalendar.get(Calendar.MONTH) + 1) + "-" + formatNumber(mCalendar.get(Calendar.DAY_OF_MONTH)) + "  " + formatNumber(mCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + formatNumber(mCalendar.get(Calendar.MINUTE));
    }

    public static String getFormatDate2MinuteHasYear(long milllis) {
        mCalendar.setTimeInMillis(milllis);
        // HOUR_OF_DAY gives 0 to 23, as in the other methods here.
        return mCalendar.get(Calendar.YEAR) + "-" + formatNumber(mCalendar.get(Calendar.MONTH) + 1) + "-" + formatNumber(mCalendar.get(Calendar.DAY_OF_MONTH)) + "  " + formatNumber(mCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + formatNumber(mCalendar.get(Calendar.MINUTE));
    }

    /**
     * yyyy-MM-dd  HH:mm:ss
     *
     * @param milllis
     * @return
     */
    public static String getFormatDate2SecondHasYear(long milllis) {
        mCalendar.setTimeInMillis(milllis);
        // For millis 0 this yields "1970-01-01  08:00:00".
        return mCalendar.get(Calendar.YEAR) + "-" + formatNumber(mCalendar.get(Calendar.MONTH) + 1) + "-" + formatNumber(mCalendar.get(Calendar.DAY_OF_MONTH)) + "  " + formatNumber(mCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + formatNumber(mCalendar.get(Calendar.MINUTE)) + ":" + formatNumber(mCalendar.get(Calendar.SECOND));
    }

}
