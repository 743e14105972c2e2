/*
 * Span that replaces the paint's typeface with a font loaded from an asset path. CustomDataSaver
 * uses getFont to decide which spans to save and restore.
 */
package pelraro.file.note_pad;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypeface extends MetricAffectingSpan {

	private final Activity parent;
	private final String font;

	/**
	 * Span that draws text with a font loaded from the assets.
	 */
	public CustomTypeface(final Activity parent, final String font) {
		this.parent = parent;
		this.font = font;
	}

	@Override
	public void updateDrawState(final TextPaint ds) {
		apply(ds);
	}

	@Override
	public void updateMeasureState(final TextPaint paint) {
		apply(paint);
	}

	/**
	 * Creates a new Typeface from the asset on every call, and apply calls it twice.
	 */
	public Typeface getTypeface() {
		return Typeface.createFromAsset(parent.getAssets(), font);
	}
	
	public String getFont(){
		return font;
	}

	/**
	 * Apply the typeface, faking bold or italic if the font lacks them.
	 */
	private void apply(final Paint paint) {
		final int oldStyle;
		final Typeface old = paint.getTypeface();
		if (old == null) {
			oldStyle = 0;
		} else {
			oldStyle = old.getStyle();
		}

		// Example: a paint style of BOLD_ITALIC with a NORMAL font sets both bits, so both bold
		// and skew are faked; with a BOLD font, only the italic skew is faked.
		final int fakeStyle = oldStyle & ~getTypeface().getStyle();
		if ((fakeStyle & Typeface.BOLD) != 0) {
			paint.setFakeBoldText(true);
		}

		if ((fakeStyle & Typeface.ITALIC) != 0) {
			paint.setTextSkewX(-0.25f);
		}

		paint.setTypeface(getTypeface());
	}

}
