/*
 * Shows a three-row settings list (password, when the password request appears, confirm before
 * delete) and saves changes through a password object that reads and updates the stored values.
 * load opens that object, sets the remark fields through check_settings, builds the rows in a
 * fixed order and binds them to the list. Rows 1 and 2 open two-choice dialogs. Each choice's
 * listener reopens the store, updates a numbered entry and patches the matching row's remark. Row
 * 0 starts another activity, and check_settings runs again when it returns. An empty stored value
 * is read as the off choice.
 */
package pelraro.file.notepad;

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

public class settings extends AppCompatActivity implements AdapterView.OnItemClickListener{
    private settings_adapter adapter;
    /**
     * Each dialog listener replaces this with a new instance, and onDestroy closes whichever
     * instance is current.
     */
    password password;
    private String password_mode, password_request_mode, confirm_delete_mode;
    private  AlertDialog dialog;
    /**
     * load fixes the row order: index 0 is password, 1 is display request and 2 is confirm delete.
     * The listeners and check_settings index into it directly.
     */
    private ArrayList<settings_model> Model;
    Toolbar toolbar;
    ListView lv;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        init_toolbar();
        load();
    }
    
    private void init_toolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_arrow);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener());
    }
    
    class ToolbarBackListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on the result code, not the request code, so the refresh runs only when the
        // started activity returns Const.intent_SETTING. Only the password row's remark is
        // recomputed.
        switch(resultCode) {
            case Const.intent_SETTING:
                check_settings();
                adapter.notifyDataSetChanged();
                break;
        }
        
       
        
    }

    private void password_display_mode() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Display password request");
        alert.setPositiveButton("On application resumption", new PasswordResumeListener());
        alert.setNegativeButton("Only on application start up", new PasswordStartupListener());
        dialog = alert.create();
        dialog.show();
    }
    
    class PasswordResumeListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface da, int po) {
            // The open instance is closed before a new one replaces the field, so no earlier
            // instance is left open when onDestroy closes the current one.
            password.closeDatabase();
            password = new password(settings.this);
            password.Update("2", "On application resumption");
            Model.get(1).setRemark("On application resumption");
            adapter.notifyDataSetChanged();
        }
    }
    
    class PasswordStartupListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface da, int po) {
            password.closeDatabase();
            password = new password(settings.this);
            // Stores an empty value, which check_settings reads back for entry 1 as "Only on
            // application start up".
            password.Update("2", "");
            Model.get(1).setRemark("Only on application start up");
            adapter.notifyDataSetChanged();
            
        }
        
    }
    
    
    private void comfirm_delete_mode() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Comfirm before deleting");
        alert.setPositiveButton("Yes", new DeleteConfirmYesListener());
        alert.setNegativeButton("No", new DeleteConfirmNoListener());
        dialog = alert.create();
        dialog.show();
    }
    
    class DeleteConfirmYesListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface da, int po) {
            password.closeDatabase();
            password = new password(settings.this);
            password.Update("3", "Yes");
            Model.get(2).setRemark("Yes");
            adapter.notifyDataSetChanged();
        }
    }
    
    class DeleteConfirmNoListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface da, int po) {
            password.closeDatabase();
            password = new password(settings.this);
            // check_settings reads an empty entry 2 back as "No".
            password.Update("3", "");
            Model.get(2).setRemark("No");
            adapter.notifyDataSetChanged();
        }
    }
    
    
    private void check_settings() {
        password_mode = "On";
        password_request_mode = "On application resumption";
        confirm_delete_mode = "Yes";
        // Assumes view() returns at least three entries. Index 0 holds the password, 1 the request
        // mode and 2 the delete confirmation.
        ArrayList<String> arr = password.view();
        if(arr.get(0).isEmpty())
            password_mode = "Off";
        if(arr.get(1).isEmpty())
            password_request_mode = "Only on application start up";
        if(arr.get(2).isEmpty()) {
            confirm_delete_mode = "No";
        }
        // On the first call from load the list is still empty, so only the fields are set. Later
        // calls refresh row 0 only.
        if(Model.size() > 0) 
        Model.get(0).setRemark(password_mode);
    }
    
    private void load() {
        password = new password(this);
        Model = new ArrayList<>();
        // Must run before the rows are added, because their remarks come from the fields it sets.
        check_settings();
        Model.add(new settings_model("Password", password_mode, R.drawable.password, getResources().getColor(R.color.color_dark),true));
        Model.add(new settings_model("Display password request", password_request_mode, R.drawable.password, getResources().getColor(R.color.color_dark),true));
        Model.add(new settings_model("Comfirm before delete", confirm_delete_mode, R.drawable.password, getResources().getColor(R.color.color_dark),true));
        adapter = new settings_adapter(this, Model);
        lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(position) {
            case 0:
                Intent i;
                i = new Intent(this, requestpassword.class);
                // With no password stored (mode "Off"), the row opens password creation. Otherwise
                // the existing password is requested first.
                if(password_mode.equals("Off"))
                    i = new Intent(this, createpassword.class);
                i.putExtra("redirect", "");
                // The result comes back through onActivityResult, which refreshes the password
                // row.
                startActivityForResult(i, Const.intent_SETTING);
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
        // Closes the store opened in load, or the instance a dialog listener last replaced it
        // with.
        password.closeDatabase();
        super.onDestroy();
    }
}
