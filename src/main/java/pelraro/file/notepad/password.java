/*
 * Key-value store over a private SQLite database with one table of two text columns, _id and
 * title. The constructor opens or creates the database and the table, so an instance can be used
 * at once; callers must call closeDatabase when done. New inserts a row, Update rewrites the value
 * of one id, and view returns every stored value.
 */
package pelraro.file.notepad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class password {
	private String DBName = "passwordDB";
	private String TableName = "mypassword";
	private Context context;
	private SQLiteDatabase db;

	password(Context context) {

		this.context = context;
		AccessDatabase();
		AccessPasswordTable();
	}

	public void AccessDatabase() {

		db = context.openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
	}

	public void AccessPasswordTable() {

		String createQuery = "CREATE TABLE IF NOT EXISTS " + TableName;
		String constructQuery = "(_id TEXT PRIMARY KEY, title TEXT)";
		String Query = createQuery + constructQuery;
		db.execSQL(Query);
	}

	public void New(String id, String title) {
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("title", title);
		// SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected, such as
		// for an _id already present, and that result is ignored.
		db.insert(TableName, null, cv);
	}

	public void Update(String no, String password) {
		ContentValues cv = new ContentValues();
		cv.put("title", password);
		db.update(TableName, cv, "_id = ?", new String[] { no });
	}

	public ArrayList<String> view() {

		ArrayList<String> mytitle = new ArrayList<String>();
		Cursor c = null;
		String selectQuery = "SELECT * FROM " + TableName;
		// SELECT * has no ORDER BY, so SQL guarantees no row order for the list that is returned.
		c = db.rawQuery(selectQuery, null);
		while (c.moveToNext()) {
			// Column index 1 is title, following the column order in the CREATE TABLE statement.
			mytitle.add(c.getString(1));
		}
		c.close();
		return mytitle;
	}

	public void closeDatabase() {
		db.close();
	}

}
