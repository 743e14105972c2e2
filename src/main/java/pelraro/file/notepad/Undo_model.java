package pelraro.file.notepad;

import android.graphics.Bitmap;
import android.os.Parcelable;

/**
 * One undo or redo step of an editor: the saved state of the text view and the format values it
 * had then. The six-argument form has no opacity and no picture, so those stay 0 and null.
 */
public class Undo_model {
	private Parcelable parcelable;
	private int background, fontColor, font, size, style, progress;
	private Bitmap bitmap;

	public Undo_model(Parcelable parcelable, int background, int fontColor, int font, int size, int style,
			int progress, Bitmap bitmap) {
		this.parcelable = parcelable;
		this.background = background;
		this.fontColor = fontColor;
		this.font = font;
		this.size = size;
		this.style = style;
		this.progress = progress;
		this.bitmap = bitmap;
	}

	public Undo_model(Parcelable parcelable, int background, int fontColor, int font, int size, int style) {
		this(parcelable, background, fontColor, font, size, style, 0, null);
	}

	public Parcelable getParcelable() {
		return parcelable;
	}

	public int getBackground() {
		return background;
	}

	public int getFontColor() {
		return fontColor;
	}

	public int getFont() {
		return font;
	}

	public int getSize() {
		return size;
	}

	public int getStyle() {
		return style;
	}

	public int getProgress() {
		return progress;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
