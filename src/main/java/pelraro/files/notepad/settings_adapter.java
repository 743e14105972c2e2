/*
 * Binds settings_model rows to the settings_row_view layout for a ListView. getView inflates a row
 * only when no recycled view is passed in, keeps its child views in a ViewHolder stored as the
 * view's tag, and then copies the title, remark, icon, title colour and enabled flag from the
 * model at that position.
 */
package pelraro.files.notepad;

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

    database database;
    Context context;

    public settings_adapter(Context ct, ArrayList<settings_model> list) {
        super(ct, R.layout.settings_row_view, list);
        context = ct;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        settings_model mdl = getItem(position);

        // A recycled view already carries a holder from an earlier call, so findViewById runs only
        // once for each inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.settings_row_view, parent, false);
            holder.settings = (TextView) convertView.findViewById(R.id.settings);
            holder.remark = (TextView) convertView.findViewById(R.id.remark);
            holder.img = (ImageView) convertView.findViewById(R.id.image);
            holder.enabledContainer = (LinearLayout) convertView.findViewById(R.id.enabled);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.settings.setText(mdl.getSettings());
        holder.remark.setText(mdl.getRemark());
        holder.img.setImageResource(mdl.getImage());
        holder.settings.setTextColor(mdl.getColor());
        // Only the container's enabled state follows the model; the colour is applied to the title
        // text alone.
        holder.enabledContainer.setEnabled(mdl.getEnabled());

        return convertView;
    }

    private static class ViewHolder {
        TextView remark;
        TextView settings;
        ImageView img;
        LinearLayout enabledContainer;
    }

}
