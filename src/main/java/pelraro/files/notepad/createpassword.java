/*
 * Builds a two-field password form. initialise wires the views to two listeners: the checkbox
 * toggles both fields between plain and masked text, and Ok checks that both are filled and equal
 * before saving through password.Update and leaving. The views must be set in initialise before
 * any click, since both listeners read them.
 */
package pelraro.files.notepad;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import pelraro.file.notepad.Const;

/**
 * Sets the app password (row "1") from two matching fields. With redirect "true" it then opens
 * main_menu; with redirect "" (from settings) it returns result code 2.
 */
public class createpassword extends AppCompatActivity
{
	password password;
	private EditText new_password, comfirm_password;
	private CheckBox show_password;
	private TextView Ok;

	private String redirect;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createpassword);
		initialise();
	}

	private void initialise()
	{
		// A missing extra leaves redirect null; the check below uses "true".equals, so null takes
		// the settings branch.
		redirect = getIntent().getStringExtra("redirect");

		password = new password(this);
		new_password = (EditText) findViewById(R.id.new_password);
		show_password = (CheckBox) findViewById(R.id.show_password);
		comfirm_password = (EditText) findViewById(R.id.comfirm_password);
		Ok = (TextView) findViewById(R.id.Ok);

		Ok.setOnClickListener(new OkClickListener());
		show_password.setOnClickListener(new ShowPasswordListener());
	}

	class ShowPasswordListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			if (show_password.isChecked())
			{
				new_password.setInputType(InputType.TYPE_CLASS_TEXT);
				comfirm_password.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			else
			{
				new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				comfirm_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}

			// Changing the input type can move the cursor, so both fields put it back at the end.
			new_password.setSelection(new_password.getText().toString().length());
			comfirm_password.setSelection(comfirm_password.getText().toString().length());
		}
	}

	class OkClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// check if all fields are filled
			if (!new_password.getText().toString().isEmpty() && !comfirm_password.getText().toString().isEmpty())
			{
				// Empty fields are ruled out before this point, so a mismatch here means two
				// non-empty entries differ, and nothing is saved.
				if (!new_password.getText().toString().equals(comfirm_password.getText().toString()))
				{
					comfirm_password.setError("Comfirmation declined");
				}
				else
				{
					// The new text is written under id "1", where requestpassword reads it back
					// with view().get(0).
					password.Update("1", new_password.getText().toString());

					if ("true".equals(redirect))
					{
						startActivity(new Intent(createpassword.this, main_menu.class));
					}
					else
					{
						// settings re-reads row "1" on result code 2.
						setResult(Const.intent_SETTING, new Intent());
					}
					// Both branches close this screen, either after main_menu starts or after the
					// result is set so the caller receives it.
					finish();
				}
			}
			else
			{
				// Any empty field stops the save; input of only spaces is not empty and passes.
				Toast.makeText(getApplicationContext(), "None of the field should be empty", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
