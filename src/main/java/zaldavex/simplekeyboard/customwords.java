/*
 * Lists the rows of WordDatabase as "word --> meaning" entries, lets the user edit or delete a row
 * through one dialog, and adds a placeholder row from the floating button. On the first launch,
 * recognised by the FirstTime preference being false, it seeds a set of spoken punctuation names
 * and their symbols. refreshWordList rebuilds everything on each call: it empties the layout,
 * makes a new dialog and reads every row again. Each save, delete or insert ends with that call.
 * Rows are kept in wordViews at database ID minus one, and the dialog callbacks turn that index
 * back into the ID by adding one.
 */
package zaldavex.simplekeyboard;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Arrays;

public class customwords extends AppCompatActivity {

    private String logTag = "Morgan";
    CheckedTextView[] wordViews;
    SharedPreferences prefs;


    /**
     * Each call makes a new Dialog and a new row array; earlier ones are no longer referenced from
     * here.
     */
    void refreshWordList(final WordDatabase db)
    {
        LinearLayout wordList = (LinearLayout) findViewById(R.id.customwordList);
        // Rows are indexed by database ID minus one; the array grows for IDs past 1000.
        wordViews = new CheckedTextView[1000];


        wordList.removeAllViews();

        final Dialog dialog = new Dialog(customwords.this);
        dialog.setContentView(R.layout.dialog);
        final EditText wordField = (EditText) dialog.findViewById(R.id.editText2);
        final EditText meaningField = (EditText) dialog.findViewById(R.id.editText3);
        final Button saveButton = (Button) dialog.findViewById(R.id.button6);
        final ImageButton deleteButton = (ImageButton) dialog.findViewById(R.id.imageButton);


        Cursor returnCursor = db.getWords();
        if((returnCursor != null ) && (returnCursor.getCount() > 0)){
            while (returnCursor.moveToNext()){
                // Column 0 is the ID: ID 1 gives index 0, and ID 1500 grows the array to 1500
                // entries.
                final int index = Integer.parseInt(returnCursor.getString(0))-1;
                if (index >= wordViews.length)
                    wordViews = Arrays.copyOf(wordViews, index + 1);


                wordViews[index] = new CheckedTextView(customwords.this);
                final String word = returnCursor.getString(1);
                final String meaning = returnCursor.getString(2);

                wordViews[index].setText(word+" --> "+meaning);

                Log.d(logTag,returnCursor.getString(2));

                wordViews[index].setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
                wordViews[index].setPadding(0,0,0,60);
                // Setting this inside the loop is repeated per row; a single call would give the
                // same divider.
                wordList.setShowDividers(LinearLayout.SHOW_DIVIDER_END);
                wordViews[index].setChecked(true);

                wordViews[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row gets its context menu only once it has been tapped.
                        registerForContextMenu(wordViews[index]);

                        dialog.show();

                        wordField.setText(word);
                        meaningField.setText(meaning);

                        // The save and delete listeners are replaced on every row tap, so they
                        // always act on the row tapped last.
                        saveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Log.d(logTag,"a="+index);
                                // The ID is rebuilt as index + 1, and CHECKED is always written as
                                // "1".
                                db.updateWord((index+1)+"",wordField.getText().toString(),meaningField.getText().toString(),"1");
                                wordViews[index].setText(wordField.getText().toString()+" --> "+meaningField.getText().toString());
                                // The full rebuild reads the saved values back from the database,
                                // replacing the text set on the line above.
                                refreshWordList(db);
                            }
                        });
                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                db.deleteWord((index+1)+"");
                                Toast.makeText(customwords.this,"This word has been deleted",Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                refreshWordList(db);
                            }
                        });

                    }
                });

                wordList.addView(wordViews[index]);
            }
        }
        returnCursor.close();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        // Returns true only for the two titles added in onCreateContextMenu, whose actions just
        // show a toast; anything else reports unhandled.
        if(item.getTitle()=="Call"){
            Toast.makeText(getApplicationContext(), "calling\u00A0code", Toast.LENGTH_LONG).show();
        }
        else if(item.getTitle()=="SMS"){
            Toast.makeText(getApplicationContext(), "sending\u00A0sms\u00A0code", Toast.LENGTH_LONG).show();
        }
        else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Select\u00A0The\u00A0Action");
        // Both items use the row view's ID as item ID, so only the title tells them apart.
        menu.add(0, v.getId(), 0, "Call");//groupId, itemId, order, title
        menu.add(0, v.getId(), 0, "SMS");



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customwords);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // One helper is shared by the button and all list callbacks made by refreshWordList.
        final WordDatabase db = new WordDatabase(this);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds a row with "empty" in both fields, meant to be edited through the dialog.
                db.insertWord("empty", "empty", "1");
                Toast.makeText(customwords.this, "Inserted empty custom Word", Toast.LENGTH_SHORT).show();
                refreshWordList(db);
            }


        });
        prefs = this.getSharedPreferences("Main", MODE_PRIVATE);

        // The seed inserts run once; the flag is saved only after they finish.
        if(prefs.getBoolean("FirstTime", false)==false)
        {
            db.insertWord("full stop",".","1");

            db.insertWord("question mark","?","1");

            db.insertWord("exclamation mark","!","1");

            db.insertWord("semi colon",";","1");

            db.insertWord("semicolon",";","1");

            db.insertWord("semi-colon",";","1");

            db.insertWord("semi-colon",";","1");

            db.insertWord("comma",",","1");

            db.insertWord("colon",":","1");

            db.insertWord("dash","-","1");

            db.insertWord("Dash","-","1");

            db.insertWord("hyphen","-","1");

            db.insertWord("Hyphen","-","1");

            // Spoken "Enter" maps to a newline character.
            db.insertWord("Enter","\n","1");

            // apply writes the flag asynchronously.
            prefs.edit().putBoolean("FirstTime",true).apply();
        }

        // Runs after any seeding, so the first screen already shows the seeded rows.
        refreshWordList(db);






    }

}
