/*
 * Manages customWords.db through SQLiteOpenHelper with one table whose rows store a word in NAME,
 * its replacement text in PHONE_NO and a flag in CHECKED. Rows are inserted, updated and deleted
 * by their AUTOINCREMENT ID, passed as a string. getWords returns a cursor over all columns in the
 * order ID, NAME, PHONE_NO, CHECKED, which callers read by position.
 */
package zaldavex.simplekeyboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WordDatabase extends SQLiteOpenHelper {
    public WordDatabase(Context context)
    {
        super(context, "customWords.db",null,1);
        // Opening the database here makes onCreate run on first use, so the table exists before
        // any other call.
        this.getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // There is no unique constraint, so inserting the same word twice stores two rows.
        String table = "CREATE TABLE Student_Table( ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "NAME TEXT,PHONE_NO TEXT,CHECKED TEXT)";
        db.execSQL(table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        String drop = "DROP\u00A0TABLE\u00A0IF\u00A0EXISTS\u00A0Student_Table";
        db.execSQL(drop);
        this.onCreate(db);

    }
    boolean insertWord(String word, String text,String checked)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("NAME",word);
        contentvalues.put("PHONE_NO",text);
        contentvalues.put("CHECKED",checked);

        // insert gives the new row ID, or -1 on failure.
        long result = database.insert("Student_Table",null,contentvalues);

        // Only insertWord closes the database afterwards; the other methods leave it open.
        database.close();
        return result != -1;


    }

    public boolean updateWord(String id, String word,String text,String checked)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("NAME",word);
        contentvalues.put("PHONE_NO",text);
        contentvalues.put("CHECKED",checked);

        // update gives the number of changed rows, so an unknown ID returns false.
        int res=database.update("Student_Table", contentvalues, "ID =?", new String[] {id});

        return res>0;
    }

    int deleteWord(String id)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        // Returns the number of deleted rows, 0 when no row has that ID.
        return database.delete("Student_Table","ID=?",new String[] {id});

    }


    public Cursor getWords()
    {
        SQLiteDatabase database = this.getWritableDatabase();
        // The cursor stays open until the caller closes it.
        return database.rawQuery("Select * from Student_Table",null);
    }




}
