package pelraro.file.note_pad;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps the background colour RichTextEditor picked, under id "1" of table mycolor in colorDB.
 */
public class colorSaver
{
	private Activity context;
	private SQLiteDatabase db;
	private String DBName = "colorDB";
	private String TableName = "mycolor";

	/**
	 * Row "1" is written here when it does not exist yet, so UpdateBackgroundColor always finds
	 * it.
	 */
	colorSaver(Activity context)
	{
		this.context = context;
		AccessDatabase();
		AccessColorTable();
		New("1", "");
	}

	public void AccessDatabase()
	{
		db = context.openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
	}

	public void AccessColorTable()
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TableName + "(_id TEXT PRIMARY KEY, color TEXT)");
	}

	public void New(String id, String color)
	{
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("color", color);
		// With an existing _id, insert returns -1 and the old row stays.
		db.insert(TableName, null, cv);
	}

	public void UpdateBackgroundColor(String id, String color)
	{
		ContentValues cv = new ContentValues();
		cv.put("color", color);
		db.update(TableName, cv, "_id = ?", new String[]{ id });
	}
}
