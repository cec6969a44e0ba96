/*
 * Moves a kosherjava JewishCalendar forward to the coming Saturday and asks for its Parsha under
 * Israel's or the diaspora's schedule. It then maps that enum onto indexes into NAMES, and
 * getSedrotNames builds on the same index.
 */
package valdezo.valdezo.moladlib;

import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;
import java.util.Calendar;

/** The weekly Torah portions, by kosherjava's schedule for Israel or the diaspora. */
public class Sedrot {
    private static final String[] NAMES = {"בראשית", "נח", "לך לך", "וירא", "חיי שרה", "תולדות",
            "ויצא", "וישלח", "וישב", "מקץ", "ויגש", "ויחי", "שמות", "וארא", "בא", "בשלח", "יתרו",
            "משפטים", "תרומה", "תצוה", "כי תשא", "ויקהל", "פקודי", "ויקרא", "צו", "שמיני", "תזריע",
            "מצורע", "אחרי מות", "קדושים", "אמור", "בהר", "בחוקותי", "במדבר", "נשא", "בהעלותך",
            "שלח לך", "קרח", "חוקת", "בלק", "פינחס", "מטות", "מסעי", "דברים", "ואתחנן", "עקב",
            "ראה", "שופטים", "כי תצא", "כי תבוא", "נצבים", "וילך", "האזינו", "וזאת הברכה"};
    /** First portion of each joined pair, in kosherjava's order of the pairs */
    private static final int[] JOINED = {21, 26, 28, 31, 38, 41, 50};

    /**
     * Index 0 (bereshit) to 53 (vezot_haberacha) of the portion read on the coming Shabbat, the
     * first of a joined pair, or -1 when that Shabbat has none.
     */
    public static int getSedraIndex(DateHolder date, LocationHolder location) {
        return index(shabbatParsha(date, location));
    }

    /** The Hebrew name, or the two names of a joined pair, or null when that Shabbat has none. */
    public static String[] getSedrotNames(DateHolder date, LocationHolder location) {
        JewishCalendar.Parsha parsha = shabbatParsha(date, location);
        int index = index(parsha);
        if (index == -1)
            return null;
        // Ordinals above NAMES.length are the joined pairs. The second name of a pair follows the
        // first in NAMES, as index 22 follows 21.
        if (parsha.ordinal() > NAMES.length)
            return new String[]{NAMES[index], NAMES[index + 1]};
        return new String[]{NAMES[index]};
    }

    private static int index(JewishCalendar.Parsha parsha) {
        int ordinal = parsha.ordinal();
        // Ordinal 0 means no portion. Ordinals 1 to 54 are single portions, one higher than their
        // NAMES index. Above that, ordinal 55 takes JOINED[0] = 21.
        return ordinal == 0 ? -1 : ordinal <= NAMES.length ? ordinal - 1 : JOINED[ordinal - NAMES.length - 1];
    }

    private static JewishCalendar.Parsha shabbatParsha(DateHolder date, LocationHolder location) {
        JewishCalendar calendar = date.toCalendar();
        calendar.setInIsrael(location.holidayStyle == 0);
        // Calendar counts Sunday as 1 and Saturday as 7, so a Wednesday (4) moves forward 3 days.
        // A Saturday keeps its own portion.
        if (calendar.getDayOfWeek() != Calendar.SATURDAY)
            calendar.forward(Calendar.DATE, Calendar.SATURDAY - calendar.getDayOfWeek());
        return calendar.getParshah();
    }
}
