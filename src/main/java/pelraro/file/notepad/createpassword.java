package pelraro.file.notepad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Sets the app password from two matching fields and stores it as row "1". From the welcome
 * screen (redirect "true") it opens main_menu; from settings (redirect "") it returns result
 * code 2.
 */
public class createpassword extends AppCompatActivity {
	password password;
	private EditText new_password, comfirm_password;
	private CheckBox show_password;
	private TextView Ok;
	private String redirect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createpassword);
		initialise();
	}

	private void initialise() {
		redirect = getIntent().getStringExtra("redirect");

		password = new password(this);
		new_password = (EditText) findViewById(R.id.new_password);
		comfirm_password = (EditText) findViewById(R.id.comfirm_password);
		show_password = (CheckBox) findViewById(R.id.show_password);
		Ok = (TextView) findViewById(R.id.Ok);

		Ok.setOnClickListener(new OkClickListener());
		show_password.setOnClickListener(new ShowPasswordListener());
	}

	class ShowPasswordListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (show_password.isChecked()) {
				new_password.setInputType(InputType.TYPE_CLASS_TEXT); // Show password
				comfirm_password.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // Hide password
				comfirm_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Changing the input type moves the cursor, so it is put back at the end of each text.
			new_password.setSelection(new_password.getText().toString().length());
			comfirm_password.setSelection(comfirm_password.getText().toString().length());
		}
	}

	class OkClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			String pw = new_password.getText().toString();
			// check if all fields are filled
			if (pw.isEmpty() || comfirm_password.getText().toString().isEmpty()) {
				Toast.makeText(getApplicationContext(), "None of the field should be empty", Toast.LENGTH_SHORT).show();
			} else if (!pw.equals(comfirm_password.getText().toString())) {
				// Nothing is saved when the two entries differ.
				comfirm_password.setError("Comfirmation declined");
			} else {
				// The password is always stored under id "1".
				password.Update("1", pw);
				if (redirect.equals("true")) {
					startActivity(new Intent(createpassword.this, main_menu.class));
				} else {
					// settings refreshes its rows on result code 2.
					setResult(Const.intent_SETTING, new Intent());
				}
				finish();
			}
		}
	}
}
