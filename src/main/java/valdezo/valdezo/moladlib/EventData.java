/*
 * Keeps no state, so calling resetDisplaySettings has no effect.
 */
package valdezo.valdezo.moladlib;

/**
 * Display state of the day's events. kosherjava computes every date afresh, so moladlib keeps no
 * such state and there is nothing to reset.
 */
public class EventData {
    public static void resetDisplaySettings() {
    }
}
