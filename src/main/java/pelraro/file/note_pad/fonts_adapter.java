/*
 * Supplies a list of font file names so that each row shows its name drawn in that font. getView
 * inflates font_row_view for a fresh row and stores a holder with its TextView as the row's tag. A
 * recycled row reuses both. Each name becomes a span over its full length with a CustomTypeface
 * built from "fonts/" plus the name.
 */
package pelraro.file.note_pad;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class fonts_adapter extends ArrayAdapter<String>
{
	String[] fonts;
	Activity context;

	public fonts_adapter(Activity context, String[] fonts)
	{
		super(context, R.layout.select_dialog_multichoice_material, fonts);
		this.context = context;
		this.fonts = fonts;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		final ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			row = inflater.inflate(R.layout.font_row_view, parent, false);
			viewHolder.title = (TextView) row.findViewById(R.id.comfirm_password);
			row.setTag(viewHolder);
		} else
		{
			// A recycled row always carries the holder set when it was first inflated, so no
			// lookup is repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String name = fonts[position];
		Spannable span = new SpannableString(name);
		// For "serif.ttf" the path is "fonts/serif.ttf", and the span runs from 0 to 9, covering
		// every character.
		span.setSpan(new CustomTypeface(context, "fonts/" + fonts[position]), 0, fonts[position].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.title.setText(span);
		return row;
	}

	private static class ViewHolder
	{
		TextView title;
	}




}
