/*
 * Opens a private SQLite database with one table of id and title pairs, creating both when missing
 * as the constructor runs. Callers insert a row by id, change a title by id, and read all titles
 * through view. notelist and redirect use those titles to decide whether a password screen opens.
 */
package pelraro.file.note_pad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class password {
    private Context context;
    private SQLiteDatabase db;
    private String DBName = "passwordDB";
    private String TableName = "mypassword";

    password(Context ctx) {
        this.context = ctx;
        AccessDatabase();
        AccessPasswordTable();

    }


    public void AccessDatabase() {
        this.db = this.context.openOrCreateDatabase(this.DBName, Context.MODE_PRIVATE, null);
    }

    public void AccessPasswordTable() {
        this.db.execSQL("CREATE TABLE IF NOT EXISTS " + this.TableName + "(_id TEXT PRIMARY KEY, " +
                "title TEXT)");

    }


    public void New(String id, String title) {
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("title", title);
        // insert does not throw on a duplicate _id; it returns -1 and the existing row stays as it
        // was.
        this.db.insert(this.TableName, null, cv);
    }


    public void Update(String id, String title) {
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        // Only the title changes; an id with no row updates nothing.
        this.db.update(this.TableName, cv, "_id" + " = ?", new String[]{id});
    }


    public ArrayList<String> view() {
        ArrayList<String> title = new ArrayList<String>();
        // Titles come back in the order the query yields rows, read from column 1.
        Cursor c = db.rawQuery("SELECT * FROM " + TableName, null);
        while (c.moveToNext()) {
            title.add(c.getString(1));
        }
        c.close();
        return title;
    }

    public void closeDatabase() {
        this.db.close();
    }
}
