/*
 * Small calendar rules worked out from R.D. numbers and DateHolder.
 */
package valdezo.valdezo.moladlib;

/** Calendar rules: leap years, day of the week and the omer count. */
public class HebCalendar {
    public static boolean isLeapYear(int hebrewYear) {
        // For year 5784, (40488 + 1) % 19 = 0, which is below 7, so 5784 is a leap year.
        return (7 * hebrewYear + 1) % 19 < 7;
    }

    /** 0 is Sunday and 6 is Shabbat. */
    public static int getDayOfWeek(int absolute) {
        return absolute % 7;
    }

    /** 1 to 49 during the omer, 0 on other days. */
    public static int getOmerDay(DateHolder date) {
        return Math.max(0, date.toCalendar().getDayOfOmer());
    }
}
