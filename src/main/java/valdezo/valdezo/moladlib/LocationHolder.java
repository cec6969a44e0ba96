/*
 * Gathers a place's coordinates into a kosherjava GeoLocation and its UTC offset into zoneSeconds.
 * It then turns the UTC results from SunRiseSet into local seconds of the day.
 */
package valdezo.valdezo.moladlib;

import com.kosherjava.zmanim.util.GeoLocation;

/** A place: position, elevation, time zone, summer time and the holiday schedule it keeps. */
public class LocationHolder {
    /** 0 keeps Israel's holidays, 1 the diaspora's */
    public int holidayStyle;
    /** 1 adds an hour of summer time */
    public int dstMode;

    private final GeoLocation place = new GeoLocation();
    private int zoneSeconds;

    /** {degrees, minutes, seconds, 1 for south} */
    public void acceptLatitude(int[] latitude) {
        place.setLatitude(degrees(latitude));
    }

    /** {degrees, minutes, seconds, 1 for west} */
    public void acceptLongitude(int[] longitude) {
        place.setLongitude(degrees(longitude));
    }

    public void acceptElevation(int metres) {
        place.setElevation(metres);
    }

    /** {hours, minutes, 1 for west of Greenwich} */
    public void acceptTimeZone(int[] zone) {
        // {5, 0, 1} gives -18000 seconds. zone[1] holds minutes, so {5, 30, 0} gives 19800.
        zoneSeconds = (zone[0] * 3600 + zone[1] * 60) * (zone[2] == 1 ? -1 : 1);
    }

    /** Local seconds since midnight */
    public int getSunRiseTime(DateHolder date) {
        return timeUTCtoLocal(SunRiseSet.sunRiseSetUTC(date, place, true));
    }

    /** Local seconds since midnight */
    public int getSunSetTime(DateHolder date) {
        return timeUTCtoLocal(SunRiseSet.sunRiseSetUTC(date, place, false));
    }

    public int timeUTCtoLocal(int utcSeconds) {
        // floorMod keeps the result between 0 and 86399. For example, a sunset at 3600 UTC with a
        // zone of -18000 and no summer time gives -14400, which shows as 72000, that is 20:00.
        return Math.floorMod(utcSeconds + zoneSeconds + dstMode * 3600, 86400);
    }

    private static double degrees(int[] value) {
        double degrees = value[0] + value[1] / 60.0 + value[2] / 3600.0;
        // {31, 30, 0, 1} gives -31.5.
        return value[3] == 1 ? -degrees : degrees;
    }
}
