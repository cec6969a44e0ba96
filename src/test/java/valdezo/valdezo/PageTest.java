/*
 * Drives the app's prayer pages through the activity and checks their built text, headings,
 * colours and dialogs. Each test sets fields on the shared valdezo activity first, because every
 * Page reads font, nusach, sunset and day data from it while it builds. The page helper sets those
 * fields and builds a Page directly. The other tests click the real menu buttons and read the
 * screen after drawing. Two reflection proxies stand in for Android menu objects, so the skip menu
 * can be read and chosen without any real menu.
 */
package valdezo.valdezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import valdezo.valdezo.moladlib.HebCalendar;

public class PageTest extends AppTest {
	/**
	 * The prayer buttons of the prayer menu that the first test clicks in turn, under each nusach.
	 */
	static final int[] PRAYERS = {R.id.shacharit, R.id.mincha, R.id.arvit, R.id.mita, R.id.chatzot, R.id.mazon,
			R.id.shalosh, R.id.shevaBrachot, R.id.brit, R.id.nefashot, R.id.yatzar, R.id.derech, R.id.levana,
			R.id.omer, R.id.nerot};

	/** A page of the nusach for the day daysAhead from today, in the given font, built. */
	Page page(String name, int daysAhead, int font) {
		// Sunset is cleared so that building never depends on the hour the test runs. The dayData
		// bits for the chosen day go into the activity before the Page is made, because the Page
		// reads them during build.
		valdezo.font = font;
		valdezo.sunset = false;
		valdezo.dayData = dayData(daysAhead);
		return build(new Page(name, valdezo, 1));
	}

	static MenuItem item(int group) {
		// Only getGroupId answers, with the given group. Every other method returns null, so a
		// caller that unboxes a primitive result from this item gets a NullPointerException.
		return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[]{MenuItem.class},
				(proxy, method, args) -> method.getName().equals("getGroupId") ? group : null);
	}

	/** The titles that the page's skip menu lists, by the group it gives each. */
	List<String> skipMenu(List<Integer> groups) {
		List<String> titles = new ArrayList<>();
		ContextMenu menu = (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
				new Class<?>[]{ContextMenu.class}, (proxy, method, args) -> {
					// Only the four-argument add(groupId, itemId, order, title) is recorded. The
					// group goes into the caller's list and the title into the returned list at
					// the same position, so the two lists stay parallel.
					if (method.getName().equals("add") && args.length == 4) {
						groups.add((Integer) args[0]);
						titles.add(args[3].toString());
					}
					// Returning null means the menu hands back no MenuItem from add, so the code
					// under test must not chain calls on it.
					return null;
				});
		// The activity fills the proxy menu for the current page, so a page must already be
		// showing.
		valdezo.onCreateContextMenu(menu, valdezo.curPage, null);
		return titles;
	}

	@Test
	public void everyPrayerButtonOpensItsPageUnderItsTitle() {
		// Under each nusach every visible prayer button is tried. Hidden buttons are skipped,
		// since not every prayer is offered in every nusach.
		for (String nusach : new String[]{"a", "s", "em"}) {
			for (int id : PRAYERS) {
				valdezo.nusach = nusach;
				valdezo.showTfilaMenu();
				Button button = valdezo.findViewById(id);
				if (button.getVisibility() != View.VISIBLE)
					continue;
				String title = button.getText().toString();
				// With both flags cleared, mincha and arvit open straight away instead of the
				// day-choice dialog that the sunset test below opens.
				valdezo.sunset = valdezo.sunrise = false;
				button.performClick();
				draw(800);
				assertEquals(Valdezo.Modes.TFILA, Valdezo.mode);
				assertTrue(title, screen().contains(title));
				// The midnight lament lives in a shared file starting "tikun". Every other page
				// file carries the nusach prefix, such as "a_" for the first nusach.
				assertTrue(valdezo.curPage.fname, valdezo.curPage.fname.startsWith(id == R.id.chatzot ? "tikun" : nusach + "_"));
				assertFalse(valdezo.curPage.fname, text(valdezo.curPage).isEmpty() || text(valdezo.curPage).contains("שגיאה"));
			}
			// The omer and candle pages are built directly because their buttons may be hidden on
			// the day the test runs.
			for (String name : new String[]{"_omer", "_nerot"})
				assertFalse(text(page(nusach + name, 1, 3)).contains("שגיאה"));
		}
	}

	@Test
	public void shacharitOnAMondayOrThursdayHoldsTheWeeksReadingAndLongTachanun() {
		int day = 1;
		long monThu = valdezo.MON_THU | valdezo.SHACHARIT_TACHANUN;
		// Days are stepped forward until one has both the Monday/Thursday bit and the long
		// tachanun bit. That day must also have a reading in kria[0] as the dayData call leaves
		// it.
		while ((dayData(day) & monThu) != monThu || valdezo.kria[0] == null)
			day++;
		String text = text(page("a_shacharit", day, 3));
		// The first line of the reading file is its heading. substring(1) drops its leading mark,
		// the '#' that the parse test shows a reading heading starting with.
		String reading = valdezo.readFile("kria/" + valdezo.kria[0]).split("\r\n")[0].substring(1);
		assertTrue(text.contains("קריאת התורה") && text.contains(reading));
		assertTrue(text.contains("והוא רחום") && text.contains("תחנון"));
		assertFalse(text.contains("הללויה"));
	}

	@Test
	public void seasonsAndFestivalsChangeTheAmida() {
		// next and daysTo pick the coming occurrence of a Hebrew month and day. That date's
		// shacharit must carry the winter rain wording and the new-month insertion, and must not
		// have tachanun.
		String winter = text(page("s_shacharit", daysTo(next(10, 1), 10, 1), 3));
		assertTrue(winter.contains("משיב הרוח") && winter.contains("ותן טל ומטר"));
		assertTrue(winter.contains("ביום ראש החודש הזה") && winter.contains("הללויה"));
		assertFalse(winter.contains("לא לנו") || winter.contains("מוריד הטל.\n") || winter.contains("תחנון"));

		String summer = text(page("s_mincha", daysTo(next(3, 5), 3, 5), 3));
		assertTrue(summer.contains("מוריד הטל") && summer.contains("ותן ברכה"));
		assertFalse(summer.contains("משיב הרוח"));

		String chanuka = text(page("em_shacharit", daysTo(next(8, 26), 8, 26), 3));
		assertTrue(chanuka.contains("על הניסים - חנוכה") && chanuka.contains("לא לנו"));
		int purimYear = next(11, 20);
		// In a leap year the 14th falls in month 12 and otherwise in month 11, so the festival
		// text is checked on the right date either way.
		String purim = text(page("a_mazon", daysTo(purimYear, HebCalendar.isLeapYear(purimYear) ? 12 : 11, 14), 3));
		assertTrue(purim.contains("על הניסים - פורים"));
	}

	@Test
	public void arvitInTheOmerCountsInTheNusachsWording() {
		int days = daysTo(next(1, 2), 1, 2);
		for (String nusach : new String[]{"a", "em"}) {
			valdezo.nusach = nusach;
			// Whitespace is collapsed on both sides, because the page's line breaks need not match
			// those in getOmerString.
			String text = text(page(nusach + "_arvit", days, 3)).replaceAll("\\s+", " ");
			assertTrue(text.contains("ספירת העומר")
					&& text.contains(Page.getOmerString(valdezo.getOmerDay(), nusach).replaceAll("\\s+", " ")));
		}
	}

	@Test
	public void namesForTheSickAndVaanenuFollowTheSettings() {
		int winter = daysTo(next(10, 1), 10, 1);
		valdezo.doctorNames = "ראובן בן רחל";
		// Names are set but the doctor switch is still off, so the names must not appear yet.
		assertFalse(text(page("a_mincha", winter, 3)).contains("ראובן בן רחל"));
		valdezo.doctor = true;
		valdezo.vaanenu = true;
		String text = text(page("a_mincha", winter, 3));
		assertTrue(text.contains("ראובן בן רחל") && text.contains("ועננו בורא עולם"));
		// The summer date from the amida test must not have the fast insertion, even with the
		// switch on.
		assertFalse(text(page("a_mincha", daysTo(next(3, 5), 3, 5), 3)).contains("ועננו בורא עולם"));
	}

	@Test
	public void headingsFillTheSkipMenuAndScrollThePageInBothModes() {
		valdezo.nusach = "a";
		// Font 1 builds a bitmap page from splitByLines and font 3 builds an HTML TextView, so the
		// skip menu is checked in both modes.
		for (int font : new int[]{1, 3}) {
			valdezo.font = font;
			valdezo.showTfila("shacharit", "שחרית", 1);
			draw(300);
			Page page = valdezo.curPage;
			List<Integer> groups = new ArrayList<>();
			List<String> titles = skipMenu(groups);
			// The first entry always jumps back to the top of the page.
			assertEquals("להתחלה", titles.get(0));
			assertTrue(titles.contains("קריאת שמע") && titles.contains("עלינו"));
			// The second-to-last heading is used so that the target lies well past the top.
			Skip skip = page.skips.get(page.skips.size() - 2);
			assertEquals(skip.index, (int) groups.get(titles.indexOf(skip.text)));

			valdezo.onContextItemSelected(item(skip.index));
			draw(300);
			int target;
			if (font == 1) {
				// In bitmap mode each line is (5 - font) * ratio + letterHeight pixels tall, plus
				// a top margin of (3 - font) * ratio. With font 1, ratio 1 and letterHeight 20,
				// heading index 3 gives (4 + 20) * 3 + 2 = 74.
				target = ((5 - font) * valdezo.ratio + valdezo.letterHeight) * skip.index + (3 - font) * valdezo.ratio;
				assertEquals(skip.text, page.splitByLines.get(skip.index));
			} else {
				TextView tv = (TextView) page.getChildAt(0);
				// In HTML mode the target is the top of the layout line holding the "||index"
				// marker that the page places before each heading.
				target = tv.getLayout().getLineTop(tv.getLayout().getLineForOffset(tv.getText().toString().indexOf("||" + skip.index)));
			}
			assertTrue(target > 0);
			// A ScrollView cannot scroll past its child's height minus its own height, so the
			// expected scroll is clamped to that maximum.
			assertEquals(Math.min(target, page.getChildAt(0).getHeight() - page.getHeight()), page.getScrollY());
		}
	}

	@Test
	public void headingsAndInstructionsTakeTheirColoursInBothModes() {
		Page bitmap = page("a_brit", 1, 1);
		assertEquals("ברית מילה", bitmap.splitByLines.get(0));
		assertEquals(0, bitmap.skips.get(0).index);
		int instruction = bitmap.splitByLines.indexOf("המוהל מברך:");
		Colored[] colours = bitmap.coloreds.toArray(new Colored[0]);
		// The bitmap page has three colour runs: the heading in the heading colour, the
		// instruction line in the instruction colour, and then a reset with red 0 on the line
		// after it.
		assertEquals(3, colours.length);
		assertEquals(valdezo.koteretText.blue, colours[0].blue);
		assertEquals(instruction, colours[1].index);
		assertEquals(valdezo.specialText.red, colours[1].red);
		assertEquals(instruction + 1, colours[2].index);
		assertEquals(0, colours[2].red);

		Page html = page("a_brit", 1, 3);
		// In HTML mode the heading is wrapped in the skip marker and a blue font tag, and the
		// instruction is wrapped in a red tag ahead of a line break.
		assertTrue(html.finalText.contains("<skip>||0</skip><font color=\"#0000ff\">ברית מילה</font>"));
		assertTrue(html.finalText.contains("<font color=\"#ff0000\">המוהל מברך:</font><br>ברוך"));
	}

	@Test
	public void bitmapLinesKeepAWordOfOneLetterAtTheEnd() {
		// With a width of 1, the one-letter word goes onto a line of its own rather than being
		// dropped.
		assertEquals(Arrays.asList("אבג", "ד"), valdezo.split("אבג ד", 1));
		assertEquals(Arrays.asList("ו"), valdezo.split("ו", 1000));
	}

	@Test
	public void censorShowsOrDropsTheHyphen() {
		// Font 4 with censor on, which is the default here, writes the name with a non-breaking
		// hyphen (U+2011). With censor off the name is written without it.
		assertTrue(text(page("a_yatzar", 1, 4)).contains("אל\u2011הינו"));
		valdezo.censor = false;
		assertTrue(text(page("a_yatzar", 1, 4)).contains("אלהינו"));
	}

	@Test
	public void minchaAfterSunsetAndArvitByDayAskForTheDay() {
		valdezo.nusach = "a";
		valdezo.showTfilaMenu();
		// Mincha after sunset asks which day is meant. The next-day choice sets forceDay to 2 and
		// the previous-day choice sets it to 1.
		valdezo.sunset = true;
		valdezo.findViewById(R.id.mincha).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialogMinchaNextDay).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("a_mincha", valdezo.curPage.fname);
		assertEquals(2, valdezo.curPage.forceDay);

		valdezo.showTfilaMenu();
		valdezo.sunset = true;
		valdezo.findViewById(R.id.mincha).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogMinchaPrevDay).performClick();
		assertEquals(1, valdezo.curPage.forceDay);

		valdezo.showTfilaMenu();
		valdezo.sunset = false;
		// Arvit before sunrise asks too. Cancel leaves the prayer menu showing, and the next-day
		// choice sets forceDay to 2.
		valdezo.sunrise = true;
		valdezo.findViewById(R.id.arvit).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialogArvitCancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Valdezo.Modes.TFILAMENU, Valdezo.mode);
		valdezo.sunset = false;
		valdezo.sunrise = true;
		valdezo.findViewById(R.id.arvit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogArvitNextDay).performClick();
		assertEquals("a_arvit", valdezo.curPage.fname);
		assertEquals(2, valdezo.curPage.forceDay);
	}

	@Test
	public void helpAndThePrayerInTimeOfTroubleOpenTheirPages() {
		valdezo.findViewById(R.id.help).performClick();
		draw(800);
		assertEquals(Valdezo.Modes.HELP, Valdezo.mode);
		assertTrue(text(valdezo.curPage).contains("בחרו נוסח ותפילה"));
		back();
		valdezo.findViewById(R.id.tzahal).performClick();
		draw(800);
		assertTrue(screen().contains("תפילה לעת צרה"));
		assertTrue(text(valdezo.curPage).contains("מי שברך אבותינו"));
	}

	@Test
	public void aMissingPageOrPartShowsTheErrorAsAnInstruction() {
		Page missing = page("no_such_page", 1, 3);
		// A file that cannot be read becomes a red error instruction inside the page instead of an
		// exception.
		assertTrue(missing.finalText.contains("<font color=\"#ff0000\">שגיאה: בעיה בקריאה מקובץ.</font>"));
		Vector<String> lines = new Vector<>();
		lines.add("{NOAVEL parts/no_such_part}\r");
		// An include that names a missing part file yields the error text in the same way.
		assertTrue(missing.parse(lines, 0).contains("שגיאה"));
	}

	/**
	 * parse(lines, i) handles only line i. The lines here cover the outside-Israel and Israel
	 * conditions, then the reading, omer and names directives.
	 */
	@Test
	public void parseIncludesByConditionAndFillsTheDirectives() {
		valdezo.nusach = "s";
		Page page = page("s_yatzar", 1, 3);
		Vector<String> lines = new Vector<>();
		lines.add("{CHUL parts/winter_tal}\r");
		lines.add("{ISRAEL parts/winter_tal}\r");
		lines.add("{kria}\r");
		lines.add("{omer}\r");
		lines.add("{names}\r");
		valdezo.chul = false;
		valdezo.kria[0] = "noach";
		valdezo.doctorNames = "לאה בת שרה";
		// With chul false, the outside-Israel include gives an empty string and the Israel include
		// gives the part file's text.
		assertEquals("", page.parse(lines, 0));
		assertEquals("משיב הרוח ומוריד הגשם.\r\n", page.parse(lines, 1));
		assertTrue(page.parse(lines, 2).startsWith("#פרשת נח\r\n"));
		assertEquals(Page.getOmerString(valdezo.getOmerDay(), "s"), page.parse(lines, 3));
		assertEquals("לאה בת שרה", page.parse(lines, 4));
	}
}
