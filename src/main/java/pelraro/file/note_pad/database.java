/*
 * Wraps a private SQLite database with one notes table whose rows carry a text id, title, note
 * body, date and format. The constructor opens or creates the database before ensuring the table,
 * so every other method can assume both exist. Rows are inserted, overwritten by id, deleted one
 * by one or all at once, and read back as a cursor over every column.
 */
package pelraro.file.note_pad;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class database
{
	private Activity context;
	private String DBName = "NotesDB";
	private String TableName = "mynotes";
	private SQLiteDatabase db;

	database(Activity context)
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
		// IF NOT EXISTS keeps the existing rows each time this class is constructed again.
		String CreateTable = "CREATE TABLE IF NOT EXISTS " + TableName + "(_id TEXT PRIMARY KEY, title TEXT, note TEXT, date TEXT, format TEXT)";
		db.execSQL(CreateTable);
	}

	public void Add(String id, String title, String note, String date, String format)
	{
		ContentValues data = new ContentValues();

		data.put("_id", id);
		data.put("title", title);
		data.put("note", note);
		data.put("date", date);
		data.put("format", format);

		// insert reports a duplicate _id by returning -1 rather than throwing, and since that is
		// ignored the older row stays.
		db.insert(TableName, null, data);
	}

	/**
	 * Returns the new values in the order title, note, date, format, whether or not any row
	 * matched the id.
	 */
	public ArrayList<String> Update(String id, String title, String note, String date, String format)
	{
		ArrayList<String> values = new ArrayList<String>();
		ContentValues data = new ContentValues();

		data.put("title", title);
		data.put("note", note);
		data.put("date", date);
		data.put("format", format);

		values.add(title);
		values.add(note);
		values.add(date);
		values.add(format);

		db.update(TableName, data, "_id = ?", new String[]{ id });

		return values;
	}

	public void DeleteNote(String id)
	{
		db.delete(TableName, "_id = ?", new String[]{ id });
	}

	public void deleteAll()
	{
		db.delete(TableName, null, null);
	}

	public Cursor List()
	{
		String Query = "SELECT * FROM " + TableName;
		// The caller owns the returned cursor and must close it.
		return db.rawQuery(Query, null);
	}
	
	public void closeDatabase()
	{
		db.close();
	}

}
