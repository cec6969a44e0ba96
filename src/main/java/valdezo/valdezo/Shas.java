/*
 * Turns a day count since the start of a cycle into the tractate and page read that day.
 * setLengthOfShas must run before getDaf; otherwise lengthOfShas is still 0 and floorMod throws
 * ArithmeticException.
 */
package valdezo.valdezo;

import com.kosherjava.zmanim.hebrewcalendar.Daf;
import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;

/** The Daf Yomi: the tractates of the Talmud in the order of the cycle, a page a day. */
public class Shas {
    /** Last page of each tractate, in kosherjava's order of the tractates (Berachot to Nida) */
    private static final int[] LAST_PAGE = {64, 157, 105, 121, 22, 88, 56, 40, 35, 31, 32, 29, 27,
            122, 112, 91, 66, 49, 90, 82, 119, 119, 176, 113, 24, 49, 76, 14, 120, 110, 142, 61, 34,
            34, 28, 22, 25, 33, 37, 73};
    /** Kinim, Tamid and Midot go on from the page where the tractate before them ended. */
    private static final int KINIM = 36, MIDOT = 38;
    private static int lengthOfShas;

    private static int firstPage(int tractate) {
        // Kinim starts at LAST_PAGE[35] + 1 = 23 and ends at 25, Tamid runs from 26 to 33, and
        // Midot from 34 to 37. Every other tractate starts at page 2.
        return tractate >= KINIM && tractate <= MIDOT ? LAST_PAGE[tractate - 1] + 1 : 2;
    }

    public static void setLengthOfShas() {
        lengthOfShas = 0;
        for (int i = 0; i < LAST_PAGE.length; i++)
            lengthOfShas += LAST_PAGE[i] - firstPage(i) + 1;
    }

    /** "masechet daf" in Hebrew; day 0 is Berachot 2. */
    public static String getDaf(int daysSinceCycleStart) {
        int day = Math.floorMod(daysSinceCycleStart, lengthOfShas);
        int tractate = 0;
        // Whole tractates are subtracted until day falls inside one. Day 63 skips Berachot's 63
        // pages (2 to 64) and leaves day 0 of the next tractate, which is its page 2.
        while (day > LAST_PAGE[tractate] - firstPage(tractate)) {
            day -= LAST_PAGE[tractate] - firstPage(tractate) + 1;
            tractate++;
        }
        HebrewDateFormatter formatter = new HebrewDateFormatter();
        formatter.setUseGershGershayim(false);
        return new Daf(tractate, 0).getMasechta() + " " + formatter.formatHebrewNumber(firstPage(tractate) + day);
    }
}
