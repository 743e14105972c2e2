/*
 * Lets the user set a password by typing it twice, with a checkbox that shows or masks both
 * fields. onCreate inflates the layout, then initialise reads the "redirect" extra, builds the
 * password helper and attaches the listeners. The Ok listener checks that both fields are filled
 * and equal and hands the value to password.Update under "1". It then either opens notelist or
 * returns a result to its caller, depending on that extra.
 */
package pelraro.file.note_pad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class createpassword extends AppCompatActivity
{
	/**
	 * Built with this activity in initialise and used only by the Ok listener to store the new
	 * value.
	 */
	password password;
	private EditText new_password, comfirm_password;
    private CheckBox show_password;
	private TextView Ok;

	/**
	 * Read once from the launching intent. The string "true" means go on to notelist after saving;
	 * any other value means return a result to the caller.
	 */
	private String redirect;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createpassword);
		initialise();
	}

	private void initialise()
	{
		redirect = super.getIntent().getStringExtra("redirect");

		password = new password(this);
		new_password = (EditText) findViewById(R.id.new_password);
        show_password = (CheckBox) findViewById(R.id.show_password);
		comfirm_password = (EditText) findViewById(R.id.comfirm_password);
		Ok = (TextView) findViewById(R.id.Ok);

		Ok.setOnClickListener(new OkClickListener());
        show_password.setOnClickListener(new ShowPasswordListener());
    }

	// ************************************** Other ************************************** //

	class ShowPasswordListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// The text class alone shows the characters, and adding the password variation masks
			// them again.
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

            // Changing the input type moves the caret, so each field puts it back at the end of
            // its own text.
            int position = comfirm_password.getText().toString().length();
            new_password.setSelection(new_password.getText().toString().length());
            comfirm_password.setSelection(position);
		}
	}

	class EmptyClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View view)
		{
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
				// check password and confirm password if they're correctly matched
				if (!new_password.getText().toString().equals(comfirm_password.getText().toString()))
				{
					// The error appears on the confirm field only, nothing is saved and the
					// activity stays open.
					comfirm_password.setError("Comfirmation declined");
				}
				else
				{
					// Both texts are equal here, so the first field's text is the value passed
					// along with "1".
					password.Update("1", new_password.getText().toString());
					
					// The saved password is not required to reach this point: any non-"true" extra
					// takes the result path below.
					if (redirect.equals("true"))
					{
						// notelist is started and this activity finished, so Back from the list
						// does not return here.
						Intent intent = new Intent(createpassword.this, notelist.class);
						startActivity(intent);
						finish();
					}
					else
					{
						// Returns an empty intent under Const.intent_SETTING to the activity that
						// started this one for a result.
						Intent intent = new Intent();
						setResult(Const.intent_SETTING, intent);
						finish();
					}
					
				}	
			}
			else
			{
				// Text made only of spaces counts as filled, because isEmpty does not trim.
				Toast.makeText(getApplicationContext(), "None of the field should be empty", Toast.LENGTH_SHORT).show();
			} 
		}
	}
}
