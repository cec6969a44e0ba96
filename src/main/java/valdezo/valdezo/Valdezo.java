/*
 * Runs a Hebrew prayer-book app inside one activity. Each show method builds or inflates a screen,
 * wraps it in a black title bar through showViewWithBar and records the screen in the static mode
 * field, which goBack and onKeyDown switch on. At startup, preferences fill the setting fields,
 * loadLetters scales the letter bitmaps, and setDayData computes bit-flag words for today and
 * tomorrow with getDayData. setDayData then calls setTickerAndSun, which builds the HTML times
 * text and sets the sunset and sunrise fields from the clock. The conditional readFile overload
 * turns those flags and settings into yes-or-no choices about which asset files to include, while
 * split, drawString and the nikud offset methods lay out and paint Hebrew text from the letter
 * bitmaps. Nearly all of this shares mutable fields, so setDayData must run before any screen that
 * reads dayData, nextDayData, sunset, kria or zmanimText.
 */
package valdezo.valdezo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import valdezo.valdezo.moladlib.DateData;
import valdezo.valdezo.moladlib.DateHolder;
import valdezo.valdezo.moladlib.EventData;
import valdezo.valdezo.moladlib.HebCalendar;
import valdezo.valdezo.moladlib.LocationHolder;
import valdezo.valdezo.moladlib.Sedrot;
import valdezo.valdezo.moladlib.SunRiseSet;

/**
 * All settings, calendar flags and rendering state live in fields of this activity, which the
 * screens, dialogs and listeners read and overwrite directly. Any code that changes a setting must
 * also rerun what derives from it: loadLetters for font, size and night mode, and setDayData for
 * city, Purim day and daylight time.
 */
public class Valdezo extends Activity
{
	/**
	 * One value per screen. Each show method sets it, goBack maps it to the previous screen, and
	 * onKeyDown forwards arrow and menu keys to the current page only in TFILA and HELP.
	 */
	public static enum Modes { MAIN, NUSACH, TFILAMENU, TFILA, HELP, ABOUT, SETTINGS, ZMANIM };

	/**
	 * Static, so every instance of the activity shares it; showMain sets it first during onCreate,
	 * so goBack never meets it unset in the paths shown.
	 */
	public static Modes mode;

	/**
	 * chul is recomputed from city.isInIsrael when settings are saved, in onCreate, and again
	 * inside getDayData and setTickerAndSun. All but avel are user settings; avel is read only by
	 * the AVEL and NOAVEL conditions of readFile.
	 */
	public boolean chul, avel, vaanenu, censor, doctor,
        summerTime, autoHide, nightMode, reverse;

	/**
	 * nusach holds "a", "s" or "em" once a nusach button has been pressed and becomes the prefix
	 * of every prayer page name; it is null until then.
	 */
	public String doctorNames, nusach;

	/**
	 * Ranges come from spinner positions plus one: font 1 to 6, ratio from 1 up, and purimDay 1 to
	 * 3, read as a bit mask. defaultNusach is the raw position 0 to 3, where 0 means no default
	 * button.
	 */
	public int defaultNusach, ratio, font, purimDay, locale_gravity;

	/**
	 * Flags for the day after dayData, from getDayData(1). After sunset the tefila menu,
	 * getNowDayData and setTickerAndSun use these instead of dayData.
	 */
	public long nextDayData;

	/**
	 * HTML text rebuilt from scratch by every setTickerAndSun run and shown unchanged by
	 * showZmanim, so it is only as fresh as the last setDayData call.
	 */
	public String zmanimText;

	/**
	 * The chosen entry of cities. Its coordinates, time zone, elevation and candle-lighting
	 * minutes feed setTickerAndSun, and its isInIsrael flag decides chul and the holiday style
	 * handed to the calendar library.
	 */
	public City city;

	/**
	 * The bits are the flag constants below, set by getDayData(0); setTickerAndSun also overwrites
	 * this field at its end.
	 */
	public long dayData;		// one or more special things happening now

	/**
	 * Built once in onCreate. A city's position must equal its innerId minus one, because saving
	 * stores innerId-1 and both onCreate and showSettings use that number as an index.
	 */
	public City[] cities;

	/**
	 * Its configuration is switched to Hebrew in onCreate, so the string arrays read through it
	 * later come from the Hebrew resources.
	 */
	public static Resources res;		 // current resource
	/**
	 * Each holds one of the four shared colour instances, or null. showSettings picks the spinner
	 * row by comparing references with ==, so these must be the same objects as RED, BLUE, GREEN
	 * and PURPLE, not equal copies.
	 */
	public Colored specialText, koteretText;
    /**
     * tf is the typeface given to every widget. onCreate assigns the same object to ezraTF and
     * loads the other three from assets beside it.
     */
    public Typeface
        tf,
        alefTF,
        hadasimTF,
        shofarTF,
        ezraTF;

	/**
	 * Working state of split and its helpers next, nextLine and hasMoreLines. split resets these
	 * fields on every call, so the helpers are meaningful only while a split call is running.
	 */
	String m_txt;
	int m_start, m_position, m_length, m_width;
	/**
	 * Height in pixels of the first scaled letter bitmap, set by loadLetters; the nikud height
	 * offsets treat every letter as this tall.
	 */
	public int letterHeight;
	/**
	 * The page now on screen, replaced by each showPage call. The context-menu callbacks, the
	 * title bar's menu icon and the forwarded keys all act on it.
	 */
	public Page curPage;
	/**
	 * Cache of recoloured letter bitmaps keyed by font, letter and colour. loadLetters sets it to
	 * null so entries made from old bitmaps are dropped, and getDifferentColor recreates it on
	 * first use.
	 */
	public Hashtable<Long, Bitmap> coloredLetters;
	
	/**
	 * Each flag is one bit of the long words dayData and nextDayData. getDayData and the
	 * conditional readFile set and test the same bits through raw hex literals rather than these
	 * names, so changing a value here without changing those literals breaks the link between
	 * them.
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
    public final long ATZMAUT       = 0x80000000L;
    public final long YERUSHALAYIM  = 0x100000000L;
    public final long ZIKARON       = 0x200000000L;
    public final long SHABBAT       = 0x400000000L;
    public final long MIGDOL        = 0x800000000L;
    /**
     * MUSAF has the same bit as MIGDOL, so the readFile conditions MUSAF, NOMUSAF, MIGDOL and
     * MAGDIL all test this one bit.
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

    /**
     * Reading name per day. Slot 0 is today and slot 1 tomorrow; getDayData(0) and getDayData(1)
     * fill them, and getNowKria picks one according to sunset.
     */
    public String kria[] = new String[2];
	/**
	 * sunset and sunrise are set only by setTickerAndSun, from the clock at that moment, so they
	 * go stale until the next setDayData. shatz is not changed anywhere here and feeds only the
	 * SHATZ and NOSHATZ conditions.
	 */
	public boolean shatz = false, sunset = false, sunrise = false;

	public final int YD = 1, TU = 2;

    /**
     * Fifty-four slots, one per character of the lookup string in getIndexOfChar, so the index
     * that method returns selects both the bitmap and its width.
     */
    public Bitmap letters[] = new Bitmap[54];
    public int widths[] = new int[54];
    /**
     * The four shared colour instances. The settings code stores their names as "red", "blue",
     * "green" and "purple" and maps names and spinner positions back to these same objects.
     */
    public final Colored
        RED = new Colored(0, (byte) 0xFF, (byte) 0x0, (byte) 0x0),
        BLUE = new Colored(0, (byte) 0x0, (byte) 0x0, (byte) 0xFF),
        GREEN = new Colored(0, (byte) 0x0, (byte) 0x96, (byte) 0x0),
        PURPLE = new Colored(0, (byte) 0xBE, (byte) 0x32, (byte) 0xD7);
	/**
	 * These match defaultNusach: 1 shows an ashkenaz default button, 2 a sfard one, 3 an edot
	 * mizrach one, and 0 none.
	 */
	public final int NUSAHIM_NONE = 0, NUSAHIM_A = 1, NUSAHIM_S = 2, NUSAHIM_EM = 3;

	/**
	 * True when the tefila menu was opened from the main screen's default-nusach button; goBack
	 * then returns to the main screen instead of the nusach chooser.
	 */
	public boolean defaultPressed=false;

    // Dialog button listeners
	public View.OnClickListener settingsSaveListener = new View.OnClickListener() {
		// Reads every control through the activity's findViewById, so it only works while the
		// settings layout is the content view. That holds both for the settings OK button and for
		// the save button of dialog 0, which goBack opens over the settings screen.
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// The file is private to this activity; the cancel listener reads back the same keys
			// from this file.
			SharedPreferences.Editor ed = getPreferences(MODE_PRIVATE).edit();
			// Each toggle's state goes both into the field the rest of the activity reads and into
			// the editor, under the key onCreate reads back. vaanenu, doctor, summerTime, autoHide
			// and reverse are taken from the screen only here; the other settings were already
			// changed live by the settings listeners.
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
			// Stored as typed, including an empty string when the field is cleared.
			doctorNames = etb.getText().toString();
			ed.putString("doctorNames", doctorNames);

			Spinner spnr = (Spinner)findViewById(R.id.spnrCity);
			// The spinner's items are the City objects themselves, so the selection is the entry
			// to use, and chul follows it at once.
			city = (City)spnr.getSelectedItem();
			chul = !city.isInIsrael;
			// Stored as an array index: for the entry whose innerId is 35, the value 34 is saved,
			// and onCreate reads cities[34] back.
			ed.putInt("city", city.innerId-1);

			spnr = (Spinner)findViewById(R.id.spnrPurim);
			// Positions 0, 1 and 2 become 1, 2 and 3. getDayData tests bit 1 for the 14th and bit
			// 2 for the 15th, so the value 3 marks Purim on both days.
			purimDay = spnr.getSelectedItemPosition()+1;
			ed.putInt("purimDay", purimDay);
			
			spnr = (Spinner)findViewById(R.id.spnrFont);
			// Font numbers start at 1. loadLetters has bitmap sets only for fonts 1 and 2, and the
			// spacing formulas use 3 - font, which gives 2*ratio between letters for font 1 and
			// ratio for font 2.
			font = spnr.getSelectedItemPosition()+1;
			ed.putInt("font", font);

			spnr = (Spinner)findViewById(R.id.spnrSize);
			// ratio is the integer scale applied to every letter bitmap; position 0 gives 1, the
			// unscaled size.
			ratio = spnr.getSelectedItemPosition()+1;
			ed.putInt("ratio", ratio);

			spnr = (Spinner)findViewById(R.id.spnrNusach);
			// Stored as the raw position, so it lines up with the NUSAHIM constants and with
			// showMain's switch.
			defaultNusach = spnr.getSelectedItemPosition();
			ed.putInt("nusach", defaultNusach);
			
			spnr = (Spinner)findViewById(R.id.spnrSpecialColor);
			String clr;
			// Positions outside 0 to 3 fall back to red here and to blue for the header colour
			// below, so the stored string is always one of the four names the readers understand.
			switch(spnr.getSelectedItemPosition())
			{
			case 0: clr="red"; break;
			case 1: clr="blue"; break;
			case 2: clr="green"; break;
			case 3: clr="purple"; break;
			default: clr="red";
			}
			ed.putString("specialText", clr);
			// Maps the name back to the shared instance; because clr is always one of the four
			// names, the null branch is not reached from here.
			specialText = clr.equals("red") ? RED : clr.compareTo("blue")==0 ? BLUE : clr.compareTo("green")==0 ? GREEN : clr.compareTo("purple")==0 ? PURPLE : null;
			
			spnr = (Spinner)findViewById(R.id.spnrKoteretColor);
			switch(spnr.getSelectedItemPosition())
			{
			case 0: clr="red"; break;
			case 1: clr="blue"; break;
			case 2: clr="green"; break;
			case 3: clr="purple"; break;
			default: clr="blue";
			}
			ed.putString("koteretText", clr);
			koteretText = clr.compareTo("red")==0 ? RED : clr.compareTo("blue")==0 ? BLUE : clr.compareTo("green")==0 ? GREEN : clr.compareTo("purple")==0 ? PURPLE : null;

			// commit writes synchronously, so the values are stored before the screen changes.
			ed.commit();

			// Letters are reloaded because font, size or night mode may differ from what was
			// loaded. Day data is recomputed because city, Purim day and daylight time all feed
			// getDayData and setTickerAndSun.
			loadLetters();
			setDayData();
			// showDialog before dismissDialog makes sure dialog 0 exists, because the legacy
			// dismissDialog throws for an id that was never shown. When saving came from that
			// dialog this closes it; otherwise it only creates and closes it.
			showDialog(0); dismissDialog(0);

			// Leaving settings by saving always returns to the main screen.
			showMain();
		}
	};
	/**
	 * Restores only the settings the settings screen applies live: censor, font, size, night mode
	 * and the two colours. The other controls change nothing until saved, so they need no undo.
	 */
	public View.OnClickListener settingsCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// restore the saved settings
			SharedPreferences pref = getPreferences(MODE_PRIVATE);
			censor	= pref.getBoolean("censor", true);
			font	= pref.getInt("font", 1);
			ratio	= pref.getInt("ratio", 1);

			nightMode = pref.getBoolean("night", false);

			String clr = pref.getString("specialText", "red");
			String koteretClr = pref.getString("koteretText", "blue");
            specialText = clr.compareTo("red")==0 ? RED : clr.compareTo("blue")==0 ? BLUE : clr.compareTo("green")==0 ? GREEN : clr.compareTo("purple")==0 ? PURPLE : null;
            koteretText = koteretClr.compareTo("red")==0 ? RED : koteretClr.compareTo("blue")==0 ? BLUE : koteretClr.compareTo("green")==0 ? GREEN : koteretClr.compareTo("purple")==0 ? PURPLE : null;
			// The live listeners may have reloaded letters for another font, size or mode, so the
			// letters are loaded again from the restored values.
			loadLetters();
			// The same show-then-dismiss pairing as in the save listener, so closing dialog 0
			// cannot throw.
			showDialog(0); dismissDialog(0);
			showMain();
		}
	};
	public View.OnClickListener minchaNextDayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dialog 1 asks which day's mincha to show after sunset. The last argument of
			// showTfila goes to the page as its day choice, and getNowDayData treats 2 as the next
			// day's flags and 1 as today's.
			dismissDialog(1);
			showTfila("mincha", getString(R.string.mincha), 2); } };

	public View.OnClickListener minchaPrevDayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissDialog(1);
			// The previous-day button passes 1, which getNowDayData answers with today's flags
			// even though sunset is set.
			showTfila("mincha", getString(R.string.mincha), 1); }};

	public View.OnClickListener arvitNextDayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dialog 2 offers the same choice for arvit, between sunrise and sunset.
			dismissDialog(2);
			showTfila("arvit", getString(R.string.arvit), 2); }};
	
	public View.OnClickListener arvitPrevDayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissDialog(2);
			// 1 keeps today's flags for this arvit.
			showTfila("arvit", getString(R.string.arvit), 1); }};

    // Startup: sets up resources and the locale, builds the table of cities, reads saved
    // preferences, picks the colours and loads the fonts.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and flags below must be set before any setContentView, which first
        // happens in showMain at the end of this method; requestWindowFeature fails once content
        // exists.
        super.onCreate(savedInstanceState);
        // turns off the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // turns off the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // keeps the screen from locking
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Kept in the static field for later reads of string arrays and display density.
        res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Replaces the device locale on this Resources object with Hebrew, the app's language,
        // whatever the user's system language is; updateConfiguration() applies the change.
        conf.locale = new Locale("he");
        res.updateConfiguration(conf, metrics);
        // Hebrew text runs right to left, so labels and the title line up against the right edge.
        locale_gravity = Gravity.RIGHT;

        // Ids run from 1 to 120 in array order. Saving and showSettings use innerId-1 as the index
        // into this array, so inserting or reordering entries needs matching ids and changes what
        // a stored index means.
        cities = new City[]{
                new City(1, new int[]{32, 49, 25, 0}, new int[]{35, 45, 57, 0}, "אבני איתן, ישראל", 21, true, 2.0, 385),
                new City(2, new int[]{32, 17, 9, 0}, new int[]{35, 4, 20, 0}, "אבני חפץ, ישראל", 21, true, 2.0, 200),
                new City(3, new int[]{29, 33, 26, 0}, new int[]{34, 57, 46, 0}, "אילת, ישראל", 21, true, 2.0, 1),
                new City(4, new int[]{32, 14, 10, 0}, new int[]{35, 19, 54, 0}, "אלון מורה, ישראל", 21, true, 2.0, 635),
                new City(5, new int[]{31, 39, 17, 0}, new int[]{35, 7, 32, 0}, "אלון שבות, ישראל", 21, true, 2.0, 965),
                new City(6, new int[]{33, 2, 35, 0}, new int[]{35, 50, 16, 0}, "אלוני הבשן, ישראל", 21, true, 2.0, 960),
                new City(7, new int[]{32, 3, 0, 0}, new int[]{34, 57, 18, 0}, "אלעד, ישראל", 21, true, 2.0, 120),
                new City(8, new int[]{31, 39, 29, 0}, new int[]{35, 9, 11, 0}, "אפרת, ישראל", 21, true, 2.0, 910),
                new City(9, new int[]{32, 6, 22, 0}, new int[]{35, 11, 16, 0}, "אריאל, ישראל", 21, true, 2.0, 560),
                new City(10, new int[]{31, 48, 0, 0}, new int[]{34, 38, 24, 0}, "אשדוד, ישראל", 21, true, 2.0, 23),
                new City(11, new int[]{31, 40, 11, 0}, new int[]{34, 34, 28, 0}, "אשקלון, ישראל", 21, true, 2.0, 10),
                new City(12, new int[]{31, 15, 1, 0}, new int[]{34, 47, 53, 0}, "באר שבע, ישראל", 30, true, 2.0, 247),
                new City(13, new int[]{31, 56, 30, 0}, new int[]{35, 13, 22, 0}, "בית אל, ישראל", 21, true, 2.0, 860),
                new City(14, new int[]{32, 29, 48, 0}, new int[]{35, 29, 55, 0}, "בית שאן, ישראל", 21, true, 2.0, 0),
                new City(15, new int[]{31, 44, 49, 0}, new int[]{34, 59, 17, 0}, "בית שמש, ישראל", 21, true, 2.0, 219),
                new City(16, new int[]{31, 41, 52, 0}, new int[]{35, 6, 56, 0}, "ביתר עילית, ישראל", 21, true, 2.0, 870),
                new City(17, new int[]{32, 5, 24, 0}, new int[]{34, 51, 0, 0}, "בני ברק, ישראל", 21, true, 2.0, 24),
                new City(18, new int[]{32, 4, 41, 0}, new int[]{34, 50, 56, 0}, "גבעת שמואל, ישראל", 21, true, 2.0, 50),
                new City(19, new int[]{32, 4, 7, 0}, new int[]{34, 48, 28, 0}, "גבעתיים, ישראל", 21, true, 2.0, 10),
                new City(20, new int[]{31, 49, 3, 0}, new int[]{34, 47, 6, 0}, "גדרה, ישראל", 21, true, 2.0, 39),
                new City(21, new int[]{31, 55, 38, 0}, new int[]{34, 56, 28, 0}, "גמזו, ישראל", 21, true, 2.0, 161),
                new City(22, new int[]{32, 11, 34, 0}, new int[]{35, 15, 55, 0}, "הר ברכה, ישראל", 21, true, 2.0, 850),
                new City(23, new int[]{32, 9, 15, 0}, new int[]{34, 50, 41, 0}, "הרצליה, ישראל", 21, true, 2.0, 20),
                new City(24, new int[]{31, 31, 57, 0}, new int[]{35, 5, 59, 0}, "חברון, ישראל", 21, true, 2.0, 927),
                new City(25, new int[]{32, 26, 9, 0}, new int[]{34, 55, 12, 0}, "חדרה, ישראל", 21, true, 2.0, 25),
                new City(26, new int[]{32, 50, 42, 0}, new int[]{35, 47, 33, 0}, "חיספין, ישראל", 21, true, 2.0, 415),
                new City(27, new int[]{32, 49, 12, 0}, new int[]{34, 59, 24, 0}, "חיפה, ישראל", 30, true, 2.0, 290),
                new City(28, new int[]{31, 58, 54, 0}, new int[]{35, 32, 31, 0}, "חצור הגלילית, ישראל", 21, true, 2.0, 340),
                new City(29, new int[]{31, 55, 59, 0}, new int[]{35, 1, 29, 0}, "חשמונאים, ישראל", 21, true, 2.0, 190),
                new City(30, new int[]{32, 47, 20, 0}, new int[]{35, 31, 20, 0}, "טבריה, ישראל", 21, true, 2.0, 0),
                new City(31, new int[]{31, 55, 48, 0}, new int[]{35, 7, 12, 0}, "טלמון, ישראל", 21, true, 2.0, 560),
                new City(32, new int[]{31, 52, 35, 0}, new int[]{34, 44, 16, 0}, "יבנה, ישראל", 21, true, 2.0, 30),
                new City(33, new int[]{31, 47, 50, 0}, new int[]{34, 49, 17, 0}, "יד בנימין, ישראל", 21, true, 2.0, 70),
                new City(34, new int[]{30, 59, 20, 0}, new int[]{34, 56, 2, 0}, "ירוחם, ישראל", 21, true, 2.0, 0),
                new City(35, new int[]{31, 46, 42, 0}, new int[]{35, 14, 9, 0}, "ירושלים, ישראל", 40, true, 2.0, 766),
                new City(36, new int[]{31, 12, 22, 0}, new int[]{34, 19, 36, 0}, "יתד, ישראל", 21, true, 2.0, 82),
                new City(37, new int[]{31, 59, 23, 0}, new int[]{34, 50, 57, 0}, "כפר חב\"ד, ישראל", 21, true, 2.0, 57),
                new City(38, new int[]{31, 36, 31, 0}, new int[]{35, 6, 0, 0}, "כרמי צור, ישראל", 21, true, 2.0, 950),
                new City(39, new int[]{32, 54, 48, 0}, new int[]{35, 17, 56, 0}, "כרמיאל, ישראל", 21, true, 2.0, 262),
                new City(40, new int[]{31, 56, 55, 0}, new int[]{34, 53, 20, 0}, "לוד, ישראל", 21, true, 2.0, 0),
                new City(41, new int[]{31, 54, 18, 0}, new int[]{35, 0, 39, 0}, "מודיעין, ישראל", 21, true, 2.0, 262),
                new City(42, new int[]{32, 49, 40, 0}, new int[]{35, 14, 7, 0}, "מורשת, ישראל", 21, true, 2.0, 309),
                new City(43, new int[]{31, 46, 38, 0}, new int[]{35, 18, 9, 0}, "מעלה אדומים, ישראל", 21, true, 2.0, 500),
                new City(44, new int[]{31, 48, 58, 0}, new int[]{35, 23, 39, 0}, "מצפה יריחו, ישראל", 21, true, 2.0, 160),
                new City(45, new int[]{33, 0, 13, 0}, new int[]{35, 5, 33, 0}, "נהריה, ישראל", 21, true, 2.0, 15),
                new City(46, new int[]{31, 40, 43, 0}, new int[]{35, 8, 37, 0}, "נווה דניאל, ישראל", 21, true, 2.0, 930),
                new City(47, new int[]{31, 52, 16, 0}, new int[]{34, 59, 29, 0}, "נוף איילון, ישראל", 21, true, 2.0, 164),
                new City(48, new int[]{31, 37, 48, 0}, new int[]{34, 57, 16, 0}, "נחושה, ישראל", 21, true, 2.0, 421),
                new City(49, new int[]{31, 44, 15, 0}, new int[]{34, 37, 21, 0}, "ניצן, ישראל", 21, true, 2.0, 43),
                new City(50, new int[]{31, 44, 42, 0}, new int[]{35, 3, 29, 0}, "נס הרים, ישראל", 21, true, 2.0, 575),
                new City(51, new int[]{31, 25, 23, 0}, new int[]{34, 35, 43, 0}, "נתיבות, ישראל", 21, true, 2.0, 41),
                new City(52, new int[]{32, 19, 48, 0}, new int[]{34, 51, 36, 0}, "נתניה, ישראל", 21, true, 2.0, 60),
                new City(53, new int[]{31, 23, 32, 0}, new int[]{35, 6, 48, 0}, "סוסיא, ישראל", 21, true, 2.0, 800),
                new City(54, new int[]{31, 21, 43, 0}, new int[]{34, 54, 10, 0}, "סנסנה, ישראל", 21, true, 2.0, 526),
                new City(55, new int[]{31, 28, 13, 0}, new int[]{34, 32, 6, 0}, "סעד, ישראל", 21, true, 2.0, 0),
                new City(56, new int[]{32, 0, 2, 0}, new int[]{35, 10, 38, 0}, "עטרת, ישראל", 21, true, 2.0, 720),
                new City(57, new int[]{32, 55, 44, 0}, new int[]{35, 4, 35, 0}, "עכו, ישראל", 21, true, 2.0, 10),
                new City(58, new int[]{32, 4, 12, 0}, new int[]{35, 16, 12, 0}, "עלי, ישראל", 21, true, 2.0, 710),
                new City(59, new int[]{31, 15, 37, 0}, new int[]{35, 12, 49, 0}, "ערד, ישראל", 21, true, 2.0, 570),
                new City(60, new int[]{32, 36, 34, 0}, new int[]{35, 17, 27, 0}, "עפולה, ישראל", 21, true, 2.0, 60),
                new City(61, new int[]{32, 3, 45, 0}, new int[]{35, 3, 11, 0}, "פדואל, ישראל", 21, true, 2.0, 400),
                new City(62, new int[]{31, 53, 57, 0}, new int[]{35, 13, 26, 0}, "פסגות, ישראל", 21, true, 2.0, 860),
                new City(63, new int[]{32, 5, 24, 0}, new int[]{34, 52, 48, 0}, "פתח תקוה, ישראל", 40, true, 2.0, 56),
                new City(64, new int[]{32, 59, 11, 0}, new int[]{35, 29, 34, 0}, "צפת, ישראל", 21, true, 2.0, 642),
                new City(65, new int[]{32, 59, 32, 0}, new int[]{35, 41, 30, 0}, "קצרין, ישראל", 21, true, 2.0, 320),
                new City(66, new int[]{32, 3, 23, 0}, new int[]{34, 51, 38, 0}, "קריית אונו, ישראל", 21, true, 2.0, 65),
                new City(67, new int[]{31, 36, 22, 0}, new int[]{34, 46, 18, 0}, "קריית גת, ישראל", 21, true, 2.0, 125),
                new City(68, new int[]{33, 12, 30, 0}, new int[]{35, 34, 21, 0}, "קריית שמונה, ישראל", 21, true, 2.0, 80),
                new City(69, new int[]{32, 10, 18, 0}, new int[]{35, 5, 52, 0}, "קרני שומרון, ישראל", 21, true, 2.0, 340),
                new City(70, new int[]{32, 58, 44, 0}, new int[]{35, 48, 33, 0}, "קשת, ישראל", 21, true, 2.0, 710),
                new City(71, new int[]{32, 5, 42, 0}, new int[]{34, 57, 29, 0}, "ראש העין, ישראל", 21, true, 2.0, 30),
                new City(72, new int[]{31, 57, 40, 0}, new int[]{34, 48, 38, 0}, "ראשון לציון, ישראל", 21, true, 2.0, 40),
                new City(73, new int[]{31, 53, 34, 0}, new int[]{34, 48, 41, 0}, "רחובות, ישראל", 21, true, 2.0, 49),
                new City(74, new int[]{31, 55, 43, 0}, new int[]{34, 51, 52, 0}, "רמלה, ישראל", 21, true, 2.0, 0),
                new City(75, new int[]{31, 42, 53, 0}, new int[]{34, 59, 58, 0}, "רמת בית שמש, ישראל", 21, true, 2.0, 422),
                new City(76, new int[]{32, 4, 14, 0}, new int[]{34, 49, 36, 0}, "רמת גן, ישראל", 21, true, 2.0, 5),
                new City(77, new int[]{32, 11, 0, 0}, new int[]{34, 53, 0, 0}, "רעננה, ישראל", 21, true, 2.0, 49),
                new City(78, new int[]{32, 3, 15, 0}, new int[]{35, 18, 39, 0}, "שבות רחל, ישראל", 21, true, 2.0, 700),
                new City(79, new int[]{32, 15, 50, 0}, new int[]{35, 11, 6, 0}, "שבי שומרון, ישראל", 21, true, 2.0, 350),
                new City(80, new int[]{32, 26, 25, 0}, new int[]{35, 30, 54, 0}, "שדה אליהו, ישראל", 21, true, 2.0, 0),
                new City(81, new int[]{31, 31, 22, 0}, new int[]{34, 35, 44, 0}, "שדרות, ישראל", 21, true, 2.0, 103),
                new City(82, new int[]{32, 3, 14, 0}, new int[]{35, 17, 52, 0}, "שילה, ישראל", 21, true, 2.0, 700),
                new City(83, new int[]{32, 4, 12, 0}, new int[]{34, 46, 12, 0}, "תל אביב, ישראל", 21, true, 2.0, 0),
                new City(84, new int[]{33, 51, 36, 1}, new int[]{151, 12, 40, 0}, "סידני, אוסטרליה", 18, false, 10.0, 0),
                new City(85, new int[]{34, 52, 0, 1}, new int[]{56, 10, 0, 1}, "מונטווידאו, אורוגוואי", 18, false, -3.0, 43),
                new City(86, new int[]{51, 30, 26, 0}, new int[]{0, 7, 39, 1}, "לונדון, אנגליה", 18, false, 0.0, 24),
                new City(87, new int[]{53, 28, 0, 0}, new int[]{2, 13, 0, 1}, "מנצ'סטר, אנגליה", 18, false, 0.0, 38),
                new City(88, new int[]{34, 36, 13, 1}, new int[]{58, 22, 54, 1}, "בואנוס איירס, ארגנטינה", 18, false, -3.0, 10),
                new City(89, new int[]{30, 18, 1, 0}, new int[]{97, 44, 50, 1}, "אוסטין, ארה\"ב", 18, false, -6.0, 149),
                new City(90, new int[]{39, 17, 11, 0}, new int[]{76, 36, 54, 1}, "בולטימור, ארה\"ב", 18, false, -5.0, 10),
                new City(91, new int[]{39, 45, 3, 0}, new int[]{104, 54, 35, 1}, "דנוור, ארה\"ב", 18, false, -7.0, 1600),
                new City(92, new int[]{42, 19, 54, 0}, new int[]{83, 2, 51, 1}, "דטרויט, ארה\"ב", 18, false, -5.0, 183),
                new City(93, new int[]{38, 54, 36, 0}, new int[]{77, 1, 12, 1}, "וושינגטון די. סי., ארה\"ב", 18, false, -5.0, 60),
                new City(94, new int[]{34, 3, 8, 0}, new int[]{118, 14, 36, 1}, "לוס אנג'לס, ארה\"ב", 18, false, -8.0, 71),
                new City(95, new int[]{25, 46, 48, 0}, new int[]{80, 12, 36, 1}, "מיאמי, ארה\"ב", 18, false, -5.0, 2),
                new City(96, new int[]{44, 58, 48, 0}, new int[]{93, 15, 7, 1}, "מיניאפוליס, ארה\"ב", 18, false, -6.0, 264),
                new City(97, new int[]{35, 7, 3, 0}, new int[]{89, 58, 16, 1}, "ממפיס, ארה\"ב", 18, false, -6.0, 103),
                new City(98, new int[]{40, 40, 12, 0}, new int[]{73, 56, 24, 1}, "ניו יורק, ארה\"ב", 18, false, -5.0, 10),
                new City(99, new int[]{37, 46, 45, 0}, new int[]{122, 25, 9, 1}, "סן פרנסיסקו, ארה\"ב", 18, false, -8.0, 16),
                new City(100, new int[]{41, 54, 0, 0}, new int[]{87, 39, 0, 1}, "שיקגו, ארה\"ב", 18, false, -6.0, 182),
                new City(101, new int[]{45, 30, 0, 0}, new int[]{9, 15, 0, 0}, "מילאנו, איטליה", 18, false, 1.0, 120),
                new City(102, new int[]{41, 53, 44, 0}, new int[]{12, 28, 56, 0}, "רומא, איטליה", 18, false, 1.0, 20),
                new City(103, new int[]{51, 13, 0, 0}, new int[]{4, 24, 0, 0}, "אנטוורפן, בלגיה", 18, false, 1.0, 0),
                new City(104, new int[]{23, 33, 1, 1}, new int[]{46, 38, 2, 1}, "סאו פאולו, ברזיל", 18, false, -3.0, 760),
                new City(105, new int[]{52, 22, 29, 0}, new int[]{4, 53, 32, 0}, "אמסטרדם, הולנד", 18, false, 1.0, 2),
                new City(106, new int[]{29, 6, 0, 1}, new int[]{26, 13, 0, 0}, "בלומפונטיין, דרום אפריקה", 18, false, 2.0, 1395),
                new City(107, new int[]{29, 51, 0, 1}, new int[]{31, 1, 0, 0}, "דרבן, דרום אפריקה", 18, false, 2.0, 0),
                new City(108, new int[]{26, 12, 16, 1}, new int[]{28, 2, 44, 0}, "יוהנסבורג, דרום אפריקה", 18, false, 2.0, 1753),
                new City(109, new int[]{33, 55, 0, 1}, new int[]{18, 25, 0, 0}, "קייפטאון, דרום אפריקה", 18, false, 2.0, 0),
                new City(110, new int[]{42, 9, 18, 0}, new int[]{19, 7, 15, 0}, "זאבליאק, מונטנגרו", 18, false, 1.0, 1435),
                new City(111, new int[]{55, 51, 29, 0}, new int[]{4, 15, 32, 1}, "גלאזגו, סקוטלנד", 18, false, 0.0, 0),
                new City(112, new int[]{52, 13, 47, 0}, new int[]{21, 0, 44, 0}, "ורשה, פולין", 18, false, 1.0, 100),
                new City(113, new int[]{50, 3, 53, 0}, new int[]{19, 56, 42, 0}, "קראקוב, פולין", 18, false, 1.0, 219),
                new City(114, new int[]{8, 59, 0, 0}, new int[]{79, 31, 0, 1}, "פנמה סיטי, פנמה", 18, false, -5.0, 2),
                new City(115, new int[]{43, 17, 51, 0}, new int[]{5, 22, 38, 0}, "מרסיי, צרפת", 18, false, 1.0, 0),
                new City(116, new int[]{48, 51, 36, 0}, new int[]{2, 20, 24, 0}, "פריז, צרפת", 18, false, 1.0, 100),
                new City(117, new int[]{43, 39, 0, 0}, new int[]{79, 23, 0, 1}, "טורונטו, קנדה", 18, false, -5.0, 76),
                new City(118, new int[]{45, 30, 32, 0}, new int[]{73, 33, 15, 1}, "מונטריאול, קנדה", 18, false, -5.0, 0),
                new City(119, new int[]{42, 38, 27, 0}, new int[]{18, 6, 32, 0}, "דוברובניק, קרואטיה", 18, false, 1.0, 21),
                new City(120, new int[]{47, 22, 48, 0}, new int[]{8, 32, 24, 0}, "ציריך, שוויץ", 18, false, 1.0, 408)
                        };
        // Every setting must be read before loadLetters and setDayData, which use font, ratio,
        // nightMode, city, purimDay and summerTime.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        purimDay = preferences.getInt("purimDay", 1);
        censor = preferences.getBoolean("censor", true);
        vaanenu = preferences.getBoolean("vaanenu", false);
        doctor = preferences.getBoolean("doctor", false);
        doctorNames = preferences.getString("doctorNames", "");
        // Index 34 is the entry whose innerId is 35. A stored index outside the array would throw
        // here.
        city = cities[preferences.getInt("city", 34)]; // default: ירושלים
        // chul must be in step with the city before setDayData runs.
        chul = !city.isInIsrael;
        summerTime = preferences.getBoolean("summerTime", false);
        font = preferences.getInt("font", 1);
        ratio = preferences.getInt("ratio", 1);
        defaultNusach = preferences.getInt("nusach", 0);
        nightMode = preferences.getBoolean("night", false);
        // autoHide defaults to true, unlike the other toggles, so the hiding title bar is on until
        // the user turns it off.
        autoHide = preferences.getBoolean("autoHide", true);
        reverse = preferences.getBoolean("reverse", false);
        String specialText_string = preferences.getString("specialText", "red");
        String koteretText_string = preferences.getString("koteretText", "blue");
        // An unknown stored name gives null; the four names the save listener writes always match.
        specialText =
                specialText_string.compareTo("red") == 0 ? RED :
                        specialText_string.compareTo("blue") == 0 ? BLUE :
                                specialText_string.compareTo("green") == 0 ? GREEN :
                                specialText_string.compareTo("purple") == 0 ? PURPLE :
                                        null;
        koteretText =
                koteretText_string.compareTo("red") == 0 ? RED :
                        koteretText_string.compareTo("blue") == 0 ? BLUE :
                                koteretText_string.compareTo("green") == 0 ? GREEN :
                                koteretText_string.compareTo("purple") == 0 ? PURPLE :
                                        null;
        // loadLetters and setDayData run before showMain, so the first screen already has letter
        // bitmaps, flags, sun times and zmanimText.
        loadLetters();
        setDayData();
        // The typefaces must exist before showMain, whose buttons call setTypeface(tf).
        ezraTF = tf = Typeface.createFromAsset(getAssets(), "SILEOTSR.ttf");
        hadasimTF = Typeface.createFromAsset(getAssets(), "HadasimCLM-Regular.ttf");
        shofarTF = Typeface.createFromAsset(getAssets(), "ShofarRegular.ttf");
        alefTF = Typeface.createFromAsset(getAssets(), "Alef-Regular.ttf");
        showMain();
    }

	/**
	 * Loads the 54 letter bitmaps for fonts 1 and 2 into letters and widths, scaled by ratio and
	 * inverted in night mode. For other fonts it keeps whatever bitmaps are already there. In
	 * every case it clears the recoloured cache.
	 */
	private void loadLetters() {
		try {
			// Fonts 3 and up have no bitmap sets, so nothing is loaded for them.
			if (font < 3) {
				for (int i = 0; i < 54; i++) {
					// File names count from 1: with font 2, slot 0 reads "letters2/1.PNG" and slot
					// 53 reads "letters2/54.PNG".
					InputStream letterStream = getAssets().open("letters" + font + "/" + (i + 1) + ".PNG");
					// Scaling happens before inversion, so night-mode bitmaps are the scaled ones
					// turned negative.
					letters[i] = getImageByRatio(BitmapFactory.decodeStream(letterStream), ratio);
					letterStream.close();
					if (nightMode)
						letters[i] = negativeImage(letters[i]);
					// widths must match the final bitmap, because drawString and getWidthOfString
					// use it both for the pen advance and for mark placement.
					widths[i] = letters[i].getWidth();
				}
				// Every letter is taken to share the first bitmap's height.
				letterHeight = letters[0].getHeight();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cached coloured bitmaps were made from the old letters, so keeping them would draw the
		// previous font, size or mode.
		coloredLetters = null;
		System.gc();

	}

	/**
	 * Builds the main menu from its layout. Each button routes to a screen, and the default-nusach
	 * button appears only when a default was chosen in settings.
	 */
	public void showMain() {
		mode = Modes.MAIN;
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.main, null, false);

		Button btn = (Button) v.findViewById(R.id.nusach);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing the nusach by hand means back from the tefila menu returns to the
				// chooser.
				defaultPressed = false;
				showNusach();
			}
		});

		btn = (Button) v.findViewById(R.id.defaultNusach);

		// 0 means no default. Values 1 to 3 set nusach to "a", "s" or "em" and jump straight to
		// the tefila menu.
		if (defaultNusach != 0) {
			btn.setVisibility(View.VISIBLE);
			btn.setTypeface(tf);
			btn.setTextSize(30);
			switch (defaultNusach) {
				case 1:
					btn.setText(String.format("%s %s", getString(R.string.nusach), getString(R.string.ashkenaz)));
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nusach = "a";
							// Remembers the shortcut, so goBack from the menu skips the nusach
							// chooser.
							defaultPressed = true;
							showTfilaMenu();
						}
					});
					break;
				case 2:
					btn.setText(String.format("%s %s", getString(R.string.nusach), getString(R.string.sfard)));
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nusach = "s";
							defaultPressed = true;
							showTfilaMenu();
						}
					});
					break;
				case 3:
					btn.setText(String.format("%s %s", getString(R.string.nusach), getString(R.string.edot_mizrach)));
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nusach = "em";
							defaultPressed = true;
							showTfilaMenu();
						}
					});
					break;
			}

		} else
			btn.setVisibility(View.GONE);


		btn = (Button) v.findViewById(R.id.help);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelp();
			}
		});

		btn = (Button) v.findViewById(R.id.about);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAbout();
			}
		});

		btn = (Button) v.findViewById(R.id.zmanim);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showZmanim();
			}
		});

		btn = (Button) v.findViewById(R.id.settings);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSettings();
			}
		});

		btn = (Button) v.findViewById(R.id.tzahal);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTzahal();
			}
		});


		// The main screen has no menu icon; its back arrow ends the activity through goBack.
		showViewWithBar(v, getString(R.string.app_name), false);

	}

	/**
	 * Offers the three nusach options. Each sets the prefix used for page names and opens the
	 * tefila menu.
	 */
	public void showNusach() {
		String title;

		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.nusach, null, false);

		Button btn = (Button) v.findViewById(R.id.ashkenaz);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "a", "s" and "em" become the first part of page names, as in "a_shacharit".
				nusach = "a";
				showTfilaMenu();
			}
		});


		btn = (Button) v.findViewById(R.id.sfard);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nusach = "s";
				showTfilaMenu();
			}
		});

		btn = (Button) v.findViewById(R.id.em);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nusach = "em";
				showTfilaMenu();
			}
		});

		// The title is taken from resources, which onCreate switched to Hebrew.
		title = getString(R.string.nusach_selection_button);

		showViewWithBar(v, title, false);

		mode = Modes.NUSACH;
	}

	/**
	 * Builds the tefila menu. Labels and optional buttons depend on the day flags, using the next
	 * day's flags after sunset.
	 */
	public void showTfilaMenu() {
		// This local shadows the field. After sunset the evening already belongs to the next day,
		// so the label and the OMER check use nextDayData.
		long dayData = sunset ? nextDayData : this.dayData;

		mode = Modes.TFILAMENU;
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.tfilamenu, null, false);

		Button btn = (Button) v.findViewById(R.id.shacharit);
		// getDayData sets the MUSAF bit on RH, SUCOT and PESACH days, which turns the label into
		// the shacharit-with-musaf string.
		final String shacharit = (dayData & MUSAF) == 0 ? getString(R.string.shacharit) : getString(R.string.shacharit_musaf);
		btn.setText(shacharit);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("shacharit", shacharit, 0);
			}
		});

		btn = (Button) v.findViewById(R.id.mincha);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMincha();
			}
		});

		btn = (Button) v.findViewById(R.id.arvit);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showArvit();
			}
		});

		btn = (Button) v.findViewById(R.id.mita);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("mita", getString(R.string.mita), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.chatzot);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChatzot();
			}
		});

		btn = (Button) v.findViewById(R.id.mazon);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("mazon", getString(R.string.mazon), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.shalosh);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("shalosh", getString(R.string.shalosh), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.shevaBrachot);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("shevaBrachot", getString(R.string.sheva_brachot), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.brit);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("brit", getString(R.string.brit), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.nefashot);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("nefashot", getString(R.string.nefashot), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.yatzar);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("yatzar", getString(R.string.yatzar), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.derech);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("derech", getString(R.string.derech), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.levana);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("levana", getString(R.string.levana), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.omer);
		// The OMER button exists only when the chosen flags carry the OMER bit; hiding it also
		// disables it.
		if ((dayData & OMER) == 0) {
			btn.setVisibility(View.GONE);
			btn.setEnabled(false);
		} else {
			btn.setTypeface(tf);
			btn.setTextSize(30);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTfila("omer", getString(R.string.omer), 0);
				}
			});
		}

		// Unlike the OMER check above, this looks at both days' CHANUKA bits regardless of sunset.
		btn = (Button) v.findViewById(R.id.nerot);
		// This check uses the field, not the local, and shows the button if either day has the
		// CHANUKA bit set.
		if ((nextDayData & CHANUKA) == 0 && (this.dayData & CHANUKA) == 0) {
			btn.setVisibility(View.GONE);
			btn.setEnabled(false);
		} else {
			btn.setTypeface(tf);
			btn.setTextSize(30);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTfila("nerot", getString(R.string.nerot), 0);
				}
			});
		}

		// nusach must already be set. Every path here passes a nusach button or the default button
		// first, and equals on a null nusach would throw.
		String title = String.format("%s ", getString(R.string.nusach));
		if (nusach.equals("a"))
			title += getString(R.string.ashkenaz);
		else if (nusach.equals("s"))
			title += getString(R.string.sfard);
		else if (nusach.equals("em"))
			title += getString(R.string.edot_mizrach);


		showViewWithBar(v, title, false);

	}

	/**
	 * After sunset, dialog 1 asks whether mincha belongs to the passing day or the next. Before
	 * sunset the page opens directly with the automatic day choice 0.
	 */
	public void showMincha() {
		if (sunset)
			showDialog(1);
		else
			showTfila("mincha", getString(R.string.mincha), 0);

	}

	/**
	 * Between sunrise and sunset, dialog 2 asks which day's arvit to show; before sunrise or after
	 * sunset it opens directly. Both flags are as of the last setDayData run.
	 */
	public void showArvit() {
		if (!sunset && sunrise)
			showDialog(2);
		else
			showTfila("arvit", getString(R.string.arvit), 0);

	}


	/**
	 * Wraps a screen view with a black top bar: a back arrow, the title and, when menu is true, an
	 * icon that opens the page's context menu. The result becomes the content view. When v is an
	 * ObservableScrollView and autoHide is on, the bar floats over the content in a FrameLayout
	 * and slides out of view as the content scrolls; otherwise a vertical LinearLayout stacks the
	 * bar above v.
	 */
	public void showViewWithBar(View v, String title, boolean menu) {
		// Holds the top bar; scrolled programmatically only, so it ignores touches
		final ScrollView scrollView = new ScrollView(this) {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				return false;
			}
		};
		ViewGroup l;
		ObservableScrollView oScrollView = null;
		// Only scrolling content with autoHide gets a FrameLayout, where bar and content can
		// overlap.
		if ((v instanceof ObservableScrollView) && autoHide) {
			l = new FrameLayout(this);
			oScrollView = (ObservableScrollView) v;
		} else {
			l = new LinearLayout(this);
			((LinearLayout) l).setOrientation(LinearLayout.VERTICAL);
		}


		//Make top bar
		LinearLayout l2 = new LinearLayout(this);
		l2.setOrientation(LinearLayout.HORIZONTAL);

		l2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Ten density-independent pixels in device pixels; at a density of 2.0 this is 20.
		int padding10 = (int) (10f * res.getDisplayMetrics().density);


		ImageView back = new ImageView(this);
		back.setImageResource(R.drawable.ic_back);
		// Weights 0.1 for the arrow and 0.9 for the title share the row; the menu icon, when
		// present, adds another 0.1.
		back.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f));
		back.setPadding(padding10, padding10, padding10 / 2, padding10);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		l2.addView(back);


		// The title uses an auto-resizing text view with a single line, so long titles stay on one
		// row.
		AutoResizeTextView text = new AutoResizeTextView(this);
		text.setText(title);

		text.setPadding(padding10, text.getPaddingTop(), padding10, text.getPaddingBottom());
		text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.9f));
		text.setTypeface(tf);
		text.setSingleLine();
		// locale_gravity puts the title against the right edge for Hebrew.
		text.setGravity(locale_gravity | Gravity.CENTER_VERTICAL);
		l2.addView(text);

		if (menu) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.ic_skips_light);

			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f));
			iv.setPadding(padding10 / 2, padding10, padding10, padding10);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the context menu of the page registered in showPage, which
					// onCreateContextMenu fills from curPage.
					curPage.showContextMenu();
				}
			});

			l2.addView(iv);

			iv.setBackgroundColor(Color.BLACK);
		}
		// The row and each child get opaque black, so content scrolling under the floating bar
		// does not show through.
		l2.setBackgroundColor(Color.BLACK);
		back.setBackgroundColor(Color.BLACK);
		text.setBackgroundColor(Color.BLACK);


		// Ties the bar's scroll position to the content's. The bar scroller moves by the same
		// amount as the content, so scrolling the content down by the bar's height hides the bar
		// completely.
		if ((oScrollView != null) && autoHide) {
			oScrollView.setScrollViewListener(new ScrollViewListener() {
				@Override
				public void onScrollChanged(ObservableScrollView observable, int x, int y, int oldx, int oldy) {
					// While the content's showBarAtFinish is set, any content scroll brings the
					// bar back to fully shown instead of mirroring the movement.
					if (observable.showBarAtFinish)
						scrollView.smoothScrollTo(0, 0);
					else
						scrollView.smoothScrollBy(x - oldx, y - oldy);
				}

				@Override
				public void onScrollFinished(ObservableScrollView observable) {
					if (observable.showBarAtFinish) {
						// The flag is cleared once the bar is shown, so later scrolls go back to
						// mirroring.
						showBar();
						observable.showBarAtFinish = false;
					} else {
						// Snap the bar fully shown or fully hidden, whichever is closer
						int hidable = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
						int scrolly = scrollView.getScrollY();
						// Snap example: hidable works out to the bar height, say 100. Stopping at
						// scrolly 40 gives 0.4, so bar and content both move back 40 and the bar
						// is fully shown. Stopping at 70 moves both 30 further and hides the bar.
						if ((float) scrolly / hidable <= 0.5) {
							scrollView.smoothScrollBy(0, -scrolly);
							ScrollViewListener sl = observable.getScrollViewListener();
							observable.setScrollViewListener(null);
							observable.smoothScrollBy(0, -scrolly);
							observable.setScrollViewListener(sl);
						} else {
							// The content moves by the same amount as the bar, so the two stay
							// aligned after the snap.
							scrollView.smoothScrollBy(0, hidable - scrolly);
							ScrollViewListener sl = observable.getScrollViewListener();
							observable.setScrollViewListener(null);
							observable.smoothScrollBy(0, hidable - scrolly);
							observable.setScrollViewListener(sl);
						}
					}
				}

				@Override
				public void showBar() {
					// scrollTo 0 shows the whole bar, since the bar sits at the top of the
					// non-touchable scroller.
					scrollView.scrollTo(0, 0);
				}
			});
		}

		// overlap means the bar is not stacked above v but added later inside its own overlay.
		boolean overlap = ((v instanceof ObservableScrollView) && autoHide);

		//Prepare layout
		if (!overlap)
			l.addView(l2);
		l.addView(v);

		// The overlay: l3 holds the bar and a spacer of equal height inside the touch-ignoring
		// scroll view, and l4 is exactly one bar tall. Scrolling that view from 0 to the bar
		// height therefore slides the bar out of the visible strip.
		if ((v instanceof ObservableScrollView) && autoHide) {
			LinearLayout l3 = new LinearLayout(this);
			l3.setOrientation(LinearLayout.VERTICAL);
			LinearLayout l4 = new LinearLayout(this);
			l4.setOrientation(LinearLayout.VERTICAL);

			View spacer = new View(this);


			// measure(0, 0) passes unspecified measure specs, which gives the bar's natural height
			// before any layout pass.
			l2.measure(0, 0);
			int height = l2.getMeasuredHeight();
			// The spacer is as tall as the bar, so the scroller has exactly one bar height of
			// travel.
			spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height, 0.5f));
			l2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));

			l3.addView(l2);
			l3.addView(spacer);
			l3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			// l4 clips the scroller to the bar's height, and the FrameLayout places it at the top
			// over the content.
			scrollView.addView(l3);
			l4.addView(scrollView);
			l4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

			// The scroller is moved only from code: no scrollbar, starting at the top with the bar
			// visible, and disabled as well as ignoring touches.
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.scrollTo(0, 0);
			scrollView.setEnabled(false);

			if (v instanceof Page)
				((Page) v).addStub(height);

			// In a FrameLayout later children draw on top, so adding the overlay after v puts the
			// bar over the content.
			l.addView(l4);
		}


		// Starting size for the auto-resizing title.
		text.setTextSize(60);

		//Load the new layout
		setContentView(l);
		// Every screen change replaces the whole content view; only fields such as curPage carry
		// anything from one screen to the next.
		l.invalidate();

	}

	/**
	 * Creates the page for the named asset set and shows it with the menu icon.
	 */
	public void showPage(String mode, String title, int todaysSimanim) {
		// An empty title falls back to the page name.
		if (title.equals("")) title = mode;

		// The page gets the activity so it can use its fields and helpers, plus the day choice
		// passed through from showTfila or the dialogs.
		curPage = new Page(mode, this, todaysSimanim);
		curPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		showViewWithBar(curPage, title, true);

		// Registering lets the bar's menu icon, through showContextMenu, open the menu that
		// onCreateContextMenu builds.
		registerForContextMenu(curPage);
	}


	/**
	 * Recomputes the day flags first, so the page sees flags for the current moment, then opens
	 * the page named by nusach and prayer.
	 */
	public void showTfila(String tfila, String tfilaName, int todaysSimanim) {
		mode = Modes.TFILA;
		setDayData();
		// Example: nusach "s" with tfila "mincha" opens page "s_mincha". todaysSimanim is 0 for
		// the automatic day, or 1 or 2 from the dialogs.
		showPage(nusach + "_" + tfila, tfilaName, todaysSimanim);
	}

	/**
	 * Shares mode TFILA, so back returns to the tefila menu; the page name has no nusach prefix.
	 */
	public void showChatzot() {
		mode = Modes.TFILA;
		setDayData();
		showPage("tikun_chatzot", getString(R.string.chatzot), 0);
	}


	/**
	 * Help pages use HELP mode, so back leads to the main screen and arrow and menu keys reach the
	 * page.
	 */
	public void showHelp() {
		mode = Modes.HELP;
		showPage("help", getString(R.string.help_button), 0);
	}

	/**
	 * Uses HELP mode as well, with the same back and key handling.
	 */
	public void showTzahal() {
		mode = Modes.HELP;
		showPage("tzahal", "תפילה לעת צרה", 0);
	}

	/**
	 * Builds the about screen as HTML in a scrolling text view, coloured for night mode, with
	 * links made clickable.
	 */
	public void showAbout() {
		ScrollView sv = new ScrollView(this);
		TextView tv = new TextView(this);
		String data = String.format("<h1>%s</h1>", getString(R.string.about_title));
		try {
			// If the package lookup fails, the version line is left out and the rest still shows.
			data += String.format("<h5>%s %s</h5>", getString(R.string.version_title), getPackageManager().getPackageInfo("valdezo.valdezo", PackageManager.GET_ACTIVITIES).versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		data += 
		"<h5>© כל הזכויות שמורות לישראל ישראלי</h5>" +
		"<h5><a href='mailto:developer@app-site.example'>developer@app-site.example</a></h5>" +
		"<h5><a href='http://app-site.example'>app-site.example</a></h5>" +
		"<p>ניתן להפיץ תוכנה זו באופן חופשי, כל עוד לא נגבית כל עמלה שהיא בעבורה. התוכנה היא חינמית ואיני דורש שום כסף עבורה. אם הרגשת שתוכנה זו הייתה שימושית, אתה יכול לשלוח לי סכום כסף שאתה מרגיש שהוא הוגן.</p>" +
		"<p><h5>התוכנה מוקדשת לעילוי נשמת</h5>" +
		"ראובן בן רחל ז\"ל לבית לוי, נפטר כ\"ד באלול תשנ\"ט.<br>" +
		"ולאה בת שרה ז\"ל לבית לוי, נפטרה ט\"ו בטבת תש\"ס.<h4>ת.נ.צ.ב.ה</h4></p>" +
		 "<h2>תודות</h2>" +
		"<h4>תודה רבה לחברת OpenApp (<a href='http://www.openapp.co.il'>http://www.openapp.co.il</a>) המאפשרת את קיום אתר תפילון.</h4>" +
		"דוד כהן<br>אברהם פרץ<br>יצחק ביטון<br>נתן אזולאי<br>אסתר מזרחי<br>אתר דעת<br>eBirkon<br>מכון ממרא" +
		"<p>ליוצר התוכנה אין קשר למודעה של שירות טאטע טיים (Tate Time) המופיע בפתיחת התוכנה.</p>";
		// Html.fromHtml turns the tags into styled spans; LinkMovementMethod below makes the
		// anchors respond to taps.
		tv.setText(Html.fromHtml(data));
		tv.setTypeface(tf);
		tv.setGravity(locale_gravity);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
		tv.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
		sv.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
		sv.addView(tv);
		sv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		sv.setPadding(0, 0, 0, 0);
		showViewWithBar(sv, getString(R.string.about_button), false);
		mode = Modes.ABOUT;
	}
	
	/**
	 * Inflates the settings form and fills each control from the current fields. Censor, night
	 * mode, font, size and the two colours take effect at once and redraw a sample page. The other
	 * controls are read only when OK, or the save button of dialog 0, runs settingsSaveListener.
	 */
	public void showSettings() {
		final View v = getLayoutInflater().inflate(R.layout.settings, null, false);
		
		ToggleButton tb = (ToggleButton) v.findViewById(R.id.tglVaanenu);
		tb.setChecked(vaanenu);
		tb.setTypeface(tf);
		
		tb = (ToggleButton) v.findViewById(R.id.tglCensor);
		tb.setChecked(censor);
		tb.setTypeface(tf);
		// A live change: the sample below redraws with the new censor value, and
		// settingsCancelListener can restore the saved one.
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				censor = isChecked;
				refreshExamplePage(v);
			}
		});
		
		tb = (ToggleButton) v.findViewById(R.id.tglDoctor);
		tb.setChecked(doctor);
		tb.setTypeface(tf);
		
		tb = (ToggleButton) v.findViewById(R.id.tglDST);
		tb.setChecked(summerTime);
		tb.setTypeface(tf);
		
		tb = (ToggleButton) v.findViewById(R.id.tglNight);
		tb.setChecked(nightMode);
		tb.setTypeface(tf);
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				nightMode = isChecked;
				// Only fonts 1 and 2 are drawn from bitmaps, so only they need their letters
				// reloaded and inverted again.
				if (font == 1 || font == 2) {
					loadLetters();
				}
				refreshExamplePage(v);
			}
		});
		
		tb = (ToggleButton) v.findViewById(R.id.tglAutoHide);
		tb.setChecked(autoHide);
		tb.setTypeface(tf);
		
		tb = (ToggleButton) v.findViewById(R.id.tglReverse);
		tb.setChecked(reverse);
		tb.setTypeface(tf);
		
		Spinner spnr = (Spinner) v.findViewById(R.id.spnrCity);
		// Items are City objects. The spinner shows their toString text, and settingsSaveListener
		// casts the selection back to City.
		spnr.setAdapter(getArrayAdapter(cities, Gravity.RIGHT));
		// Selecting by innerId-1 relies on array position matching the id.
		spnr.setSelection(city.innerId - 1);
		
		spnr = (Spinner) v.findViewById(R.id.spnrPurim);
		spnr.setAdapter(getArrayAdapter(res.getStringArray(R.array.purim_options), locale_gravity));
		// purimDay 1 to 3 maps back to positions 0 to 2.
		spnr.setSelection(purimDay - 1);
		
		spnr = (Spinner) v.findViewById(R.id.spnrFont);
		// Six names for font numbers 1 to 6, shown left-aligned since they are not Hebrew.
		spnr.setAdapter(getArrayAdapter(new String[]{"System", "Tahoma", "Ezra SIL", "Hadasim", "Shofar", "Alef"}, Gravity.LEFT));
		spnr.setSelection(font - 1);
		// A spinner may also report its initial selection once it is laid out, so this listener
		// can run once on opening as well, reloading the letters for the current font.
		spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				font = pos + 1;
				if (font == 1 || font == 2) {
					loadLetters();
				}
				refreshExamplePage(v);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spnr = (Spinner) v.findViewById(R.id.spnrSize);
		spnr.setAdapter(getArrayAdapter(res.getStringArray(R.array.font_sizes), locale_gravity));
		// ratio starts at 1, so position ratio - 1 shows the current size.
		spnr.setSelection(ratio - 1);
		spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				ratio = pos + 1;
				if (font == 1 || font == 2) {
					loadLetters();
				}
				refreshExamplePage(v);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		Spinner nusachSpinner = (Spinner) v.findViewById(R.id.spnrNusach);
		nusachSpinner.setAdapter(getArrayAdapter(res.getStringArray(R.array.nusachim), locale_gravity));
		// defaultNusach is stored as the raw position, so no offset is needed.
		nusachSpinner.setSelection(defaultNusach);
		
		spnr = (Spinner) v.findViewById(R.id.spnrSpecialColor);
		spnr.setAdapter(getArrayAdapter(res.getStringArray(R.array.colors), locale_gravity));
		// Identity comparison: specialText must be one of the shared instances. A null leaves the
		// spinner on its first row.
		if (specialText == RED) {
			spnr.setSelection(0);
		} else if (specialText == BLUE) {
			spnr.setSelection(1);
		} else if (specialText == GREEN) {
			spnr.setSelection(2);
		} else if (specialText == PURPLE) {
			spnr.setSelection(3);
		}
		spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Positions 0 to 3 map to the shared instances in the same order as the names the
				// save listener stores.
				specialText = pos == 0 ? RED : pos == 1 ? BLUE : pos == 2 ? GREEN : pos == 3 ? PURPLE : null;
				refreshExamplePage(v);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spnr = (Spinner) v.findViewById(R.id.spnrKoteretColor);
		spnr.setAdapter(getArrayAdapter(res.getStringArray(R.array.colors), locale_gravity));
		if (koteretText == RED) {
			spnr.setSelection(0);
		} else if (koteretText == BLUE) {
			spnr.setSelection(1);
		} else if (koteretText == GREEN) {
			spnr.setSelection(2);
		} else if (koteretText == PURPLE) {
			spnr.setSelection(3);
		}
		spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				koteretText = pos == 0 ? RED : pos == 1 ? BLUE : pos == 2 ? GREEN : pos == 3 ? PURPLE : null;
				refreshExamplePage(v);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Right gravity because the names are typed in Hebrew.
		EditText et = (EditText) v.findViewById(R.id.etDoctor);
		et.setTypeface(tf);
		et.setGravity(Gravity.RIGHT);
		et.setText(doctorNames);
		
		TextView tv = (TextView) v.findViewById(R.id.tv1);
		tv.setTypeface(tf);
		tv.setText(Html.fromHtml(getString(R.string.city_explain)));
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tvNusach);
		tv.setTypeface(tf);
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.vaanenu_title);
		tv.setTypeface(tf);
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.doctor_title);
		tv.setTypeface(tf);
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tv4);
		tv.setTypeface(tf);
		tv.setText("שמות ליה\"ר לחולים (עברית בלבד):");
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tv5);
		tv.setTypeface(tf);
		tv.setText(String.format("%s:", getString(R.string.purim_day_explain)));
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.dst_explain);
		tv.setTypeface(tf);
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.dst_title);
		tv.setTypeface(tf);
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tv7);
		tv.setTypeface(tf);
		tv.setText(String.format("%s:", getString(R.string.font_name)));
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tv8);
		tv.setTypeface(tf);
		tv.setText(String.format("%s:", getString(R.string.font_size)));
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tv9);
		tv.setTypeface(tf);
		tv.setText(String.format("%s:", getString(R.string.special_text)));
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tv10);
		tv.setTypeface(tf);
		tv.setText(String.format("%s:", getString(R.string.koteret_text)));
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tv11);
		tv.setTypeface(tf);
		tv.setText("אם חלק מהטקסטים, כגון זמני היום ועוד מוצגים על מכשירך הפוכים סמן \"הפוך טקסט\":");
		tv.setGravity(locale_gravity);

		tv = (TextView) v.findViewById(R.id.night_mode_explain);
		tv.setTypeface(tf);
		
		tv = (TextView) v.findViewById(R.id.auto_hide_explain);
		tv.setTypeface(tf);

		Button btn = (Button) v.findViewById(R.id.ok);
		btn.setTypeface(tf);
		btn.setTextSize(30f);
		// The same listeners serve these buttons and the matching save and discard buttons of
		// dialog 0.
		btn.setOnClickListener(settingsSaveListener);
		
		btn = (Button) v.findViewById(R.id.cancel);
		btn.setTypeface(tf);
		btn.setTextSize(30f);
		btn.setOnClickListener(settingsCancelListener);
		
		// Draws the sample once with the current settings before the screen appears.
		refreshExamplePage(v);

		showViewWithBar(v, getString(R.string.settings_button), false);
		mode = Modes.SETTINGS;
	}
	
	/**
	 * Replaces the sample inside the settings form with a fresh Page built from the
	 * "settings_example" assets, so it picks up the current censor, font, size, night-mode and
	 * colour fields.
	 */
	public void refreshExamplePage(View v) {
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.pageLinearLayout);
		ll.removeAllViews();
		// Day choice 0, the automatic one, since the sample only shows styling.
		Page page = new Page("settings_example", this, 0);
		ll.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
		// keep enclosing scroll views from intercepting touches while the example page is touched
		page.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down claims the gesture for the page; up and cancel give it back to the scroll
				// views.
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					requestDisallowParentInterceptTouchEvent(v, true);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL){
					requestDisallowParentInterceptTouchEvent(v, false);
				}
				return false;
			}

			private void requestDisallowParentInterceptTouchEvent(View v, Boolean disallowIntercept) {
				View current = v;
				// Walks every ancestor, not only the nearest, because the sample sits inside
				// nested scroll views. Each ScrollView found is told whether it may take the
				// gesture.
				while (current.getParent() != null && current.getParent() instanceof View) {
					if (current.getParent() instanceof ScrollView) {
						current.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
					}
					current = (View) current.getParent();
				}
			}

		});
	}

	/**
	 * @return The array adapter to use in all spinners
	 */
	public ArrayAdapter<Object> getArrayAdapter(Object[] objects, final int gravity) {
		ArrayAdapter<Object> aa = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, objects) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base getView may reuse convertView, so the styling is set on every call and
				// reused views are restyled too.
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v;
				tv.setTypeface(tf);
				tv.setTextSize(20.0f);
				tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				CheckedTextView tv = (CheckedTextView) super.getDropDownView(position, convertView, parent);
				tv.setTypeface(tf);
				tv.setTextSize(20);
				tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
				// Drop-down rows may wrap to two lines, so long entries such as city names fit.
				tv.setSingleLine(false);
				tv.setMaxLines(2);
				tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				return tv;
			}
		};
		// Drop-down rows use the platform checked-row layout, which is why getDropDownView can
		// cast to CheckedTextView.
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return aa;
	}

	/**
	 * Shows zmanimText as HTML in a scrolling view. It does not recompute, so the text is from the
	 * last setTickerAndSun run.
	 */
	public void showZmanim() {
		ScrollView sv = new ScrollView(this);
		TextView tv = new TextView(this);
		tv.setText(Html.fromHtml(zmanimText));
		tv.setTypeface(tf);
		tv.setGravity(locale_gravity);
		tv.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
		tv.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
		sv.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
		sv.addView(tv);
		sv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		sv.setPadding(0, 0, 0, 0);
		showViewWithBar(sv, getString(R.string.zmanim_button), false);
		mode = Modes.ZMANIM;
	}


    /**
     * Despite the parameter name, readFile passes the page's day choice here. 0 follows the sunset
     * flag, 2 always means the next day's flags, and any other value, such as the 1 from the
     * dialogs, means today's.
     */
    public long getNowDayData(int dayOfWeek) {

        if ((sunset && dayOfWeek == 0) || (dayOfWeek == 2)) return nextDayData;
        else return dayData;
    }
    /**
     * Slot 1 after sunset, slot 0 otherwise.
     */
    public String getNowKria() {
        if (sunset) return kria[1];
        else return kria[0];
    }

    /**
     * Reads a whole asset and decodes it as UTF-8. Any failure returns a short error-marker text
     * in place of the content, so the caller always gets a string.
     */
    public String readFile(String fileName) {
        InputStream inputStream;
        try {
            inputStream = getAssets().open(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            // The same marker is returned for all three failure points.
            return "([\r\nשגיאה: בעיה בקריאה מקובץ.\r\n])\r\n";
        }

        int len;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        try {
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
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
            // Decoding happens only after all bytes are collected, so a multi-byte character split
            // across two chunks still decodes correctly.
            result = stream.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "([\r\nשגיאה: בעיה בקריאה מקובץ.\r\n])\r\n";
        }

        // drop the leading character (byte order mark)
        return result.substring(1);
    }

    /**
     * Computes the flag word for the Hebrew date daysAhead days from now by OR-ing bits for the
     * week day, season, holidays, fasts and prayer changes, and records that day's reading name in
     * kria[daysAhead]. Later blocks read bits set by earlier ones, so the order of the blocks
     * matters. kria has two slots, so daysAhead must be 0 or 1, which are the only values the
     * callers shown pass.
     */
    public long getDayData(int daysAhead) {
        long result;

        // Resets the calendar library's display settings before building dates, as every date
        // helper here does.
        EventData.resetDisplaySettings();
        LocationHolder locationHolder = new LocationHolder();
        // Side effect: every call also sets the chul field from the city.
        if (city.isInIsrael) {
            chul = false;
            locationHolder.holidayStyle = 0;
        } else {
            chul = true;
            locationHolder.holidayStyle = 1;
        }

        DateHolder dateHolder = new DateHolder();
        // Starts from the current civil date with no sunset adjustment; callers that need the
        // evening's date ask for daysAhead 1.
        dateHolder.acceptCurrentDate();
        dateHolder.incrementDay(daysAhead);

        // The holiday style set above tells the library whether to follow the Israel or diaspora
        // schedule for weekly portions.
        int sedraIndex = Sedrot.getSedraIndex(dateHolder, locationHolder);
        String[] sedraReadings = {"bereshit", "noach", "lech_lecha", "vayera", "chayei_sara", "toledot", "vayetze", "vayishlach", "vayeshev", "miketz", "vayigash", "vaychi",
         "shemot" , "vaera",    "bo",      "beshalach" ,"yitro" ,"mishpatim", "teruma",       "tetzave",     "ki_tisa"   ,"vayakhel" ,"pekudei",
                "vayikra", "tzav"   ,  "shemini"  ,   "tazria"  ,     "metzora",    "acharei_mot" , "kedoshim"  ,    "emor"    ,   "behar" , "bechukotai",
                "bemidbar",  "naso"  ,  "behaalotecha",  "shelach_lecha",   "korach" , "chukat"   , "balak" ,"pinechas"  , "matot" , "masei",
                "devarim", "vaetchanan", "ekev",   "ree"  , "shofetim"  ,"ki_tetze", "ki_tavo", "nitzavim", "vayelech", "haazinu", "vezot_haberacha"};
        // Sets the default reading from the weekly portion. An index of -1 leaves the slot as it
        // was, and any holiday block below overwrites it.
        if (sedraIndex != -1) kria[daysAhead] = sedraReadings[sedraIndex];

        // Months are numbered from 0 for the month holding PESACH, so month 6 carries SUCOT and
        // the AYT days. In a leap year, 11 and 12 are the two Adars.
        DateData dateData = dateHolder.dateHebrew;
        int day = dateData.day;
        int month = dateData.month;
        int year = dateData.year;

        boolean isLeap = HebCalendar.isLeapYear(year);

        // Literal values below follow the constants: 0x4 is LEAP, 0x2000000000 TORA, 0x200000
        // MON_THU, 0x800000 SUN, and so on.
        result = 0L;
        if (isLeap) result |= 0x4L;

        int myDow = HebCalendar.getDayOfWeek(dateHolder.dateAbsolute);
        // myDow 1 gives TORA, MON and MON_THU; myDow 4 gives TORA, THU and MON_THU; myDow 2, 3 and
        // 5 give only TUE, WED and FRI.
        if (myDow == 1) result |= 0x2001200000L;
        if (myDow == 2) result |= 0x2000000L;

        if (myDow == 3) result |= 0x4000000L;
        if (myDow == 4) result |= 0x2008200000L;
        if (myDow == 5) result |= 0x10000000L;

        // These dates get HAVDALA and CHONANTANU: month 0 days 16 and 22, month 2 day 7, month 6
        // days 3, 11, 16 and 23, and for chul also month 0 days 17 and 23, month 2 day 8 and month
        // 6 days 17 and 24.
        if (month==0 && (day==16 || day==22 || (chul && (day==17 || day==23))) || month==2 && (day==7 || (chul && day==8))
                || month==6 && (day==3 || day==11 ||  day==16 || day==23 || (chul && (day==17 || day==24))))
            result |= 0xc0000000000L;
        // rosh hodesh
        if (day == 1 || day == 30) {
            // Days 1 and 30 get RH and TORA and the reading "rh".
            result |= 0x2000000001L;
            kria[daysAhead] = "rh";
            // In a leap year, from month 6 on, these days also get KAPARAT_PASHA.
            if (isLeap && month >= 6) result |= 0x2L;
        }
        // sucot
        if (month==6 && (day>=15 && day<=21)) {
            // SUCOT and TORA on month 6 days 15 to 21, with readings "sucot0" on day 15 up to
            // "sucot6" on day 21.
            result |= 0x2000000020L;
            // Day 21 also gets HOSHANA_RABA and the SHABBAT bit.
            if (day==21) result |= 0x400010000L;
            kria[daysAhead] = "sucot" + (day - 15);
        }

        // WINTER_TAL from month 6 day 23 through month 0 day 14, SUMMER_TAL for the rest of the
        // year; exactly one of the two is set.
        if (month == 6 && day >= 23 || month >= 7 || (month == 0 && day <= 14)) result |= 0x800L;
        else result |= 0x400L;

        if (chul) { // diaspora
            DateData secularDateData = dateHolder.dateSecular;
            int secularDay = secularDateData.day;
            int secularMonth = secularDateData.month;
            int secularYear = secularDateData.year;
            // For chul the winter request starts on a secular date: secular month 11, day 6 in
            // years where year mod 4 is 3 and day 5 otherwise. It continues through secular months
            // 0 and 1 and the Hebrew months from 10 on, up to month 0 day 14.
            int lastShabbatBeforeDst = secularYear % 4 == 3 ? 6 : 5;
            if ((secularMonth == 11 && secularDay >= lastShabbatBeforeDst) || secularMonth == 0 || secularMonth == 1 || month >= 10 || (month == 0 && day <= 14))
                result |= 0x2000L;
            else result |= 0x1000L;
        } else { // israel
            // In Israel WINTER_BRACHA runs from month 7 day 7 through month 0 day 14; otherwise
            // SUMMER_BRACHA is set.
            if ((month == 7 && day >= 7) || month >= 8 || (month == 0 && day <= 14)) result |= 0x2000L;
            else result |= 0x1000L;
        }
        // purim and the fast before it
        if (isLeap) {
            // In a leap year Purim falls in month 12, otherwise in month 11. purimDay bit 1 allows
            // the 14th and bit 2 the 15th, and a 14th falling on myDow 5 is marked whatever the
            // setting.
            if (month == 12 && (
                    day == 14 && (purimDay & 0x1) != 0 ||
                    day == 15 && (purimDay & 0x2) != 0 ||
                    day == 14 && myDow == 5
            )) {
                // PURIM and TORA, with reading "purim".
                result |= 0x2000000010L;
                kria[daysAhead] = "purim";
            }

            // The fast before Purim is day 13, or day 11 when that day is myDow 4. It gets TAANIT,
            // TORA, SLICHOT and ESTER and the reading "taanit".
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

            // The same fast rule for a common year's month 11.
            if (month==11 && (day==13 || (day==11 && myDow==4))) {
                result |= 0x502000008000L;
                kria[daysAhead] = "taanit";
            }
        }
        // pesach
        if (month==0 && (day>=15 && day<=21)) {
            // PESACH and TORA on month 0 days 15 to 21, with readings "pesach0" to "pesach6".
            result |= 0x2000000040L;
            kria[daysAhead] = "pesach" + (day - 15);
            // Two week-day cases replace the day-based reading name.
            if (day == 18 && myDow == 0) kria[daysAhead] = "pesach2";
            if (day == 19 && myDow == 1) kria[daysAhead] = "pesach3";
        }

        if (month == 1) {
            // ZIKARON moves with the week day: day 4 on myDow 2, day 5 on myDow 1, or day 2 or 3
            // on myDow 3.
            if ( (day == 4 && myDow == 2)
                    || (day == 5 && myDow == 1)
                    || ((day == 3 || day == 2) && myDow == 3)
                    )
                result |= 0x200000000L;

            // ATZMAUT and SHABBAT fall on the day after each ZIKARON case: day 5 on myDow 3, day 6
            // on myDow 2, or day 3 or 4 on myDow 4.
            if ( (day == 5 && myDow == 3)
                    || (day == 6 && myDow == 2)
                    || ((day == 4 || day == 3) && myDow == 4)
                    )
                result |= 0x480000000L;

            // Month 1 day 28 gets YERUSHALAYIM and the SHABBAT bit.
            if (day == 28)
                result |= 0x500000000L;
        }
        // Month 6 days 1 to 10 get AYT and SLICHOT; day 9 also gets KIPUR.
        if (month==6 && day>=1 && day<=10) {
            result |= 0x100000000080L;
            if (day==9) result |= 0x100L;
        }
        // Month 6 day 11 gets TISHREI_11 and FIRE.
        if (month==6 && day== 11) {
            result |= 0x2000000000200L;
        }
        // tishaa beav
        if (month==4 && (day==9 || ( day==10 && myDow==0 ) )) {
            // Month 4 day 9, or day 10 on myDow 0, gets TISHAA_BEAV, TAANIT and TORA with reading
            // "tishaa_beav".
            result |= 0x200000c000L;
            kria[daysAhead] = "tishaa_beav";
        }
        // Month 4 day 10 or 11 on myDow 1 gets HAVDALA.
        if (month == 4 && (day == 10 || day == 11) && myDow == 1)
            result |= 0x80000000000L;

        // This block must stay after the Tishaa Beav and Purim blocks, because it reads their
        // TISHAA_BEAV (0x4000) and PURIM (0x10) bits. myDow 0 always gets SUN, CHONANTANU and
        // FIRE.
        if (myDow == 0) {
            result |= 0x2040000800000L;
            // KADOSH is set unless the day is PURIM or TISHAA_BEAV, or falls in one of these
            // windows: month 0 days 10 to 21, month 2 up to day 6, month 5 from day 25, or month 6
            // days 5 to 22 except day 16.
            if (!(month == 0 && day >= 10 && day <= 21)
                    && !(month == 2 && day <= 6)
                    && !(month == 5 && day >= 25)
                    && !(month == 6 && (day >= 5 && day < 10))
                    && !((month == 6) && ((day >= 10 && day <= 22) && (day != 16)))
                    && (result & 0x4000L) != 0x4000L
                    && (result & 0x10L) != 0x10L
            )
                result |= 0x10000000000L;
            // HAVDALA normally, or TISHAA_BEAV_FIRE instead when the day is TISHAA_BEAV.
            if ((result & 0x4000L) == 0L) result |= 0x80000000000L;
            else result |= 0x4000000000000L;
            // EM_KADOSH only when neither PURIM nor TISHAA_BEAV is set.
            if ((result & 0x10L) == 0L && (result & 0x4000L) == 0L) result |= 0x20000000000L;
        }

        // OMER from month 0 day 16 through month 2 day 5, covering all of month 1.
        if (month == 1 ||
                month == 0 && day >= 16 ||
                month == 2 && day <= 5)
            result |= 0x20000L;

        // fast days
        if ((month==6 && (day == 3 || (day==4 && myDow==0)))
                || (month==9 && day==10)
                || (month==3 && (day==17 || (day==18 && myDow==0))) ) {
            // Fixed fasts: month 6 day 3 (day 4 on myDow 0), month 9 day 10, and month 3 day 17
            // (day 18 on myDow 0). Each gets TAANIT, TORA, SLICHOT, one fast-specific bit and the
            // reading "taanit".
            result |= 0x102000008000L;
            if (month == 3) result |= 0x200000000000L;
            else if (month == 6) result |= 0x1000000000000L;
            else if (month == 9) result |= 0x800000000000L;
            kria[daysAhead] = "taanit";
        }

        // chanuka
        if (month == 8 && day >= 25) {
            // CHANUKA and TORA from month 8 day 25, which is light 1, so day 30 is light 6.
            result |= 0x2000000008L;
            int actualDay = day - 24;
            kria[daysAhead] = "chanuka" + actualDay;
            // Day 30 is also a new-month day, so its reading becomes "rhTevet6", replacing the
            // "rh" set earlier; this block must stay after the RH block.
            if (actualDay == 6) kria[daysAhead] = "rhTevet6";
        }

        if (month == 9) {
            // the number of chanuka days falling in tevet depends on whether kislev has 30 days
            DateData tevet30Begin = new DateData(30, 8, year);
            DateHolder tevet30beginHolder = new DateHolder();
            tevet30beginHolder.acceptHebrewDate(tevet30Begin, true);
            // A date that keeps day 30 is taken to mean month 8 has 30 days. Chanuka then reaches
            // only days 1 and 2 of month 9, lights 7 and 8, and day 1 is light 7.
            if (tevet30beginHolder.dateHebrew.day == 30) {
                if (day <= 2) {
                    result |= 0x2000000008L;
                    int actualDay = day + 6;
                    kria[daysAhead] = "chanuka" + actualDay;
                    if (actualDay == 7) kria[daysAhead] = "rhTevet7";
                }
            } else if (day <= 3) {
                // With a 29-day month 8, days 1 to 3 of month 9 are lights 6 to 8, and day 1 is
                // light 6.
                result |= 0x2000000008L;
                int actualDay = day + 5;
                kria[daysAhead] = "chanuka" + actualDay;
                if (actualDay == 6) kria[daysAhead] = "rhTevet6";
            }
        }

        // LEDAVID through month 5 and month 6 up to day 21.
        if (month == 5 || (month == 6 && day <= 21))
            result |= 0x40000L;

        // SHACHARIT_TACHANUN unless the day is a new-month day, in month 0, on one of the listed
        // dates, or already ATZMAUT, YERUSHALAYIM or CHANUKA. It reads those bits, so it must
        // follow their blocks.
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

        // HALLEL for RH days that are not CHANUKA, and for PESACH days.
        if ((result & 0x1L) == 1L && (result & 0x8L) != 0x8L || (result & 0x40L) == 64L)
            result |= 0x20000000L;
        // HALLEL and FULL_HALLEL for CHANUKA, ATZMAUT, SUCOT and YERUSHALAYIM.
        if ((result & 0x8L) == 8L || (result & 0x80000000L) == 0x80000000L || (result & 0x20L) == 0x20L || (result & 0x100000000L) == 0x100000000L)
            result |= 0x20000000L | 0x40000000L;
        // MUSAF, the bit MIGDOL shares, for SUCOT, RH and PESACH.
        if (
                (result & 0x20L) == 0x20L ||
                        (result & 0x1L) == 0x1L ||
                        (result & 0x40L) == 0x40L
                )
            result |=  0x800000000L;

        // MINCHA_TACHANUN follows a list like the morning one. It also excludes ZIKARON days, day
        // 29, a few more dates and myDow 5.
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

        // TIKUN_RACHEL needs SHACHARIT_TACHANUN without AYT or OMER. In Israel the year must also
        // not be divisible by 7.
        if ((result & 0x80000L) == 0x80000L &&
            (result & 0x80L) == 0L &&
            (result & 0x20000L) == 0L &&
                (
                    chul  ||  // diaspora or
                    !chul && (year % 7) != 0)) // israel but not a shmita year
            result |= 0x8000000000000L;

        // NO_GEDALYA marks every TAANIT day outside month 6.
        if ((result & 0x8000L) == 0x8000L && month != 6)
            result |= 0x400000L;

        // LAMNATZEACH unless the day is CHANUKA, MUSAF, ATZMAUT, YERUSHALAYIM or one of the listed
        // dates. It reads MUSAF, so it must follow the MUSAF block.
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

        // TODA on every day except month 0 days 14 to 21 and month 6 day 9.
        if (!((month == 0) && (day >= 14) && (day <= 21)) &&
                  !((month == 6) && (day == 9)) )
            result |= 0x4000000000L;

        if ((month == 3) && (day >=17) || (month == 4) && (day <= 9))  // between 17 of tamuz and 9 of av
            result |= 0x8000000000L;
        // Example: a day 1 on myDow 1 returns at least RH, TORA, MON and MON_THU, plus one TAL bit
        // and one BRACHA bit.
        return result;
    }

    /**
     * Today's flags without any sunset adjustment.
     */
    public long getDayData() {
        return getDayData(0);
    }

    /**
     * Week-day number of the current Hebrew day, moving to the next day after sunset.
     * setTickerAndSun treats 5 from the same library call as Friday.
     */
    public int getWeekDay() {
         EventData.resetDisplaySettings();

        DateHolder dateHolder = new DateHolder();
        dateHolder.acceptCurrentDate();
        if (sunset) dateHolder.incrementDay(1);

        return HebCalendar.getDayOfWeek(dateHolder.dateAbsolute);
    }

    /**
     * Omer day from the library for the current Hebrew day, taking the next day after sunset.
     */
    public int getOmerDay() {
        EventData.resetDisplaySettings();
        DateHolder myDate = new DateHolder();
        myDate.acceptCurrentDate();
        if (sunset) myDate.incrementDay(1);
        return HebCalendar.getOmerDay(myDate);
    }

    /**
     * Sucot day counted from 1: month 6 day 15 gives 1 and day 21 gives 7, and other days give 0.
     * Like the other helpers it reads the clock and sunset, not the index a page asked for.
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
     * Chanuka light number for the current Hebrew day (the next day after sunset), or -1 outside
     * Chanuka.
     */
    public int getChanukaDay() {
        EventData.resetDisplaySettings();
        DateHolder myDate = new DateHolder();
        myDate.acceptCurrentDate();
        if (sunset) myDate.incrementDay(1);
        DateData dDate = myDate.dateHebrew;

        // Day 24 gives 0, the eve, which the CHANUKA1 condition accepts along with 1.
        if (dDate.month == 8 && dDate.day >= 24)
            return dDate.day - 24;

        if (dDate.month == 9) {
            DateData tevet30Begin = new DateData(30, 8, dDate.year);
            DateHolder tevet30beginHolder = new DateHolder();
            tevet30beginHolder.acceptHebrewDate(tevet30Begin, true);
            // The same 30-day test as in getDayData: with 30 days month 9 day 2 gives 8, and with
            // 29 days day 3 gives 8.
            if (tevet30beginHolder.dateHebrew.day == 30) {
                if (dDate.day <= 2)
                    return dDate.day + 6;
            }
            else if (dDate.day <= 3)
                return dDate.day + 5;
        }

        return -1;
    }

    /**
     * Reads the given file only if the condition holds for the day at the given index;
     * otherwise returns an empty string.
     */
    public String readFile(String fileName, String condition, int index) {
        // Picks today's or tomorrow's flags through getNowDayData, then tries each known condition
        // name in turn, ignoring case. The first name that matches with its test holding reads the
        // file; a name whose test fails, or an unknown name, gives an empty string.
        long nowDayData = getNowDayData(index);

        String fileRead = "";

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
           // TFILIN holds only when none of TISHAA_BEAV, SUCOT or PESACH is set.
           fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().compareTo("NOTFILIN") == 0) && ( ((nowDayData & 0x4000L) == 0x4000L) || ((nowDayData & 0x20L) == 0x20L) || ((nowDayData & 0x40L) == 0x40L) ) ){
            // NOTFILIN is the exact opposite of TFILIN.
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
            // AYT and NOAYT test bit 0x80 set or clear; most pairs below follow the same
            // set-or-clear pattern on one bit.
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
            // NOGEDALYA reads the file when the NO_GEDALYA bit is set, which getDayData does for a
            // fast day outside month 6.
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("HOSHANARABA")) && ((nowDayData & 0x10000L) == 0x10000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOHOSHANARABA")) && ((nowDayData & 0x10000L) == 0)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("ATZMAUT")) && ((nowDayData & 0x80000000L) == 0x80000000L)) {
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
            // getDayData sets this bit only on Sucot day 21, ATZMAUT days and month 1 day 28, not
            // on any week day.
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOSHABBAT")) && ((nowDayData & 0x400000000L) == 0)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("OMER")) && ((nowDayData & 0x20000L) == 0x20000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("CHANUKA1")) && ( (getChanukaDay()==1)||(getChanukaDay()==0) ) ) {
            // Uses getChanukaDay, which follows the clock and sunset rather than nowDayData; light
            // 0, the eve, and light 1 both match.
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("LEDAVID")) && ((nowDayData & 0x40000L) == 0x40000L)) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("SHACHARITTACHANUN")) && ((nowDayData & 0x80000L) == 0x80000L)) {
            // The tachanun conditions test the bits built by the long exclusion lists in
            // getDayData.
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
            // VAANENU needs both the user setting and the WINTER_BRACHA bit.
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("DOCTOR")) && (doctor == true) ) {
            // DOCTOR depends only on the setting.
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("SHATZ")) && (shatz == true) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NOSHATZ")) && (shatz == false) ) {
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("MAGDIL")) && ((nowDayData & 0x800000000L) == 0)) {
            // MAGDIL and MIGDOL are opposites on the MUSAF bit that MIGDOL shares.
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
            // LERECHAPAYIM needs LAMNATZEACH on a MON_THU day.
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("SHIRSHELYOMATEND")) && ((nowDayData & 0x4000L) == 0) &&  ((nowDayData & 0x800000000L) == 0)) {
            // SHIRSHELYOMATEND requires neither TISHAA_BEAV nor the MUSAF bit.
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("SHIROPEND")) && ( ((nowDayData & 0x800000000L)==0) && ((nowDayData & 8L)==0) ) && (((nowDayData & 0x10L)==0)) ) {
            // SHIROPEND holds when none of MUSAF, CHANUKA and PURIM is set.
            fileRead = readFile(fileName);
        }
        else if ((condition.toUpperCase().equals("SHIROPENND")) && ( ((nowDayData & 0x800000000L)==0x800000000L) || ((nowDayData & 8L)==8L) || ((nowDayData & 0x10L)==0x10L) ) ) {
            // SHIROPENND holds when any one of those three is set.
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
            // Each fast-name condition tests the fast-specific bit getDayData sets: TAMMUZ_17,
            // GEDALYA, TEVET_10 or ESTER.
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
            // CHUL and ISRAEL read the chul field, which getDayData refreshes from the city on
            // each call.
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
            // AVINU_MALKENU_KIPUR needs KIPUR together with the FRI bit.
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("RACHEL")) && ( ((nowDayData & 0x8000000000000L)==0x8000000000000L)) ) {
            fileRead = readFile(fileName);
        }
        else if ( (condition.toUpperCase().equals("NORACHEL")) && ( ((nowDayData & 0x8000000000000L)==0)) ) {
            fileRead = readFile(fileName);
        }
        else if ( condition.toUpperCase().equals("THREEWEEKS") && ((nowDayData & 0x8000000000L) == 0x8000000000L) ) {
            // THREEWEEKS follows the bit getDayData sets from month 3 day 17 to month 4 day 9.
            fileRead = readFile(fileName);
        }
        // Empty when no branch read a file.
        return fileRead;
    } // End readFile


	/**
	 * Computes the day's sun times for the chosen city, sets sunset and sunrise from the clock,
	 * and rebuilds zmanimText as HTML. At the end it recomputes dayData and nextDayData. All times
	 * are seconds after local midnight, turned into text by toTime.
	 */
	public void setTickerAndSun(){
		// A local copy, so the labels can switch to nextDayData after sunset without touching the
		// field.
		long dayData = this.dayData;
		int timeZone[] = new int [3];
		int currentHour, currentMinute, sunSetTime, sunRiseTime, seaLevelSunSet, seaLevelSunRise, sunRiseHour, sunRiseMinute, sunSetHour, sunSetMinute;
		float hourLength, tempHourS;
		double gmtOffset;
		boolean isFriday, isThursday, isWednesday, leapYear;
		boolean erevYomTov = false, twoDays = false, threeDays = false, motzeiYomTov = false, motzeiShabbatYomTov = false;
		String monthName;
		EventData.resetDisplaySettings();
		DateHolder dateHolder = new DateHolder();
		dateHolder.acceptCurrentDate();
		LocationHolder locationHolder = new LocationHolder();
		locationHolder.acceptLatitude(city.latitude);
		locationHolder.acceptLongitude(city.longitude);
		locationHolder.acceptElevation(city.elevation);
		// Time zone as hours, minutes and a sign flag (1 = west of GMT)
		gmtOffset = city.gmtOffset;
		if (gmtOffset < 0.0)
		{
			gmtOffset = -gmtOffset;
			timeZone[2] = 1;
		} else
		{
			timeZone[2] = 0;
		}
		timeZone[0] = (int) gmtOffset;
		// Example: gmtOffset -3.0 gives {3, 0, 1}, and 5.5 would give {5, 30, 0}.
		timeZone[1] = (int)((gmtOffset - timeZone[0]) * 60.0);
		// dstMode follows the user's daylight-time setting, not the device clock.
		if (summerTime)
			locationHolder.dstMode = 1;
		else
			locationHolder.dstMode = 0;
		locationHolder.acceptTimeZone(timeZone);
		// These use the city's elevation; the sea-level pair below feeds the temporary hours.
		sunSetTime = locationHolder.getSunSetTime(dateHolder);
		sunSetHour = toHour(sunSetTime);
		sunSetMinute = toMinute(sunSetTime);
		sunRiseTime = locationHolder.getSunRiseTime(dateHolder);
		sunRiseHour = toHour(sunRiseTime);
		sunRiseMinute = toMinute(sunRiseTime);
		// Sea-level sun times, used for the temporary hours
		locationHolder.acceptElevation(0);
		// Sea-level sunset and sunrise; the GRA times below count from them.
		seaLevelSunSet = locationHolder.getSunSetTime(dateHolder);
		seaLevelSunRise = locationHolder.getSunRiseTime(dateHolder);
		// The device's wall-clock time, compared with the computed sunset and sunrise hour and
		// minute.
		Calendar now = Calendar.getInstance();
		currentHour = now.get(Calendar.HOUR_OF_DAY);
		currentMinute = now.get(Calendar.MINUTE);
		// These week-day flags come from the civil date before any sunset step, so on a Thursday
		// evening isThursday stays true.
		if (HebCalendar.getDayOfWeek(dateHolder.dateAbsolute) == 5)
		{
			isFriday = true;
			isThursday = false;
			isWednesday = false;
		} else
		if (HebCalendar.getDayOfWeek(dateHolder.dateAbsolute) == 4)
		{
			isFriday = false;
			isThursday = true;
			isWednesday = false;
		} else
		if (HebCalendar.getDayOfWeek(dateHolder.dateAbsolute) == 3)
		{
			isFriday = false;
			isThursday = false;
			isWednesday = true;
		} else
		{
			isFriday = false;
			isThursday = false;
			isWednesday = false;
		}
		// Assignment, not append, so the text from the previous run is dropped.
		zmanimText = "<font color=\"white\"><h1>זמני היום ל" + city + "</h1><h3>שים לב!</h3><h4>אסור להשתמש בזמנים אלו הלכה למעשה וצריך לקחת בחשבון סטייה אפשרית של כמה דקות.</h4><h4>הזמנים מוצגים על פי שעון " + (summerTime ? "קיץ" : "חורף") + ". אם עכשיו במדינתך נהוג כיום שעון " + (summerTime ? "חורף" : "קיץ") + " אנא היכנס להגדרות ובחר באפשרות זו.</h4><h5>אם הזמנים מוצגים הפוך, היכנס למסך ההגדרות וסמן את התיבה \"הפוך טקסט\".</h5>";
		// After sunset the Hebrew date and the day flags belong to the next day
		if (currentHour > sunSetHour || currentHour == sunSetHour && currentMinute >= sunSetMinute)
		{
			sunset = true;
			dateHolder.incrementDay(1);
			// Example: with sunset at 19:05, a clock at 19:05 or later sets sunset and steps the
			// date, so the heading shows the next Hebrew date and the labels use tomorrow's flags.
			dayData = nextDayData;
		} else
		{
			sunset = false;
		}
		// Compares against today's sunrise only; showArvit combines this with sunset.
		if (currentHour > sunRiseHour || currentHour == sunRiseHour && currentMinute >= sunRiseMinute)
			sunrise = true;
		else
			sunrise = false;
		// The GRA times below are multiples of this length counted from seaLevelSunRise, e.g. 3 for
		// shema and 6 for midday.
		hourLength = temporaryHour(seaLevelSunRise, seaLevelSunSet);
		// Day labels are indexed by day - 1, covering days 1 to 30.
		String hebrewDateLetters[] = {"א'", "ב'", "ג'", "ד'", "ה'", "ו'", "ז'", "ח'", "ט'", "י'", "י\"א", "י\"ב", "י\"ג", "י\"ד", "ט\"ו", "ט\"ז", "י\"ז", "י\"ח", "י\"ט", "כ'", "כ\"א", "כ\"ב", "כ\"ג", "כ\"ד", "כ\"ה", "כ\"ו", "כ\"ז", "כ\"ח", "כ\"ט", "ל'"};
		String[] hebrewMonths = res.getStringArray(R.array.hebmonths);
		DateData dateData = dateHolder.dateHebrew;
		int codedHebrewDay = dateData.day;
		int codedHebrewMonth = dateData.month;
		leapYear = HebCalendar.isLeapYear(dateData.year);
		String dayLetters = hebrewDateLetters[codedHebrewDay - 1];
		// Month 12 is always the second Adar, and month 11 is the first Adar only in a leap year;
		// otherwise the resource array supplies the name.
		if (codedHebrewMonth == 12)
			monthName = "אדר ב'";
		else if (leapYear && codedHebrewMonth == 11)
			monthName = "אדר א'";
		else
			monthName = hebrewMonths[codedHebrewMonth];
		// The labels above use the stepped date. The holder is stepped back a day, and day and
		// month are read again for the eve tests below.
		if (sunset)
		{
			dateHolder.incrementDay(-1);
			codedHebrewDay = dateData.day;
			codedHebrewMonth = dateData.month;
		}
		// The same chul and holiday-style rule as in getDayData, needed for getSedrotNames further
		// down.
		if (city.isInIsrael)
		{
			chul = false;
			locationHolder.holidayStyle = 0;
		} else
		{
			chul = true;
			locationHolder.holidayStyle = 1;
		}
		// After sunset the heading starts with a prefix marking the evening before the date shown.
		zmanimText += "<h4>" + (sunset ? "אור ל" : "") + dayLetters + " ב" + monthName + "</h4>";
		if ((dayData & OMER) == OMER)
		{
			// getOmerDay applies the same sunset step on its own.
			zmanimText += "<h4>" + getOmerDay() + " ימים לעומר</h4>";
		}
		if ((dayData & THREE_WEEKS) == THREE_WEEKS)
			zmanimText += "<h4>שלושת השבועות (בין המצרים)</h4>";
		if ((dayData & AYT) == AYT)
			zmanimText += "<h4>עשרת ימי תשובה</h4>";
		// RH, SUCOT and PESACH are checked in that order, so a day with more than one shows only
		// the first name, then the shared line.
		if ((dayData & RH) == RH || (dayData & SUCOT) == SUCOT || (dayData & PESACH) == PESACH)
		{
			if ((dayData & RH) == RH)
				zmanimText += "<h4>ראש חודש</h4>";
			else
			if ((dayData & SUCOT) == SUCOT)
			{
				zmanimText += "<h4>סוכות</h4>";
				if ((dayData & HOSHANA_RABA) == HOSHANA_RABA)
					zmanimText += "<h4>הושענה רבה</h4>";
			} else
			{
				zmanimText += "<h4>פסח</h4>";
			}
			zmanimText += "<h4>יעלה ויבא</h4>";
		}
		if ((dayData & CHANUKA) == CHANUKA || (dayData & PURIM) == PURIM)
		{
			if ((dayData & CHANUKA) == CHANUKA)
			{
				// Light 8 adds one more line.
				zmanimText += "<h4>חנוכה נר " + getChanukaDay() + "</h4>";
				if (getChanukaDay() == 8)
					zmanimText += "<h4>זאת חנוכת</h4>";
			} else
			{
				zmanimText += "<h4>פורים</h4>";
			}
			// The shared line follows either Chanuka or Purim.
			zmanimText += "<h4>על הניסים</h4>";
		}
		// The date moves with the flags, all in month 0: day 27 with TUE or THU, day 28 with MON,
		// and day 26 with THU.
		if (codedHebrewMonth == 0 && (codedHebrewDay == 27 && ((dayData & TUE) == TUE || (dayData & THU) == THU) || codedHebrewDay == 28 && (dayData & MON) == MON || codedHebrewDay == 26 && (dayData & THU) == THU))
			zmanimText += "<h4>יום הזכרון לשואה ולגבורה</h4>";
		if ((dayData & ZIKARON) == ZIKARON)
			zmanimText += "<h4>יום הזכרון לחללי מערכות ישראל ולנפגעי פעולות האיבה</h4>";
		if ((dayData & ATZMAUT) == ATZMAUT)
			zmanimText += "<h4>יום העצמאות</h4>";
		if ((dayData & YERUSHALAYIM) == YERUSHALAYIM)
			zmanimText += "<h4>יום שחרור ירושלים</h4>";
		// On Tishaa Beav the fast is named at any time; other fasts are listed only before sunset.
		if ((dayData & TAANIT) == TAANIT)
		{
			if ((dayData & TISHAA_BEAV) == TISHAA_BEAV)
				zmanimText += "<h4>תשעה באב</h4>";
			else
			if (!sunset)
			{
				zmanimText += "<h4>תענית</h4>";
			}
		}
		// With SHACHARIT_TACHANUN clear, the no-tachanun line is shown.
		if ((dayData & SHACHARIT_TACHANUN) == 0)
			zmanimText += "<h4>א\"א תחנון</h4>";
		// This applies only before sunset, when SHACHARIT_TACHANUN is set and MINCHA_TACHANUN is
		// clear. With SHACHARIT_TACHANUN clear, the line above applies all day.
		if (!sunset && (dayData & SHACHARIT_TACHANUN) == SHACHARIT_TACHANUN && (dayData & MINCHA_TACHANUN) == 0)
			zmanimText += "<h4>א\"א תחנון במנחה</h4>";
		// Each of the four rain lines follows one bit, and getDayData sets exactly one bit of each
		// pair.
		if ((dayData & WINTER_TAL) == WINTER_TAL)
			zmanimText += "<h4>משיב הרוח ומוריד הגשם</h4>";
		if ((dayData & SUMMER_TAL) == SUMMER_TAL)
			zmanimText += "<h4>מוריד הטל</h4>";
		if ((dayData & WINTER_BRACHA) == WINTER_BRACHA)
			zmanimText += "<h4>ותן טל ומטר</h4>";
		if ((dayData & SUMMER_BRACHA) == SUMMER_BRACHA)
			zmanimText += "<h4>ותן ברכה</h4>";
		// Reference date the Daf Yomi is counted from
		DateHolder dafYomiStart = new DateHolder();
		dafYomiStart.acceptHebrewDate(new DateData(21, 11, 5765), true);
		Shas.setLengthOfShas();
		// Shas.getDaf receives the number of days between the reference date and the holder's
		// current date.
		zmanimText += "<h4>דף יומי: " + Shas.getDaf(dateHolder.dateAbsolute - dafYomiStart.dateAbsolute) + "</h4>";
		// Eve of Shabbat or a festival: how many rest days follow and how the last one ends
		if (!sunset)
			if (codedHebrewDay == 29 && codedHebrewMonth == 5)
			{
				// The whole eve chain that starts above is governed by one unbraced if (!sunset),
				// so after sunset no eve flag is set. For month 5 day 29: a Wednesday sets
				// threeDays, a Thursday sets twoDays with motzeiShabbatYomTov, and any other day
				// sets twoDays with motzeiYomTov.
				if (!isWednesday)
				{
					if (isThursday)
					{
						twoDays = true;
						motzeiShabbatYomTov = true;
					} else
					{
						twoDays = true;
						motzeiYomTov = true;
					}
				} else
				{
					threeDays = true;
				}
			} else
			if (codedHebrewMonth == 6 && (codedHebrewDay == 9 || codedHebrewDay == 14 || codedHebrewDay == 21) || codedHebrewMonth == 0 && (codedHebrewDay == 14 || codedHebrewDay == 20) || codedHebrewMonth == 2 && codedHebrewDay == 5)
			{
				// Festival eves. In Israel, and everywhere for month 6 day 9, a Thursday sets
				// twoDays, a Friday sets erevYomTov with motzeiShabbatYomTov, and other days set
				// erevYomTov with motzeiYomTov. For chul, other eves follow the month 5 day 29
				// pattern.
				if (!chul || codedHebrewMonth == 6 && codedHebrewDay == 9)
				{
					if (isThursday)
					{
						twoDays = true;
					} else
					if (isFriday)
					{
						erevYomTov = true;
						motzeiShabbatYomTov = true;
					} else
					{
						erevYomTov = true;
						motzeiYomTov = true;
					}
				} else
				if (!isWednesday)
				{
					if (isThursday)
					{
						twoDays = true;
						motzeiShabbatYomTov = true;
					} else
					{
						twoDays = true;
						motzeiYomTov = true;
					}
				} else
				{
					threeDays = true;
				}
			} else
			if (isFriday && (codedHebrewMonth == 0 && codedHebrewDay == 13 || codedHebrewMonth == 2 && codedHebrewDay == 4))
			{
				// A Friday on month 0 day 13 or month 2 day 4 sets twoDays in Israel and threeDays
				// for chul, always ending with motzeiYomTov.
				if (!chul)
				{
					twoDays = true;
				} else
				{
					threeDays = true;
				}
				motzeiYomTov = true;
			}
		// Candle lighting and end times are shown for every Friday and for each eve found above.
		if (isFriday || erevYomTov || twoDays || threeDays)
		{
			String sedrotNames[] = Sedrot.getSedrotNames(dateHolder, locationHolder);
			// One or two weekly portion names; a pair is joined with '-'.
			if (sedrotNames != null && isFriday)
			{
				zmanimText += "<h4>ערב שבת " + sedrotNames[0] + (sedrotNames.length != 2 ? "" : "-" + sedrotNames[1]) + "</h4>";
			} else
			if (isFriday)
			{
				if (erevYomTov)
					zmanimText += "<h4>ערב שבת ויו\"ט</h4>";
				else
					zmanimText += "<h4>ערב שבת חוה\"מ</h4>";
			} else
			{
				zmanimText += "<h4>ערב יו\"ט</h4>";
			}
			if (twoDays)
				zmanimText += "<h4>2 ימים רצופים</h4>";
			else
			if (threeDays)
				zmanimText += "<h4>3 ימים רצופים</h4>";
			// shabbatTime is in minutes, converted to seconds and taken off sunset. With sunset at
			// 18:30 (66600) and 40 minutes, lighting shows 17:50 (64200).
			zmanimText += "<h4>הדלקת נרות: " + toTime(sunSetTime - city.shabbatTime * 60) + "</h4>";
			DateHolder endDate = new DateHolder();
			endDate.acceptCurrentDate();
			// Days from today to the last rest day: 2 for twoDays, 3 for threeDays, otherwise 1.
			int daysAhead = 2;
			if (!twoDays)
				if (threeDays)
					daysAhead = 3;
				else
					daysAhead = 1;
			endDate.incrementDay(daysAhead);
			// Elevation goes back to the city's for the end-day sunset, then to 0 for the
			// zenith-based time that follows.
			locationHolder.acceptElevation(city.elevation);
			int endSunSet = locationHolder.getSunSetTime(endDate);
			locationHolder.acceptElevation(0);
			// The label picks the festival, Shabbat-and-festival or plain Shabbat ending.
			// recalcZenithAngleUTC is called right after getSunSetTime(endDate), as the reuse
			// described below relies on.
			zmanimText += "<h4>" + (motzeiYomTov ? "מוציו\"ט" : motzeiShabbatYomTov ? "מוצשויו\"ט" : "מוצ\"ש") + ": " + toTime(locationHolder.timeUTCtoLocal(SunRiseSet.recalcZenithAngleUTC(354600))) + "</h4>";
			// The second end time is the end-day sunset plus 4320 seconds, 72 minutes.
			zmanimText += "<h4>" + (motzeiYomTov ? "מוציו\"ט" : motzeiShabbatYomTov ? "מוצשויו\"ט" : "מוצ\"ש") + " (רבינו תם): " + toTime(endSunSet + 4320) + "</h4>";
			// Recompute for today so the following zenith angles refer to the current date
			locationHolder.getSunSetTime(dateHolder);
		}
		// Like the end time above, these rely on the last sun calculation made on locationHolder.
		int dawn = locationHolder.timeUTCtoLocal(SunRiseSet.recalcZenithAngleUTC(-395280));
		int nightfall = locationHolder.timeUTCtoLocal(SunRiseSet.recalcZenithAngleUTC(345420));
		// tempHourS is a twelfth of the span from dawn to the time for the opposite argument. The
		// MGA times count from dawn in these units; the GRA times count from sea-level sunrise in
		// hourLength units.
		tempHourS = temporaryHour(dawn, locationHolder.timeUTCtoLocal(SunRiseSet.recalcZenithAngleUTC(395280)));
		zmanimText += "<h4>עלות השחר: " + toTime(dawn) + "</h4>";
		zmanimText += "<h4>משיכיר: " + toTime(locationHolder.timeUTCtoLocal(SunRiseSet.recalcZenithAngleUTC(-363600))) + "</h4>";
		zmanimText += "<h4>הנץ החמה: " + toTime(sunRiseTime) + "</h4>";
		// Example: with dawn at 4:30 (16200) and tempHourS 3900, three hours add 11700, giving
		// 7:45 (27900).
		zmanimText += "<h4>סזק\"ש (מג\"א): " + toTime((int)(3.0F * tempHourS) + dawn) + "</h4>";
		// Example: sea-level sunrise 6:00 (21600) and hourLength 3600 give 9:00.
		zmanimText += "<h4>סזק\"ש (גר\"א): " + toTime((int)(3.0F * hourLength) + seaLevelSunRise) + "</h4>";
		zmanimText += "<h4>סזת\"פ (מג\"א): " + toTime(dawn + (int)(tempHourS * 4.0F)) + "</h4>";
		zmanimText += "<h4>סזת\"פ (גר\"א): " + toTime((int)(4.0F * hourLength) + seaLevelSunRise) + "</h4>";
		// midday is an offset from seaLevelSunRise; with sunrise 6:00 and hourLength 3600 it lands
		// at 12:00.
		int midday = (int)(6.0F * hourLength);
		zmanimText += "<h4>חצות היום: " + toTime(seaLevelSunRise + midday) + "</h4>";
		// Half an hour after midday, or half a temporary hour when that is longer
		zmanimText += "<h4>מנחה גדולה: " + toTime((hourLength < 3600.0F ? midday + 1800 : (int)(hourLength * 6.5)) + seaLevelSunRise) + "</h4>";
		// 9.5 and, on the next line, 10.75 temporary hours after sea-level sunrise.
		zmanimText += "<h4>מנחה קטנה: " + toTime((int)(9.5 * hourLength) + seaLevelSunRise) + "</h4>";
		zmanimText += "<h4>פלג המנחה: " + toTime(seaLevelSunRise + (int)(hourLength * 10.75)) + "</h4>";
		// The displayed sunset uses the city's elevation, unlike the sea-level times above.
		zmanimText += "<h4>שקיעה: " + toTime(sunSetTime) + "</h4>";
		zmanimText += "<h4>צאה\"כ: " + toTime(nightfall) + "</h4></font>";
		// These become the flags for the next call; the flags used above are the ones setDayData,
		// the only caller, set just before this call.
		this.dayData = getDayData();
		nextDayData = getDayData(1);

	}

	/** Recalculates today's and tomorrow's day data and refreshes the ticker and sun */
	public void setDayData() {
		// Order matters: setTickerAndSun reads dayData and nextDayData, so both must be computed
		// first.
		dayData = getDayData();
		nextDayData = getDayData(1);
		setTickerAndSun();
	}

	/**
	 * Pads single digits with a leading zero: 5 gives "05" and 12 gives "12".
	 */
	public String toTwoDigits(int value) {
		StringBuilder builder;
		String prefix;
		if (value < 10) {
			builder = new StringBuilder();
			prefix = "0";
		} else {
			builder = new StringBuilder();
			prefix = "";
		}
		return builder.append(prefix).append(value).toString();
	}

	/**
	 * Seconds since midnight to whole hours: 66600 gives 18, and values of a day or more give 24
	 * and up.
	 */
	public int toHour(int seconds) {
		return seconds / 3600;
	}

	/**
	 * Minutes within the hour: 66600 gives 30.
	 */
	public int toMinute(int seconds) {
		return seconds % 3600 / 60;
	}

	/** Formats seconds since midnight as h:mm, reversed when drawing right to left */
	public String toTime(int seconds) {
		// Example: 66600 gives "18:30". With reverse set, each part is reversed and their order
		// swapped, giving "03:81" for displays that show the string backwards.
		StringBuffer hourBuffer = new StringBuffer(Integer.toString(toHour(seconds)));
		String hour;
		if (!reverse) {
			hour = hourBuffer.toString();
		} else {
			hour = hourBuffer.reverse().toString();
		}
		StringBuffer minuteBuffer = new StringBuffer(toTwoDigits(toMinute(seconds)));
		String minute;
		if (!reverse) {
			minute = minuteBuffer.toString();
		} else {
			minute = minuteBuffer.reverse().toString();
		}
		if (!reverse) {
			return hour + ":" + minute;
		}
		return minute + ":" + hour;
	}

	/**
	 * Nearest-neighbour upscale (filter false) by an integer factor: a 10 by 12 bitmap at ratio 3
	 * becomes 30 by 36.
	 */
	private Bitmap getImageByRatio(Bitmap bitmap, int factor) {
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * factor, bitmap.getHeight() * factor, false);
	}

	/** Draws the string from right to left, starting at x, with the given color */
	final void drawString(String text, Canvas canvas, int x, int y, byte red, byte green, byte blue) {
		// Starts 2 pixels left of x, matching the 2 that getWidthOfString counts, and moves left
		// by each letter's width plus (3 - font) * ratio. With ratio 2 and font 1, a 20-pixel
		// letter advances the pen 24.
		int curX = x - 2;
		char[] chars = text.toCharArray();
		char lastLetter = '\0';
		for (int index = 0; index < chars.length; index++) {
			// A '~' is drawn as '-' when censor is on and skipped entirely otherwise;
			// getWidthOfChar follows the same rule.
			if (chars[index] == '~') {
				if (!censor) {
					continue;
				}
				chars[index] = '-';
			}
			if (chars[index] == ' ') {
				// A space advances 4 * ratio pixels and draws nothing.
				curX -= ratio * 4;
			} else if (!isNikud(chars[index])) {
				// The bitmap's right edge sits at curX.
				canvas.drawBitmap(getDifferentColor(chars[index], red, green, blue), curX - getWidthOfChar(chars[index]), y, null);
				curX -= getWidthOfChar(chars[index]) + (3 - font) * ratio;
				// Marks are placed relative to this letter and never move curX. With the default
				// offset -(letter width / 2 + mark width / 2), the spacing added back cancels the
				// spacing taken off after the letter, so the mark is centred on it.
				lastLetter = chars[index];
			} else {
				// vowel marks are placed relative to the letter drawn before them
				canvas.drawBitmap(getDifferentColor(chars[index], red, green, blue),
						curX - getWidthOfChar(chars[index]) - getWidthOfNikud(chars[index], lastLetter) + (3 - font) * ratio,
						getHeightOfNikud(chars[index], lastLetter) + y, null);
			}
		}
	}

	/**
	 * Width in pixels as drawString lays the text out. '\r' and marks add nothing, and spaces add
	 * 4 * ratio. Example: two 20-pixel letters at ratio 2 with font 1 give 2 + 24 + 24 = 50.
	 */
	private int getWidthOfString(String text) {
		char[] chars = text.toCharArray();
		int width = 2;
		for (char ch : chars) {
			if (ch == ' ') {
				width += ratio * 4;
			} else if (ch != '\r' && !isNikud(ch)) {
				// The same per-letter advance drawString uses, so measured and drawn widths agree.
				width += getWidthOfChar(ch) + (3 - font) * ratio;
			}
		}
		return width;
	}

	/**
	 * Indexes 37 to 50 are the Hebrew point characters and 51 is 'K', so 'K' counts as a mark too
	 * and never advances the pen.
	 */
	private boolean isNikud(char ch) {
		int indexOfChar = getIndexOfChar(ch);
		return indexOfChar >= 37 && indexOfChar <= 51;
	}

	/**
	 * Characters outside the lookup string have width 0.
	 */
	private int getWidthOfChar(char ch) {
		if (getIndexOfChar(ch) != -1) {
			return widths[getIndexOfChar(ch)];
		}
		// '~' has no bitmap of its own; censoring gives it the width of '-'.
		if (ch == '~') {
			if (censor) {
				return getWidthOfChar('-');
			}
			return 0;
		}
		return 0;
	}

	/** Horizontal offset of a vowel mark under or inside the given letter */
	private int getWidthOfNikud(char nikud, char letter) {
		// The result is subtracted when placing a mark after its letter. Font 1 and the other
		// fonts use rules of the same shape with different constants, since their bitmap sets
		// differ.
		int offset = 0;
		if (font == 1) {
			if (nikud != 'K') {
				switch (nikud) {
					case '\u05b0':
					case '\u05b1':
					case '\u05b2':
					case '\u05b3':
					case '\u05b4':
					case '\u05b5':
					case '\u05b6':
					case '\u05b7':
					case '\u05b8':
						break;
					case '\u05b9':
						if (letter == '\u05d5') {
							offset = ratio * -3;
						}
						return offset;
					default:
						switch (nikud) {
							case '\u05bb':
								break;
							// Dagesh offsets depend on the letter; a value of -5 * ratio moves the
							// dot 5 * ratio right of the left-edge position, and unlisted letters
							// get 0.
							case '\u05bc':
								switch (letter) {
									case '\u05d0':
									case '\u05d4':
									case '\u05d8':
									case '\u05de':
									case '\u05e1':
									case '\u05e4':
									case '\u05e7':
										return ratio * -5;
									case '\u05d1':
									case '\u05da':
									case '\u05db':
									case '\u05e8':
										return ratio * -4;
									case '\u05d2':
									case '\u05e0':
									case '\u05e6':
										return ratio * -2;
									case '\u05d3':
									case '\u05dc':
										return ratio * -3;
									case '\u05d5':
									case '\u05d6':
									case '\u05d9':
										return -ratio;
									case '\u05e9':
										return ratio * -8;
									case '\u05ea':
										return ratio * -7;
									default:
										return offset;
								}
							default:
								switch (nikud) {
									case '\u05c1':
										return ratio * -10;
									case '\u05c2':
										if (letter == '\u05e9') {
											offset = ratio * -2;
										}
										return offset;
									default:
										return -(getWidthOfChar(letter) / 2 - widths[getIndexOfChar(nikud)] / 2);
								}
						}
						break;
				}
			}
			// Centring example: a 20-pixel letter and a 6-pixel mark give -13, so the mark spans
			// 13 to 7 pixels left of the letter's right edge, centred on it.
			offset = -(getWidthOfChar(letter) / 2 + widths[getIndexOfChar(nikud)] / 2);
		} else {
			if (nikud != 'K') {
				switch (nikud) {
					case '\u05b0':
					case '\u05b1':
					case '\u05b2':
					case '\u05b3':
					case '\u05b4':
					case '\u05b5':
					case '\u05b6':
					case '\u05b7':
					case '\u05b8':
						break;
					case '\u05b9':
						if (letter == '\u05d5') {
							offset = ratio * -2;
						}
						return offset;
					default:
						switch (nikud) {
							case '\u05bb':
								break;
							case '\u05bc':
								switch (letter) {
									case '\u05d0':
									case '\u05d1':
									case '\u05d4':
									case '\u05da':
									case '\u05db':
									case '\u05e7':
									case '\u05e8':
										return ratio * -4;
									case '\u05d2':
									case '\u05d3':
									case '\u05e0':
										return ratio * -2;
									case '\u05d5':
									case '\u05d6':
									case '\u05d9':
									case '\u05e6':
										return -ratio;
									case '\u05d8':
									case '\u05de':
										return ratio * -5;
									case '\u05dc':
										return ratio * -3;
									case '\u05e1':
									case '\u05e4':
									case '\u05e9':
									case '\u05ea':
										return ratio * -6;
									default:
										return offset;
								}
							default:
								switch (nikud) {
									case '\u05c1':
										return ratio * -10;
									case '\u05c2':
										if (letter == '\u05e9') {
											offset = -ratio;
										}
										return offset;
									default:
										return -(getWidthOfChar(letter) / 2 - widths[getIndexOfChar(nikud)] / 2);
								}
						}
						break;
				}
			}
			offset = -(getWidthOfChar(letter) / 2 + widths[getIndexOfChar(nikud)] / 2);
		}
		return offset;
	}

	/** Vertical offset of a vowel mark relative to the given letter */
	private int getHeightOfNikud(char nikud, char letter) {
		// The result is added to the line's y. Points below sit at letterHeight - 3 * ratio, holam
		// and the shin dots are raised above the top, and dagesh sits inside the letter at a
		// per-letter height.
		if (font == 1) {
			if (nikud != 'K') {
				switch (nikud) {
					case '\u05b0':
					case '\u05b1':
					case '\u05b2':
					case '\u05b3':
					case '\u05b4':
					case '\u05b5':
					case '\u05b6':
					case '\u05b7':
					case '\u05b8':
						break;
					case '\u05b9':
						return letter == '\u05dc' ? ratio * -4 : ratio * -2;
					default:
						switch (nikud) {
							case '\u05bb':
								break;
							case '\u05bc':
								switch (letter) {
									case '\u05d0':
										return letterHeight - ratio * 7;
									case '\u05d1':
									case '\u05d3':
									case '\u05d4':
									case '\u05d5':
									case '\u05d6':
									case '\u05da':
									case '\u05db':
									case '\u05e0':
									case '\u05e1':
									case '\u05e8':
									case '\u05ea':
										return letterHeight - ratio * 11;
									case '\u05d2':
									case '\u05d9':
									case '\u05e4':
										return letterHeight - ratio * 13;
									case '\u05d8':
									case '\u05de':
									case '\u05e6':
									case '\u05e9':
										return letterHeight - ratio * 10;
									case '\u05dc':
									case '\u05e7':
										return letterHeight - ratio * 12;
									default:
										return 0;
								}
							default:
								switch (nikud) {
									case '\u05c1':
									case '\u05c2':
										return ratio * -2;
									default:
										return letterHeight - 1000;
								}
						}
						break;
				}
			}
			// Example: letterHeight 40 and ratio 2 put a lower point at y + 34.
			return letterHeight - ratio * 3;
		}
		// The other fonts use the same layout with their own constants.
		if (nikud != 'K') {
			switch (nikud) {
				case '\u05b0':
				case '\u05b1':
				case '\u05b2':
				case '\u05b3':
				case '\u05b4':
				case '\u05b5':
				case '\u05b6':
				case '\u05b7':
				case '\u05b8':
					break;
				case '\u05b9':
					return letter == '\u05dc' ? ratio * -2 : -ratio;
				default:
					switch (nikud) {
						case '\u05bb':
							break;
						case '\u05bc':
							switch (letter) {
								case '\u05d0':
									return letterHeight - ratio * 7;
								case '\u05d1':
								case '\u05d2':
								case '\u05d3':
								case '\u05d4':
								case '\u05d5':
								case '\u05d6':
								case '\u05d8':
								case '\u05da':
								case '\u05db':
								case '\u05dc':
								case '\u05de':
								case '\u05e0':
								case '\u05e1':
								case '\u05e7':
								case '\u05e8':
								case '\u05ea':
									return letterHeight - ratio * 10;
								case '\u05d9':
									return letterHeight - ratio * 11;
								case '\u05e4':
								case '\u05e6':
								case '\u05e9':
									return letterHeight - ratio * 9;
								default:
									return 0;
							}
						default:
							switch (nikud) {
								case '\u05c1':
								case '\u05c2':
									return -ratio;
								default:
									return letterHeight - 1000;
							}
					}
					break;
			}
		}
		return letterHeight - ratio * 3;
	}

	/** Index of the character in the letter bitmaps, or -1 if it has none */
	public int getIndexOfChar(char ch) {
		// Fifty-four characters: the 22 base Hebrew letters, the 5 final forms, ten punctuation
		// marks, the Hebrew points, then 'K', '?' and ';'. Positions must match the numbered
		// bitmap files, since index i loads file i + 1.
		return "\u05d0\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d7\u05d8\u05d9\u05db\u05dc\u05de\u05e0\u05e1\u05e2\u05e4\u05e6\u05e7\u05e8\u05e9\u05ea\u05da\u05dd\u05df\u05e3\u05e5.,:'()[]-\"\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05c2\u05c1\u05b9\u05bc\u05bbK?;"
				.indexOf(ch);
	}

	/** Splits the text into lines no wider than the given width */
	public Vector<String> split(String m_txt, int m_width) {
		// Stores the text and width in the fields the helpers read; each call starts again from
		// position 0.
		this.m_txt = m_txt;
		m_length = m_txt.length();
		this.m_width = m_width;
		m_position = 0;
		m_start = 0;
		Vector<String> vector = new Vector<>();
		// Each line is trimmed, so spaces at either end are not drawn.
		while (hasMoreLines()) {
			vector.addElement(nextLine().trim());
		}
		return vector;
	}

	private boolean hasMoreLines() {
		// Done once next has moved m_position to the end of the text.
		return m_position < m_length;
	}

	/**
	 * Takes the text from m_start up to the position next returns, then skips one following
	 * newline or space so the next line does not start with it, unless that character is the last
	 * one.
	 */
	private String nextLine() {
		int length = m_txt.length();
		int next = next();
		if (m_start < length && next <= length) {
			String line = m_txt.substring(m_start, next);
			m_start = next;
			if (m_txt.length() - 1 > m_start && (m_txt.charAt(m_start) == '\n' || m_txt.charAt(m_start) == ' ')) {
				m_position++;
				m_start++;
			}
			return line;
		}
		return null;
	}

	/**
	 * Grows the line word by word from m_position while the measured width fits, remembering the
	 * last space and stopping at a newline. Example with "ab cd ef" and room only for "ab cd": it
	 * measures "ab", "ab cd", then "ab cd ef", which is too wide, and returns 5, the last space.
	 * nextLine yields "ab cd", and the next call takes "ef".
	 */
	private int next() {
		int nextWord = getNextWord(m_position);
		int widthOfString = getWidthOfString(m_txt.substring(m_position, nextWord));
		int lastBreak = -1;
		while (nextWord < m_length && widthOfString <= m_width) {
			// A newline ends the line even when more would fit.
			if (m_txt.charAt(nextWord) == ' ') {
				lastBreak = nextWord;
			} else if (m_txt.charAt(nextWord) == '\n') {
				lastBreak = nextWord;
				break;
			}
			nextWord++;
			if (nextWord < m_length) {
				nextWord = getNextWord(nextWord);
				widthOfString = getWidthOfString(m_txt.substring(m_position, nextWord));
			}
		}
		// If the rest fits, all of it is taken. A remembered break at m_position itself skips one
		// character. No break at all means one word wider than the line, which is taken whole.
		// Otherwise the line ends at the last break.
		if (nextWord == m_length && widthOfString <= m_width) {
			m_position = nextWord;
		} else if (lastBreak == m_position) {
			m_position++;
		} else if (lastBreak < m_position) {
			m_position = nextWord;
		} else {
			m_position = lastBreak;
		}
		return m_position;
	}

	/** Position of the next space or newline from the given position, or the text length */
	private int getNextWord(int from) {
		// Whichever comes first wins; if there is neither, the text length is used.
		int spaceIndex = m_txt.indexOf(' ', from);
		int newlineIndex = m_txt.indexOf('\n', from);
		if (spaceIndex == -1) {
			spaceIndex = m_length;
		}
		if (newlineIndex == -1) {
			newlineIndex = m_length;
		}
		if (spaceIndex < newlineIndex) {
			return spaceIndex;
		}
		return newlineIndex;
	}

	/** Returns the letter's bitmap painted in the given color, cached after the first call */
	private Bitmap getDifferentColor(char ch, byte red, byte green, byte blue) {
		int indexOfChar = getIndexOfChar(ch);
		// The key packs the font, the letter index and the three color bytes. It holds no nightMode
		// bit, so an entry keeps the mode it was made under.
		long key = ((long) font << 32) + (indexOfChar << 24) + (red << 16) + (green << 8) + blue;
		// The first call after loadLetters creates the table and skips the lookup.
		if (coloredLetters == null) {
			coloredLetters = new Hashtable<>();
		} else if (coloredLetters.get(key) != null) {
			return coloredLetters.get(key);
		}
		Bitmap bitmap;
		// Black uses the loaded bitmap itself, so the cache entry shares it with letters[] rather
		// than holding a copy.
		if (red == 0 && green == 0 && blue == 0) {
			bitmap = letters[indexOfChar];
		} else {
			int rgb = Color.rgb(red & 0xff, green & 0xff, blue & 0xff);
			// Recolours a mutable copy pixel by pixel.
			bitmap = letters[indexOfChar].copy(Bitmap.Config.ARGB_8888, true);
			for (int x = 0; x < bitmap.getWidth(); x++) {
				for (int y = 0; y < bitmap.getHeight(); y++) {
					int pixel = bitmap.getPixel(x, y);
					// In night mode the letters were inverted to light ink, so pixels with any
					// channel at 255 are recoloured; in day mode every pixel that is not pure
					// white is.
					if (nightMode) {
						if ((pixel >> 16 & 0xff) == 255 || (pixel >> 8 & 0xff) == 255 || (pixel & 0xff) == 255) {
							bitmap.setPixel(x, y, rgb);
						}
					} else if ((pixel >> 16 & 0xff) != 255 || (pixel >> 8 & 0xff) != 255 || (pixel & 0xff) != 255) {
						bitmap.setPixel(x, y, rgb);
					}
				}
			}
		}
		// Black bitmaps are cached too, under their own key.
		coloredLetters.put(key, bitmap);
		return bitmap;
	}

	/** Returns a copy of the bitmap with its colors inverted */
	public Bitmap negativeImage(Bitmap bitmap) {
		// The colour matrix gives each of R, G and B as 255 minus itself and keeps alpha, so white
		// becomes black and a grey of 100 becomes 155.
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 255.0F, 0.0F, -1.0F, 0.0F, 0.0F, 255.0F, 0.0F, 0.0F, -1.0F,
				0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setColorFilter(filter);
		// Draws the copy onto itself through the filter, so the returned bitmap is the inverted
		// copy and the input is left unchanged.
		new Canvas(copy).drawBitmap(copy, 0.0F, 0.0F, paint);
		return copy;
	}

	/** Moves to the previous screen; returns null when the mode is unknown */
	public Boolean goBack() {
		// Returns true when it handled the move. From settings it opens dialog 0 so the user can
		// save, discard or stay; from the main screen it ends the activity.
		switch (mode) {
			case SETTINGS:
				showDialog(0);
				return true;
			case HELP:
			case ABOUT:
			case ZMANIM:
			case NUSACH:
				showMain();
				return true;
			case TFILAMENU:
				// defaultPressed records whether the menu was reached through the main screen's
				// shortcut.
				if (defaultPressed) {
					showMain();
				} else {
					showNusach();
				}
				return true;
			case TFILA:
				showTfilaMenu();
				return true;
			case MAIN:
				finish();
				return true;
			default:
				return null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goBack; a null result lets the key fall through to the default
		// handling below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Boolean handled = goBack();
			if (handled != null) {
				return handled;
			}
		} else {
			// Arrow keys go to the page only on prayer and help pages, and only with a font other
			// than 3.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && (mode == Modes.TFILA || mode == Modes.HELP) && font != 3) {
				return curPage.onKeyDown(keyCode, event);
			}
			// The menu key reaches the page on the same screens, whatever the font.
			if (keyCode == KeyEvent.KEYCODE_MENU && (mode == Modes.TFILA || mode == Modes.HELP)) {
				return curPage.onKeyDown(keyCode, event);
			}
		}
		// The key always reports as handled after the default handling runs.
		super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
		// The page adds its own items; curPage is the page registered in showPage.
		super.onCreateContextMenu(menu, view, info);
		curPage.createContext(menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Every selection goes to the current page and is reported as handled.
		curPage.contextSelect(item);
		return true;
	}

	/** 0 = save settings, 1 = late mincha, 2 = early arvit */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Legacy managed dialogs, created once per id and reused by later showDialog calls: 0 asks
		// whether to save settings, 1 which day's mincha, 2 which day's arvit. Each is shown, then
		// widened to the full screen width.
		if (id == 0) {
			View view = ((LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog, (ViewGroup) findViewById(R.id.dialog_root));
			((TextView) view.findViewById(R.id.tvDialog)).setTypeface(tf);
			Button saveButton = (Button) view.findViewById(R.id.dialogSave);
			saveButton.setTypeface(tf);
			// The save and discard buttons reuse the settings listeners, so both also close this
			// dialog and return to the main screen.
			saveButton.setOnClickListener(settingsSaveListener);
			Button dontSaveButton = (Button) view.findViewById(R.id.dialogDontSave);
			dontSaveButton.setTypeface(tf);
			dontSaveButton.setOnClickListener(settingsCancelListener);
			Button cancelButton = (Button) view.findViewById(R.id.dialogCancel);
			cancelButton.setTypeface(tf);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Valdezo.this.dismissDialog(0);
				}
			});
			Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
			dialog.show();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			// The dialog fills the screen width.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(params);
			return dialog;
		}
		if (id == 1) {
			View view = ((LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.late_mincha, (ViewGroup) findViewById(R.id.dialog_root));
			((TextView) view.findViewById(R.id.minchaTvDialog)).setTypeface(tf);
			Button nextDayButton = (Button) view.findViewById(R.id.dialogMinchaNextDay);
			nextDayButton.setTypeface(tf);
			nextDayButton.setOnClickListener(minchaNextDayListener);
			Button prevDayButton = (Button) view.findViewById(R.id.dialogMinchaPrevDay);
			prevDayButton.setTypeface(tf);
			prevDayButton.setOnClickListener(minchaPrevDayListener);
			Button cancelButton = (Button) view.findViewById(R.id.dialogMinchaCancel);
			cancelButton.setTypeface(tf);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Valdezo.this.dismissDialog(1);
				}
			});
			Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
			dialog.show();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(params);
			return dialog;
		}
		if (id == 2) {
			View view = ((LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.early_arvit, (ViewGroup) findViewById(R.id.dialog_root));
			((TextView) view.findViewById(R.id.arvitTvDialog)).setTypeface(tf);
			Button nextDayButton = (Button) view.findViewById(R.id.dialogArvitNextDay);
			nextDayButton.setTypeface(tf);
			nextDayButton.setOnClickListener(arvitNextDayListener);
			Button prevDayButton = (Button) view.findViewById(R.id.dialogArvitPrevDay);
			prevDayButton.setTypeface(tf);
			prevDayButton.setOnClickListener(arvitPrevDayListener);
			Button cancelButton = (Button) view.findViewById(R.id.dialogArvitCancel);
			cancelButton.setTypeface(tf);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Valdezo.this.dismissDialog(2);
				}
			});
			Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
			dialog.show();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(params);
			return dialog;
		}
		// Any other id has no dialog.
		return null;
	}

	/** Length of a twelfth of the span from start to end, in seconds; wraps past midnight */
	public float temporaryHour(int start, int end) {
		// Example: 6:00 to 18:00 (21600 to 64800) gives 3600. An end past midnight, such as 1000
		// after a start of 80000, is taken as 87400, giving about 617.
		return ((end < start ? end + 86400 : end) - start) / 12.0F;
	}
}
