/*
 * Shows a three-row settings list for the password, when the password prompt appears and delete
 * confirmation, and saves changes through a password helper object. load opens the helper, calls
 * check_settings to turn the stored values into display text, builds the rows and wires up the
 * list. Tapping row 0 opens a password screen for a result, while rows 1 and 2 open two-button
 * dialogs whose listeners write the choice and update that row's remark. All listeners share the
 * helper field and replace it on each write, and onDestroy closes whichever instance is current.
 */
package pelraro.files.notepad;

import adrt.ADRTLogCatReader;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import pelraro.file.notepad.Const;

public class settings extends AppCompatActivity implements ListView.OnItemClickListener {

    ListView listView;
    password password;
    /**
     * Rows in display order: index 0 is Password, 1 is the prompt timing and 2 is delete
     * confirmation, matching the positions used in onItemClick and by the dialog listeners.
     */
    private ArrayList<settings_model> model;
    private settings_adapter adapter;

    private AlertDialog dlg;

    /**
     * Display text set by check_settings; onItemClick also reads passwordMode to choose which
     * screen to open.
     */
    private String passwordMode, passwordDisplayMode, confirmDeleteMode;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this,"com.aide.ui");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        initToolBar();
        load();
    }

    private void initToolBar() {
        // Initiate toolbar with title, back button, etc
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_arrow);
        toolbar.setNavigationOnClickListener(new NavigationClickListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the child activity's result code with Const.intent_SETTING; on a match the
        // stored values are read again so row 0 shows whether a password now exists.
        switch (resultCode) {
            case Const.intent_SETTING:
                check_settings();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    class NavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    private void password_display_mode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Display password request");
        builder.setPositiveButton("On application resumption", new ResumeOptionListener());
        builder.setNegativeButton("Only on application start up", new StartupOptionListener());
        dlg = builder.create();
        dlg.show();
    }

    class ResumeOptionListener implements DialogInterface.OnClickListener {
        public void onClick (DialogInterface dlg, int i) {
            // Closes the current helper and opens a new one before writing; the new instance
            // replaces the field, so onDestroy later closes that one.
            password.closeDatabase();
            password = new password(settings.this);
            // Key "2" holds the prompt timing, and check_settings reads any non-empty value back
            // as On application resumption.
            password.Update("2", "On application resumption");
            model.get(1).setRemark("On application resumption");
            adapter.notifyDataSetChanged();
        }
    }

    class StartupOptionListener implements DialogInterface.OnClickListener {
        public void onClick (DialogInterface dlg, int i) {
            password.closeDatabase();
            password = new password(settings.this);
            // An empty string marks start-up-only mode: after Update("2", ""),
            // list.get(1).isEmpty() is true in check_settings.
            password.Update("2", "");
            model.get(1).setRemark("Only on application start up");
            adapter.notifyDataSetChanged();
        }
    }

    private void comfirm_delete_mode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Comfirm before deleting");
        builder.setPositiveButton("Yes", new ConfirmYesListener());
        builder.setNegativeButton("No", new ConfirmNoListener());
        dlg = builder.create();
        dlg.show();
    }

    class ConfirmYesListener implements DialogInterface.OnClickListener {
        public void onClick (DialogInterface dlg, int i) {
            password.closeDatabase();
            password = new password(settings.this);
            password.Update("3", "Yes");
            model.get(2).setRemark("Yes");
            adapter.notifyDataSetChanged();
        }
    }

    class ConfirmNoListener implements DialogInterface.OnClickListener {
        public void onClick (DialogInterface dlg, int i) {
            password.closeDatabase();
            password = new password(settings.this);
            // Key "3" holds delete confirmation, and an empty value is read back as No.
            password.Update("3", "");
            model.get(2).setRemark("No");
            adapter.notifyDataSetChanged();
        }
    }

    private void check_settings() {
        // Starts from the enabled wording for each setting, then switches each one whose stored
        // entry is empty to its off wording.
        passwordMode = "On";
        passwordDisplayMode = "On application resumption";
        confirmDeleteMode = "Yes";

        // view() must return at least three entries, in the order password, prompt timing, delete
        // confirmation, or get(2) throws IndexOutOfBoundsException.
        ArrayList<String> list = password.view();
        if (list.get(0).isEmpty()) {
            passwordMode = "Off";
        }
        if (list.get(1).isEmpty()) {
            passwordDisplayMode = "Only on application start up";
        }
        if (list.get(2).isEmpty()) {
            confirmDeleteMode = "No";
        }

        // On the first call from load the list is still empty, so this guard skips the update;
        // later calls refresh only row 0, because the dialog listeners set rows 1 and 2.
        if (model.size() > 0)
        model.get(0).setRemark(passwordMode);
    }

    private void load() {
        password = new password(this);
        model = new ArrayList<>();

        // Must run before the rows are built, so the three mode strings hold values instead of
        // null.
        check_settings();

        model.add(new settings_model("Password", passwordMode, R.drawable.password,
                getResources().getColor(R.color.color_dark), true));

        model.add(new settings_model("Display password request", passwordDisplayMode, 
                R.drawable.password, getResources().getColor(R.color.color_dark), true));

        model.add(new settings_model("Comfirm before delete", confirmDeleteMode, 
                R.drawable.password, getResources().getColor(R.color.color_dark), true));

        adapter = new settings_adapter(settings.this, model);
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        Intent intent;

        switch (position) {
            case 0:

                intent = new Intent(this, requestpassword.class);

                // With no stored password, the create screen opens instead of the request screen.
                if (passwordMode.equals("Off")) {
                    intent = new Intent(this, createpassword.class);
                }

                intent.putExtra("redirect", "");
                // The result from this screen comes back through onActivityResult, which refreshes
                // row 0.
                startActivityForResult(intent, Const.intent_SETTING);

                break;

                case 1:
                password_display_mode();
                break;

                case 2:
                comfirm_delete_mode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the helper instance held now, which may be one created by a dialog listener
        // rather than the one from load.
        password.closeDatabase();
        super.onDestroy();
    }
}
