/*
 * Keeps a second private SQLite database whose single table pairs a text id with a title. The
 * constructor opens it and ensures the table exists, as the notes store does. Callers can insert a
 * pair, replace the title stored for an id, and read every row as a cursor.
 */
package pelraro.file.note_pad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class delete_database
{
	private Context context;
	private String DBName = "deleteNoteeDB";
	private String TableName = "deletemynotes";
	private SQLiteDatabase db;

	delete_database(Context context)
	{
		this.context = context;
		AccessDatabase();
		AccessNotesTable();
	}

	public void AccessDatabase()
	{
		db = context.openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
	}

	public void AccessNotesTable()
	{
		String CreateTable = "CREATE TABLE IF NOT EXISTS " + TableName + "(_id TEXT PRIMARY KEY, title TEXT)";
		db.execSQL(CreateTable);
	}

	public void Add(String id, String title)
	{
		ContentValues data = new ContentValues();

		data.put("_id", id);
		data.put("title", title);

		db.insert(TableName, null, data);
	}

	public void Update(String id, String title)
	{
		ContentValues data = new ContentValues();
		data.put("title", title);
		// An id with no matching row leaves the table unchanged.
		db.update(TableName, data, "_id = ?", new String[]{ id });
	}

	public Cursor List()
	{
		String Query = "SELECT * FROM " + TableName;
		return db.rawQuery(Query, null);
	}
	
	public void closeDatabase()
	{
		db.close();
	}
}
