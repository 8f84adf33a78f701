package com.app.tmediaa.jahan_mashin.general;

/**
 * Turns a Gregorian date into its Iranian (Solar Hijri) date.
 */
public class CalendarTool {

    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    private int irYear, irMonth, irDay;

    /**
     * @param month 1 to 12
     */
    public CalendarTool(int year, int month, int day) {
        // Days from a fixed origin, counting Gregorian leap days up to this date.
        int leapYear = month > 2 ? year + 1 : year;
        long days = 355666 + 365L * year + (leapYear + 3) / 4 - (leapYear + 99) / 100 + (leapYear + 399) / 400
                + day + DAYS_BEFORE_MONTH[month - 1];
        // 12053 days make 33 Iranian years, 1461 days four.
        irYear = (int) (-1595 + 33 * (days / 12053));
        days %= 12053;
        irYear += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            irYear += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // The first six months have 31 days, the next 30.
        if (days < 186) {
            irMonth = 1 + (int) days / 31;
            irDay = 1 + (int) days % 31;
        } else {
            irMonth = 7 + (int) (days - 186) / 30;
            irDay = 1 + (int) (days - 186) % 30;
        }
    }

    /**
     * As year/month/day, for example 1398/1/1.
     */
    public String getIranianDate() {
        return irYear + "/" + irMonth + "/" + irDay;
    }
}
