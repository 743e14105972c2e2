/*
 * Stores the rich text of an EditText in a private SQLite table. The HTML form of the text goes in
 * one column, and the asset name, start and end offsets of each CustomTypeface span go in three
 * delimited columns. The constructor opens the database and creates the table. New must insert a
 * row before save can update it by id, and getData reads the first row back, restoring the HTML
 * and re-applying font spans for names found in the supplied list.
 */
package pelraro.file.note_pad;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CustomDataSaver {
    private Activity context;
    private SQLiteDatabase db;
    private String DBName = "customsaverdb";
    private String TableName = "customsavertable";

    // Opens the database and makes sure the table exists
    CustomDataSaver(Activity context) {
        this.context = context;
        AccessDatabase();
        AccessNotesTable();
    }

    /*
    Opens the database, creating it if needed
     */

    public void AccessDatabase() {
        db = context.openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
    }

    public void AccessNotesTable() {
        // Columns: _id key, html body, font names joined by the separator, then comma-joined start
        // offsets and end offsets in the same order as the names.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TableName + "(_id TEXT PRIMARY KEY, html TEXT,text TEXT, start Text, end Text)");
    }

    public void New(String _id, String html, String text, String start, String end) {
        ContentValues values = new ContentValues();
        values.put("_id", _id);
        values.put("html", html);
        values.put("text", text);
        values.put("start", start);
        values.put("end", end);
        db.insert(TableName, null, values);
    }

    /**
     * Only updates the row with this id and never inserts, so that row must already exist from
     * New.
     */
    public void save(EditText editText, String id, ArrayList<String> allFonts) {
        int count = 0;
        ContentValues values = new ContentValues();
        Editable spannable = editText.getText();
        CustomTypeface[] typefaceSpans = spannable.getSpans(0, spannable.length(),
                CustomTypeface.class);
        StringBuilder textElements = new StringBuilder();
        StringBuilder startElements = new StringBuilder();
        StringBuilder endElements = new StringBuilder();
        // Example: spans a.ttf over 0–5 and b.ttf over 6–9 give start "0,6", end "5,9", and text
        // a.ttf, the separator, then b.ttf.
        for (int i = 0; i < typefaceSpans.length; i++) {
            CustomTypeface fontsSpan = typefaceSpans[i];
            count++;
            // Only spans whose font appears in allFonts are recorded, and the break stops at the
            // first match so each span is written once.
            for (String font : allFonts) {
                if (fontsSpan.getFont().equals(font)) {
                    int start = spannable.getSpanStart(fontsSpan);
                    int end = spannable.getSpanEnd(fontsSpan);
                    if (count == 1) {
                        startElements.append(start);
                        endElements.append(end);
                        textElements.append(fontsSpan.getFont());
                    } else {
                        startElements.append("," + start);
                        endElements.append("," + end);
                        textElements.append("BC*****SS*****MN" + fontsSpan.getFont());
                    }
                    break;
                }
            }
        }
        // The HTML keeps the text and the formatting Html.toHtml handles, while the font spans are
        // rebuilt from the other three columns.
        values.put("html", Html.toHtml(editText.getText()));
        values.put("text", textElements.toString());
        values.put("start", startElements.toString());
        values.put("end", endElements.toString());
        db.update(TableName, values, "_id = ?", new String[]{id});
        Toast.makeText(context, "saved", Toast.LENGTH_LONG).show();
    }

    /*
    Reads every row of the table and returns all five columns of each row in one flat ArrayList
     */
    public ArrayList<String> view() {
        ArrayList<String> notesArray = new ArrayList<String>();
        String query = "SELECT * FROM " + TableName;

        Cursor c = db.rawQuery(query, null);
        while (c.moveToNext()) {
            notesArray.add(c.getString(0));
            notesArray.add(c.getString(1));
            notesArray.add(c.getString(2));
            notesArray.add(c.getString(3));
            notesArray.add(c.getString(4));
        }
        c.close();
        return notesArray;
    }

    /**
     * Uses only the first row's five values, so an empty table makes mylist.get(0) throw
     * IndexOutOfBoundsException; returns that row's id.
     */
    public String getData(EditText editText, ArrayList<String> allList) {
        ArrayList<String> mylist = view();
        Editable spannable = editText.getText();

        final String id = mylist.get(0);
        String[] AllText = {mylist.get(2)};
        String[] AllStart = {mylist.get(3)};
        String[] AllEnd = {mylist.get(4)};

        String list = mylist.get(2);

        // Without the separator the row holds at most one span, so the one-element arrays keep the
        // whole column values.
        if (list.contains(Const.VLON_CONSTANT)) {
            AllText = mylist.get(2).split(Pattern.quote(Const.VLON_CONSTANT));
            AllStart = mylist.get(3).split(",");
            AllEnd = mylist.get(4).split(",");

        }

        editText.setText(Html.fromHtml(mylist.get(1)));
        // setText puts a new Editable in the field, so the spans go on that one.
        spannable = editText.getText();

        int count = -1;
        // Each font name in allList is compared with every stored name, and each match adds a span
        // at the parsed offsets of the text just loaded from HTML; a non-numeric offset throws
        // NumberFormatException.
        for (String x : allList) {
            count++;
            for (int y = 0; y < AllText.length; y++) {
                if (x.equals(AllText[y])) {
                    spannable.setSpan(
                            new CustomTypeface(context, x),
                            (new Integer(AllStart[y])),
                            (new Integer(AllEnd[y])),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return id;
    }
    /**
     * After this, save, view and the other database methods fail on this instance until
     * AccessDatabase opens it again.
     */
    public void closeDatabase(){
        db.close();
    }
}
