/*
 * EditText subclass with the two-argument constructor the layout inflater uses; its overrides only
 * call super, so it behaves like a plain EditText.
 */
package pelraro.file.note_pad;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextClass extends EditText{

	
	public EditTextClass(Context context, AttributeSet set)
	{
		super(context,set);
	}	
	
	@Override
	protected void onDraw(Canvas c){
		super.onDraw(c);
		}
		
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
								 int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
	
}
