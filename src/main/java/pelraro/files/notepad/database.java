/*
 * Stores notes in a private SQLite database as rows of seven text columns keyed by the string _id.
 * The constructor opens the database and then creates the table if it is absent, so every other
 * method can use db right away. Add, Update and UpdateCreated write rows, List returns a raw
 * cursor over all of them, and closeDatabase ends use of the handle.
 */
package pelraro.files.notepad;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class database
{
	private SQLiteDatabase db;
	private Activity context;
	private String DBName = "NotesDB";
	private String TableName = "mynotes";
	

	public database(Activity context)
	{

		this.context = context;
		AccessDatabase();
		AccessNotesTable();
	}

    public void AccessDatabase()
    {   
	   this.db = context.openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
    }
    
    public void AccessNotesTable()
    {
         this.db.execSQL("CREATE TABLE IF NOT EXISTS "
                + TableName
                + "(_id TEXT PRIMARY KEY, title TEXT, note TEXT, created_date TEXT,"
                + "modified_date TEXT, format TEXT, ind_password TEXT)");
    }
    
    /**
     * SQLiteDatabase.insert reports a failed insert, such as a duplicate _id, by returning -1
     * rather than throwing. That result is ignored, so a repeated id leaves the stored note
     * unchanged.
     */
    public void Add(String id, String title, String note, String created_date, String modified_date,
    		String format, String ind_password)
    { 
        ContentValues cv = new ContentValues();

        cv.put("_id", id);
        cv.put("title", title);
        cv.put("note", note);
        cv.put("created_date", created_date);
        cv.put("modified_date", modified_date);
        cv.put("format", format);
        cv.put("ind_password", ind_password);

        // Insert
        db.insert(TableName, null, cv);
    }
    
    /**
     * Rewrites every column except _id and created_date in the row with this id. It returns the
     * new values in the order title, note, modified_date, format, ind_password, and builds that
     * list whether or not any row matched.
     */
    public ArrayList<String> Update(String id, String title, String note,
    		String modified_date, String format, String ind_password)
    {   
    	ArrayList<String> list = new ArrayList<String>();
    	
        ContentValues cv = new ContentValues();
        cv.put("title",title);
    	cv.put("note", note); 
    	cv.put("modified_date", modified_date); 
    	cv.put("format", format); 
    	cv.put("ind_password", ind_password); 
    	
    	list.add(title);
    	list.add(note);
    	list.add(modified_date);
    	list.add(format);
    	list.add(ind_password);

        this.db.update(TableName, cv, "_id = ?", new String[] { id });
        
        return list;
    }

    /**
     * Sets only created_date. notelist moves notes between ids with Update, which leaves it behind.
     */
    public void UpdateCreated(String id, String created_date)
    {
        ContentValues cv = new ContentValues();
        cv.put("created_date", created_date);

        this.db.update(TableName, cv, "_id = ?", new String[] { id });
    }
    
    public void deleteAll()
    { 
        this.db.delete(TableName, null, null);
    }
    
    /**
     * The caller owns the returned cursor and must close it; SELECT * puts _id first, the column
     * name Android cursor adapters need.
     */
    public Cursor List()
    {
    	 return db.rawQuery("SELECT * FROM " + TableName, null);
    }
    
    public void closeDatabase()
    {
    	db.close();
    }
    
}
