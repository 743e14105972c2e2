/*
 * getView reuses a recycled row when the list passes one. The two TextViews are looked up once and
 * kept in a ViewHolder set as the row's tag, so each position only resets their text.
 */
package pelraro.files.notepad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Note list rows: the title and the modified date. It works on the very list notelist hands it,
 * so remove() changes notelist's model too.
 */
public class adapter extends ArrayAdapter<model> {

    public adapter(Context ct, ArrayList<model> list) {
        super(ct, R.layout.row_view, list);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        model mdl = getItem(position);

        // A null convertView means no row can be reused, so a new one is inflated with parent for
        // its layout params but not attached, since ListView attaches it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_view, parent, false);
            holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_msg.setText(mdl.getTitle());
        holder.tv_date.setText(mdl.getModifiedDate());

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_msg;
        TextView tv_date;
    }

}
