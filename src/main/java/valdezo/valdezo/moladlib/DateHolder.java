/*
 * Every way of setting the day goes through setAbsolute. It stores the R.D. number and rewrites
 * both DateData objects from a single kosherjava JewishDate, so the three forms always describe
 * the same day.
 */
package valdezo.valdezo.moladlib;

import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;
import java.time.LocalDate;

/**
 * One day held at once as a Hebrew date, a secular date and an absolute (R.D.) day number.
 * kosherjava does the conversions. The fields of dateHebrew and dateSecular are updated in
 * place, so a reference to either follows every change of the day.
 */
public class DateHolder {
    /** R.D. number of 1 January 1970, the epoch day 0 of LocalDate */
    private static final int EPOCH = 719163;

    public DateData dateHebrew = new DateData(0, 0, 0);
    public DateData dateSecular = new DateData(0, 0, 0);
    public int dateAbsolute;

    public void acceptCurrentDate() {
        setAbsolute(new JewishDate().getAbsDate());
    }

    public void incrementDay(int days) {
        setAbsolute(dateAbsolute + days);
    }

    /** A day past the end of the month carries into the next month. */
    public void acceptHebrewDate(DateData date, boolean validate) {
        // Counts from the month's first day. date.month + 1 turns the 0-based Nisan into
        // kosherjava's 1, and day 32 of a 30-day month lands on the 2nd of the next month.
        setAbsolute(new JewishDate(date.year, date.month + 1, 1).getAbsDate() + date.day - 1);
    }

    JewishCalendar toCalendar() {
        return new JewishCalendar(LocalDate.ofEpochDay(dateAbsolute - EPOCH));
    }

    private void setAbsolute(int absolute) {
        dateAbsolute = absolute;
        JewishDate date = new JewishDate(LocalDate.ofEpochDay(absolute - EPOCH));
        dateHebrew.day = date.getJewishDayOfMonth();
        // kosherjava numbers months from 1 (Nisan) to 13 (Adar II), and the -1 gives DateData's 0
        // to 12. getGregorianMonth already counts from 0.
        dateHebrew.month = date.getJewishMonth() - 1;
        dateHebrew.year = date.getJewishYear();
        dateSecular.day = date.getGregorianDayOfMonth();
        dateSecular.month = date.getGregorianMonth();
        dateSecular.year = date.getGregorianYear();
    }
}
