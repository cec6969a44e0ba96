/*
 * Gives each test class a freshly started Valdezo, plus helpers to draw the window or a lone Page
 * and to read visible text. Other helpers count days to Hebrew dates, call getDayData with a kria
 * slot ready, and press back. The helpers reach Valdezo's package-level fields and methods
 * directly.
 */
package valdezo.valdezo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Starts Valdezo under Robolectric for each test, with helpers to lay out and draw its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	Valdezo valdezo;

	@Before
	public void start() {
		// setup() carries the activity through create, start, resume and visible, so each test
		// begins with the main screen shown.
		valdezo = Robolectric.buildActivity(Valdezo.class).setup().get();
	}

	/** Lays the window out at 480 by the given height and draws it: pages build on their second draw. */
	Bitmap draw(int height) {
		View root = valdezo.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(480, height, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 3; i++) {
			// Before each pass, advances the main looper by a second and runs the delayed posts
			// due by then, such as ObservableScrollView's 50 ms checks.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, height);
			root.draw(new Canvas(screen));
		}
		return screen;
	}

	/** A page outside the window, drawn twice on a 480 by 800 canvas so that it builds. */
	static Page build(Page page) {
		page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 480, 800);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		page.draw(canvas);
		page.draw(canvas);
		return page;
	}

	/** The page's text: its rows in the bitmap fonts, its TextView in the others. */
	static String text(Page page) {
		return page.mgr.font < 3 ? String.join("\n", page.splitByLines) : page.tv.getText().toString();
	}

	/** Days from today to the Hebrew date (month 0 is Nisan), as getDayData counts them. */
	static int daysTo(int year, int month, int day) {
		// Adds 1 to month because kosherjava numbers Nisan 1, so daysTo(y, 6, 15) asks for 15
		// Tishrei. A date already past gives a negative count.
		JewishDate date = new JewishDate(year, month + 1, day);
		return (int) ChronoUnit.DAYS.between(LocalDate.now(), date.getLocalDate());
	}

	/** The Hebrew year of the next time the month and day come round, at least a week ahead. */
	static int next(int month, int day) {
		int year = new JewishDate().getJewishYear();
		// Starts from the current Hebrew year, so a date less than a week off, or already past
		// this year, moves on to a later year.
		while (daysTo(year, month, day) < 7)
			year++;
		return year;
	}

	/** The day's flags from getDayData, with a kria slot for it, moved to slot 0 as today's. */
	long dayData(int daysAhead) {
		// Sized so that index daysAhead exists. Callers pass days from next, which are at least 7.
		valdezo.kria = new String[daysAhead + 2];
		long data = valdezo.getDayData(daysAhead);
		valdezo.kria[0] = valdezo.kria[daysAhead];
		return data;
	}

	/** The texts of the visible TextViews (buttons too) under the view. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// isShown needs the view and all its ancestors to be visible, so text inside a hidden
		// group is skipped.
		if (view instanceof TextView && view.isShown())
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	List<String> screen() {
		return texts(valdezo.getWindow().getDecorView());
	}

	void back() {
		// Calls onKeyDown directly with a down event only, so no key-up handling runs.
		valdezo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
