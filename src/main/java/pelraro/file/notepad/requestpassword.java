package pelraro.file.notepad;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Asks for the app password (row "1"). At start-up (redirect "true") the right password opens
 * main_menu; from settings (redirect "") it turns the password off and returns result code 2.
 * A wrong password only shows an error on the field.
 */
public class requestpassword extends AppCompatActivity {
	password password;
	private EditText request_password;
	private CheckBox show_password;
	private TextView Ok;
	private String redirect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requestpassword);
		initialise();
		fingerprint();
	}

	private void initialise() {
		redirect = getIntent().getStringExtra("redirect");

		password = new password(this);
		request_password = (EditText) findViewById(R.id.request_password);
		show_password = (CheckBox) findViewById(R.id.show_password);
		Ok = (TextView) findViewById(R.id.Ok);

		Ok.setOnClickListener(new OkClickListener());
		show_password.setOnClickListener(new ShowPasswordListener());
	}

	/**
	 * FingerprintManager exists from API 23. Where there is a sensor with a finger enrolled, the
	 * handler scans and writes each outcome into error_fingerprint.
	 */
	private void fingerprint() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return;
		FingerprintManager manager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
		if (manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints())
			new FingerPrintHandler(this, password.view().get(0)).startAuth(manager, null);
	}

	class ShowPasswordListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (show_password.isChecked())
				request_password.setInputType(InputType.TYPE_CLASS_TEXT); // Show password
			else
				request_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // Hide password
			request_password.setSelection(request_password.getText().toString().length());
		}
	}

	class OkClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (!request_password.getText().toString().equals(password.view().get(0))) {
				request_password.setError("Wrong password");
			} else if (redirect.equals("true")) {
				startActivity(new Intent(requestpassword.this, main_menu.class));
				finish();
			} else {
				// From settings the right password turns the app password off.
				password.Update("1", "");
				setResult(Const.intent_SETTING, new Intent());
				finish();
			}
		}
	}
}
