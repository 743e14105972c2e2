/*
 * Binds each settings_model to a reusable row view for the settings ListView. getView inflates
 * settings_row_view only when no recycled view is passed in. It caches the four child views in a
 * ViewHolder stored as the view's tag. It then copies the title, remark, icon, title color and
 * enabled state onto those views.
 */
package pelraro.file.note_pad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class settings_adapter extends ArrayAdapter<settings_model> {
	/**
	 * Holds the looked-up child views so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView settings;
		TextView remark;
		ImageView img;
		LinearLayout container;
	}

	Context context;
	database database;

	public settings_adapter(Context context, ArrayList<settings_model> obs) {
		super(context, R.layout.settings_row_view, obs);
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		settings_model ob = getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.settings_row_view, parent, false);

			viewHolder.settings = (TextView) convertView
					.findViewById(R.id.settings);
			viewHolder.remark = (TextView) convertView
					.findViewById(R.id.remark);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.container = (LinearLayout) convertView
					.findViewById(R.id.enabled);
			// The tag lets a later getView call fetch the holder back from a recycled view.
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// add data
		viewHolder.settings.setText(ob.getSettings());
		viewHolder.remark.setText(ob.getRemark());
		viewHolder.img.setImageResource(ob.getImage());
		viewHolder.settings.setTextColor(ob.getColor());
		// Only the container with id enabled gets the flag; the text and icon are set either way.
		viewHolder.container.setEnabled(ob.getEnabled());
		return convertView;
	}
}
