/*
 * Opens each settings screen under Robolectric and checks three things: widget changes land in the
 * "Main" preferences or the word database, reopened screens show what was saved, and links start
 * the expected activities or toast when none resolves. The custom-word tests rely on the 14 rows
 * seeded on first open, with the comma entry at position 7. The emoji code helper test reads the
 * lines MainActivity logs under its tag.
 */
package zaldavex.simplekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("Main", Context.MODE_PRIVATE);
    }

    static <T extends Activity> T open(Class<T> screen) {
        // Runs create, start and resume, so the onCreate bindings are in place before the test
        // touches any view.
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void preferenceSettingsSaveWhatTheKeyboardReads() {
        Preferencesettings screen = open(Preferencesettings.class);
        // Defaults show before anything is saved: volume 100 and symbols on.
        assertEquals(100, ((SeekBar) screen.findViewById(R.id.soundVolumeBar)).getProgress());
        assertTrue(((Switch) screen.findViewById(R.id.symbolsSwitch)).isChecked());
        ((Switch) screen.findViewById(R.id.symbolsSwitch)).setChecked(false);
        ((Switch) screen.findViewById(R.id.vibrateSwitch)).setChecked(true);
        ((SeekBar) screen.findViewById(R.id.vibrateDurBar)).setProgress(60);
        ((SeekBar) screen.findViewById(R.id.keyboardHeightBar)).setProgress(4);
        // Writes are immediate; no save button or screen exit is needed.
        assertFalse(prefs.getBoolean("symbolsKeyb", true));
        assertEquals(60, prefs.getInt("vibrateDur", 0));
        assertEquals(4, prefs.getInt("KeyboardHeight", 0));

        screen = open(Preferencesettings.class);
        assertTrue(((Switch) screen.findViewById(R.id.vibrateSwitch)).isChecked());
        assertEquals(60, ((SeekBar) screen.findViewById(R.id.vibrateDurBar)).getProgress());
        // A freshly created keyboard service reads the symbols key saved above on its next
        // onStartInput.
        SimpleIME ime = Robolectric.buildService(SimpleIME.class).create().get();
        ime.onStartInput(new android.view.inputmethod.EditorInfo(), false);
        assertFalse(SimpleIME.extraOptionEnabled);
    }

    @Test
    public void autoCorrectCanChangeOnlyWhileSuggestionsAreOn() {
        correctionSettings screen = open(correctionSettings.class);
        // Suggestions start off, which leaves the auto-correct switch disabled.
        assertFalse(screen.autoCorrectSwitch.isEnabled());
        screen.masterSwitch.setChecked(true);
        assertTrue(screen.autoCorrectSwitch.isEnabled());
        screen.autoCorrectSwitch.setChecked(true);
        screen.autoISwitch.setChecked(true);
        screen.masterSwitch.setChecked(false);
        assertFalse(screen.autoCorrectSwitch.isEnabled());
        // Turning the master switch off disables auto-correct but keeps its saved value.
        assertTrue(prefs.getBoolean("autoCorrect", false));

        screen = open(correctionSettings.class);
        assertFalse(screen.masterSwitch.isChecked());
        // The sub-switch values survive even while the master switch is off.
        assertTrue(screen.autoCorrectSwitch.isChecked() && screen.autoISwitch.isChecked());
    }

    @Test
    public void voiceSettingsSaveAndOpenTheirScreens() {
        voiceSettings screen = open(voiceSettings.class);
        screen.continuousVoiceSwitch.setChecked(true);
        screen.speechPauseSwitch.setChecked(true);
        assertTrue(prefs.getBoolean("ContinousVoice", false) && prefs.getBoolean("NewLineOnPause", false));
        // Toggling the other two switches does not write the start-message key.
        assertFalse(prefs.contains("MessageOnStartVoice"));
        assertTrue(open(voiceSettings.class).speechPauseSwitch.isChecked());

        screen.customWordsText.performClick();
        assertEquals(customwords.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.downGoogleText.performClick();
        assertEquals("market://details?id=com.google.android.googlequicksearchbox",
                shadowOf(screen).getNextStartedActivity().getDataString());
        screen.voiceLangText.performClick();
        assertEquals("com.google.android.voicesearch.VoiceSearchPreferences",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // From here on, unresolved intents throw, so both links fall back to their toasts.
        shadowOf(app).checkActivities(true);
        screen.voiceLangText.performClick();
        assertEquals("Settings page not found", ShadowToast.getTextOfLatestToast());
        screen.downGoogleText.performClick();
        assertEquals("App store not found", ShadowToast.getTextOfLatestToast());
    }

    List<String> rows(customwords screen) {
        LinearLayout list = (LinearLayout) screen.findViewById(R.id.customwordList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    @Test
    public void customWordsSeedOnceAndAddRows() {
        customwords screen = open(customwords.class);
        // The first open seeds 14 words, and each row reads as name, then " --> ", then the text.
        assertEquals(14, rows(screen).size());
        assertEquals("full stop --> .", rows(screen).get(0));
        ContentValues late = new ContentValues();
        late.put("ID", 1001);
        late.put("NAME", "late");
        late.put("PHONE_NO", "word");
        // A row added straight to the table, not through the screen, shows up on the next open as
        // row 15, so seeding did not run a second time.
        new WordDatabase(app).getWritableDatabase().insert("Student_Table", null, late);
        screen = open(customwords.class);
        assertEquals(15, rows(screen).size());
        screen.findViewById(R.id.fab).performClick();
        // The fab appends a placeholder row after the existing ones, making 16.
        assertEquals(Arrays.asList("late --> word", "empty --> empty"), rows(screen).subList(14, 16));
    }

    @Test
    public void customWordDialogUpdatesAndDeletesInTheDatabase() {
        customwords screen = open(customwords.class);
        // Row 7 is the comma entry, whose text is ",".
        CheckedTextView row = screen.wordViews[7];
        row.performClick();
        EditText text = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText3);
        assertEquals(",", text.getText().toString());
        text.setText(" comma");
        ShadowDialog.getLatestDialog().findViewById(R.id.button6).performClick();
        // The row joins the name, " --> " and the new text, which is why two spaces precede the
        // leading-space text.
        assertEquals("comma -->  comma", row.getText().toString());
        Cursor words = new WordDatabase(app).getWords();
        words.moveToPosition(7);
        // The database row at the same position is updated; no new row is added.
        assertEquals(" comma", words.getString(2));
        screen.wordViews[7].performClick();
        assertEquals(" comma", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText3)).getText().toString());

        screen.wordViews[0].performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageButton).performClick();
        assertEquals("This word has been deleted", ShadowToast.getTextOfLatestToast());
        // Deleting row 0 leaves 13 rows in the table and 13 rows on screen.
        assertEquals(13, new WordDatabase(app).getWords().getCount());
        assertEquals(13, rows(screen).size());
    }

    @Test
    public void customWordContextMenuItemsToast() throws Exception {
        customwords screen = open(customwords.class);
        // ContextMenuBuilder has no public constructor, so the menu is built by reflection.
        ContextMenu menu = ReflectionHelpers.callConstructor(
                (Class<ContextMenu>) Class.forName("com.android.internal.view.menu.ContextMenuBuilder"),
                ReflectionHelpers.ClassParameter.from(Context.class, screen));
        screen.onCreateContextMenu(menu, screen.wordViews[0], null);
        MenuItem sms = menu.getItem(1);
        assertTrue(screen.onContextItemSelected(sms));
        // The toast texts use non-breaking spaces, so the expected strings do too.
        assertEquals("sending\u00A0sms\u00A0code", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.onContextItemSelected(menu.getItem(0)));
        assertEquals("calling\u00A0code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emojiCodeHelperLogsTheFieldAsItsButtonsSay() {
        MainActivity screen = open(MainActivity.class);
        EditText field = (EditText) screen.findViewById(R.id.editText);
        StringBuilder text = new StringBuilder();
        // Builds 160 chars that cycle from a to z.
        for (int i = 0; i < 160; i++) {
            text.append((char) ('a' + i % 26));
        }
        field.setText(text);
        ShadowLog.clear();
        screen.findViewById(R.id.button5).performClick();
        screen.findViewById(R.id.button4).performClick();
        screen.findViewById(R.id.button2).performClick();
        screen.findViewById(R.id.button).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Robin");
        // 97 is the char code of 'a'.
        assertEquals("code -   97", logs.get(0).msg);
        assertEquals("\"a\",\"b\",\"c\",\"d\",\"e\",\"f\",\"g\",\"h\",\"i\",\"j\",", logs.get(1).msg);
        assertEquals("\"" + text + "\",", logs.get(2).msg);
        // The four clicks together log 7 lines, and the fourth line is logged at debug level.
        assertEquals(7, logs.size());
        assertTrue(logs.get(3).msg.startsWith("\"abcd\",\"efgh\","));
        // The toast lists the codes of the first two chars.
        assertEquals("result=97,98", ShadowToast.getTextOfLatestToast());
        assertEquals(Log.DEBUG, logs.get(3).type);

        field.setText("");
        screen.findViewById(R.id.button5).performClick();
        field.setText("ab");
        screen.findViewById(R.id.button4).performClick();
        screen.findViewById(R.id.button).performClick();
        logs = ShadowLog.getLogsForTag("Robin");
        assertEquals("\"a\",\"b\",", logs.get(7).msg);
        // With the field emptied and then set to "ab", the three clicks add exactly one line: the
        // quoted chars of "ab".
        assertEquals(8, logs.size());
        // This last click has no assertion; it only has to complete without throwing.
        screen.findViewById(R.id.fab).performClick();
    }
}
