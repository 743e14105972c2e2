package pelraro.file.note_pad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the notes of notelist, one row_view per note. It wraps the very list notelist holds, so
 * remove() and the changes notelist makes to that list are what the rows show.
 */
public class adapter extends ArrayAdapter<model>
{
	private Activity context;

	public adapter(Activity context, ArrayList<model> model)
	{
		super(context, R.layout.row_view, model);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.row_view, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_msg.setText(getItem(position).getTitle());
		((TextView) convertView.findViewById(R.id.tv_date)).setText(getItem(position).getDate());
		return convertView;
	}
}
