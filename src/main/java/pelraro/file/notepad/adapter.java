package pelraro.file.notepad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of notelist: the title and the modified date of each note. It wraps the very list notelist
 * holds, so remove() takes the note out of that list too.
 */
public class adapter extends ArrayAdapter<model> {

	public adapter(Context context, ArrayList<model> model) {
		super(context, R.layout.row_view, model);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;

		model note = getItem(position);
		if(v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(getContext()).inflate(R.layout.row_view, parent, false);
			holder.title = (TextView) v.findViewById(R.id.tv_msg);
			holder.date = (TextView) v.findViewById(R.id.tv_date);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.title.setText(note.getTitle());
		holder.date.setText(note.getModifiedDate());
		return v;
	}

	private static class ViewHolder {
		TextView title, date;
	}
}
