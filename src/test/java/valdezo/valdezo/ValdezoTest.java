/*
 * Checks the main menu at start: its items, the Hebrew locale, and the default-nusach button,
 * which stays hidden until a default is saved. A default nusach chosen in settings shows on that
 * button and opens its prayer menu. Back returns to the main menu, and back from the main menu
 * finishes the activity.
 */
package valdezo.valdezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import java.util.Arrays;
import java.util.Locale;
import org.junit.Test;

public class ValdezoTest extends AppTest {
	@Test
	public void startShowsTheMainMenu() {
		assertEquals(Valdezo.Modes.MAIN, Valdezo.mode);
		assertTrue(screen().containsAll(Arrays.asList("ולדזו", "בחירת נוסח", "זמני היום", "תפילה לעת צרה",
				"הגדרות", "עזרה", "אודות")));
		assertEquals(View.GONE, valdezo.findViewById(R.id.defaultNusach).getVisibility());
		assertEquals(new Locale("he").getLanguage(), valdezo.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void savedDefaultNusachOpensItsMenuDirectly() {
		valdezo.findViewById(R.id.settings).performClick();
		((Spinner) valdezo.findViewById(R.id.spnrNusach)).setSelection(2);
		valdezo.findViewById(R.id.ok).performClick();

		assertTrue(screen().contains("נוסח ספרד"));
		valdezo.findViewById(R.id.defaultNusach).performClick();
		assertEquals(Valdezo.Modes.TFILAMENU, Valdezo.mode);
		assertTrue(screen().contains("נוסח ספרד"));
		assertEquals("s", valdezo.nusach);

		back();
		assertEquals(Valdezo.Modes.MAIN, Valdezo.mode);
	}

	@Test
	public void aboutShowsTheVersionAndBackLeavesFromMain() {
		valdezo.findViewById(R.id.about).performClick();
		assertEquals(Valdezo.Modes.ABOUT, Valdezo.mode);
		assertTrue(screen().stream().anyMatch(t -> t.contains("ולדזו - סידור") && t.contains("גרסה 1.0")));

		back();
		assertEquals(Valdezo.Modes.MAIN, Valdezo.mode);
		// A back press from the main menu ends the activity instead of changing mode.
		back();
		assertTrue(valdezo.isFinishing());
	}
}
