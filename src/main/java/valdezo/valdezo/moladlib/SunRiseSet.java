/*
 * Works out UTC sun times with one shared NOAACalculator. sunRiseSetUTC stores the day and place
 * in static fields, and recalcZenithAngleUTC reuses them. So recalcZenithAngleUTC needs a
 * sunRiseSetUTC call first, and it answers for whichever date and place came last.
 */
package valdezo.valdezo.moladlib;

import com.kosherjava.zmanim.util.GeoLocation;
import com.kosherjava.zmanim.util.NOAACalculator;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** Sun times by kosherjava's NOAA calculator, for the date and place of the last sunrise or sunset. */
public class SunRiseSet {
    private static final NOAACalculator CALCULATOR = new NOAACalculator();
    private static Calendar lastDate;
    private static GeoLocation lastPlace;

    /** UTC seconds of sunrise or sunset, elevation taken into account; remembers date and place. */
    static int sunRiseSetUTC(DateHolder date, GeoLocation place, boolean rise) {
        lastDate = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the time fields, so the calendar holds midnight UTC of the secular day.
        // DateData's 0-based month suits Calendar.set as it is.
        lastDate.clear();
        lastDate.set(date.dateSecular.year, date.dateSecular.month, date.dateSecular.day);
        // The place is kept as a clone, so later changes made through the LocationHolder do not
        // shift the remembered place.
        lastPlace = (GeoLocation) place.clone();
        return toSeconds(rise ? CALCULATOR.getUTCSunrise(lastDate, lastPlace, 90, true)
                : CALCULATOR.getUTCSunset(lastDate, lastPlace, 90, true));
    }

    /**
     * UTC seconds when the sun's zenith angle is |angle| arc seconds: a negative angle is the
     * morning side, a positive one the evening side.
     */
    public static int recalcZenithAngleUTC(int angle) {
        // An angle of -381600 gives a zenith of 106 degrees on the morning side.
        double zenith = Math.abs(angle) / 3600.0;
        return toSeconds(angle < 0 ? CALCULATOR.getUTCSunrise(lastDate, lastPlace, zenith, false)
                : CALCULATOR.getUTCSunset(lastDate, lastPlace, zenith, false));
    }

    private static int toSeconds(double hours) {
        // Converts hours to whole seconds: 4.55 hours gives 16380.
        return (int) Math.round(hours * 3600);
    }
}
