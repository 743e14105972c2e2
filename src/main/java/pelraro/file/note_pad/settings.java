/*
 * Shows a three-row settings list and routes taps to the password screens, a prompt-mode dialog
 * and a help dialog. load builds the rows from check_settings, which reads the stored password
 * state into passwordStatus and promptMode, so that call must come before the rows are added. A
 * tap on row 0 opens another activity for a result. When that activity finishes with result code
 * Const.intent_SETTING, check_settings runs again and the adapter redraws. The password helper is
 * opened in load, replaced by each mode listener and closed in onDestroy.
 */
package pelraro.file.note_pad;

import adrt.ADRTLogCatReader;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import pelraro.file.notepad.Const;

public class settings extends AppCompatActivity implements
		AdapterView.OnItemClickListener {
	ListView lv;
	/**
	 * Backing list of the adapter. Row order 0 Password, 1 prompt mode, 2 Help matches the
	 * positions handled in onItemClick.
	 */
	private ArrayList<settings_model> model;
	private settings_adapter adapter;
	/**
	 * Opened in load and reopened by each mode listener; onDestroy closes whichever instance is
	 * current then.
	 */
	password password;
	private AlertDialog dlg;
	Toolbar toolbar;
	/**
	 * Either "On" or "Off"; onItemClick uses it to choose between the request and create screens.
	 */
	private String passwordStatus;
	private String promptMode;

	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		initToolBar();
		// load must run after setContentView because it looks up the ListView in this layout.
		load();

	}

	private void initToolBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setNavigationIcon(R.drawable.ic_toolbar_arrow);
		toolbar.setNavigationOnClickListener(new ToolbarBackListener());
	}

	class ToolbarBackListener implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the result code the finished activity set, not on the request code.
		switch (resultCode) {
		case Const.intent_SETTING:
			check_settings();
			// A redraw is needed because setRemark changes the model object in place.
			adapter.notifyDataSetChanged();
			break;
		}
	}

	private void password_display_mode() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Display password request");
		builder.setPositiveButton("On application resumption",
				new ResumeModeListener());
		builder.setNegativeButton("Only on application start up",
				new StartupModeListener());
		dlg = builder.create();
		dlg.show();

	}

	private void check_settings() {
		passwordStatus = "On";
		promptMode = "On application resumption";
		// An empty entry 0 means no password is set, and an empty entry 1 means start-up-only
		// prompting. The defaults set above stay when an entry is non-empty.
		ArrayList<String> status = password.view();
		if (status.get(0).isEmpty()) {
			passwordStatus = "Off";
		}
		if (status.get(1).isEmpty()) {
			promptMode = "Only on application start up";
		}
		// On the first call from load the list is still empty, so only the fields are set. Later
		// calls update the Password row's remark.
		if (model.size() > 0) {
			model.get(0).setRemark(passwordStatus);
		}
	}

	class ResumeModeListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			// The current helper is closed before it is replaced, so the old instance is not left
			// open.
			password.closeDatabase();
			password = new password(settings.this);
			password.Update("2", "On application resumption");
			model.get(1).setRemark("On application resumption");
			adapter.notifyDataSetChanged();
		}
	}

	class StartupModeListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			password.closeDatabase();
			password = new password(settings.this);
			// The start-up mode is stored as an empty string, while the resumption listener stores
			// its label text.
			password.Update("2", "");
			model.get(1).setRemark("Only on application start up");
			adapter.notifyDataSetChanged();
		}
	}

	private void load() {
		password = new password(this);
		model = new ArrayList<settings_model>();

		check_settings();

		// The color is resolved from resources, and all three rows share it and start enabled.
		model.add(new settings_model("Password", passwordStatus,
				R.drawable.password, getResources().getColor(R.color.color_dark), true));

		model.add(new settings_model("Display password request",
				promptMode, R.drawable.password, getResources().getColor(R.color.color_dark), true));
		model.add(new settings_model("Help","Display help dialog",
				R.drawable.help, getResources().getColor(R.color.color_dark), true));

		adapter = new settings_adapter(this, model);
		lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	private void help() {
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.help, null);
		AlertDialog d = new AlertDialog.Builder(this).create();
		d.setView(v);
		d.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		switch (position) {
		case 0:
			intent = new Intent(settings.this, requestpassword.class);
			// With no password yet, the user is sent to create one instead of entering the current
			// one.
			if (passwordStatus.equals("Off")) {
				intent = new Intent(settings.this, createpassword.class);
			}
			// The redirect extra is empty here, while welcome sends "true" under the same key.
			intent.putExtra(Const.redirect, "");
			// The screen is opened for a result so that onActivityResult can refresh the Password
			// row afterwards.
			startActivityForResult(intent, Const.intent_SETTING);
			break;

		case 1:
			password_display_mode();
			break;

		case 2:
			help();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the helper held at destroy time, which may be one created by a mode listener.
		password.closeDatabase();
		super.onDestroy();
	}
}
