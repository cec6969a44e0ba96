/*
 * Draws one row of a page's text in the colour that the page's shared coloreds list gives that
 * row.
 */
package valdezo.valdezo;

import android.graphics.Canvas;
import android.view.View;
import java.util.Vector;

/**
 * One row of a page in the bitmap fonts (1 and 2), drawn with Valdezo.drawString in the colour
 * that applies to the row. Row -1 is the header, (3 - font) * ratio high; the others are
 * letterHeight + (5 - font) * ratio high, as Page.contextSelect counts them.
 */
public class TfilaRow extends View {
	Valdezo mgr;
	Vector<String> lines;
	Vector<Colored> coloreds;
	int index;

	public TfilaRow(Valdezo mgr, Vector<String> lines, Vector<Colored> coloreds, int index) {
		super(mgr);
		this.mgr = mgr;
		this.lines = lines;
		this.coloreds = coloreds;
		this.index = index;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With font 1, ratio 2 and letterHeight 20, a text row is 20 + 4 * 2 = 28 pixels high and
		// the header is 2 * 2 = 4.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), index == -1
				? (3 - mgr.font) * mgr.ratio : mgr.letterHeight + (5 - mgr.font) * mgr.ratio);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (index == -1)
			return;
		byte red = 0, green = 0, blue = 0;
		// The last entry in list order whose index is at or before this row wins, and the colour
		// stays black if none does. With entries at 0 and 5, rows 0 to 4 take the first colour and
		// rows 5 onward take the second.
		for (Colored colored : coloreds) {
			if (colored.index <= index) {
				red = colored.red;
				green = colored.green;
				blue = colored.blue;
			}
		}
		mgr.drawString(lines.elementAt(index), canvas, getWidth() - 5, (5 - mgr.font) * mgr.ratio, red, green, blue);
	}
}
