/*
 * Builds the activity step by step up to visible, so its window has a decor view to walk and draw.
 * It prints the visible buttons, then measures, lays out and draws that view once at 480 by 800
 * into a bitmap saved as a PNG.
 */
package valdezo.valdezo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts Valdezo with Robolectric as its host: creates, starts and resumes the activity, prints
 * the main screen's buttons and writes target/main-screen.png. Run it with the README's start
 * command; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws Exception {
		Valdezo valdezo = Robolectric.buildActivity(Valdezo.class).create().start().resume().visible().get();
		View root = valdezo.getWindow().getDecorView();
		printButtons(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The path is relative to the working directory, and FileOutputStream overwrites an
		// existing file. The try block closes the stream even when compress throws.
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getAbsolutePath());
	}

	private static void printButtons(View view) {
		// getVisibility checks only the view's own flag, so a visible button inside a hidden group
		// is still printed. AppTest.texts differs here because it uses isShown.
		if (view instanceof Button && view.getVisibility() == View.VISIBLE)
			System.out.println("[" + ((Button) view).getText() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printButtons(((ViewGroup) view).getChildAt(i));
	}
}
