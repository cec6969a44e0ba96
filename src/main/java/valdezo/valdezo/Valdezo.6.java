package valdezo.valdezo;
import android.app.Activity;

/**
 * Activity whose boolean flags, together with the day bits from getNowDayData, decide which text
 * files readFile returns.
 */
public class Valdezo extends Activity  {

    /**
     * These public flags start false and are read on every call, so a change applies to the next
     * readFile call. shatz gates SHATZ and NOSHATZ; vaanenu gates VAANENU together with the 0x2000
     * day bit.
     */
    public boolean shatz = false;
    public boolean vaanenu = false;

    /**
     * doctor gates only DOCTOR, avel gates AVEL and NOAVEL, and chul gates CHUL and its complement
     * ISRAEL. None of these three consults the day bits.
     */
    public boolean doctor = false;
    public boolean avel = false;
    public boolean chul = false;

    /**
     * Reads the given file only if the condition holds for the day at the given index;
     * otherwise returns an empty string.
     */
    public String readFile(String fileName, String condition, int index) {
        // The day bits are fetched once, before the condition is looked at, so even flag-only
        // conditions such as SHATZ still call getNowDayData. Each test masks one or more bits of
        // this long. A condition passes when its bits are set, or, for most NO forms, when they
        // are clear.
        long nowDayData = getNowDayData(index);

        // Stays empty when the condition name is unknown or its test fails, so callers get ""
        // rather than null in both cases.
        String fileRead = "";

        // Names are compared after toUpperCase, so "sun" and "Sun" match too, and a null condition
        // throws NullPointerException here. Each name appears in only one branch, so a name whose
        // test fails falls through every later branch and ends with "". Example: with day bits
        // 0x800020, SUN reads the file and NOSUN returns "".
        if (condition.toUpperCase().equals("SUN") && ((nowDayData & 0x800000L) == 0x800000L)) {
            // Daily - Sunday
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("NOSUN") && ((nowDayData & 0x800000L) == 0)) {
            // Daily - Not sunday
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("MON") && ((nowDayData & 0x1000000L) == 0x1000000L)) {
            // Daily - Monday
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("TUE") && ((nowDayData & 0x2000000L) == 0x2000000L)) {
            // Daily - Tuesday
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("WED") && ((nowDayData & 0x4000000L) == 0x4000000L)) {
            // Daily - Wednesday
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("THU") && ((nowDayData & 0x8000000L) == 0x8000000L)) {
            // Daily - Thursday
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("FRI") && ((nowDayData & 0x10000000L) == 0x10000000L)) {
            // Daily - Friday
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("NOFRI") && ((nowDayData & 0x10000000L) == 0)) {
            // Daily - NoFriday
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("EM_KADOSH") && ((nowDayData & 0x20000000000L) == 0x20000000000L)) {
            // special day - EmKadosh
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("KADOSH") && ((nowDayData & 0x10000000000L) == 0x10000000000L)) {
            // Kadosh
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("NOKADOSH") && ((nowDayData & 0x10000000000L) == 0)) {
            // no Kadosh
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("CHONANTANU") && ((nowDayData & 0x40000000000L) == 0x40000000000L)) {
            // Chonantanu
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("NOCHONANTANU") && ((nowDayData & 0x40000000000L) == 0)) {
            // no Chonantanu
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("HAVDALA") && ((nowDayData & 0x80000000000L) == 0x80000000000L)) {
            // special day - Havdala
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("FIRE") && ((nowDayData & 0x2000000000000L) == 0x2000000000000L)) {
            // special day - Fire
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("TISHAABEAVFIRE") && ((nowDayData & 0x4000000000000L) == 0x4000000000000L)) {
            // special day - Fire on 9bAv
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("MONTHU") && ((nowDayData & 0x200000L) == 0x200000L)) {
            // Daily - MON, THU
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("NOMONTHU") && ((nowDayData & 0x200000L) == 0)) {
            // Daily - NOT MON or THU
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("MONTHUTACHANUN")) && ((nowDayData & 0x200000L) == 0x200000L) && ((nowDayData & 0x80000L) == 0x80000L) ){
            // Monday / Thursday with Shacharit Tachanun
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("RH") && ((nowDayData & 1L) == 1L)) {
            // Rosh Hashana
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("NORH") && ((nowDayData & 1L) == 0)) {
            // Not Rosh Hashana
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("KAPARATPASHA") && ((nowDayData & 2L) == 2L)) {
            // Kaparat Pasha
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("NOKAPARATPASHA") && ((nowDayData & 2L) == 0)) {
            // No Kaparat Pasha
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().compareTo("LEAP") == 0 && ((nowDayData & 4L) == 4L)) {
            // Leap year !!!
           fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().compareTo("NOLEAP") == 0 && ((nowDayData & 4L) == 0)) {
            // Not leap year !!
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().compareTo("TFILIN") == 0) && ((nowDayData & 0x4000L) == 0) && ((nowDayData & 0x20L) == 0) && ((nowDayData & 0x40L) == 0) ){
           // TFILIN needs 0x4000, 0x20 and 0x40 all clear. NOTFILIN below is its exact negation,
           // so exactly one of the two passes for any day. With bits 0x800020, TFILIN gives "" and
           // NOTFILIN reads the file.
           fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().compareTo("NOTFILIN") == 0) && ( ((nowDayData & 0x4000L) == 0x4000L) || ((nowDayData & 0x20L) == 0x20L) || ((nowDayData & 0x40L) == 0x40L) ) ){
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("SUCOT") && ((nowDayData & 0x20L) == 0x20L)) {
            // SUCOT
           fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("LULAV_SHEHECHEYANU") && ((nowDayData & 0x20L) == 0x20L) && (getSucotDay()==2) && ((nowDayData & 0x800000L) == 0x800000L)) {
            // SUCOT
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("PESACH") && ((nowDayData & 0x40L) == 0x40L)) {
            // PESACH
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("CHANUKA") && ((nowDayData & 8L) == 8L)) {
            // CHANUKA
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("PURIM") && ((nowDayData & 0x10L) == 0x10L)) {
            // PURIM
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("AYT") && ((nowDayData & 0x80L) == 0x80L)) {
            fileRead = readFile(fileName);
        }
        else if (condition.toUpperCase().equals("NOAYT") && ((nowDayData & 0x80L) == 0)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("SUMMERTAL")) && ((nowDayData & 0x400L) == 0x400L)) {
            fileRead = readFile(fileName);

        }
        else if ( (condition.toUpperCase().equals("WINTERTAL")) && ((nowDayData & 0x800L) == 0x800L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("SUMMERBRACHA")) && ((nowDayData & 0x1000L) == 0x1000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("WINTERBRACHA")) && ((nowDayData & 0x2000L) == 0x2000L)) {
            // The 0x2000 bit tested here is also required by VAANENU, which additionally needs the
            // vaanenu flag.
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("TISHAABEAV")) && ((nowDayData & 0x4000L) == 0x4000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOTISHAABEAV")) && ((nowDayData & 0x4000L) == 0)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("TAANIT")) && ((nowDayData & 0x8000L) == 0x8000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOTAANIT")) && ((nowDayData & 0x8000L) == 0)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOGEDALYA")) && ((nowDayData & 0x400000L) == 0x400000L)) {
            // NOGEDALYA passes when 0x400000 is set. It does not use the 0x1000000000000 bit that
            // GEDALYA tests, so the two are not complements.
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("HOSHANARABA")) && ((nowDayData & 0x10000L) == 0x10000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOHOSHANARABA")) && ((nowDayData & 0x10000L) == 0)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("ATZMAUT")) && ((nowDayData & 0x80000000L) == 0x80000000L)) {
            // The L suffix on the masks matters. An int 0x80000000 would widen to
            // 0xFFFFFFFF80000000, and the test would then need all upper bits set. Masks above bit
            // 31, such as 0x100000000, would not compile as int literals.
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOATZMAUT")) && ((nowDayData & 0x80000000L) == 0)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("YERUSHALAYIM")) && ((nowDayData & 0x100000000L) == 0x100000000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOYERUSHALAYIM")) && ((nowDayData & 0x100000000L) == 0)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("ZIKARON")) && ((nowDayData & 0x200000000L) == 0x200000000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOZIKARON")) && ((nowDayData & 0x200000000L) == 0)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("SHABBAT")) && ((nowDayData & 0x400000000L) == 0x400000000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOSHABBAT")) && ((nowDayData & 0x400000000L) == 0)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("OMER")) && ((nowDayData & 0x20000L) == 0x20000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("CHANUKA1")) && ( (getChanukaDay()==1)||(getChanukaDay()==0) ) ) {
            // CHANUKA1 ignores the day bits and passes when getChanukaDay() returns 0 or 1. It may
            // call getChanukaDay() twice.
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("LEDAVID")) && ((nowDayData & 0x40000L) == 0x40000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("SHACHARITTACHANUN")) && ((nowDayData & 0x80000L) == 0x80000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOSHACHARITTACHANUN")) && ((nowDayData & 0x80000L) == 0)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("MINCHATACHANUN")) && ((nowDayData & 0x100000L) == 0x100000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOMINCHATACHANUN")) && ((nowDayData & 0x100000L) == 0)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("HALLEL")) && ( (nowDayData & 0x20000000L) == 0x20000000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("FULLHALLEL")) && ( (nowDayData & 0x40000000L) == 0x40000000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("VAANENU")) && (vaanenu == true) && ((nowDayData & 0x2000L) == 0x2000L) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("DOCTOR")) && (doctor == true) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("SHATZ")) && (shatz == true) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOSHATZ")) && (shatz == false) ) {
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("MAGDIL")) && ((nowDayData & 0x800000000L) == 0)) {
            // MAGDIL and NOMUSAF both pass when 0x800000000 is clear, and MIGDOL and MUSAF both
            // pass when it is set. Each of these pairs therefore always gives the same answer for
            // the same day.
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("MIGDOL")) && ((nowDayData & 0x800000000L) == 0x800000000L)) {
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("LAMNATZEACH")) && ((nowDayData & 0x1000000000L) == 0x1000000000L)) {
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("NOLAMNATZEACH")) && ((nowDayData & 0x1000000000L) == 0)) {
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("LERECHAPAYIM")) && ((nowDayData & 0x1000000000L) == 0x1000000000L) && ( ((nowDayData & 0x200000L) == 0x200000L)) ) {
            // LERECHAPAYIM needs both the LAMNATZEACH bit 0x1000000000 and the MONTHU bit
            // 0x200000.
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("SHIRSHELYOMATEND")) && ((nowDayData & 0x4000L) == 0) &&  ((nowDayData & 0x800000000L) == 0)) {
            // SHIRSHELYOMATEND needs the TISHAABEAV bit 0x4000 and the MUSAF bit 0x800000000 both
            // clear.
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("SHIROPEND")) && ( ((nowDayData & 0x800000000L)==0) && ((nowDayData & 8L)==0) ) && (((nowDayData & 0x10L)==0)) ) {
            // SHIROPEND passes only when 0x800000000, 8 and 0x10 are all clear. SHIROPENND below
            // is its exact negation and passes when any one of them is set.
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("SHIROPENND")) && ( ((nowDayData & 0x800000000L)==0x800000000L) || ((nowDayData & 8L)==8L) || ((nowDayData & 0x10L)==0x10L) ) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("TORA")) && ( ((nowDayData & 0x2000000000L)==0x2000000000L)) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOTORA")) && ( ((nowDayData & 0x2000000000L)==0)) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("TODA")) && ( ((nowDayData & 0x4000000000L)==0x4000000000L)) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOTODA")) && ( ((nowDayData & 0x4000000000L)==0)) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOMUSAF")) && ( ((nowDayData & 0x800000000L)==0)) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("MUSAF")) && ( ((nowDayData & 0x800000000L)==0x800000000L)) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("SLICHOT")) && ( ((nowDayData & 0x100000000000L)==0x100000000000L)) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOSLICHOT")) && ( ((nowDayData & 0x100000000000L)==0)) ) {
            fileRead = readFile(fileName);
        }
        else if ( condition.toUpperCase().compareTo("17TAMMUZ") == 0 && (nowDayData & 0x200000000000L) == 0x200000000000L) {
            fileRead = readFile(fileName);
        }
        else if ( condition.toUpperCase().compareTo("GEDALYA") == 0 && (nowDayData & 0x1000000000000L) == 0x1000000000000L) {
            fileRead = readFile(fileName);
        }
        else if ( condition.toUpperCase().compareTo("10TEVET") == 0 && (nowDayData & 0x800000000000L) == 0x800000000000L) {
            fileRead = readFile(fileName);
        }
        else if ( condition.toUpperCase().compareTo("ESTER") == 0 && (nowDayData & 0x400000000000L) == 0x400000000000L) {
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("AVEL")) && (avel == true) ) {
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("NOAVEL")) && (avel == false) ) {
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("CHUL")) && (chul == true) ) {
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("ISRAEL")) && (chul == false) ) {
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("KIPUR")) && ((nowDayData & 0x100L) == 0x100L) ) {
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("11TISHREI")) && ((nowDayData & 0x200L) == 0x200L) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("AVINU_MALKENU_KIPUR"))  && ((nowDayData & 0x100L) == 0x100L) && ((nowDayData & 0x10000000L) == 0x10000000L) ) {
            // Requires both the KIPUR bit 0x100 and the FRI bit 0x10000000.
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("RACHEL")) && ( ((nowDayData & 0x8000000000000L)==0x8000000000000L)) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NORACHEL")) && ( ((nowDayData & 0x8000000000000L)==0)) ) {
            fileRead = readFile(fileName);
        }
        else if ( condition.toUpperCase().equals("THREEWEEKS") && ((nowDayData & 0x8000000000L) == 0x8000000000L) ) {
            fileRead = readFile(fileName);
        }
        // At most one branch runs, so at most one file is read per call.
        return fileRead;
    } // End readFile

}
