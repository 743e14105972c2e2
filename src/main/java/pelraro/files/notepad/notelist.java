/*
 * Shows the stored notes in a list and keeps the database table in the list's order, with each
 * write giving a note the id of its 1-based position. A load task fills model from the database at
 * start. Adding puts a new note at the top, and deleting (by swipe or popup) takes the row out
 * through the adapter and rewrites the table. Returning from the editor moves the opened note to
 * the top and shifts the notes above it down one place. Long-press menus, per-note password
 * dialogs and a pause counter for a separate password screen share the dlg, pos and ActCnt fields.
 */
package pelraro.files.notepad;

import adrt.ADRTLogCatReader;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
import pelraro.file.notepad.Const;
import pelraro.file.notepad.SwipeDismissListViewTouchListener;

/**
 * Acts as its own tap, long-press and popup-menu listener; the inner classes below are the
 * listeners and tasks for each dialog and background job.
 */
public class notelist extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PopupMenu.OnMenuItemClickListener
{
    /**
     * Rows shown by the list; index i holds the note whose id is written as i + 1 whenever a task
     * rewrites the table. Created in load's onPreExecute, so it is set before any click can reach
     * it.
     */
    private java.util.ArrayList<model> model;
    /**
     * Built over model in load's onPreExecute; deletions go through its remove, and each rewrite
     * ends with notifyDataSetChanged on the main thread.
     */
    private adapter adapter;
    /**
     * Opened in load's background step; the add, delete, update and password handlers all use this
     * one instance.
     */
    database database;
    /**
     * Taken from entry 2 of passwordInfo on every resume; when it is empty, deletions skip the
     * confirmation dialog.
     */
    private String globalPassword;
    /**
     * Created in initToolBar during onCreate, which runs before the first onResume reads it.
     */
    private password password;

    /**
     * Strings read on each resume; entry 0 and entry 1 gate the separate password screen and entry
     * 2 becomes globalPassword.
     */
    private java.util.ArrayList<String> passwordInfo;

    /**
     * Found in load's onPreExecute rather than in onCreate itself, so swipeDelete must run after
     * the load task has been started.
     */
    ListView lv;
    ImageView add;
    Toolbar toolbar;

    /**
     * openedIndex is the row last passed to open and tells Update which note moves to the top; pos
     * is the row that the popup, details, lock and mail handlers act on, set by showPopup and by a
     * click on a locked note.
     */
    private int openedIndex, pos = 0;

    /**
     * Only the latest dialog is kept here, and each dialog's buttons dismiss whatever dlg holds
     * when pressed, so opening a second dialog makes the first one's buttons close the second.
     */
    private android.app.AlertDialog dlg;

    /**
     * Counts pauses to tell a return from outside the app apart from a return from the editor or
     * the password screen; see onResume for the trace.
     */
    private int ActCnt = 0;


    @Override
    protected void onCreate( android.os.Bundle SavedInstanceState )
    {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate( SavedInstanceState );
        setContentView(R.layout.list);

        // execute runs onPreExecute at once on this thread, which assigns lv, model and adapter
        // before swipeDelete below uses lv; the rows themselves arrive later.
        new load().execute();

        initToolBar();

        swipeDelete();
    }

    /**
     * Sets up the toolbar and the add button, and creates the password helper that onResume reads.
     */
    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor( Color.WHITE );
        toolbar.setNavigationIcon( R.drawable.appicon1 );


        add = (ImageView) findViewById( R.id.add );
        add.setOnClickListener( new AddClickListener() );

        password = new password( notelist.this );
    }

    /**
     * Hands lv to the swipe listener and registers that listener's scroll listener as well; lv
     * must already be non-null here.
     */
    private void swipeDelete() {
        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(
                        lv,
                        new SwipeDismissCallbacks() );
        lv.setOnTouchListener(touchListener);
        lv.setOnScrollListener(touchListener.makeScrollListener());
    }

    /**
     * Fills model from database.List one published row at a time while a non-cancelable progress
     * dialog covers the screen; its onPreExecute also wires the list view, so it has to run before
     * anything touches lv.
     */
    private class load extends android.os.AsyncTask<String, model, String>
    {
        android.database.Cursor cursor;

        android.app.ProgressDialog progress = new android.app.ProgressDialog(notelist.this);

        @Override
        protected void onPreExecute()
        {
            progress.setCancelable(false);
            progress.setMessage("loading...");
            progress.show();

            // A fresh list and adapter are made here, and later handlers change this same list
            // object rather than replacing it.
            model = new java.util.ArrayList<>();

            adapter = new adapter(notelist.this, model);
            lv = (ListView)findViewById(R.id.lv);
            lv.setFastScrollEnabled(true);
            lv.setSmoothScrollbarEnabled(true);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(notelist.this);
            // The activity itself handles taps and long presses; see onItemClick and
            // onItemLongClick.
            lv.setOnItemLongClickListener(notelist.this);
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // Opened here, off the main thread; handlers that use database only work once this
                // line has run.
                database = new database(notelist.this);

                cursor = database.List();

                // Columns 0 to 6 are passed in the model constructor's order: id, title, note,
                // created date, modified date, format and per-note password, the same order the
                // other writers in this class use.
                while (cursor.moveToNext())
                {
                    // onProgressUpdate adds the row on the main thread, where the list view reads it.
                    publishProgress( new model(cursor.getString( 0 ),
                            cursor.getString( 1 ),cursor.getString( 2 ),
                            cursor.getString( 3 ),cursor.getString( 4 ),
                            cursor.getString( 5 ),cursor.getString( 6 ) ));
                }
                cursor.close();

            }
            catch (Exception ex)
            {
                // Errors are only printed; rows published before a failure stay in the list.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(model... values)
        {
            // Only values[0] is used, since each publishProgress call sends one row.
            model.add( values[ 0 ] );
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Runs after the published rows have been handed to onProgressUpdate, so the screen is
            // freed once the list is filled.
            progress.cancel();
            super.onPostExecute(result);
        }
    }



    /**
     * Each tap on the add button starts its own Add task.
     */
    class AddClickListener implements OnClickListener
    {

        @Override
        public void onClick(View v) {
            try
            {
                new Add().execute();
            }
            catch (Exception ex)
            {
            }
        }

    }

    /**
     * Puts a blank note titled New at the top and rewrites the whole table so ids run 1, 2, 3 in
     * list order; the new order reaches model only after the table has been rewritten.
     */
    private class Add extends AsyncTask<String, Void, String>
    {

        android.app.ProgressDialog progress = new android.app.ProgressDialog(notelist.this);
        /**
         * Stays empty unless the background step throws.
         */
        String errorMessage = "";
        // The list view reads model on the main thread, so the new order is built here and handed
        // to model in onPostExecute.
        ArrayList<model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {
            lv.setAdapter(adapter);

            progress.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            progress.setMessage("processing");
            progress.setCancelable(false);
            progress.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // rows starts as a copy of model; model itself is not touched until onPostExecute.
                rows.addAll( model );
                Date now = new Date();
                // Date.getYear counts from 1900, so dropping the first character of a three-digit
                // value leaves the last two digits of the year.
                String year = "" + now.getYear();
                year = year.substring( 1 );

                // Hours, minutes and seconds are not zero-padded, and the month is getMonth plus
                // one because getMonth counts from zero; the same string is used as created and
                // modified date.
                String time = now.getHours() + ":" + now.getMinutes() + ":" + now.getSeconds() +
                        "  " + now.getDate() + "/" + (now.getMonth() + 1) + "/" + year;

                // Every existing note now sits one place lower: with notes A and B, rows becomes
                // New, A, B, so A is at index 1.
                rows.add( 0, new model(
                        "1", "New",
                        "",  time,
                        time, "", "" ) );

                // The table is emptied first and every row is then written again in the new order,
                // starting with the new note as id 1.
                database.deleteAll();

                database.Add( "1",
                        "New",  "",  time,
                        time, "", "" );

                // The loop starts at 1 because index 0 is the new note already written; continuing
                // the example, A gets id 2 and B gets id 3.
                for( int i = 1; i < rows.size(); i++ )
                {
                    String id  = "" + (i + 1);

                    // Each entry is rebuilt with its new id and all other fields kept, so model
                    // and the table agree once onPostExecute copies rows in.
                    rows.set( i, new model(
                            "" + (i + 1), rows.get( i ).getTitle(),
                            rows.get( i ).getNote(),  rows.get( i ).getCreatedDate(),
                            rows.get( i ).getModifiedDate(), rows.get( i ).getFormat(),
                            rows.get( i ).getIndPassword() ) );

                   database.Add( id, rows.get( i ).getTitle(),
                           rows.get( i ).getNote(), rows.get( i ).getCreatedDate(),
                           rows.get( i ).getModifiedDate(), rows.get( i ).getFormat(),
                           rows.get( i ).getIndPassword() );
                }

            }
            catch (Exception ex)
            {
                // The failure is only recorded; onPostExecute still replaces model with rows as
                // far as they were built.
                errorMessage = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // A non-empty message shows a fixed notice instead of the exception text.
            if( !errorMessage.isEmpty() )
                Toast.makeText(getApplicationContext(), "data format error from database", Toast.LENGTH_LONG).show();
            // Clearing and refilling the same list object keeps the adapter, which wraps it,
            // showing the new order.
            model.clear();
            model.addAll( rows );
            adapter.notifyDataSetChanged();
            progress.dismiss();
        }

    }

    /**
     * Every row may be swiped; what follows depends on whether a global password is set.
     */
    class SwipeDismissCallbacks implements SwipeDismissListViewTouchListener.DismissCallbacks
    {
        @Override
        public boolean canDismiss(int position)
        {
            return true;
        }

        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions)
        {
            // Positions are handled in reverse order, so removing one row does not shift the
            // positions still to be handled.
            for (int position : reverseSortedPositions)
            {
                // Without a global password the row is removed at once and a delete task is
                // started for each one; otherwise removal waits for the user to confirm in
                // delete_dialog.
                if( globalPassword.isEmpty() )
                {
                    adapter.remove(adapter.getItem( position ));
                    new delete().execute();
                }
                else
                    delete_dialog( position );
            }
        }
    }

    /**
     * Asks before deleting the row at position; only the Yes button removes it, so No leaves model
     * and the table unchanged.
     */
    private void delete_dialog(int position) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder( notelist.this );
        builder.setMessage( "Do you want to delete this note?" );
        builder.setPositiveButton( "Yes", new DeleteConfirmListener( position ) );
        builder.setNegativeButton( "No", new DeleteCancelListener() );

        dlg = builder.create();
        dlg.show();
    }

    /**
     * Keeps the row position from when the dialog was built; on Yes it removes that row through
     * the adapter and rewrites the table with a delete task.
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {
        private final int position;

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dlg.dismiss();
            adapter.remove(adapter.getItem( position ));
            new delete().execute();
        }

        DeleteConfirmListener( int position ) {
            this.position = position;
        }
    }


    class DeleteCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dlg.dismiss();
        }
    }


    /**
     * Rewrites the whole table from model after a row has been removed, renumbering ids to match
     * positions; the removed row must already be gone from model, since model's rows are the ones
     * written.
     */
    private class delete extends AsyncTask<String, Integer, String>
    {
        android.database.Cursor cursor;

        android.app.ProgressDialog progress = new android.app.ProgressDialog(notelist.this);

        @Override
        protected void onPreExecute()
        {
            progress.setCancelable(false);
            progress.setMessage("Deleting...");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // For example, deleting B from A, B, C leaves A with id 1 and C renumbered from 3
                // to 2.
                database.deleteAll();
                for( int i = 0; i < model.size(); i++ ) {
                    // setId changes the entry in model itself, so later updates from this list use
                    // the new ids.
                    model.get( i ).setId( "" + (i + 1) );
                    database.Add( model.get( i ).getId(), model.get( i ).getTitle(),
                            model.get( i ).getNote(), model.get( i ).getCreatedDate(),
                            model.get( i ).getModifiedDate(), model.get( i ).getFormat(),
                            model.get( i ).getIndPassword() );
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
        }

        @Override
        protected void onPostExecute(String result)
        {
            progress.cancel();
            super.onPostExecute(result);
        }

        /**
         * Cancels the task this listener belongs to; cancel(true) also interrupts the background
         * thread if it is running.
         */
        class CancelDeleteListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel(true);
            }
        }
    }


    /**
     * Stores the pressed row in pos for the menu handlers, then titles the third menu item Lock or
     * Unlock depending on whether that row has its own password.
     */
    private void showPopup( View view, int pos ) {
        this.pos = pos;
        PopupMenu pop = new PopupMenu( notelist.this, view );

        pop.setOnMenuItemClickListener( this );
        pop.getMenuInflater().inflate( R.menu.option_pop_menu, pop.getMenu() );

        if( model.get( this.pos ).getIndPassword().isEmpty() )
            pop.getMenu().getItem( 2 ).setTitle( "Lock" );
        else
            pop.getMenu().getItem( 2 ).setTitle( "Unlock" );
        pop.show();
    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Every branch reads pos, so the row acted on is the one showPopup stored.
        switch ( menuItem.getItemId() ) {
            case R.id.share :
                share_file_to_other_app(
                        model.get( pos ).getNote()
                );
                return true;
            case R.id.details :
                details_dialog();
                return true;
            case R.id.lock :
                // A note without a password gets the create dialog; a locked one gets the request
                // dialog with position -1, which tells RequestOkListener to remove the password
                // instead of opening the note.
                if( model.get( pos ).getIndPassword().isEmpty() )
                    create_individual_password_dialog();
                else
                    request_individual_password_dialog( -1, pos );

                return true;
            case R.id.delete :
                // Same rule as a swipe: without a global password the row is removed at once,
                // otherwise after confirmation.
                if( globalPassword.isEmpty() ) {
                    adapter.remove(adapter.getItem( pos ));
                    new delete().execute();
                }
                else
                    delete_dialog( pos );
                return true;
        }
        // Items not listed here are reported as not handled.
        return false;
    }

    /**
     * Sends the note's text through a chooser of apps that accept plain text; if the chooser
     * cannot be started, only a short Toast is shown.
     */
    private void share_file_to_other_app(String note) {
        try {
            Intent intent = new Intent( android.content.Intent.ACTION_SEND );
            intent.setType( "text/plain" );

            intent.putExtra( Intent.EXTRA_SUBJECT, "Choose from" );
            intent.putExtra( Intent.EXTRA_TEXT, note );

            startActivity( Intent.createChooser( intent, "share" ) );
        } catch (Exception ex ) {
            Toast.makeText(
                    notelist.this,
                    "Unable to share content",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Asks for a note's own password; position is the row to open after a correct entry, or -1 to
     * unlock the note at pos. OK stays disabled and gray until the typed text equals the stored
     * password, so RequestOkListener never checks the text itself.
     */
    private void request_individual_password_dialog( int position, int pos ) {
        dlg = new android.app.AlertDialog.Builder( notelist.this ).create();

        dlg.setCancelable( true );
        View view = getLayoutInflater().inflate( R.layout.request_individual_password, null );
        dlg.setView( view );

        TextView Ok = (TextView) view.findViewById( R.id.Ok );
        Ok.setEnabled( false );
        Ok.setBackground( getResources().getDrawable( R.drawable.ok_gray ) );

        EditText requestPassword = (EditText) view.findViewById( R.id.request_password );
        requestPassword.addTextChangedListener(
                new PasswordWatcher( Ok, requestPassword, pos )
        );

        Ok.setOnClickListener(
                new RequestOkListener( position, pos )
        );

        TextView forgotPassword = (TextView) view.findViewById( R.id.forget_password );
        forgotPassword.setOnClickListener(
                new ForgetPasswordListener()
        );

        CheckBox showPassword   = (CheckBox) view.findViewById( R.id.show_password );
        showPassword.setOnClickListener(
                new ShowPasswordListener(
                        showPassword, requestPassword
                )
        );

        dlg.show();
    }

    /**
     * Re-checks the typed text against the stored password of row pos after every change.
     */
    class PasswordWatcher implements android.text.TextWatcher {
        private final TextView ok;
        private final EditText requestPassword;
        private final int pos;
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // OK is disabled first so it ends up enabled only while the text matches exactly; one
            // more character disables it again.
            ok.setEnabled(false);
            ok.setBackground( getResources().getDrawable( R.drawable.ok_gray ) );
            if( requestPassword.getText().toString().equals( model.get( pos ).getIndPassword() ) ) {
                ok.setEnabled( true );
                ok.setBackground( getResources().getDrawable( R.drawable.ok_blue ) );
            }
        }

        @Override
        public void afterTextChanged(android.text.Editable editable) {

        }

        PasswordWatcher(TextView Ok, EditText requestPassword, int pos) {
            this.ok = Ok;
            this.requestPassword = requestPassword;
            this.pos = pos;
        }
    }

    /**
     * Runs only after the typed password matched, since OK is disabled otherwise.
     */
    class RequestOkListener implements OnClickListener {
        private final int position;
        private final int pos;

        @Override
        public void onClick(View view) {
            dlg.dismiss();
            // Any position other than -1 comes from onItemClick and opens the note.
            if( position != -1 )
                open( position );
            else {
                // Unlocking stores an empty password in Const.ind_password, the table row and
                // model, so the isEmpty checks in this class then treat the note as unlocked.
                Const.ind_password = "";
                // The note's existing modified date is passed, so it stays unchanged in the table.
                database.Update( model.get( pos ).getId(), model.get( pos ).getTitle(),
                        model.get( pos ).getNote(), model.get( pos ).getModifiedDate(),
                        model.get( pos ).getFormat(), Const.ind_password );
                model.get( pos ).setIndPassword( Const.ind_password );
                adapter.notifyDataSetChanged();
            }
        }

        RequestOkListener(int position, int pos) {
            this.position = position;
            this.pos = pos;
        }
    }

    class ForgetPasswordListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Replaces the password dialog with the mail dialog, which then becomes the one dlg
            // holds.
            dlg.dismiss();
            send_email();
        }
    }

    /**
     * Shows a dialog asking for an address; its send button hands the field to
     * SendMailClickListener, which mails the password of the row at pos.
     */
    private void send_email() {
        dlg = new android.app.AlertDialog.Builder( notelist.this ).create();

        dlg.setCancelable( true );
        View view = getLayoutInflater().inflate( R.layout.mail, null );
        dlg.setView( view );

        TextView buttonSend = (TextView) view.findViewById( R.id.buttonSend );
        EditText emailText  = (EditText) view.findViewById( R.id.editTextEmail );

        buttonSend.setOnClickListener(
                new SendMailClickListener( emailText )
        );

        dlg.show();
    }

    /**
     * Switches the password field between hidden and plain text to match the check box.
     */
    class ShowPasswordListener implements OnClickListener {
        private final CheckBox showPassword;
        private final EditText requestPassword;

        @Override
        public void onClick(View view) {
            // The check box has already toggled when its click listener runs, so unchecked means
            // hide the text.
            if( !showPassword.isChecked() )
                requestPassword.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                );
            else
                requestPassword.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL
                );

            // Setting the input type can move the cursor, so it is put back after the last
            // character.
            int length = requestPassword.getText().toString().length();
            requestPassword.setSelection( length );
        }

        ShowPasswordListener(CheckBox showPassword, EditText requestPassword) {
            this.showPassword = showPassword;
            this.requestPassword = requestPassword;
        }
    }

    /**
     * Collects the address and the row's password and starts SendMail with them; any exception on
     * the way is shown as a Toast with its message.
     */
    class SendMailClickListener implements View.OnClickListener
    {
        private final EditText emailField;
        @Override
        public void onClick(View v)
        {
            try {
                String email = "", password =  "", subject = "", message = "";
                dlg.dismiss();

                email    = emailField.getText().toString();
                // Reads pos as it is when Send is pressed, so the password is that of the row last
                // set by showPopup or onItemClick.
                password = model.get( pos ).getIndPassword();
                subject  = "Example Apps; Note pad user's info";

                message = "Title: General password recovery" + "\n";
                message += "Password" + password;
                SendMail sendMail = new SendMail( notelist.this, email, subject, message );

                sendMail.execute();
            } catch (Exception ex ) {
                Toast.makeText(
                        getApplicationContext(),
                        ex.getMessage(),
                        Toast.LENGTH_LONG
                ).show();
            }
        }

        SendMailClickListener(EditText emailField) {
            this.emailField = emailField;
        }
    }

    /**
     * Asks twice for a new password for the row at pos; OK is enabled only while both fields hold
     * the same text, and Cancel just closes the dialog.
     */
    private void create_individual_password_dialog() {
        dlg = new android.app.AlertDialog.Builder( notelist.this ).create();

        dlg.setCancelable( true );
        View view = getLayoutInflater().inflate( R.layout.create_individual_password, null );
        dlg.setView( view );

        TextView Ok = (TextView) view.findViewById( R.id.Ok );
        Ok.setEnabled( false );
        Ok.setBackground( getResources().getDrawable( R.drawable.ok_gray ) );

        EditText confirmPassword = (EditText) view.findViewById( R.id.comfirm_password );
        EditText newPassword = (EditText) view.findViewById( R.id.new_password );

        // Both fields get a watcher, since an edit to either one can make them match or differ.
        newPassword.addTextChangedListener(
                new NewPasswordWatcher( Ok, newPassword, confirmPassword )
        );

        confirmPassword.addTextChangedListener(
                new ConfirmPasswordWatcher( Ok, newPassword, confirmPassword )
        );

        Ok.setOnClickListener( new CreatePasswordOkListener( newPassword ) );

        TextView cancel = (TextView) view.findViewById( R.id.Cancel );
        cancel.setOnClickListener( new CancelDialogListener() );

        CheckBox showPassword   = (CheckBox) view.findViewById( R.id.show_password );
        showPassword.setOnClickListener(
                new ShowCreatePasswordListener( showPassword, newPassword, confirmPassword )
        );

        dlg.show();
    }

    class CancelDialogListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            dlg.dismiss();
        }
    }

    /**
     * Enables OK only while the new and confirm fields hold equal text; two empty fields also
     * count as equal, which would store an empty password.
     */
    class NewPasswordWatcher implements android.text.TextWatcher {
        private final TextView ok;
        private final EditText newPassword;
        private final EditText confirmPassword;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            ok.setEnabled(false);
            ok.setBackground( getResources().getDrawable( R.drawable.ok_gray ) );
            if( newPassword.getText().toString().equals( confirmPassword.getText().toString() ) ) {
                ok.setEnabled( true );
                ok.setBackground( getResources().getDrawable( R.drawable.ok_blue ) );
            }
        }

        @Override
        public void afterTextChanged(android.text.Editable editable) {
        }

        NewPasswordWatcher(TextView Ok, EditText newPassword, EditText confirmPassword) {
            this.ok = Ok;
            this.newPassword = newPassword;
            this.confirmPassword = confirmPassword;
        }
    }

    /**
     * Same check as NewPasswordWatcher, fired by edits to the confirm field.
     */
    class ConfirmPasswordWatcher implements android.text.TextWatcher {
        private final TextView ok;
        private final EditText newPassword;
        private final EditText confirmPassword;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            ok.setEnabled(false);
            ok.setBackground( getResources().getDrawable( R.drawable.ok_gray ) );
            if( newPassword.getText().toString().equals( confirmPassword.getText().toString() ) ) {
                ok.setEnabled( true );
                ok.setBackground( getResources().getDrawable( R.drawable.ok_blue ) );
            }
        }

        @Override
        public void afterTextChanged(android.text.Editable editable) {
        }

        ConfirmPasswordWatcher(TextView Ok, EditText newPassword, EditText confirmPassword) {
            this.ok = Ok;
            this.newPassword = newPassword;
            this.confirmPassword = confirmPassword;
        }
    }

    /**
     * Saves the new password for the row at pos to the table, model and Const.ind_password, then
     * closes the dialog; the popup's third item reads Unlock the next time it opens for this row.
     */
    class CreatePasswordOkListener implements OnClickListener {
        private final EditText newPassword;

        @Override
        public void onClick(View view) {
            // The modified date is passed unchanged, so locking leaves the note's last modified
            // time as it was.
            database.Update( model.get( pos ).getId(), model.get( pos ).getTitle(),
                    model.get( pos ).getNote(), model.get( pos ).getModifiedDate(),
                    model.get( pos ).getFormat(), newPassword.getText().toString() );
            model.get( pos ).setIndPassword( newPassword.getText().toString() );
            Const.ind_password = newPassword.getText().toString();
            adapter.notifyDataSetChanged();
            dlg.dismiss();
        }

        CreatePasswordOkListener(EditText newPassword) {
            this.newPassword = newPassword;
        }
    }

    /**
     * Shows or hides both password fields together, matching the check box.
     */
    class ShowCreatePasswordListener implements OnClickListener {
        private final CheckBox showPassword;
        private final EditText newPassword;
        private final EditText confirmPassword;

        @Override
        public void onClick(View view) {
            if( !showPassword.isChecked() ) {
                newPassword.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                );
                confirmPassword.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                );
            }
            else {
                newPassword.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL
                );
                confirmPassword.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL
                );
            }

            // Each field's cursor goes back to the end of its own text after the input type
            // change.
            int length = confirmPassword.getText().toString().length();
            newPassword.setSelection( newPassword.getText().toString().length() );
            confirmPassword.setSelection( length );
        }

        ShowCreatePasswordListener(CheckBox showPassword, EditText newPassword, EditText confirmPassword) {
            this.showPassword = showPassword;
            this.newPassword = newPassword;
            this.confirmPassword = confirmPassword;
        }
    }

    /**
     * Shows the title of the row at pos and a summary with bold labels: line count, whether it has
     * its own password, and its created and modified dates.
     */
    private void details_dialog() {
        dlg = new android.app.AlertDialog.Builder( notelist.this ).create();

        dlg.setCancelable( true );
        View view = getLayoutInflater().inflate( R.layout.details, null );
        dlg.setView( view );

        TextView title      = (TextView)view.findViewById(R.id.tvTitleDetails);
        TextView details    = (TextView)view.findViewById(R.id.tvDetails);

        title.setText( model.get( pos ).getTitle() );

        String password = "Off";
        if( !model.get( pos ).getIndPassword().isEmpty() )
            password = "On";

        android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder();

        builder.append( Bold( "Carriage lines : " ) );
        // split drops trailing empty strings, so "a\nb\n" counts 2 lines, and an empty note counts
        // 1 because splitting an empty string gives one empty element.
        builder.append( "" + model.get( pos ).getNote().split( "\n" ).length + "\n" );

        builder.append( Bold( "Password : " ) );
        builder.append( "" + password + "\n" );

        builder.append( Bold( "Created : " ) );
        builder.append( "" + model.get( pos ).getCreatedDate() + "\n" );

        builder.append( Bold( "Modified : " ) );
        builder.append( model.get( pos ).getModifiedDate() );

        details.setText( builder );

        dlg.show();
    }

    /**
     * Wraps value in a bold span over all of it; EXCLUSIVE_EXCLUSIVE keeps text that the builder
     * appends afterwards from turning bold.
     */
    private android.text.Spannable Bold(java.lang.String value)
    {
        final Spannable spanRange = new SpannableString(value);
        spanRange.setSpan(new StyleSpan(Typeface.BOLD), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanRange;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning true consumes the long press, so no ordinary click is delivered for the same
        // touch.
        showPopup( view, i );
        return true;
    }

    /**
     * Closes the activity from a dialog button.
     */
    class ExitListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int id)
        {
            notelist.this.finish();
        }
    }

    /**
     * A locked row first goes through the password dialog with position and pos both set to it, so
     * a correct entry opens it; an unlocked row opens at once.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        try
        {
            if( !model.get( i ).getIndPassword().isEmpty() ) {
                pos = i;
                request_individual_password_dialog( i, pos );
            }
            else
                open( i );
        }
        catch (Exception ex)
        {
            Toast.makeText(getApplicationContext(), "System error", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Starts the editor for row i and keeps i in openedIndex for the Update that runs when the
     * editor returns.
     */
    private void open(int i) {
        openedIndex = i;
        // Setting -1 lets the pause caused by leaving for the editor bring ActCnt back to 0, so
        // onResume on return does not ask for the app password.
        ActCnt = -1;

        // The editor receives five strings in this order: id, title, note, format and the fixed
        // tag "note".
        java.util.ArrayList<String> datatoSend = new java.util.ArrayList<>();
        datatoSend.add( model.get( i ).getId() );
        datatoSend.add( model.get( i ).getTitle() );
        datatoSend.add( model.get( i ).getNote() );
        datatoSend.add( model.get( i ).getFormat() );
        datatoSend.add( "note" );
        // The row's own password travels in the shared Const.ind_password rather than in the
        // intent.
        Const.ind_password = model.get( i ).getIndPassword();

        Intent intent = new Intent(notelist.this, editnote.class);
        intent.putStringArrayListExtra("note", datatoSend);
        startActivityForResult(intent, Const.intent_NOTE);
    }

    /**
     * Chooses by resultCode: intent_NOTE saves the edited note, intent_NOTE_UNSAVED keeps its
     * content, and any other code leaves the list as it is; both handled codes move the note to
     * the top.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            switch (resultCode)
            {
                default: break;

                case Const.intent_NOTE:
                    new Update( data, true ).execute();
                    break;

                case Const.intent_NOTE_UNSAVED:
                    new Update( data, false ).execute();
                    break;
            }
        }
        catch (Exception ex)
        {
            Toast.makeText(getApplicationContext(), "System error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Moves the note at openedIndex to the top and shifts each note above it down one place,
     * renumbering ids and writing each changed row; rows below openedIndex are left alone. With A,
     * B, C, D and openedIndex 2, the order becomes C, A, B, D and D keeps id 4.
     */
    private class Update extends android.os.AsyncTask<String, Integer, String>
    {
        android.app.ProgressDialog progress = new android.app.ProgressDialog(notelist.this);

        /**
         * data and save come from the constructor; copy is rebuilt in each background run.
         */
        ArrayList<model> copy;
        Intent data;
        boolean save;

        @Override
        protected void onPreExecute()
        {
            progress.setCancelable(false);
            progress.setMessage("loading...");
            progress.show();
        }

        Update( Intent data, boolean save ) {
            this.data = data;
            this.save = save;
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                copy = new ArrayList<>();
                if( save )
                {
                    // The editor's list holds title, note, modified date, format and password at
                    // indexes 0 to 4.
                    ArrayList<String> update = data.getStringArrayListExtra("note");
                    // copy keeps the old order, since model is overwritten in place while the loop
                    // reads each previous neighbour from copy.
                    copy.addAll( model );

                    for( int i = 0; i < copy.size(); i++ )
                    {
                        if( i == 0 )
                        {
                            // updating opened.
                            model.set( i , new model( "" + (i + 1), update.get( 0 ),
                                    update.get( 1 ), copy.get( openedIndex ).getCreatedDate(),
                                    update.get( 2 ), update.get( 3 ), update.get( 4 ) ));

                            database.Update( "" + (i + 1), update.get( 0 ),
                                    update.get( 1 ), update.get( 2 ),
                                    update.get( 3 ), update.get( 4 ));
                        }
                        else if( i > openedIndex )
                            break; // breaking at opened plus one.
                        else
                        {
                            // filling the copied array to model array.
                            model.set( i , new model( "" + (i + 1), copy.get( i - 1 ).getTitle(),
                                    copy.get( i - 1 ).getNote(), copy.get( i - 1 ).getCreatedDate(),
                                    copy.get( i - 1 ).getModifiedDate(), copy.get( i - 1 ).getFormat(),
                                    copy.get( i - 1 ).getIndPassword() ));

                            // The row above's own modified date is copied, so moving a note down
                            // one place does not change its last modified time.
                            database.Update( "" + (i + 1), copy.get( i - 1 ).getTitle(),
                                    copy.get( i - 1 ).getNote(), copy.get( i - 1 ).getModifiedDate(),
                                    copy.get( i - 1 ).getFormat(), copy.get( i - 1 ).getIndPassword() );
                        }
                        // Update keeps created_date with the id, so the moved note's own date is
                        // written after it.
                        database.UpdateCreated( "" + (i + 1), model.get( i ).getCreatedDate() );
                    }
                }
                else
                {
                    // Without saving, the moved note's content stays as it was, but the row
                    // written for it gets this time as its modified date while its entry in model
                    // keeps the old one.
                    Date now = new Date();
                    String year = "" + now.getYear();
                    year = year.substring( 1 );

                    String time = now.getHours() + ":" + now.getMinutes() + ":" + now.getSeconds() +
                            "  " + now.getDate() + "/" + (now.getMonth() + 1) + "/" + year;

                    // The shift below matches the save branch; only the source of row 0 differs.
                    copy.addAll( model );
                    for( int i = 0; i < copy.size(); i++ )
                    {
                        if( i == 0 )
                        {
                            // updating opened.
                            model.set( i , new model( "" + (i + 1), copy.get( openedIndex ).getTitle(),
                                    copy.get( openedIndex ).getNote(), copy.get( openedIndex ).getCreatedDate(),
                                    copy.get( openedIndex ).getModifiedDate(), copy.get( openedIndex ).getFormat(),
                                    copy.get( openedIndex ).getIndPassword() ));

                            database.Update( "" + (i + 1), copy.get( openedIndex ).getTitle(),
                                    copy.get( openedIndex ).getNote(), time,
                                    copy.get( openedIndex ).getFormat(), copy.get( openedIndex ).getIndPassword() );
                        }
                        else if( i > openedIndex )
                            break; // breaking at opened plus one.
                        else
                        {
                            // filling the copied array to model array.
                            model.set( i , new model( "" + (i + 1), copy.get( i - 1 ).getTitle(),
                                    copy.get( i - 1 ).getNote(), copy.get( i - 1 ).getCreatedDate(),
                                    copy.get( i - 1 ).getModifiedDate(), copy.get( i - 1 ).getFormat(),
                                    copy.get( i - 1 ).getIndPassword() ));

                            database.Update( "" + (i + 1), copy.get( i - 1 ).getTitle(),
                                    copy.get( i - 1 ).getNote(), copy.get( i - 1 ).getModifiedDate(),
                                    copy.get( i - 1 ).getFormat(), copy.get( i - 1 ).getIndPassword() );
                        }
                        // Update keeps created_date with the id, so the moved note's own date is
                        // written after it.
                        database.UpdateCreated( "" + (i + 1), model.get( i ).getCreatedDate() );
                    }
                }
            }
            catch (Exception ex)
            {
                // Errors are only printed; rows changed before a failure keep their new values in
                // model and the table.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute( String result)
        {
            // The list is refreshed here, on the main thread, after the whole shift has run.
            super.onPostExecute(result);
            progress.cancel();
            adapter.notifyDataSetChanged();

        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
        }
    }

    private class rearrange extends android.os.AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            return null;
        }

        @Override
        protected void onPostExecute( String result )
        {
        }
    }

    /**
     * Each pause adds one to ActCnt; onResume reads the count.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ActCnt++;
    }

    /**
     * Reloads the password settings and, when entry 0 is set, decides from ActCnt whether to show
     * the password screen. From 0, leaving the app pauses to 1, so the next resume shows
     * requestpassword1; that screen pauses this one to 2, and the resume after it resets to 0.
     * After open, the count goes -1 then 0 and the resume shows nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        passwordInfo = password.view();
        globalPassword = passwordInfo.get( 2 );

        if( !passwordInfo.get( 0 ).isEmpty() ) {
            // The screen is shown only on a resume after exactly one pause, and only when entry 1
            // is set as well.
            if( ActCnt == 1 && !passwordInfo.get( 1 ).isEmpty() ) {
                Intent i = new Intent( notelist.this, requestpassword1.class );
                startActivity( i );
            }
            // Resetting at 2 starts the count again once the password screen has closed.
            if( ActCnt == 2 )
                ActCnt = 0;
        }
    }
}
