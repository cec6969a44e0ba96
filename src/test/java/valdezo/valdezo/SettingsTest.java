/*
 * Checks the settings screen and the shared top bar by clicking through the live activity. content
 * and bar find the screen root and its bar, and select idles the main looper so that spinner
 * listeners run before anything is asserted. In the page test, scrollAndRelease and frames stand
 * in for a finger scrolling and a device drawing, so the bar's snap animation can finish. Each
 * settings test changes controls and then checks either the activity fields, the rebuilt example
 * page, or preferences read back by a new activity.
 */
package valdezo.valdezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.ToggleButton;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class SettingsTest extends AppTest {
	ViewGroup content() {
		// The first child of the window's content frame is the root of the current screen.
		return (ViewGroup) ((ViewGroup) valdezo.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The top bar of a screen laid out above its content */
	ViewGroup bar() {
		// Child 0 of that root is the bar, both in the linear layout and in the frame layout used
		// by hideable pages.
		return (ViewGroup) content().getChildAt(0);
	}

	void select(int spinner, int position) {
		((Spinner) valdezo.findViewById(spinner)).setSelection(position);
		// Spinner selection reaches its listener only through a posted message, so the looper is
		// run before the test goes on.
		ShadowLooper.idleMainLooper();
	}

	void toggle(int id, boolean on) {
		((ToggleButton) valdezo.findViewById(id)).setChecked(on);
	}

	Page example() {
		// The settings screen shows its example page as the first child of pageLinearLayout. It is
		// looked up afresh on each call because changing a setting can replace it.
		return build((Page) ((LinearLayout) valdezo.findViewById(R.id.pageLinearLayout)).getChildAt(0));
	}

	@Test
	public void everyScreenHasTheBlackBarWithBackAndItsTitleShrunkToFit() {
		valdezo.findViewById(R.id.nusach).performClick();
		// Choosing a nusach opens its prayer menu, whose long title must shrink to fit.
		valdezo.findViewById(R.id.em).performClick();
		draw(800);
		ViewGroup bar = bar();
		AutoResizeTextView title = (AutoResizeTextView) bar.getChildAt(1);
		assertEquals("נוסח עדות המזרח", title.getText().toString());
		assertEquals(Color.BLACK, ((ColorDrawable) bar.getBackground()).getColor());
		// The title must end up below the 60 sp starting size, scaled by the display density, and
		// must fit both across and down.
		assertTrue(title.getTextSize() < 60 * valdezo.getResources().getDisplayMetrics().scaledDensity);
		assertTrue(title.getPaint().measureText(title.getText().toString()) <= title.getWidth());
		assertTrue(title.getLayout().getHeight() <= title.getHeight());

		bar.getChildAt(0).performClick();
		assertEquals(Valdezo.Modes.NUSACH, Valdezo.mode);
		bar().getChildAt(0).performClick();
		assertEquals(Valdezo.Modes.MAIN, Valdezo.mode);
		// Back from the prayer menu goes to the nusach screen and then to the main menu, where
		// child 0 of the bar is an ImageView instead of a back button.
		assertTrue(bar().getChildAt(0) instanceof ImageView);

		// With autoHide off the page sits below the bar in a LinearLayout. With it on, as in the
		// next test, the screen is a FrameLayout.
		valdezo.autoHide = false;
		valdezo.showHelp();
		assertTrue(content() instanceof LinearLayout);
		assertTrue(content().getChildAt(1) instanceof Page);
	}

	@Test
	public void hiddenBarSnapsShownOrHiddenWhenTheScrollEndsAndShowsAfterASkip() {
		valdezo.nusach = "a";
		valdezo.font = 3;
		valdezo.showTfila("shacharit", "שחרית", 1);
		draw(300);
		assertTrue(content() instanceof FrameLayout);
		Page page = valdezo.curPage;
		// The bar sits in its own ScrollView in child 1 of the frame. It can hide by as much as
		// its content is taller than its viewport.
		ScrollView barScroll = (ScrollView) ((ViewGroup) content().getChildAt(1)).getChildAt(0);
		int hidable = barScroll.getChildAt(0).getHeight() - barScroll.getHeight();
		assertTrue(hidable > 0);

		// A release a third of the way down snaps the bar and the page back to 0. A release two
		// thirds down snaps both to the fully hidden position, so the snap point lies between the
		// two.
		scrollAndRelease(page, hidable / 3);
		assertEquals(0, barScroll.getScrollY());
		assertEquals(0, page.getScrollY());

		scrollAndRelease(page, hidable * 2 / 3);
		assertEquals(hidable, barScroll.getScrollY());
		assertEquals(hidable, page.getScrollY());

		// Jumping to a heading brings the bar back into view.
		valdezo.onContextItemSelected(PageTest.item(page.skips.firstElement().index));
		frames();
		assertEquals(0, barScroll.getScrollY());
	}

	void scrollAndRelease(Page page, int y) {
		page.scrollTo(0, y);
		frames();
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_UP event is sent, with a single timestamp for both down time and event
		// time. This is what triggers the snap after a scroll.
		page.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		frames();
	}

	/** A second of frames, as a device draws them while the scrolls animate */
	void frames() {
		View root = valdezo.getWindow().getDecorView();
		// The bitmap only gives the draw calls a target and is never checked.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888));
		// 60 steps of 16 ms is about 960 ms. Each step runs the looper and draws the whole window,
		// so that animations driven by drawing move on.
		for (int i = 0; i < 60; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			root.draw(canvas);
		}
	}

	@Test
	public void okSavesEveryValueForTheNextStart() {
		valdezo.findViewById(R.id.settings).performClick();
		toggle(R.id.tglVaanenu, true);
		toggle(R.id.tglDoctor, true);
		toggle(R.id.tglDST, true);
		toggle(R.id.tglCensor, false);
		((EditText) valdezo.findViewById(R.id.etDoctor)).setText("רחל בת לאה");
		// These spinner positions and toggles are each read back after a restart, as a field value
		// or as the same control state.
		select(R.id.spnrCity, 97);
		select(R.id.spnrPurim, 1);
		select(R.id.spnrFont, 3);
		select(R.id.spnrSize, 1);
		select(R.id.spnrNusach, 3);
		select(R.id.spnrSpecialColor, 2);
		select(R.id.spnrKoteretColor, 3);
		valdezo.findViewById(R.id.ok).performClick();
		assertEquals(Valdezo.Modes.MAIN, Valdezo.mode);

		// A fresh activity has none of the old fields, so every value checked below has to come
		// from saved preferences.
		valdezo = Robolectric.buildActivity(Valdezo.class).setup().get();
		assertEquals("ניו יורק, ארה\"ב", valdezo.city.name);
		assertTrue(valdezo.chul && valdezo.vaanenu && valdezo.doctor && valdezo.summerTime && !valdezo.censor);
		assertEquals(2, valdezo.purimDay);
		// Font position 3 is saved as font 4, and size position 1 as ratio 2.
		assertEquals(4, valdezo.font);
		assertEquals(2, valdezo.ratio);
		assertEquals("רחל בת לאה", valdezo.doctorNames);
		assertEquals(valdezo.GREEN, valdezo.specialText);
		assertEquals(valdezo.PURPLE, valdezo.koteretText);
		assertTrue(valdezo.zmanimText.contains("ניו יורק") && valdezo.zmanimText.contains("על פי שעון קיץ"));
		assertTrue(screen().contains("נוסח עדות המזרח"));

		valdezo.findViewById(R.id.settings).performClick();
		assertTrue(((ToggleButton) valdezo.findViewById(R.id.tglDoctor)).isChecked());
		assertEquals(97, ((Spinner) valdezo.findViewById(R.id.spnrCity)).getSelectedItemPosition());
		assertEquals(3, ((Spinner) valdezo.findViewById(R.id.spnrKoteretColor)).getSelectedItemPosition());
		assertEquals("רחל בת לאה", ((EditText) valdezo.findViewById(R.id.etDoctor)).getText().toString());
	}

	@Test
	public void theExamplePageFollowsEachDisplaySettingAtOnce() {
		// Font 3 makes the example an HTML page, so its finalText and TextView can be checked.
		valdezo.font = 3;
		valdezo.findViewById(R.id.settings).performClick();
		Page before = example();
		assertTrue(text(before).contains("\u2011"));
		toggle(R.id.tglCensor, false);
		assertFalse(text(example()).contains("\u2011"));

		toggle(R.id.tglNight, true);
		assertEquals(Color.BLACK, example().canvasColor);
		assertEquals(Color.WHITE, example().tv.getCurrentTextColor());

		select(R.id.spnrSpecialColor, 2);
		assertTrue(example().finalText.contains("<font color=\"#009600\">זוהי הוראה"));
		select(R.id.spnrKoteretColor, 3);
		assertTrue(example().finalText.contains("<font color=\"#be32d7\">דוגמה לכותרת"));
		select(R.id.spnrSize, 2);
		// Size position 2 with font 3 gives 26 sp, which is 14 + 4 * 3.
		assertEquals(14 + 4 * 3, example().tv.getTextSize() / valdezo.getResources().getDisplayMetrics().scaledDensity, 0.1);
		// Font position 0 switches to bitmap font 1, so a new Page replaces the first one and
		// fills splitByLines.
		select(R.id.spnrFont, 0);
		assertEquals(1, example().mgr.font);
		assertNotSame(before, example());
		assertTrue(example().splitByLines.contains("דוגמה לכותרת"));
	}

	@Test
	public void cancelRestoresTheSavedDisplayValues() {
		valdezo.findViewById(R.id.settings).performClick();
		toggle(R.id.tglCensor, false);
		toggle(R.id.tglNight, true);
		toggle(R.id.tglVaanenu, true);
		select(R.id.spnrFont, 4);
		select(R.id.spnrSpecialColor, 3);
		// Cancel must undo every change made on the screen, restoring censor on, night mode off,
		// font 1 and the red instruction colour.
		valdezo.findViewById(R.id.cancel).performClick();

		assertEquals(Valdezo.Modes.MAIN, Valdezo.mode);
		assertTrue(valdezo.censor);
		assertFalse(valdezo.nightMode || valdezo.vaanenu);
		assertEquals(1, valdezo.font);
		assertEquals(valdezo.RED, valdezo.specialText);
	}

	@Test
	public void backAsksWhetherToSave() {
		valdezo.findViewById(R.id.settings).performClick();
		select(R.id.spnrFont, 2);
		back();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The cancel choice only closes the dialog and stays on settings. The don't-save choice
		// leaves the font at 1. The save choice writes font 3, which is position 2 plus 1.
		dialog.findViewById(R.id.dialogCancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Valdezo.Modes.SETTINGS, Valdezo.mode);

		back();
		// The dialog found after the first back is used again here.
		dialog.findViewById(R.id.dialogDontSave).performClick();
		assertEquals(Valdezo.Modes.MAIN, Valdezo.mode);
		assertEquals(1, valdezo.font);

		valdezo.findViewById(R.id.settings).performClick();
		select(R.id.spnrFont, 2);
		back();
		dialog.findViewById(R.id.dialogSave).performClick();
		assertEquals(Valdezo.Modes.MAIN, Valdezo.mode);
		assertEquals(3, valdezo.getPreferences(0).getInt("font", 1));
	}

	@Test
	public void nightModeShowsPagesWhiteOnBlack() {
		valdezo.nightMode = true;
		valdezo.font = 1;
		valdezo.showHelp();
		assertEquals(Color.BLACK, valdezo.curPage.canvasColor);
		valdezo.font = 2;
		valdezo.showSettings();
		// Toggling night mode off and on again with bitmap font 2 must redraw the letter bitmaps
		// on a black background.
		toggle(R.id.tglNight, false);
		toggle(R.id.tglNight, true);
		assertEquals(Color.BLACK, valdezo.letters[0].getPixel(0, 0));
	}
}
