package valdezo.valdezo;
import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import valdezo.valdezo.moladlib.DateData;
import valdezo.valdezo.moladlib.DateHolder;
import valdezo.valdezo.moladlib.EventData;
import valdezo.valdezo.moladlib.HebCalendar;
import valdezo.valdezo.moladlib.LocationHolder;
import valdezo.valdezo.moladlib.Sedrot;

public class Valdezo extends Activity {

    public City city;
    public boolean sunset;
    public long dayData;
    public long nextDayData;

    public boolean chul;
    public int purimDay;

    public String[] kria;
    /**
     * dayOfWeek 2 always selects nextDayData; dayOfWeek 0 selects it only after sunset.
     */
    public long getNowDayData(int dayOfWeek) {

        if ((sunset && dayOfWeek == 0) || (dayOfWeek == 2)) return nextDayData;
        else return dayData;
    }
    /**
     * kria needs at least two slots, and getDayData(daysAhead) fills slot daysAhead. Slot 1 is the
     * one read after sunset.
     */
    public String getNowKria() {
        if (sunset) return kria[1];
        else return kria[0];
    }

    /**
     * Returns the asset as UTF-8 text, or a fixed Hebrew error string in the same "([ ... ])"
     * wrapping on any failure. The first character is always dropped, so an empty asset makes
     * substring(1) throw.
     */
    public String readFile(String fileName) {
        InputStream inputStream;
        try {
            inputStream = getAssets().open(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return "([\r\nשגיאה: בעיה בקריאה מקובץ.\r\n])\r\n";
        }

        int len;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Copies the asset in 1024-byte chunks until read returns -1.
        byte buf[] = new byte[1024];
        try {
            while ((len = inputStream.read(buf)) != -1) {
                stream.write(buf, 0, len);
            }
            stream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "([\r\nשגיאה: בעיה בקריאה מקובץ.\r\n])\r\n";
        }

        String result;
        try {
            result = stream.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "([\r\nשגיאה: בעיה בקריאה מקובץ.\r\n])\r\n";
        }

        // drop the leading character (byte order mark)
        return result.substring(1);
    }

    /**
     * Builds the flag mask for the Hebrew date daysAhead days from today. It also sets chul and
     * kria[daysAhead] as side effects. Later blocks overwrite kria, so block order decides the
     * name: for example, chanuka on day 30 replaces "rh".
     */
    public long getDayData(int daysAhead) {
        long result, tempResult;

        EventData.resetDisplaySettings();
        LocationHolder locationHolder = new LocationHolder();
        // holidayStyle 0 or 1 makes Sedrot follow the Israel or the diaspora reading schedule.
        if (city.isInIsrael) {
            chul = false;
            locationHolder.holidayStyle = 0;
        } else {
            chul = true;
            locationHolder.holidayStyle = 1;
        }

        DateHolder dateHolder = new DateHolder();
        dateHolder.acceptCurrentDate();
        dateHolder.incrementDay(daysAhead);

        int sedraIndex = Sedrot.getSedraIndex(dateHolder, locationHolder);
        // The order must match the indices Sedrot.getSedraIndex returns: index 0 is "bereshit" and
        // 53 is "vezot_haberacha".
        String[] sedraots = {"bereshit", "noach", "lech_lecha", "vayera", "chayei_sara", "toledot", "vayetze", "vayishlach", "vayeshev", "miketz", "vayigash", "vaychi",
         "shemot" , "vaera",    "bo",      "beshalach" ,"yitro" ,"mishpatim", "teruma",       "tetzave",     "ki_tisa"   ,"vayakhel" ,"pekudei",
                "vayikra", "tzav"   ,  "shemini"  ,   "tazria"  ,     "metzora",    "acharei_mot" , "kedoshim"  ,    "emor"    ,   "behar" , "bechukotai",
                "bemidbar",  "naso"  ,  "behaalotecha",  "shelach_lecha",   "korach" , "chukat"   , "balak" ,"pinechas"  , "matot" , "masei",
                "devarim", "vaetchanan", "ekev",   "ree"  , "shofetim"  ,"ki_tetze", "ki_tavo", "nitzavim", "vayelech", "haazinu", "vezot_haberacha"};
        // With index -1 the slot keeps its earlier value unless a holiday block below assigns one.
        if (sedraIndex != -1) kria[daysAhead] = sedraots[sedraIndex];

        DateData dateData = dateHolder.dateHebrew;
        int day = dateData.day;
        int month = dateData.month;
        int year = dateData.year;

        boolean isLeap = HebCalendar.isLeapYear(year);

        result = 0L;
        if (isLeap) result |= 0x4L;

        int myDow = HebCalendar.getDayOfWeek(dateHolder.dateAbsolute);
        if (myDow == 1) result |= 0x2001200000L;
        if (myDow == 2) result |= 0x2000000L;

        if (myDow == 3) result |= 0x4000000L;
        if (myDow == 4) result |= 0x2008200000L;
        if (myDow == 5) result |= 0x10000000L;

        // Months count from 0, matching the labels below: 0 holds pesach, 6 sucot, 8 and 9
        // chanuka, and 3 and 4 tamuz and av. Purim falls in month 12 in a leap year and in month
        // 11 otherwise.
        if (month==0 && (day==16 || day==22 || (chul && (day==17 || day==23))) || month==2 && (day==7 || (chul && day==8))
                || month==6 && (day==3 || day==11 ||  day==16 || day==23 || (chul && (day==17 || day==24))))
            result |= 0xc0000000000L;
        // rosh hodesh
        if (day == 1 || day == 30) {
            result |= 0x2000000001L;
            kria[daysAhead] = "rh";
            if (isLeap && month >= 6) result |= 0x2L;
        }
        // sucot
        if (month==6 && (day>=16 && day<=21)) {
            result |= 0x2000000020L;
            if (day==21) result |= 0x400010000L;
            kria[daysAhead] = "sucot" + (day - 15);
        }

        // Exactly one of 0x800 and 0x400 is always set. 0x800 covers day 23 of month 6 through day
        // 14 of month 0.
        if (month == 6 && day >= 23 || month >= 7 || (month == 0 && day <= 14)) result |= 0x800L;
        else result |= 0x400L;

        // Exactly one of 0x2000 and 0x1000 is always set. Only the window differs between the
        // diaspora and Israel.
        if (chul) { // diaspora
            DateData secularDateData = dateHolder.dateSecular;
            int secularDay = secularDateData.day;
            int secularMonth = secularDateData.month;
            int secularYear = secularDateData.year;
            // A secular year with remainder 3 mod 4 moves the threshold in secular month 11 to day
            // 6; otherwise it is day 5.
            int lastShabbatBeforeDst = secularYear % 4 == 3 ? 6 : 5;
            if ((secularMonth == 11 && secularDay >= lastShabbatBeforeDst) || secularMonth == 0 || secularMonth == 1 || month >= 10 || (month == 0 && day <= 14))
                result |= 0x2000L;
            else result |= 0x1000L;
        } else { // israel
            if ((month == 7 && day >= 7) || month >= 8 || (month == 0 && day <= 14)) result |= 0x2000L;
            else result |= 0x1000L;
        }
        // purim and the fast before it
        if (isLeap) {
            // purimDay is a bit set: 0x1 selects day 14 and 0x2 selects day 15, and both may be
            // set. Day 14 on myDow 5 matches whatever purimDay holds.
            if (month == 12 && (
                    day == 14 && (purimDay & 0x1) != 0 ||
                    day == 15 && (purimDay & 0x2) != 0 ||
                    day == 14 && myDow == 5
            )) {
                result |= 0x2000000010L;
                kria[daysAhead] = "purim";
            }

            if (month==12 && (day==13 || (day==11 && myDow==4))) {
                result |= 0x502000008000L;
                kria[daysAhead] = "taanit";
            }

        } else {

            if (month==11 && (
                    day == 14 && (purimDay & 0x1) != 0 ||
                    day == 15 && (purimDay & 0x2) != 0 ||
                    day == 14 && myDow == 5
            )) {
                result |= 0x2000000010L;
                kria[daysAhead] = "purim";
            }

            if (month==11 && (day==13 || (day==11 && myDow==4))) {
                result |= 0x502000008000L;
                kria[daysAhead] = "taanit";
            }
        }
        // pesach
        if (month==0 && (day>=15 && day<=21)) {
            // Day 15 gives "pesach0" and day 21 gives "pesach6".
            result |= 0x2000000040L;
            kria[daysAhead] = "pesach" + (day - 15);
            if (day == 18 && myDow == 0) kria[daysAhead] = "pesach2";
            if (day == 19 && myDow == 1) kria[daysAhead] = "pesach3";
        }

        if (month == 1) {
            if ( (day == 4 && myDow == 2)
                    || (day == 5 && myDow == 1)
                    || ((day == 3 || day == 2) && myDow == 3)
                    )
                result |= 0x200000000L;

            if ( (day == 5 && myDow == 3)
                    || (day == 6 && myDow == 2)
                    || ((day == 4 || day == 3) && myDow == 4)
                    )
                result |= 0x480000000L;

            if (day == 28)
                result |= 0x500000000L;
        }
        if (month==6 && day>=1 && day<=10) {
            result |= 0x100000000080L;
            if (day==9) result |= 0x100L;
        }
        if (month==6 && day== 11) {
            result |= 0x2000000000200L;
        }
        // tishaa beav
        if (month==4 && (day==9 || ( day==10 && myDow==0 ) )) {
            result |= 0x200000c000L;
            kria[daysAhead] = "tishaa_beav";
        }
        if (month == 4 && (day == 10 || day == 11) && myDow == 1)
            result |= 0x80000000000L;

        // Reads bits 0x4000 and 0x10, which the tisha beav and purim blocks set, so those blocks
        // must stay above this one. Exactly one of 0x80000000000 and 0x4000000000000 is added
        // here.
        if (myDow == 0) {
            result |= 0x2040000800000L;
            if (!(month == 0 && day >= 10 && day <= 21)
                    && !(month == 2 && day <= 6)
                    && !(month == 5 && day >= 25)
                    && !(month == 6 && (day >= 5 && day < 10))
                    && !((month == 6) && ((day >= 10 && day <= 22) && (day != 16)))
                    && (result & 0x4000L) != 0x4000L
                    && (result & 0x10L) != 0x10L
            )
                result |= 0x10000000000L;
            if ((result & 0x4000L) == 0L) result |= 0x80000000000L;
            else result |= 0x4000000000000L;
            if ((result & 0x10L) == 0L && (result & 0x4000L) == 0L) result |= 0x20000000000L;
        }

        if (month == 1 ||
                month == 0 && day >= 16 ||
                month == 2 && day <= 5)
            result |= 0x20000L;

        // fast days
        if ((month==6 && (day == 3 || (day==4 && myDow==0)))
                || (month==9 && day==10)
                || (month==3 && (day==17 || (day==18 && myDow==0))) ) {
            result |= 0x102000008000L;
            if (month == 3) result |= 0x200000000000L;
            else if (month == 6) result |= 0x1000000000000L;
            else if (month == 9) result |= 0x800000000000L;
            kria[daysAhead] = "taanit";
        }

        // chanuka
        if (month == 8 && day >= 25) {
            result |= 0x2000000008L;
            int actualDay = day - 24;
            kria[daysAhead] = "chanuka" + actualDay;
            if (actualDay == 6) kria[daysAhead] = "rhTevet6";
        }

        // With a 30-day month 8, day 1 here gives actualDay 7 and "rhTevet7". Otherwise day 1
        // gives actualDay 6 and "rhTevet6", and day 3 ends the festival at 8.
        if (month == 9) {
            // the number of chanuka days falling in tevet depends on whether kislev has 30 days
            DateData tevet30Begin = new DateData(30, 8, year);
            DateHolder tevet30beginHolder = new DateHolder();
            tevet30beginHolder.acceptHebrewDate(tevet30Begin, true);
            if (tevet30beginHolder.dateHebrew.day == 30) {
                if (day <= 2) {
                    result |= 0x2000000008L;
                    int actualDay = day + 6;
                    kria[daysAhead] = "chanuka" + actualDay;
                    if (actualDay == 7) kria[daysAhead] = "rhTevet7";
                }
            } else if (day <= 3) {
                result |= 0x2000000008L;
                int actualDay = day + 5;
                kria[daysAhead] = "chanuka" + actualDay;
                if (actualDay == 6) kria[daysAhead] = "rhTevet6";
            }
        }

        if (month == 5 || (month == 6 && day <= 21))
            result |= 0x40000L;

        if (
                day != 1 && day != 30 &&
                        month != 0 &&
                        !((month == 1) && (day == 5 || day == 18 || day == 14)) &&
                        (result & 0x80000000L) != 0x80000000L &&
                        (result & 0x100000000L) != 0x100000000L &&
                        !(month == 2 && day <= 12) &&
                        !(month == 4 && (day == 9 || (day == 10 && myDow == 0) || day == 15)) &&
                        !(month == 5 && day == 29) &&
                        !(month == 6 && day >= 9) &&
                        (result & 0x8L) != 0x8L &&
                        !(month == 10 && day == 15) &&
                        !(month == 11 && (day == 14 || day == 15)) &&
                        !(month == 12 && (day == 14 || day == 15))
                )
            result |= 0x80000L;

        // These derived bits read flags from every block above, so they must run after all of
        // them. For example, rosh hodesh (0x1) adds 0x20000000 unless chanuka (0x8) is also set.
        if ((result & 0x1L) == 1L && (result & 0x8L) != 0x8L || (result & 0x40L) == 64L)
            result |= 0x20000000L;
        if ((result & 0x8L) == 8L || (result & 0x80000000L) == 0x80000000L || (result & 0x20L) == 0x20L || (result & 0x100000000L) == 0x100000000L)
            result |= 0x20000000L | 0x40000000L;
        if (
                (result & 0x20L) == 0x20L ||
                        (result & 0x1L) == 0x1L ||
                        (result & 0x40L) == 0x40L
                )
            result |=  0x800000000L;

        if (day != 1 && day != 30 && day != 29 && month != 0 &&
                !(month==1 && ((day == 18 || day == 17 || day == 27)||(day==14))) &&

                !((result & 0x80000000L) == 0x80000000L) &&
                !((result & 0x100000000L) == 0x100000000L) &&
                !((result & 0x200000000L) == 0x200000000L) &&
                !((month == 2) && (day <= 12)) &&
                !(month == 4 && (day == 9 || (day==10 && myDow==0) || day==8 || day==15 || day==14)) &&
                !(month == 6 && day >= 9) &&
                !((result & 0x8L) == 0x8L) &&
                !(month == 8 && day == 24) &&
                !(month == 10 && (day == 15 || day == 14)) &&
                !(month == 11 && (day == 14 || day == 13 || day == 15)) &&
                !(month == 12 && (day == 14 || day == 13 || day == 15)) &&
                (myDow != 5)
                )
        result |= 0x100000L;

        // 0x80000, 0x80 and 0x20000 must already hold their final values when this runs.
        if ((result & 0x80000L) == 0x80000L &&
            (result & 0x80L) == 0L &&
            (result & 0x20000L) == 0L &&
                (
                    chul  ||  // diaspora or
                    !chul && (year % 7) != 0)) // israel but not a shmita year
            result |= 0x8000000000000L;

        // Fast days outside month 6 add 0x400000.
        if ((result & 0x8000L) == 0x8000L && month != 6)
            result |= 0x400000L;

        if (
                !((result & 0x8L) == 0x8L ||
                (month == 4 && (day == 9 || (day==10 && myDow==0) || day==15)) ||
                (result & 0x800000000L) == 0x800000000L ||
                (month == 1 && day == 18) ||
                (result & 0x80000000L) == 0x80000000L ||
                (result & 0x100000000L) == 0x100000000L ||
                (month == 11 && (day == 14 || day == 15)) ||
                (month == 12 && (day == 14 || day == 15)) ||
                (month == 10 && (day == 15)) ||
                (month == 5 && day == 29) ||
                (month == 6 && (day == 9 || day == 14 || day == 21 || day == 23 || (chul && day == 24))) ||
                (month == 2 && (day==5 || day==7 || (chul && day == 8))) ||
                (month == 0 && (day == 14 || (day==22) || (chul && day == 23)))
                )
        ) result |= 0x1000000000L;

        if (!((month == 0) && (day >= 14) && (day <= 21)) &&
                  !((month == 6) && (day == 9)) )
            result |= 0x4000000000L;

        if ((month == 3) && (day >=17) || (month == 4) && (day <= 9))  // between 17 of tamuz and 9 of av
            result |= 0x8000000000L;
        return result;
    }

    /**
     * Equivalent to getDayData(0), which is today's date.
     */
    public long getDayData() {
        return getDayData(0);
    }

    /**
     * After sunset the next civil day is used, since the Hebrew day starts at sunset. getOmerDay,
     * getSucotDay and getChanukaDay follow the same rule.
     */
    public int getWeekDay() {
         EventData.resetDisplaySettings();

        DateHolder dateHolder = new DateHolder();
        dateHolder.acceptCurrentDate();
        if (sunset) dateHolder.incrementDay(1);

        return HebCalendar.getDayOfWeek(dateHolder.dateAbsolute);
    }

    public int getOmerDay() {
        EventData.resetDisplaySettings();
        DateHolder myDate = new DateHolder();
        myDate.acceptCurrentDate();
        if (sunset) myDate.incrementDay(1);
        return HebCalendar.getOmerDay(myDate);
    }

    /**
     * Returns 1 to 7 for days 15 to 21 of month 6, and 0 otherwise.
     */
    public int getSucotDay() {
        EventData.resetDisplaySettings();
        DateHolder myDate = new DateHolder();
        myDate.acceptCurrentDate();
        if (sunset) myDate.incrementDay(1);
        DateData dDate = myDate.dateHebrew;

        if (dDate.month == 6 && (dDate.day >= 15 && dDate.day <= 21))
            return dDate.day - 14;

        return 0;
    }

    /**
     * Unlike getDayData, day 24 is included and returns 0, while day 25 returns 1. Month 9 uses
     * the same 30-day test as getDayData. Returns -1 outside chanuka.
     */
    public int getChanukaDay() {
        EventData.resetDisplaySettings();
        DateHolder myDate = new DateHolder();
        myDate.acceptCurrentDate();
        if (sunset) myDate.incrementDay(1);
        DateData dDate = myDate.dateHebrew;

        if (dDate.month == 8 && dDate.day >= 24)
            return dDate.day - 24;

        if (dDate.month == 9) {
            DateData tevet30Begin = new DateData(30, 8, dDate.year);
            DateHolder tevet30beginHolder = new DateHolder();
            tevet30beginHolder.acceptHebrewDate(tevet30Begin, true);
            if (tevet30beginHolder.dateHebrew.day == 30) {
                if (dDate.day <= 2)
                    return dDate.day + 6;
            }
            else if (dDate.day <= 3)
                return dDate.day + 5;
        }

        return -1;
    }
}
