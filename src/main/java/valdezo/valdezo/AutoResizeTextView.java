package valdezo.valdezo;

import android.content.Context;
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
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		TextPaint paint = new TextPaint(getPaint());
		float size = paint.getTextSize();
		String text = getText().toString();
		while (size > 1 && (paint.measureText(text) > available || paint.getFontSpacing() > height)) {
			size--;
			paint.setTextSize(size);
		}
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
