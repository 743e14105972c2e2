/*
 * Shows the stored notes in a list and keeps the list and the database table in step, with the
 * note at list position p stored under id p+1. Notes are loaded row by row in a background task.
 * Adding puts a new note at the top, and deleting rewrites the table from the list. A note coming
 * back from editnote is moved to the top. A long press opens a popup that shares, describes, locks
 * or unlocks, or deletes the note at pos, and locked notes ask for their own password before
 * opening. The fields model, adapter, database, pos and dialog are shared by all these paths, and
 * database is set only in the load task's background step.
 */
package pelraro.file.notepad;

import adrt.ADRTLogCatReader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import pelraro.file.note_pad.requestpassword1;
import pelraro.files.notepad.database;

public class notelist extends AppCompatActivity implements 
		          AdapterView.OnItemClickListener,
		          AdapterView.OnItemLongClickListener,
		          PopupMenu.OnMenuItemClickListener
{ 	
	ListView lv;
	/**
	 * Assigned in load.doInBackground. The add, delete, update and password handlers all use it,
	 * so they rely on that step having run.
	 */
	database database;
	/**
	 * Backing list of the adapter, in display order. After each rewrite, index i matches database
	 * id i+1.
	 */
	private ArrayList<model> model;
	private adapter adapter;
	/**
	 * Counts pauses so onResume can tell a return from the background apart from a return from
	 * editnote or the password screen.
	 */
	private int ActCnt = 0;
	/**
	 * Position of the note handed to editnote. Update reads it to know which rows to shift and
	 * which snapshot entry holds the opened note.
	 */
	private int openedPos;
	Toolbar toolbar;
	ImageView add;
	/**
	 * Settings store read in onResume. Entries 0, 1 and 2 of the list returned by view() are used
	 * there.
	 */
	private password password;
	private String confirmDelete;
	private ArrayList<String> passwords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.list);
		
		// execute runs load.onPreExecute at once on this thread, which assigns lv, model and
		// adapter, so swipeDelete below can attach to lv.
		new load().execute();
		// initToolBar also creates password, which onResume needs straight after onCreate.
		initToolBar();
		swipeDelete();
	}
	
	private void initToolBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setNavigationIcon(R.drawable.appicon1);
		
		add = (ImageView) findViewById(R.id.add);
		add.setOnClickListener(new AddClickListener());
		
		password = new password(this);
		
	}
	
	class AddClickListener implements View.OnClickListener {
		@Override
		public void onClick(View p1) {
			// Each tap starts a new Add task, and a failure to start it is dropped silently.
			try {
				new Add().execute(); 
			}
	 		catch(Exception e) {}
		}
	}

	/**
	 * Inserts an empty note titled New at the top and renumbers. With ids 1, 2 and 3 stored, the
	 * table is cleared and rewritten as the new note under id 1, followed by the old notes under
	 * ids 2, 3 and 4.
	 */
	private class Add extends AsyncTask<String, Integer, String> {
		ProgressDialog progress = new ProgressDialog(notelist.this);
		String error = "";
		// The list view reads model on the main thread, so the new order is built here and handed
		// to model in onPostExecute.
		ArrayList<model> rows = new ArrayList<model>();

		@Override
		protected String doInBackground(String[] p1) {
			try {
				rows.addAll(model);
				Date now = new Date();
				// getYear counts from 1900, so dropping the first character of a three-digit count
				// keeps its last two digits; for example, 125 becomes 25.
				String year = Integer.toString(now.getYear()).substring(1);
				// No part is zero padded, so 9 hours, 5 minutes and 3 seconds reads 9:5:3.
				String time = now.getHours()+":"+ now.getMinutes()+":"+now.getSeconds()+ "  " + now.getDate() + "/"+ (now.getMonth()+1) + "/" +year;

				// The same text serves as both the created and the modified date of the new note.
				rows.add(0,new model(String.valueOf(1),"New",
									  "", time,time, "", ""));
				// The whole table is cleared so every row can be written again under its new id.
				database.deleteAll();
				database.Add(String.valueOf(1),"New",
							 "", time,time, "", "");
				
				// Shift the ids of the existing notes down by one and store them again
				for (int i = 1; i < rows.size(); i++) 
				{
					rows.set(i, new model(String.valueOf(i + 1),
										   rows.get(i).getTitle(),
										   rows.get(i).getNote(),
										   rows.get(i).getCreatedDate(),
										   rows.get(i).getModifiedDate(),
										   rows.get(i).getFormat(),
										   rows.get(i).getIndPassword()));
					database.Add(String.valueOf(i+1),rows.get(i).getTitle(),
								 rows.get(i).getNote(),
								 rows.get(i).getCreatedDate(),
								 rows.get(i).getModifiedDate(), 
								 rows.get(i).getFormat(),
								 rows.get(i).getIndPassword());
				}
			}
			catch (Exception e) {
				// The message is kept in error, and onPostExecute copies rows into model either
				// way.
				error = e.getMessage();
			}
			return null;
		}
		@Override
		protected void onPreExecute() {
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("processing");
			// Not cancelable, so the dialog stays up while the table is being rewritten.
			progress.setCancelable(false);
			progress.show();
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread once the table is rewritten, so the list view is refreshed a
			// single time.
			model.clear();
			model.addAll(rows);
			adapter.notifyDataSetChanged();
			progress.dismiss();
		}
	}
	
	/**
	 * Fills model from database.List() without blocking the main thread. Columns are read by
	 * index, so the query's column order must match the model constructor.
	 */
	private class load extends AsyncTask<String, model, String>
	{	
		Cursor cursor;
		ProgressDialog progress = new ProgressDialog(notelist.this);
		
		public load () {
		}
		
		@Override
		protected void onPreExecute()
		{
			progress.setCancelable(false);
			progress.setMessage("loading...");
			progress.show();
			
			// Each run creates a fresh list and adapter, replacing any earlier ones bound to lv.
			model = new ArrayList<model>();
			
			adapter = new adapter(notelist.this, model);
			
			lv = (ListView) findViewById(R.id.lv);

			lv.setFastScrollEnabled(true);
			
			lv.setAdapter(adapter);

			lv.setOnItemClickListener(notelist.this);
			
			lv.setOnItemLongClickListener(notelist.this);
			
		}
		@Override
		protected String doInBackground(String[] p1)
		{           
            try
       		{
				// The database helper is created here and kept in the field that the later tasks
				// and dialogs use.
				database = new database(notelist.this);
				cursor = database.List();

				while (cursor.moveToNext())
				{	
					// Columns 0 to 6 are read in the order the model constructor takes them: id,
					// title, note, created, modified, format and note password.
					// Each row goes to onProgressUpdate, which adds it to the list on the main
					// thread, so notes appear while loading goes on.
					publishProgress(new model(cursor.getString(0),cursor.getString(1),
    									cursor.getString(2),cursor.getString(3),
							            cursor.getString(4),cursor.getString(5),
							            cursor.getString(6)));
				}
				cursor.close();
         	}
       		catch(Exception e)
       		{
       			// On failure the rows published so far stay in the list, and onPostExecute still
       			// closes the progress dialog.
       			e.printStackTrace();
       		}
       		
       		return null;
		}
				
        @Override
        protected void onProgressUpdate(model... rows)
        {            
        	// publishProgress is called with a single model, so only the first element is taken.
        	model.add(rows[0]);
        	adapter.notifyDataSetChanged();
        }
       
        
        @Override 
        protected void onPostExecute(String result)
        {
            progress.cancel();
         	
            super.onPostExecute(result);
           
        }
		class DismissCancelListener implements DialogInterface.OnDismissListener {
			@Override
			public void onDismiss(DialogInterface dialog) {
				cancel(true);
			}
		}

	}
	
    /**
     * Needs lv, which load.onPreExecute sets before this runs.
     */
    private void swipeDelete() {
		SwipeDismissCallback swipe = new SwipeDismissCallback();
		SwipeDismissListViewTouchListener 	touchListener = new SwipeDismissListViewTouchListener(lv, swipe);
		lv.setOnTouchListener(touchListener);
		lv.setOnScrollListener(touchListener.makeScrollListener());
	}
	class SwipeDismissCallback implements SwipeDismissListViewTouchListener.DismissCallbacks {
		@Override
		public boolean canDismiss(int position) {
			// Every row may be swiped away.
			return true;
		}
		@Override
		public void onDismiss(ListView listView, int[] reverseSortedPositions) {
			for (int position : reverseSortedPositions) {
				if(confirmDelete.isEmpty()) {
					// With confirmation off the note is removed at once; otherwise each position
					// asks first.
					adapter.remove(adapter.getItem(position));
					// The table is rewritten from model after each removal, renumbering the
					// remaining notes from 1.
					new delete().execute();	
				}
				else {
					delete_dialog(position);
				}
			}
		}
	}

	/**
	 * The built dialog goes into the shared dialog field so the button listeners can dismiss it.
	 * Opening another dialog before answering replaces that reference.
	 */
	private	void delete_dialog(final int position) {
		
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(notelist.this);
		 alertDialog.setMessage("Do you want to delete this note?");
		 alertDialog.setPositiveButton("Yes", new DeleteConfirmListener(position));
		 alertDialog.setNegativeButton("No", new DeleteCancelListener());
		 dialog = alertDialog.create();
		 dialog.show();
	}
	/**
	 * Keeps the position captured when the dialog was built, not whatever pos holds when Yes is
	 * pressed.
	 */
	class DeleteConfirmListener implements DialogInterface.OnClickListener {
		private final int position;
		
		DeleteConfirmListener(int position) { 
			this.position = position;
		}
		@Override
		public void onClick(DialogInterface p1, int p2) {
			dialog.dismiss();
			adapter.remove(adapter.getItem(position));
			new delete().execute();
		}
	}
	class DeleteCancelListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface p1, int p2) {
			dialog.dismiss();
		}
	}
	/**
	 * Clears the table and writes model back with ids renumbered from 1, updating each list item's
	 * id in place. After the note with id 2 of ids 1, 2, 3 is removed, the old third note is
	 * stored as id 2.
	 */
	private class delete extends AsyncTask<String, Integer, String> {
		ProgressDialog progress = new ProgressDialog(notelist.this);

		@Override
		protected String doInBackground(String[] p1) {
			try {
				database.deleteAll();

				for (int i = 0; i < model.size(); i++) {
					model.get(i).setId(String.valueOf(i + 1));
					database.Add(model.get(i).getId(), 
								 model.get(i).getTitle(),
					             model.get(i).getNote(),
					             model.get(i).getCreatedDate(),
					             model.get(i).getModifiedDate(), 
								 model.get(i).getFormat(), 
								 model.get(i).getIndPassword());

				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			
		}
		
		@Override
		protected void onPreExecute()
		{
			progress.setCancelable(false);
			progress.setMessage("deleting...");
			progress.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new CancelDeleteTaskListener());
			progress.show();
		}

		class CancelDeleteTaskListener implements DialogInterface.OnClickListener
		{
			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				// cancel(true) marks the task cancelled, so AsyncTask calls onCancelled instead of
				// onPostExecute.
				cancel(true);
			}
		}

		@Override
		protected void onPostExecute(String result)
		{	
            progress.cancel();
            
			super.onPostExecute(result);
		}
	}

	/**
	 * Returning true consumes the long press so onItemClick does not fire for it too.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> p1, View v, int p3, long p4) {
		showPopup(v, p3);

		return true;
	}

	/**
	 * Position of the note the popup or a password dialog acts on. It is set by showPopup and by
	 * onItemClick for locked notes.
	 */
	private	int pos = 0;

		
	private void showPopup(View view, int position) {
		pos = position;

		PopupMenu popup = new PopupMenu(notelist.this, view);

		popup.setOnMenuItemClickListener(this);

		popup.getMenuInflater().inflate(R.menu.option_pop_menu, popup.getMenu());
		
		// The third menu entry is retitled to show whether the note already has its own password.
		if (model.get(pos).getIndPassword().isEmpty()) {
			popup.getMenu().getItem(2).setTitle("Lock");
		}
		else {
			popup.getMenu().getItem(2).setTitle("Unlock");	
		}

		popup.show();

	}
	

	@Override
	public void onItemClick(AdapterView<?> p1, View p2, int p3, long p4) {
		try {
			// A non-empty note password means the note is locked and must be unlocked before it
			// opens.
			if (!model.get(p3).getIndPassword().isEmpty()) {
				pos = p3;
				// A real position as the first argument makes the password dialog open the note
				// rather than remove its lock.
				request_individual_password_dialog(p3, pos);
			} else {
				open(p3);
			}
		} catch (Exception e) {
			// Any failure here, such as an index outside model, is shown only as a short toast.
			Toast.makeText(getApplicationContext(), "System error", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.share:
				// Shares the note body as plain text, not its title.
				share_file_to_other_app(model.get(pos).getNote());
				return true;
			case R.id.details:
				details_dialog();
				return true;
			case R.id.lock:
				if (model.get(pos).getIndPassword().isEmpty()) {
					comfirmLock();
				} else {
					// -1 tells the password dialog to remove the lock instead of opening the note.
					request_individual_password_dialog(-1, pos);
				}
				return true;
			case R.id.delete:
				// Follows the same confirm setting as a swipe delete.
				if(confirmDelete.isEmpty()) {
					adapter.remove(adapter.getItem(pos));
					new delete().execute();	
				}
				else {
					delete_dialog(pos);	
				}
				return true;	
			default:
				return false;
		}
	}
	
	private void share_file_to_other_app(String text) {
		try { 
			Intent shareIntent = new Intent(Intent.ACTION_SEND); 
			shareIntent.setType("text/plain");
		
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Choose from");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			// The chooser lets the user pick the receiving app. If starting it throws, a toast is
			// shown instead.
			startActivity(Intent.createChooser(shareIntent, "share")); 
		}	
		catch (Exception e) { 
			Toast.makeText(this, "Unable to send text", Toast.LENGTH_SHORT).show();
		}    
	}
	
	private AlertDialog dialog;
	
	// position is -1 when the dialog is used to unlock the note instead of opening it
	private void request_individual_password_dialog(final int position, final int pos) {
		dialog = new AlertDialog.Builder(notelist.this).create();	
		dialog.setCancelable(true);
		View view = getLayoutInflater().inflate(R.layout.request_individual_password, null);
		dialog.setView(view);
		
		TextView ok =  (TextView) view.findViewById(R.id.Ok);
		
		// OK starts disabled and only the watcher enables it, so its click listener runs only
		// after the typed text has matched.
		ok.setEnabled(false);
		ok.setBackground(getResources().getDrawable(R.drawable.ok_gray));
		
		EditText requestPassword = (EditText) view.findViewById(R.id.request_password);
		
		requestPassword.addTextChangedListener(new PasswordUnlockWatcher(ok, requestPassword, pos));
		
		ok.setOnClickListener(new PasswordUnlockClickListener(position, pos));
		
		CheckBox showPassword = (CheckBox) view.findViewById(R.id.show_password);
		
		showPassword.setOnClickListener(new ShowUnlockPasswordListener(showPassword, requestPassword));
		
		dialog.show();
	}
	class PasswordUnlockWatcher implements TextWatcher {
		private final TextView ok;
		private final EditText requestPassword; 
		private final int pos;
		
		PasswordUnlockWatcher (TextView ok, EditText requestPassword, int pos) {
			this.ok = ok;
			this.requestPassword = requestPassword; 
			this.pos = pos;
		}
		
		@Override
		public void afterTextChanged(Editable p1) {

		}

		@Override
		public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {

		}

		@Override
		public void onTextChanged(CharSequence msg, int p2, int p3, int p4) {
			// Each change first resets OK to disabled, so only an exact match with the stored note
			// password leaves it enabled.
			ok.setEnabled(false);
			ok.setBackground(getResources().getDrawable(R.drawable.ok_gray));
			
			if(requestPassword.getText().toString().equals(model.get(pos).getIndPassword())) {
				ok.setEnabled(true);
				ok.setBackground(getResources().getDrawable(R.drawable.ok_blue));
				
			}
		}

	}
	class PasswordUnlockClickListener implements View.OnClickListener {
		private final int position;
		private final int pos;
		
		PasswordUnlockClickListener(int position, int pos) {
			this.position = position;
			this.pos = pos;
		}

		@Override
		public void onClick(View p1) {
			dialog.dismiss();
			// A position other than -1 means the dialog was opened from a tap, so the note is
			// opened once the password matches.
			if (position != -1) {
				open(position);
			} else {
				// Clearing Const.ind_password and writing an empty password to the row removes the
				// lock in both the table and the list.
				Const.ind_password = "";
				// Update receives the modified date but not the created date, which it leaves as
				// stored.
				database.Update(model.get(pos).getId(), model.get(pos).getTitle(),
						model.get(pos).getNote(), model.get(pos).getModifiedDate(),model.get(pos).getFormat(), Const.ind_password);
				model.get(pos).setIndPassword(Const.ind_password);
				adapter.notifyDataSetChanged();
			}
		}
	}
	class ShowUnlockPasswordListener implements View.OnClickListener {
		private final CheckBox showPassword;
		private final EditText requestPassword;
		
		ShowUnlockPasswordListener (CheckBox showPassword, EditText requestPassword) {
			this.showPassword = showPassword;
			this.requestPassword = requestPassword;
		}
		
		@Override
		public void onClick(View p1) {
			if (showPassword.isChecked() == false) {
				requestPassword.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD); // Hide password
			}	else {
				requestPassword.setInputType(InputType.TYPE_CLASS_TEXT); // Show password
			}
			// Puts the cursor back at the end of the text after the input type change.
			int charLenght = requestPassword.getText().toString().length();
			requestPassword.setSelection(charLenght);
		}
	}
	
	/**
	 * OK is enabled only while the new and confirm fields hold the same text. Pressing it saves
	 * the new password for the note at pos.
	 */
	private void create_individual_password_dialog() {	
		dialog = new AlertDialog.Builder(notelist.this).create();	
		dialog.setCancelable(true);
		View view = getLayoutInflater().inflate(R.layout.create_individual_password, null);
		dialog.setView(view);
		
		TextView ok =  (TextView) view.findViewById(R.id.Ok);
		
		ok.setEnabled(false);
		ok.setBackground(getResources().getDrawable(R.drawable.ok_gray));
		
		EditText confirmPassword = (EditText) view.findViewById(R.id.comfirm_password);

		EditText newPassword = (EditText) view.findViewById(R.id.new_password);
		
		newPassword.addTextChangedListener(new NewPasswordWatcher(ok, newPassword, confirmPassword));
		confirmPassword.addTextChangedListener(new ConfirmPasswordWatcher(ok, newPassword, confirmPassword));
		
		ok.setOnClickListener(new SetPasswordClickListener(newPassword));
		
		TextView cancel =  (TextView) view.findViewById(R.id.Cancel);
		
		cancel.setOnClickListener(new CancelDialogClickListener());
		
		CheckBox showPassword = (CheckBox) view.findViewById(R.id.show_password);
		
		showPassword.setOnClickListener(new ShowSetPasswordListener(showPassword, newPassword, confirmPassword));
		
		dialog.show();
	}
	
	class NewPasswordWatcher implements TextWatcher {
		
		private final TextView ok;
		private final EditText newPassword;
		private final EditText confirmPassword;
		
		NewPasswordWatcher (TextView ok, EditText newPassword, EditText confirmPassword) {
			this.ok = ok;
			this.newPassword = newPassword;
			this.confirmPassword = confirmPassword;
		}
		
		@Override
		public void afterTextChanged(Editable p1) {

		}

		@Override
		public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {

		}

		@Override
		public void onTextChanged(CharSequence msg, int p2, int p3, int p4) {
			ok.setEnabled(false);
			ok.setBackground(getResources().getDrawable(R.drawable.ok_gray));
			
			// Both watchers apply the same test, so the match is checked again whichever field
			// changes. Two empty fields also match once either has been edited back to empty.
			if(newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
				ok.setEnabled(true);
				ok.setBackground(getResources().getDrawable(R.drawable.ok_blue));
				
			}
		}

	}
	class ConfirmPasswordWatcher implements TextWatcher {
		
		private final TextView ok;
		private final EditText newPassword;
		private final EditText confirmPassword;
		
		ConfirmPasswordWatcher (TextView ok, EditText newPassword, EditText confirmPassword) {
			this.ok = ok;
			this.newPassword = newPassword;
			this.confirmPassword = confirmPassword;
		}
		
		@Override
		public void afterTextChanged(Editable p1) {

		}

		@Override
		public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {

		}

		@Override
		public void onTextChanged(CharSequence msg, int p2, int p3, int p4) {
			ok.setEnabled(false);
			ok.setBackground(getResources().getDrawable(R.drawable.ok_gray));
			
			if(newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
				ok.setEnabled(true);
				ok.setBackground(getResources().getDrawable(R.drawable.ok_blue));
				
			}
		}

	}
	class SetPasswordClickListener implements View.OnClickListener {
		private final EditText newPassword;
		
		SetPasswordClickListener(EditText newPassword) {
			this.newPassword = newPassword;
		}

		@Override
		public void onClick(View p1) {
			// Uses the activity's pos, set when the popup opened, not a position captured with the
			// dialog.
			database.Update(model.get(pos).getId(), model.get(pos).getTitle(), 
					model.get(pos).getNote(),model.get(pos).getModifiedDate(),model.get(pos).getFormat(), newPassword.getText().toString());
			model.get(pos).setIndPassword(newPassword.getText().toString());
			// Const.ind_password is set to the new password as well as the row and the list item.
			Const.ind_password = newPassword.getText().toString();
			adapter.notifyDataSetChanged();
			dialog.dismiss();
		}
	}
	class CancelDialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View p1) {
			dialog.dismiss();
		}
	}
	class ShowSetPasswordListener implements View.OnClickListener {
		private final CheckBox showPassword;
		private final EditText newPassword;
		private final EditText confirmPassword;
		
		ShowSetPasswordListener (CheckBox showPassword, EditText newPassword, EditText confirmPassword) {
			this.showPassword = showPassword; 
			this.newPassword = newPassword; 
			this.confirmPassword = confirmPassword;
		}
		
		@Override
		public void onClick(View p1) {
			if (showPassword.isChecked() == false) {
				newPassword.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD); // Hide password
				confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT
						|  InputType.TYPE_TEXT_VARIATION_PASSWORD); // Hide password
			} else {
				newPassword.setInputType(InputType.TYPE_CLASS_TEXT); // Show password
				confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT); // Show password
			}
			// Both fields get their cursor moved back to the end after their input types change.
			int charLenght = confirmPassword.getText().toString().length();
			newPassword.setSelection(newPassword.getText().toString().length());
			confirmPassword.setSelection(charLenght);
		}

	}
	/**
	 * Continue sits on the negative button and Cancel on the positive one. Only Continue goes on
	 * to the password creation dialog.
	 */
	private void comfirmLock() {
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		 alertDialog.setMessage("Are you sure you want to lock this note with a special password?\n"
								+ "Use the password you can remember otherwise you may not be able to open/unlock this note again.");
		 alertDialog.setNegativeButton("Continue", new ContinueLockListener());
		 alertDialog.setPositiveButton("Cancel", new CancelLockListener());
		 dialog = alertDialog.create();		 
		 dialog.show();
	}
	class ContinueLockListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			// The dialog field is replaced here by the new password dialog. The confirm dialog
			// closes on its own after a button click.
			create_individual_password_dialog();		
		}
	}
	class CancelLockListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			dialog.dismiss();		
		}
	}
	private void details_dialog() {
		dialog = new AlertDialog.Builder(notelist.this).create();	
		dialog.setCancelable(true);
		View view = getLayoutInflater().inflate(R.layout.details, null);
		dialog.setView(view);
		
		TextView t_details_title =  (TextView) view.findViewById(R.id.tvTitleDetails);
		TextView t_details =  (TextView) view.findViewById(R.id.tvDetails);
		
		t_details_title.setText(model.get(pos).getTitle());
		
		String password = "";	
		if (!model.get(pos).getIndPassword().isEmpty()) {
			password = "On";
		}
		else {
			password = "Off";
		}
		
		SpannableStringBuilder build = new SpannableStringBuilder();
		
	    build.append(Bold("Carriage lines : "));
		
		// split drops trailing empty strings, so "a\nb" and "a\nb\n" both count 2, and an empty
		// note counts 1.
		build.append(model.get(pos).getNote().split("\n").length + "\n");
		
		build.append(Bold("Password : "));
		
		build.append(password + "\n");

	    build.append(Bold("Created : "));
		
		build.append(model.get(pos).getCreatedDate() + "\n");

	    build.append(Bold("Modified : "));
		
		build.append(model.get(pos).getModifiedDate());
		
		t_details.setText(build);
		
		dialog.show();
	}
	/**
	 * The span covers the whole label and is exclusive at both ends, so text appended after it in
	 * the builder stays plain.
	 */
	private Spannable Bold(String title) {
		SpannableString spannableString = new SpannableString(title);
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		spannableString.setSpan(boldSpan, 0, title.length(),
						   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	/**
	 * The editor gets id, title, note, format and the word note as a string list. The note's own
	 * password is passed through Const.ind_password.
	 */
	private void open(int position) {	

			
		openedPos = position;
		
		// Set to -1 so the pause caused by starting editnote brings ActCnt back to 0, and the
		// return does not ask for the app password.
		ActCnt = -1;
		
		ArrayList<String> note = new ArrayList<String>();

		note.add(model.get(position).getId());

		note.add(model.get(position).getTitle());
		note.add(model.get(position).getNote());
		note.add(model.get(position).getFormat());
		note.add("note");
		Const.ind_password = model.get(position).getIndPassword();
		
		Intent i = new Intent(notelist.this, editnote.class);
			
		i.putStringArrayListExtra("note", note);
		
		startActivityForResult(i, Const.intent_NOTE);
	
	}
	
	/**
	 * Branches on the result code, not the request code. intent_NOTE means the editor saved and
	 * intent_NOTE_UNSAVED means it did not. Any other result leaves the list as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Const.intent_NOTE :
			try {
				new Update(data, true).execute();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "System error", Toast.LENGTH_LONG).show();
			}
			break;
		case Const.intent_NOTE_UNSAVED :
			try {
				new Update(data, false).execute();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "System error", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	/**
	 * Moves the opened note to the top and shifts the notes above it down one place, rewriting ids
	 * 1 to openedPos+1 in the table. With openedPos 2 and notes A, B, C, D, the order becomes C,
	 * A, B, D, and D is not touched.
	 */
	private class Update extends AsyncTask<String, Integer, String> {
		
		ProgressDialog progress = new ProgressDialog(notelist.this);
		Intent data;
		boolean save;
		ArrayList<model> snapshot;
		
		Update (Intent data, boolean save) {
			this.data = data;
			this.save = save;
		}
		
		@Override
		protected String doInBackground(String[] p1) {
			try {
				snapshot = new ArrayList<model>();
				if (save) {  
					// The returned list is read as title, note, modified date, format and note
					// password.
					ArrayList<String> note = data.getStringArrayListExtra("note");
					snapshot.addAll(model);
						for (int i = 0; i < snapshot.size(); i++) {
							if (i == 0) {
								// Position 0 takes the edited values but keeps the opened note's
								// created date from the snapshot.
								model.set(i,new model(String.valueOf(i + 1), 
													  note.get(0), note.get(1),
													  snapshot.get(openedPos).getCreatedDate(), note.get(2),
													  note.get(3), note.get(4)));
								database.Update(String.valueOf(i+1), note.get(0),
											note.get(1), note.get(2), note.get(3), note.get(4));
							} else{
								// Rows after the opened note keep their places and ids, so the
								// loop stops once it passes openedPos.
								if (i > openedPos) {
									break;
								}
								// Each position from 1 to openedPos takes the note that was one
								// place above it in the snapshot.
								model.set(i,new model(String.valueOf(i + 1), 
													  snapshot.get(i - 1).getTitle(), 
													  snapshot.get(i - 1).getNote(),
													  snapshot.get(i - 1).getCreatedDate(),
													  snapshot.get(i - 1).getModifiedDate(),
													  snapshot.get(i - 1).getFormat(),
													  snapshot.get(i - 1).getIndPassword()));
								database.Update(String.valueOf(i+1), snapshot.get(i - 1).getTitle(),
										snapshot.get(i - 1).getNote(), snapshot.get(i - 1).getModifiedDate(),
												snapshot.get(i - 1).getFormat(),
												snapshot.get(i - 1).getIndPassword());
							}
							// Update keeps created_date with the id, so the moved note's own date is
							// written after it.
							database.UpdateCreated(String.valueOf(i+1), model.get(i).getCreatedDate());
						}
				} else {
					// Without a save the note still moves to the top, unchanged. The row stored
					// under id 1 gets the current time as its modified value.
					Date now = new Date();
					String year = Integer.toString(now.getYear()).substring(1);
					String currentTime = now.getHours()+":"+ now.getMinutes()+":"+now.getSeconds()+ "  " + now.getDate() + "/"+ (now.getMonth()+1) + "/" +year;
														
					snapshot.addAll(model);
					for (int i = 0; i < snapshot.size(); i++) {
						if (i == 0) {
							model.set(i,new model(String.valueOf(i + 1), 
												  snapshot.get(openedPos).getTitle(),
												  snapshot.get(openedPos).getNote(),
												  snapshot.get(openedPos).getCreatedDate(),
												  snapshot.get(openedPos).getModifiedDate(),
												  snapshot.get(openedPos).getFormat(),
												  snapshot.get(openedPos).getIndPassword()));
							database.Update(String.valueOf(i+1), snapshot.get(openedPos).getTitle(),
											snapshot.get(openedPos).getNote(), currentTime,
											snapshot.get(openedPos).getFormat(),snapshot.get(openedPos).getIndPassword());
						} else {
							if (i > openedPos) {
								break;
							}
							model.set(i,new model(String.valueOf(i + 1), 
												  snapshot.get(i - 1).getTitle(),
												  snapshot.get(i - 1).getNote(),
												  snapshot.get(i - 1).getCreatedDate(),
												  snapshot.get(i - 1).getModifiedDate(),
												  snapshot.get(i - 1).getFormat(),
												  snapshot.get(i - 1).getIndPassword()));
							database.Update(String.valueOf(i+1), snapshot.get(i - 1).getTitle(),
										snapshot.get(i - 1).getNote(), snapshot.get(i - 1).getModifiedDate(),
											snapshot.get(i - 1).getFormat(),snapshot.get(i - 1).getIndPassword());
						}
						// Written for each rewritten row, so every moved note keeps its own
						// created date under its new id.
						database.UpdateCreated(String.valueOf(i+1), model.get(i).getCreatedDate());
					}
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer[] values) {
		}

		@Override
		protected void onPreExecute() {
			progress.setCancelable(false);
			progress.setMessage("loading...");
			progress.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.cancel();
		
			// The list is redrawn once, after all rows have been rewritten.
			adapter.notifyDataSetChanged();
		}

	}
	
	@Override   
	protected void onPause () {
		super.onPause();
		// Each pause adds one to ActCnt, and onResume reads the result.
		ActCnt += 1;
	}
	
	@Override 
	protected void onResume()
	{
		super.onResume();

		// Settings are read again on every resume, so changes made in other screens take effect
		// here.
		passwords = password.view();
		// Index 2 is the confirm-before-delete setting. When it is empty, notes are deleted
		// without asking.
		confirmDelete = passwords.get(2);
		// Leaving the list for the background takes ActCnt from 0 to 1, so the next resume starts
		// requestpassword1 when entries 0 and 1 are set. Starting that screen pauses again, to 2,
		// and the resume after it resets the count to 0.
		if(!passwords.get(0).isEmpty()) {
			if (ActCnt == 1 && !passwords.get(1).isEmpty())
			{
				startActivity(new Intent(notelist.this, requestpassword1.class));
			}
			if (ActCnt == 2)
			{
				ActCnt = 0;
			}
		}
	}
	

	private class rearrange extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String[] p1) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}
}
