/*
 * Binds settings_model rows to the settings_row_view layout for the settings list. Row views are
 * reused through a holder stored as the view's tag.
 */
package pelraro.file.notepad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelraro.files.notepad.database;

public class settings_adapter extends ArrayAdapter<settings_model> {
	
	Context context;
	database database;
	public settings_adapter(Context context, ArrayList<settings_model> model) {
		super(context,R.layout.settings_row_view, model);
		this.context = context;
       
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;

		settings_model model= getItem(position);
		// A row is inflated and its child views looked up only when no recycled view is passed in.
		// The holder is kept as the tag, so later calls skip findViewById.
		if(v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(getContext()).inflate(R.layout.settings_row_view,parent,false);
			holder.settings = (TextView) v.findViewById(R.id.settings);
			holder.remark = (TextView) v.findViewById(R.id.remark);
			holder.img = (ImageView) v.findViewById(R.id.image);
			holder.enabledLayout = (LinearLayout) v.findViewById(R.id.enabled);
			v.setTag(holder);
		} else {
			holder =(ViewHolder)v.getTag();
		}
	
		// All five values are bound again on every call, because a recycled view still shows the
		// previous row's values.
		holder.settings.setText(model.getSettings());
		holder.remark.setText(model.getRemark());
		holder.img.setImageResource(model.getImage());
		holder.settings.setTextColor(model.getColor());
		holder.enabledLayout.setEnabled(model.getEnabled());
		return v;
	}

	private static class ViewHolder {
		TextView settings, remark;
		ImageView img;
        LinearLayout enabledLayout;
	}
}
