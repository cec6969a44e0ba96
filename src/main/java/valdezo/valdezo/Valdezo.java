package valdezo.valdezo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;
import java.util.Hashtable;

public class Valdezo extends Activity
{
	public static enum Modes { MAIN, NUSACH, TFILAMENU, TFILA, HELP, ABOUT, SETTINGS, ZMANIM };

	public static Modes mode;

	public boolean chul, avel, vaanenu, censor, doctor,
        summerTime, autoHide, nightMode, reverse;

	public String doctorNames, nusach;

	public int defaultNusach, ratio, font, purimDay, locale_gravity;

	public long nextDayData;

	public String zmanimText;

	public City city;

	public long dayData;		// one or more special things happening now

	public City[] cities;

	public static Resources res;		 // current resource
	public Colored specialText, koteretText;
    public Typeface
        tf,
        alefTF,
        hadasimTF,
        shofarTF,
        ezraTF;

	String m_txt;
	int m_start, m_position, m_length, m_width;
	public int letterHeight;
	public Page curPage;
	public Hashtable<Long, Bitmap> coloredLetters;
	
	/**
	 * Each constant is one bit of a long, so several can be ORed into dayData and tested with a
	 * mask.
	 */
	public final long RH            = 0x1;
    public final long KAPARAT_PASHA = 0x2;
	public final long LEAP          = 0x4;
	public final long CHANUKA       = 0x8;
	public final long PURIM         = 0x10;
    public final long SUCOT         = 0x20;
    public final long PESACH        = 0x40;
    public final long AYT           = 0x80;
    public final long KIPUR         = 0x100;
    public final long TISHREI_11    = 0x200;
    public final long SUMMER_TAL    = 0x400;
    public final long WINTER_TAL    = 0x800;
    public final long SUMMER_BRACHA = 0x1000;
    public final long WINTER_BRACHA = 0x2000;
    public final long TISHAA_BEAV   = 0x4000;
    public final long TAANIT        = 0x8000;
    public final long HOSHANA_RABA  = 0x10000;
    public final long OMER          = 0x20000;
    public final long LEDAVID       = 0x40000;
    public final long SHACHARIT_TACHANUN = 0x80000;
    public final long MINCHA_TACHANUN    = 0x100000;
    public final long MON_THU       = 0x200000;
    public final long NO_GEDALYA    = 0x400000;
    public final long SUN           = 0x800000;
    public final long MON           = 0x1000000;
    public final long TUE           = 0x2000000;
    public final long WED           = 0x4000000;
    public final long THU           = 0x8000000;
    public final long FRI           = 0x10000000;
    public final long HALLEL        = 0x20000000;
    public final long FULL_HALLEL   = 0x40000000;
    /**
     * The L suffix matters from this bit up: without it the value is a negative int that
     * sign-extends into every high bit when widened to long.
     */
    public final long ATZMAUT       = 0x80000000L;
    public final long YERUSHALAYIM  = 0x100000000L;
    public final long ZIKARON       = 0x200000000L;
    public final long SHABBAT       = 0x400000000L;
    public final long MIGDOL        = 0x800000000L;
    /**
     * MUSAF uses the same bit as MIGDOL, so a mask test for either one is also true for the other.
     */
    public final long MUSAF         = 0x800000000L;
    public final long LAMNATZEACH   = 0x1000000000L;
    public final long TORA          = 0x2000000000L;
    public final long TODA          = 0x4000000000L;
    public final long THREE_WEEKS   = 0x8000000000L;
    public final long KADOSH        = 0x10000000000L;
    public final long EM_KADOSH     = 0x20000000000L;
    public final long CHONANTANU    = 0x40000000000L;
    public final long HAVDALA       = 0x80000000000L;
    public final long SLICHOT       = 0x100000000000L;
    public final long TAMMUZ_17     = 0x200000000000L;
    public final long ESTER         = 0x400000000000L;
    public final long TEVET_10      = 0x800000000000L;
    public final long GEDALYA       = 0x1000000000000L;
    public final long FIRE          = 0x2000000000000L;
    public final long TISHAA_BEAV_FIRE = 0x4000000000000L;
    public final long TIKUN_RACHEL  = 0x8000000000000L;

    public String kria[] = new String[2];
	public boolean shatz = false, sunset = false, sunrise = false;

	public final int YD = 1, TU = 2;

    /**
     * letters and widths are parallel arrays of the same length, indexed by the same letter slot.
     */
    public Bitmap letters[] = new Bitmap[54];
    public int widths[] = new int[54];
    public final Colored
        RED = new Colored(0, (byte) 0xFF, (byte) 0x0, (byte) 0x0),
        BLUE = new Colored(0, (byte) 0x0, (byte) 0x0, (byte) 0xFF),
        GREEN = new Colored(0, (byte) 0x0, (byte) 0x96, (byte) 0x0),
        PURPLE = new Colored(0, (byte) 0xBE, (byte) 0x32, (byte) 0xD7);
	public final int NUSAHIM_NONE = 0, NUSAHIM_A = 1, NUSAHIM_S = 2, NUSAHIM_EM = 3;

	public boolean defaultPressed=false;

    // Dialog button listeners
	public View.OnClickListener settingsSaveListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View arg0) {
			// Mode 0 is private to this activity; the cancel listener reads back the same keys
			// from this file.
			SharedPreferences.Editor ed = getPreferences(0).edit();
			ToggleButton curTgl;
			curTgl = (ToggleButton)findViewById(R.id.tglVaanenu);
			vaanenu = curTgl.isChecked();
			ed.putBoolean("vaanenu", vaanenu);
			curTgl = (ToggleButton)findViewById(R.id.tglCensor);
			censor = curTgl.isChecked();
			ed.putBoolean("censor", censor);
			curTgl = (ToggleButton)findViewById(R.id.tglDoctor);
			doctor = curTgl.isChecked();
			ed.putBoolean("doctor", doctor);
			curTgl = (ToggleButton)findViewById(R.id.tglDST);
			summerTime = curTgl.isChecked();
			ed.putBoolean("summerTime", summerTime);

			curTgl = (ToggleButton)findViewById(R.id.tglNight);
			nightMode = curTgl.isChecked();
			ed.putBoolean("night", nightMode);

			curTgl = (ToggleButton)findViewById(R.id.tglAutoHide);
			autoHide = curTgl.isChecked();
			ed.putBoolean("autoHide", autoHide);
			
			curTgl = (ToggleButton)findViewById(R.id.tglReverse);
			reverse = curTgl.isChecked();
			ed.putBoolean("reverse", reverse);

			EditText etb = (EditText)findViewById(R.id.etDoctor);
			doctorNames = etb.getText().toString();
			ed.putString("doctorNames", doctorNames);

			Spinner spnr = (Spinner)findViewById(R.id.spnrCity);
			city = (City)spnr.getSelectedItem();
			// chul is derived from the chosen city rather than read from its own toggle.
			chul = !city.isInIsrael;
			// The stored city is innerId minus one, so a stored 0 means innerId 1.
			ed.putInt("city", city.innerId-1);

			spnr = (Spinner)findViewById(R.id.spnrPurim);
			// Spinner positions are stored plus one, so the first entry saves 1; the cancel
			// defaults of 1 for font and ratio match that.
			purimDay = spnr.getSelectedItemPosition()+1;
			ed.putInt("purimDay", purimDay);
			
			spnr = (Spinner)findViewById(R.id.spnrFont);
			font = spnr.getSelectedItemPosition()+1;
			ed.putInt("font", font);

			spnr = (Spinner)findViewById(R.id.spnrSize);
			ratio = spnr.getSelectedItemPosition()+1;
			ed.putInt("ratio", ratio);

			spnr = (Spinner)findViewById(R.id.spnrNusach);
			// Unlike the other spinners, the nusach position is stored with no offset.
			defaultNusach = spnr.getSelectedItemPosition();
			ed.putInt("nusach", defaultNusach);
			
			spnr = (Spinner)findViewById(R.id.spnrSpecialColor);
			String clr;
			switch(spnr.getSelectedItemPosition())
			{
			case 0: clr="red"; break;
			case 1: clr="blue"; break;
			case 2: clr="green"; break;
			case 3: clr="purple"; break;
			// An unexpected position falls back to red, the same default the cancel listener uses.
			default: clr="red";
			}
			ed.putString("specialText", clr);
			specialText = clr.equals("red") ? RED : clr.compareTo("blue")==0 ? BLUE : clr.compareTo("green")==0 ? GREEN : clr.compareTo("purple")==0 ? PURPLE : null;
			
			spnr = (Spinner)findViewById(R.id.spnrKoteretColor);
			switch(spnr.getSelectedItemPosition())
			{
			case 0: clr="red"; break;
			case 1: clr="blue"; break;
			case 2: clr="green"; break;
			case 3: clr="purple"; break;
			// The heading colour falls back to blue, matching the cancel listener's default.
			default: clr="blue";
			}
			ed.putString("koteretText", clr);
			koteretText = clr.compareTo("red")==0 ? RED : clr.compareTo("blue")==0 ? BLUE : clr.compareTo("green")==0 ? GREEN : clr.compareTo("purple")==0 ? PURPLE : null;

			// commit writes synchronously, so the values are on disk before the letters and day
			// data are rebuilt.
			ed.commit();

			// Letters are rebuilt only after font, ratio and colours are updated, and day data
			// only after city, chul and purimDay.
			loadLetters();
			setDayData();
			showDialog(0); dismissDialog(0);

			showMain();
		}
	};
	/**
	 * Only censor, font, ratio, night mode and the two colours are re-read here; the other fields
	 * keep their in-memory values and day data is not recomputed.
	 */
	public View.OnClickListener settingsCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// restore the saved settings
			SharedPreferences pref = getPreferences(0);
			censor	= pref.getBoolean("censor", true);
			font	= pref.getInt("font", 1);
			ratio	= pref.getInt("ratio", 1);

			nightMode = pref.getBoolean("night", false);

			String clr = pref.getString("specialText", "red");
			String koteretClr = pref.getString("koteretText", "blue");
            specialText = clr.compareTo("red")==0 ? RED : clr.compareTo("blue")==0 ? BLUE : clr.compareTo("green")==0 ? GREEN : clr.compareTo("purple")==0 ? PURPLE : null;
            koteretText = koteretClr.compareTo("red")==0 ? RED : koteretClr.compareTo("blue")==0 ? BLUE : koteretClr.compareTo("green")==0 ? GREEN : koteretClr.compareTo("purple")==0 ? PURPLE : null;
			loadLetters();
			showDialog(0); dismissDialog(0);
			showMain();
		}
	};
	/**
	 * Dialog 1 serves mincha and dialog 2 serves arvit; the last argument to showTfila is 2 for
	 * the next day and 1 for the previous day.
	 */
	public View.OnClickListener minchaNextDayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissDialog(1);
			showTfila("mincha", getString(R.string.mincha), 2); } };

	public View.OnClickListener minchaPrevDayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissDialog(1);
			showTfila("mincha", getString(R.string.mincha), 1); }};

	public View.OnClickListener arvitNextDayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissDialog(2);
			showTfila("arvit", getString(R.string.arvit), 2); }};
	
	public View.OnClickListener arvitPrevDayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissDialog(2);
			showTfila("arvit", getString(R.string.arvit), 1); }};
}
