/*
 * Keeps a second private SQLite database holding a two-column table of string ids and text values.
 * The constructor opens the database and creates the table if it is absent before any other method
 * runs. New inserts a row, Update rewrites a row's value, and view returns every value in cursor
 * order.
 */
package pelraro.files.notepad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class password {

	private SQLiteDatabase db;
	private Context context;
	private String DBName = "passwordDB";
	private String TableName = "mypassword";
	

	password(Context context)
		{
		this.context = context;
		AccessDatabase();
		AccessPasswordTable();
	}

    public void AccessDatabase()
    {   
	   db = context.openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
    }
    
    public void AccessPasswordTable()
    {
         db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TableName
                + "(_id TEXT PRIMARY KEY, title TEXT)");
    }
    
    public void New(String id, String title)
    { 
        ContentValues cv = new ContentValues();

        cv.put("_id", id);
        cv.put("title", title);

        // Insert
        db.insert(TableName, null, cv);
    }
    
    public void Update(String id, String title)
    {  
        ContentValues cv = new ContentValues();
        cv.put("title",title);

        db.update(TableName, cv, "_id = ?", new String[] { id });
    }
    
    public ArrayList<String> view()
    { 
        ArrayList<String> results = new ArrayList<String>();
        
      Cursor finds = db.rawQuery("SELECT * FROM " + TableName, null);

      
      while(finds.moveToNext()){
    	  // Column 1 of SELECT * is title, since _id is column 0. No ORDER BY is given, so a
    	  // caller reading get(0) relies on the order SQLite returns the rows in.
    	  results.add(finds.getString(1));
      }
      finds.close();
		return results;

    }
    
    
    public void closeDatabase()
    {
    	db.close();
    }
}
