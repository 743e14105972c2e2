/*
 * Shows the stored notes in a list, opens one in the editor, adds blank notes at the top, and can
 * start a password activity when this screen returns after being left. The load task fills the
 * shared model list and binds it to the list view through adapter. Edits, additions and swipes
 * then change model and the database table together, renumbering ids so a note's id is its list
 * position plus one. onCreate must build the toolbar before load runs and attach swipes after it,
 * because the password helper and lv are created in those steps. ActCnt counts pauses so onResume
 * can tell a return from the editor or settings apart from a return after leaving.
 */
package pelraro.file.note_pad;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import pelraro.file.notepad.SwipeDismissListViewTouchListener;

public class notelist extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Pause counter read by onResume. It is set to -1 before the editor or settings is launched,
     * so the pause that follows brings it back to 0.
     */
    private int ActCnt = 0;

    ImageView setting;
    ImageView add;
    /**
     * Assigned only inside load's doInBackground, off the main thread; the click and swipe
     * handlers use it afterwards.
     */
    database database;
    /**
     * Backing list for adapter; the handlers below rewrite ids so that index i holds id i + 1.
     */
    private ArrayList<model> model;
    private adapter adapter;
    ListView lv;
    private password password;
    /**
     * Title column of the password table, read by onResume. A non-empty entry 0 turns the check
     * on, and entry 1 must also be non-empty for the password activity to open.
     */
    private ArrayList<String> passwordTitles;
    Toolbar toolbar;
    /**
     * Index of the note last opened; onActivityResult moves that note to the top.
     */
    private int selectedPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        // initToolBar creates the password helper, which onResume reads right after onCreate
        // returns.
        initToolBar();
        // execute runs onPreExecute on this thread before returning, so lv exists when swipeDelete
        // attaches its listeners on the next line.
        new load().execute();
        swipeDelete();
    }


    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.appicon1);
        setting = (ImageView) findViewById(R.id.setting);
        setting.setOnClickListener(new SettingsClickListener());
        add = (ImageView) findViewById(R.id.add);
        add.setOnClickListener(new AddNoteClickListener());
        password = new password(this);
    }

    private void swipeDelete() {
        // Swipes use SwipeReorderCallback, which rebuilds the whole table after removal instead of
        // deleting a single row by id.
        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
                lv,
                new SwipeReorderCallback());
        lv.setOnTouchListener(touchListener);
        lv.setOnScrollListener(touchListener.makeScrollListener());
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        try {

            selectedPosition = position;
            ActCnt = -1;
            // Sent in the order id, title, note, format, then the fixed tag "note"; the date is
            // not sent.
            ArrayList<String> sendedNoteData = new ArrayList<String>();
            sendedNoteData.add(this.model.get(position).getId());
            sendedNoteData.add(this.model.get(position).getTitle());
            sendedNoteData.add(this.model.get(position).getNote());
            sendedNoteData.add(this.model.get(position).getFormat());
            sendedNoteData.add("note");
            Intent intent = new Intent(this, editnote.class);
            intent.putStringArrayListExtra("note", sendedNoteData);
            startActivityForResult(intent, Const.intent_NOTE);

        } catch (Exception ee) {
            // Any exception is shown as its message in a toast instead of propagating.
            Toast.makeText(getApplicationContext(), ee.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Branches on the result code the started activity set; any other code changes
            // nothing.
            switch (resultCode) {
                case Const.intent_NOTE: {

                    // The edited note goes to the top; the notes above it move down by one.
                    ArrayList<String> UpdatedNote = data.getStringArrayListExtra("note");
                    // A snapshot is needed because model is overwritten in place while the loop
                    // still reads the previous entry at i - 1.
                    ArrayList<model> oldModel = new ArrayList<model>();
                    oldModel.addAll(this.model);
                    for (int i = 0; i < oldModel.size(); i++) {
                        if (i == 0) {
                            // The returned list's first four entries fill title, note, date and
                            // format in that order, and the id becomes "1".
                            this.model.set(i, new model("" + (i + 1), UpdatedNote.get(0), UpdatedNote.get(1), UpdatedNote
                                    .get(2), UpdatedNote.get(3)));
                            // Update matches rows by id, so the table follows the new order row by
                            // row without any deletes.
                            this.database.Update("" + (i + 1), UpdatedNote.get(0), UpdatedNote.get(1),
                                    UpdatedNote.get(2), UpdatedNote.get(3));

                        } else {
                            // Only rows 1 to selectedPosition shift; rows past the edited note
                            // keep their index and id. Example: with A, B, C, D and C edited at
                            // position 2, the list becomes C', A, B, D with ids 1, 2, 3, and D is
                            // untouched.
                            if (i > selectedPosition) {
                                break;
                            }
                            this.model.set(i, new model("" + (i + 1), oldModel.get(i - 1).getTitle(),
                                    oldModel.get(i - 1).getNote(), oldModel.get(i - 1).getDate(), oldModel
                                    .get(i - 1).getFormat()));
                            this.database.Update("" + (i + 1), oldModel.get(i - 1).getTitle(),
                                    oldModel.get(i - 1).getNote(), oldModel.get(i - 1).getDate(), oldModel
                                    .get(i - 1).getFormat());
                        }
                    }
                    this.adapter.notifyDataSetChanged();
                    break;
                }
                case Const.intent_NOTE_UNSAVED: {
                    // The note came back unsaved: it still moves to the top with its old text, but
                    // its date is reset to now.
                    Date d = new Date();
                    String year = d.getYear() + "";
                    // getYear counts years since 1900, so for years past 1999 it has three digits,
                    // and dropping the first keeps the last two.
                    year = year.substring(1);
                    // Fields are not zero-padded and getMonth is zero-based, hence the + 1. Hour
                    // 9, minute 5, second 7, day 3 and month 4 give "9:5:7  3/4/" followed by the
                    // two-digit year.
                    String date = d.getHours() + ":" + d.getMinutes() + ":" + d.getSeconds() + "  " + d.getDate() + "/"
                            + (d.getMonth() + 1) + "/" + year;
                    ArrayList<model> oldModel = new ArrayList<model>();
                    oldModel.addAll(this.model);
                    for (int i = 0; i < oldModel.size(); i++) {
                        if (i == 0) {
                            // Row 0 takes the selected note's content from the snapshot, not from
                            // the result intent.
                            this.model.set(i, new model("" + (i + 1), oldModel.get(selectedPosition).getTitle(),
                                    oldModel.get(selectedPosition).getNote(), date,
                                    oldModel.get(selectedPosition).getFormat()));
                            this.database.Update("" + (i + 1), oldModel.get(selectedPosition).getTitle(),
                                    oldModel.get(selectedPosition).getNote(), date,
                                    oldModel.get(selectedPosition).getFormat());
                        } else {
                            if (i > selectedPosition) {
                                break;
                            }
                            this.model.set(i, new model("" + (i + 1), oldModel.get(i - 1).getTitle(),
                                    oldModel.get(i - 1).getNote(), oldModel.get(i - 1).getDate(), oldModel
                                    .get(i - 1).getFormat()));
                            this.database.Update("" + (i + 1), oldModel.get(i - 1).getTitle(),
                                    oldModel.get(i - 1).getNote(), oldModel.get(i - 1).getDate(), oldModel
                                    .get(i - 1).getFormat());
                        }
                    }
                    this.adapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception ee) {
            Toast.makeText(getApplicationContext(), ee.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause moves the counter on; onResume reads it to decide whether to ask for the
        // password.
        ActCnt++;

    }

    @Override
    protected void onResume() {
        super.onResume();

        passwordTitles = password.view();

        // An empty first title skips the whole check and leaves ActCnt unchanged.
        if (!passwordTitles.get(0).isEmpty()) {

            // Trace from 0: leaving pauses to 1, and coming back opens the password activity. That
            // pauses this one to 2, and returning from it resets the counter to 0 below. A return
            // after a launch that set -1 arrives at 0 and asks nothing.
            if (ActCnt == 1 && !passwordTitles.get(1).isEmpty()) {

                startActivity(new Intent(this, requestpassword1.class));


            }

            if (ActCnt == 2) {
                ActCnt = 0;
            }

        }
    }

    /**
     * Deletes each swiped note's row by id and removes it from the adapter. Positions come highest
     * first, so earlier removals do not shift the ones still to go.
     */
    class SwipeDeleteCallback implements SwipeDismissListViewTouchListener.DismissCallbacks {
        @Override
        public boolean canDismiss(int position) {
            return true;
        }

        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {
            for (int position : reverseSortedPositions) {

                database.DeleteNote(model.get(position).getId());

                adapter.remove(adapter.getItem(position));
            }

            adapter.notifyDataSetChanged();

            Toast.makeText(notelist.this, "Sucessfully deleted", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Removes the swiped items from the adapter, highest position first so lower positions stay
     * valid. It then clears the table and writes back every entry left in model with ids
     * renumbered 1 to n, closing the gap.
     */
    class SwipeReorderCallback implements SwipeDismissListViewTouchListener.DismissCallbacks {
        @Override
        public boolean canDismiss(int position) {
            return true;
        }

        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {
            for (int position : reverseSortedPositions) {
                adapter.remove(adapter.getItem(position));
            }

            database.deleteAll();

            for (int i = 0; i < model.size(); i++) {
                model.get(i).setId("" + (i + 1));
                database.Add(model.get(i).getId(), model.get(i).getTitle(), model.get(i).getNote(), model.get(i)
                        .getDate(), model.get(i).getFormat());
            }
        }
    }


    /**
     * onPreExecute binds an empty list on the calling thread. doInBackground assigns database and
     * reads the rows off the main thread, and onProgressUpdate adds each to model on the main
     * thread, where the list view reads it.
     */
    private class load extends AsyncTask<String, model, String> {
        @Override
        protected void onPreExecute() {
            model = new ArrayList<model>();
            adapter = new adapter(notelist.this, model);
            lv = (ListView) findViewById(R.id.lv);
            lv.setFastScrollEnabled(true);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(notelist.this);

        }

        @Override
        protected String doInBackground(String... s) {
            try {

                database = new database(notelist.this);
                Cursor c = database.List();
                // Columns 0 to 4 map to id, title, note, date and format. Each row is published on
                // its own, so the list fills as rows are read.
                while (c.moveToNext()) {

                    publishProgress(new model(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
                }
                c.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(model... values) {
            model.add(values[0]);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(String result) {
            adapter.notifyDataSetChanged();
        }

        /**
         * Same steps as AddNoteClickListener: the new note takes index 0 and id "1", and the rest
         * are renumbered and written back.
         */
        class LoadAddClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                Date d = new Date();
                String year = d.getYear() + "";
                year = year.substring(1);
                String date = d.getHours() + ":" + d.getMinutes() + ":" + d.getSeconds() + "  " + d.getDate() + "/"
                        + (d.getMonth() + 1) + "/" + year;
                model.add(0, new model("1", "New", "", date, ""));
                database.deleteAll();
                database.Add("1", "New", "", date, "");
                for (int i = 1; i < model.size(); i++) {
                    String id = "" + (i + 1);
                    model.set(i, new model("" + (i + 1), model.get(i)
                            .getTitle(), model.get(i).getNote(), model.get(i).getDate(), model.get(i).getFormat()));
                    database.Add(id, model.get(i).getTitle(), model.get(i).getNote(), model.get(i).getDate(), model
                            .get(i).getFormat());

                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Writes every entry of model to its row by id, off the main thread; onPreExecute first
     * refreshes the list on the calling thread.
     */
    private class update extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            adapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... s) {
            try {
                for (int i = 0; i < model.size(); i++) {

                    database.Update(model.get(i).getId(), model.get(i).getTitle(), model.get(i).getNote(), model.get
                            (i).getDate(), model.get(i).getFormat());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private class rearrange extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    class SettingsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Set to -1 so the pause caused by opening settings returns the counter to 0 and no
            // password is asked on return.
            ActCnt = -1;
            startActivityForResult(new Intent(notelist.this, settings.class), Const.intent_SETTING);

        }
    }

    /**
     * Puts a blank note titled "New" with the current date at the top and rebuilds the table,
     * because every id below it moves down by one. Example: ids 1 and 2 become 2 and 3, and the
     * new note takes 1.
     */
    class AddNoteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Date d = new Date();
            String year = d.getYear() + "";
            year = year.substring(1);
            String date = d.getHours() + ":" + d.getMinutes() + ":" + d.getSeconds() + "  " + d.getDate() + "/"
                    + (d.getMonth() + 1) + "/" + year;

            model.add(0, new model("1", "New", "", date, ""));
            // The table is cleared and refilled in list order so every row gets the id of its new
            // position.
            database.deleteAll();
            database.Add("1", "New", "", date, "");
            for (int i = 1; i < model.size(); i++) {
                // id equals the one written into model on the next line, so the list and the table
                // agree.
                String id = "" + (i + 1);
                model.set(i, new model("" + (i + 1), model.get(i)
                        .getTitle(), model.get(i).getNote(), model.get(i).getDate(), model.get(i).getFormat()));
                database.Add(id, model.get(i).getTitle(), model.get(i).getNote(), model.get(i).getDate(), model.get(i)
                        .getFormat());
            }

            adapter.notifyDataSetChanged();
        }
    }
}
