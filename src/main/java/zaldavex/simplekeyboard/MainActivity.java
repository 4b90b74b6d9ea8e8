/*
 * Gives a diagnostic screen whose buttons log the text of one field in different formats. One
 * button logs the first character code, one logs up to ten quoted characters, one logs the whole
 * text quoted, and one logs four-character groups. That last button also toasts the first two
 * character codes and builds a hex string from them. The floating button only shows a placeholder
 * snackbar.
 */
package zaldavex.simplekeyboard;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {
    private final String logTag = "Robin";

    /**
     * Expects a digit from 0 to 15 and appends '0' to '9' or 'A' to 'F'. For example, 11 gives 'A'
     * - 10 + 11, which is 'B'. Values of 16 or more run past 'F'.
     */
    String appendHexDigit(String code, int digit) {
        int ascii = '0';
        if (digit > 9) {
            ascii = 'A' - 10;
        }
        return code + (char) (digit + ascii);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        final EditText editText = (EditText) findViewById(R.id.editText);
        final Button button = (Button) findViewById(R.id.button);
        final Button button2 = (Button) findViewById(R.id.button2);
        final Button button4 = (Button) findViewById(R.id.button4);
        Button button5 = (Button) findViewById(R.id.button5);
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // Logs nothing while the field is empty.
                if (!text.isEmpty())
                    Log.d(logTag, "code -   " + (int) text.charAt(0));
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                String shortText = "";
                // Logs at most the first ten characters.
                for (int i = 0; i < 10 && i < text.length(); i++) {
                    // Each character is quoted and followed by a comma, so "ab" logs as "a","b",.
                    shortText += "\"" + text.charAt(i) + "\"" + ",";
                }
                Log.d(logTag, shortText);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // Logs the whole text as one quoted entry with a trailing comma.
                Log.d(logTag, "\"" + text + "\"" + ",");
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                String shortText = "";
                // Logs the first 160 characters as quoted groups of four characters, ten groups
                // per line; a shorter text logs only its whole groups.
                for (int i = 0; i < 160 && i + 3 < text.length(); i += 4) {
                    char a = text.charAt(i);
                    char b = text.charAt(i + 1);
                    char c = text.charAt(i + 2);
                    char d = text.charAt(i + 3);
                    String anotherText =
                            Character.toString(a) +
                                    Character.toString(b) +
                                    Character.toString(c) +
                                    Character.toString(d);
                    shortText += "\"" + anotherText + "\"" + ",";
                    // A line is logged only when ten groups are complete, at i equal to 36, 76 and
                    // so on. Groups after the last full line are not logged, so a text under 40
                    // characters logs nothing.
                    if ((i + 4) % 40 == 0) {
                        Log.d(logTag, shortText);
                        shortText = "";
                    }
                }

                // With fewer than two characters, charAt throws StringIndexOutOfBoundsException,
                // the catch swallows it, and no toast appears.
                try {
                    Toast.makeText(MainActivity.this,
                            "result=" + (int) text.charAt(0) + "," + (int) text.charAt(1), Toast.LENGTH_SHORT).show();
                    // Hex code of the first two characters
                    int a = text.charAt(0);
                    int b = text.charAt(1);
                    // Four hex digits per character come from repeated division by 4096, 256 and
                    // 16. For example, 'A' (65) gives 0, 0, 4, 1, which is "0041". A char is at
                    // most 65535, so the first digit never exceeds 15.
                    String ans = "/+u";
                    ans = appendHexDigit(ans, a / 4096);
                    a = a % 4096;
                    ans = appendHexDigit(ans, a / 256);
                    a = a % 256;
                    ans = appendHexDigit(ans, a / 16);
                    a = a % 16;
                    ans = appendHexDigit(ans, a);
                    ans = appendHexDigit(ans, b / 4096);
                    b = b % 4096;
                    ans = appendHexDigit(ans, b / 256);
                    b = b % 256;
                    ans = appendHexDigit(ans, b / 16);
                    b = b % 16;
                    ans = appendHexDigit(ans, b);

                } catch (Exception e) {

                }
            }


        });
    }
}
