/*
 * EditText subclass that can be used from XML layouts through its attribute constructor; onDraw
 * only defers to the normal drawing.
 */
package pelraro.file.notepad;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextClass extends EditText {

	public EditTextClass(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
