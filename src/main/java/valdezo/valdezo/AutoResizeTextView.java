/*
 * Measures as a normal TextView first, then shrinks a copy of the paint one pixel at a time until
 * both the text's width and lineHeight fit inside the padding. It applies the size it settles on
 * and measures again. The search starts from the view's current size.
 */
package valdezo.valdezo;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/** A one-line TextView that shrinks its text until the line fits the width and height it is given. */
public class AutoResizeTextView extends TextView {
	public AutoResizeTextView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int available = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// An UNSPECIFIED height sets no limit, so only the width can stop the shrinking.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		TextPaint paint = new TextPaint(getPaint());
		float size = paint.getTextSize();
		String text = getText().toString();
		while (size > 1 && (paint.measureText(text) > available || lineHeight(paint) > height)) {
			size--;
			paint.setTextSize(size);
		}
		if (size != getTextSize()) {
			// The trial sizes come from the paint in pixels, so they are set back in pixels. The
			// second measure is needed because the new size changes the text's own measured size.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** The height of one line as the text's layout gives it */
	private float lineHeight(TextPaint paint) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		return getIncludeFontPadding() ? metrics.bottom - metrics.top : metrics.descent - metrics.ascent;
	}
}
