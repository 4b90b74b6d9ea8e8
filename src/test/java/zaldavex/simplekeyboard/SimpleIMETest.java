/*
 * Each test drives SimpleIME through a Robolectric service and a real EditText in a fresh
 * activity, then checks the field's text, the keyboard's keys and the static state SimpleIME
 * exposes. setUp resets that static state and makes a new service. Preferences are written to the
 * "Main" store before start, because start runs the service's input start and window show, which
 * read them. type, touch and the reflective onLongPress calls then feed keys the way the keyboard
 * view would. Tests call start several times, and each call replaces field while preferences stay
 * as last written.
 */
package zaldavex.simplekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The keyboard as the host drives it: service created, input view made, input started on a field. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleIMETest {
    /**
     * Replaced on every start, so after a second start it points only at the newest field, which
     * is the one the service is connected to.
     */
    EditText field;
    SimpleIME ime;
    /**
     * Collects editor action codes from every field made in the test, so a count taken after
     * several starts includes actions sent to earlier fields.
     */
    List<Integer> actions = new ArrayList<>();

    @Before
    public void setUp() {
        // These are static fields of SimpleIME, so values left by an earlier test or an earlier
        // service would otherwise carry into this one.
        SimpleIME.emojiPage = 1;
        SimpleIME.listening = false;
        SimpleIME.recognizerBusy = false;
        createService();
    }

    void createService() {
        // create() runs only onCreate; no input is started until start() is called.
        ime = Robolectric.buildService(SimpleIME.class).create().get();
        // The window token that the host's attachToken hands the input window.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
    }

    /**
     * Writes one key to the same "Main" store the service reads. Only Boolean and Integer are
     * handled; any other type fails with ClassCastException at the Integer cast.
     */
    static void prefs(String key, Object value) {
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("Main", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putInt(key, (Integer) value);
        e.commit();
    }

    /** Starts input on a new field the way the system does. */
    void start(int inputType, int imeOptions) {
        // A new activity each call, so fields from earlier starts are no longer connected to the
        // service.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        field.setOnEditorActionListener((v, action, event) -> actions.add(action));
        activity.setContentView(field);
        EditorInfo info = new EditorInfo();
        // Filling info from the field is what carries the inputType and imeOptions given above
        // into the service.
        InputConnection ic = field.onCreateInputConnection(info);
        // Called with restarting false, so each start is treated as input beginning on a new field
        // rather than a restart of the old one.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, ic),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        // The keyboard is asked for: the views are made the first time, then started and shown.
        ime.showWindow(true);
        // Runs whatever the start and show posted to the main looper, so the views are ready
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void start() {
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
    }

    /**
     * Each character goes in as its own key code with a null codes array, just as a plain key
     * press would.
     */
    void type(String text) {
        for (char c : text.toCharArray()) {
            ime.onKey(c, null);
        }
    }

    /** A touch on the shown view, held for the given time before it lifts. */
    static void touch(View view, float x, float y, long heldMillis) {
        // The same down time is used for both events; the up is stamped heldMillis later, so the
        // view sees the real length of the hold.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A frame is drawn while the finger is down. The looper then runs for the held time, so
        // timed callbacks such as the long press fire before the up arrives.
        draw(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + heldMillis, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touchVoiceButton() {
        // The point is 10 px past 92% of the strip's width, at mid-height. For a strip 1080 px
        // wide, x = 1080 × 0.92 + 10 = 1003.6.
        touch(ime.candidateView, ime.candidateView.getWidth() * 0.92f + 10, ime.candidateView.getHeight() / 2f, 100);
    }

    /**
     * Matches only a key's first code and returns the first such key. When none matches, the
     * AssertionError fails the test with the code it looked for.
     */
    Keyboard.Key key(int code) {
        for (Keyboard.Key key : ime.keyboard.getKeys()) {
            if (key.codes[0] == code) return key;
        }
        throw new AssertionError("no key " + code);
    }

    /** The frame that the host draws of the view's window: Robolectric draws none. */
    static void draw(View view) {
        // The whole root window is drawn onto an offscreen bitmap of its own size. A window with
        // zero width or height makes createBitmap throw.
        View window = view.getRootView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void typesLettersShiftDeleteAndSymbols() {
        start();
        assertEquals(SimpleIME.currentEditorInfo.inputType, InputType.TYPE_CLASS_TEXT);
        type("hi");
        ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        type("a");
        ime.onKey(Keyboard.KEYCODE_DELETE, null);
        ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        type("b");
        // The expected "hib" shows that delete removed the letter typed after the first shift, and
        // that b came out lowercase after the second shift.
        assertEquals("hib", field.getText().toString());
        // Mode change goes to symbols and a second one returns to qwerty, with both symbols typed
        // in between.
        ime.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        assertEquals(R.xml.symbols, SimpleIME.currentLayoutId);
        type("7#");
        ime.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        assertEquals(R.xml.qwerty, SimpleIME.currentLayoutId);
        assertEquals("hib7#", field.getText().toString());
    }

    @Test
    public void enterKeyFollowsTheEditorAction() {
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
        // A GO action gives the enter key the text label "Go". Pressing enter passes the action to
        // the field's listener instead of inserting a newline.
        assertEquals("Go", key('\n').label.toString());
        ime.onKey('\n', null);
        assertEquals(EditorInfo.IME_ACTION_GO, (int) actions.get(0));

        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
        // A search action shows an icon on enter and no label.
        assertNull(key('\n').label);
        assertTrue(key('\n').icon != null);

        // On a multi-line field enter inserts "\n" and sends no action, so actions still holds
        // only the GO from the first field.
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, EditorInfo.IME_ACTION_SEND);
        type("a");
        ime.onKey('\n', null);
        assertEquals("a\n", field.getText().toString());
        assertEquals(1, actions.size());

        // Theme 6 swaps in the white return icon.
        prefs("Themes", 6);
        start();
        assertEquals(R.drawable.ic_white_return, shadowOf(key('\n').icon).getCreatedFromResId());
    }

    @Test
    public void longPressTypesDigitsSymbolsAndOpensEmoji() {
        start();
        // A frame is drawn first; onLongPress is protected in KeyboardView, so it is called by
        // reflection.
        draw(ime.keyboardView);
        ReflectionHelpers.callInstanceMethod(ime.keyboardView, "onLongPress",
                ClassParameter.from(Keyboard.Key.class, key('q')));
        ReflectionHelpers.callInstanceMethod(ime.keyboardView, "onLongPress",
                ClassParameter.from(Keyboard.Key.class, key('a')));
        // A long press on q typed 1 and one on a typed @, while a's label stayed "a".
        assertEquals("1@", field.getText().toString());
        assertEquals("a", key('a').label.toString());
        ReflectionHelpers.callInstanceMethod(ime.keyboardView, "onLongPress",
                ClassParameter.from(Keyboard.Key.class, key(',')));
        assertEquals(R.xml.emoji, SimpleIME.currentLayoutId);

        // With symbolsKeyb off, on an email field, the two presses leave only "@" and the layout
        // stays qwerty, so the comma's long press no longer opens emoji.
        prefs("symbolsKeyb", false);
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0);
        draw(ime.keyboardView);
        ReflectionHelpers.callInstanceMethod(ime.keyboardView, "onLongPress",
                ClassParameter.from(Keyboard.Key.class, key('a')));
        Keyboard.Key comma = key(',');
        touch(ime.keyboardView, comma.x + comma.width / 2f, comma.y + comma.height / 2f,
                ViewConfiguration.getLongPressTimeout() + 100);
        assertEquals("@", field.getText().toString());
        assertEquals(R.xml.qwerty, SimpleIME.currentLayoutId);
    }

    @Test
    public void emojiSlotsFollowThePageAndWrap() {
        start();
        ime.onKey(SimpleIME.KEYCODE_EMOJI, null);
        // The emoji layout has 40 slot keys, each with a code above 100000.
        assertEquals(40, countSlots());
        // Slot code 100003 types emojiStrings[2] on page 1 and emojiStrings[42] on page 2, since
        // each page moves the index by the 40 slots: (2 − 1) × 40 + 3 − 1 = 42.
        ime.onKey(100003, null);
        ime.onKey(SimpleIME.KEYCODE_EMOJI_PAGE, null);
        ime.onKey(100003, null);
        assertEquals(EmojiData.emojiStrings[2] + EmojiData.emojiStrings[42], field.getText().toString());
        // One delete removes the whole last emoji, however many chars it takes up.
        ime.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals(EmojiData.emojiStrings[2], field.getText().toString());
        // A page press from page 2 leaves emojiPage at 1, so the pages wrap.
        ime.onKey(SimpleIME.KEYCODE_EMOJI_PAGE, null);
        draw(ime.keyboardView);
        assertEquals(1, SimpleIME.emojiPage);
    }

    int countSlots() {
        int n = 0;
        for (Keyboard.Key key : ime.keyboard.getKeys()) {
            // The bound is strict, so a key coded exactly 100000 is not counted.
            if (key.codes[0] > 100000) n++;
        }
        return n;
    }

    int backgroundCorner() {
        // Reads pixel (1, 1) of the background bitmap. A background that is not a BitmapDrawable
        // makes the cast throw.
        return ((BitmapDrawable) ime.keyboardView.getBackground()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void inputViewFollowsThemeAndBorder() {
        prefs("Themes", 0);
        start();
        // Theme 0 with KeyBorder left unset gives layoutVariant 1 and a 0xFF212121 corner.
        assertEquals(1, SimpleIME.layoutVariant);
        assertEquals(0xFF212121, backgroundCorner());

        // Preferences persist across starts, so KeyBorder stays 0 until the third block sets it
        // back to 1.
        prefs("KeyBorder", 0);
        start();
        assertEquals(0, SimpleIME.layoutVariant);
        assertEquals(0xFFFFE082, backgroundCorner());

        prefs("Themes", 6);
        prefs("KeyBorder", 1);
        start();
        assertEquals(6, SimpleIME.themeIndex);
        assertEquals(0xFF212121, backgroundCorner());
        // mKeyTextColor is a private field of KeyboardView, read by reflection.
        assertEquals(0xFFFFFFFF, (int) ReflectionHelpers.getField(ime.keyboardView, "mKeyTextColor"));
        assertTrue(SimpleIME.inputViewVisible);
        // Finishing the input view clears inputViewVisible.
        ime.onFinishInputView(true);
        assertFalse(SimpleIME.inputViewVisible);
    }

    @Test
    public void keyFeedbackAndSizeFollowThePreferences() {
        start();
        // The height under default preferences, used as the baseline.
        int height = ime.keyboard.getHeight();
        assertFalse(ime.keyboardView.isPreviewEnabled());
        prefs("VibrateonKeyPress", true);
        prefs("vibrateDur", 35);
        prefs("SoundonKeyPress", true);
        prefs("popupKey", true);
        prefs("KeyboardHeight", 4);
        start();
        // onPress gives the vibration, which the shadow vibrator records as 35 ms.
        ime.onPress('a');
        Vibrator vibrator = (Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(35, shadowOf(vibrator).getMilliseconds());
        assertTrue(ime.keyboardView.isPreviewEnabled());
        // KeyboardHeight 4 scales the keyboard to about 7/5 of the baseline, within 7 px. A 500 px
        // baseline must come out between 693 and 707.
        assertEquals(height * 7 / 5, ime.keyboard.getHeight(), 7);
    }

    @Test
    public void stripShowsTheWordAndItsCustomWordAndPicksReplaceIt() {
        // The custom word is stored before start, so the service can find it once typing begins.
        new WordDatabase(RuntimeEnvironment.getApplication()).insertWord("brb", "be right back", "1");
        start();
        assertTrue(ime.candidateView.isShown());
        type("brb");
        // The strip lists the typed word first and its custom replacement second, with
        // recommendedFirst off.
        assertEquals(Arrays.asList("brb", "be right back"), ReflectionHelpers.getField(ime.candidateView, "words"));
        assertFalse((Boolean) ReflectionHelpers.getField(ime.candidateView, "recommendedFirst"));
        // Picking index 1 replaces the typed "brb" with the stored phrase.
        ime.onSuggestionPicked(1);
        assertEquals("be right back", field.getText().toString());
        type(" ok");
        // After " ok" only the word itself is suggested, and recommendedFirst turns on.
        assertEquals(Arrays.asList("ok"), ime.suggestions);
        assertTrue((Boolean) ReflectionHelpers.getField(ime.candidateView, "recommendedFirst"));

        // The field is not restarted here, so the suggestions preference is read as keys arrive,
        // not only at start.
        prefs("suggestions", false);
        type("x");
        assertTrue(ime.suggestions.isEmpty());

        prefs("suggestions", true);
        // A long phrase, so the strip's content can outgrow its width. A drag from 80% to 20% of
        // the width must then scroll it.
        new WordDatabase(RuntimeEnvironment.getApplication()).insertWord("addr", "12 Long Street, Flat 34, Some Town, Some County, AB1 2CD", "1");
        start();
        type("addr");
        CandidateView strip = ime.candidateView;
        long t = SystemClock.uptimeMillis();
        float y = strip.getHeight() / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, strip.getWidth() * 0.8f, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, strip.getWidth() * 0.5f, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, strip.getWidth() * 0.2f, y, 0));
        assertTrue(strip.getScrollX() > 0);
    }

    @Test
    public void autoCorrectAndAutoIActOnlyWhenOn() {
        new WordDatabase(RuntimeEnvironment.getApplication()).insertWord("brb", "be right back", "1");
        start();
        // With autoI at its default, "i." became "I.". With autoCorrect at its default, brb was
        // left as typed.
        type("brb i.");
        assertEquals("brb I.", field.getText().toString());
        prefs("autoCorrect", true);
        prefs("autoI", false);
        // With autoCorrect on, the space after brb replaces it with the phrase. With autoI off, "
        // i " stays lowercase.
        type(" brb i ");
        assertEquals("brb I. be right back i ", field.getText().toString());
        prefs("suggestions", false);
        // With suggestions off, brb stays as typed. Enter on this single-line field adds no
        // newline.
        type("brb\n");
        assertEquals("brb I. be right back i brb", field.getText().toString());
    }

    /**
     * One hypothesis in a list under RESULTS_RECOGNITION, the form the results callback reads.
     */
    Bundle results(String text) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return bundle;
    }

    @Test
    public void voiceTypesResultsWithCustomWordsAndListensAgain() {
        Robolectric.buildActivity(customwords.class).setup();
        prefs("KeyBorder", 0);
        start();
        // Touching the strip's voice button starts a run, so both listening and recognizerBusy
        // turn on.
        touchVoiceButton();
        assertTrue(SimpleIME.listening && SimpleIME.recognizerBusy);
        // Keys still type while listening.
        type("hi");
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, shadowOf(recognizer).getLastRecognizerIntent()
                .getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        shadowOf(recognizer).triggerOnResults(results("hello comma world full stop"));
        // Spoken "comma" and "full stop" become punctuation. The result is joined to "hi" with a
        // space and ends with one, and the suggestions are cleared.
        assertEquals("hi hello, world. ", field.getText().toString());
        assertTrue(ime.suggestions.isEmpty());
        // Listening continues after a result, and the next result is appended the same way.
        assertTrue(SimpleIME.listening && SimpleIME.recognizerBusy);
        shadowOf(recognizer).triggerOnResults(results("ok"));
        assertEquals("hi hello, world. ok ", field.getText().toString());
        // A no-match error keeps the run going.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(SimpleIME.listening && SimpleIME.recognizerBusy);
        // Picking the voice button again ends the run and clears both flags.
        ime.onSuggestionPicked(SimpleIME.VOICE_BUTTON);
        assertFalse(SimpleIME.listening || SimpleIME.recognizerBusy);

        ime.onSuggestionPicked(SimpleIME.VOICE_BUTTON);
        // A network error ends a run that had just started.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertFalse(SimpleIME.listening || SimpleIME.recognizerBusy);

        // Destroyed while listening: the next keyboard starts a new run on its first press.
        ime.onSuggestionPicked(SimpleIME.VOICE_BUTTON);
        // onDestroy clears both static flags, which is why the new service's first press starts a
        // new run.
        ime.onDestroy();
        assertFalse(SimpleIME.listening || SimpleIME.recognizerBusy);
        createService();
        start();
        ime.onSuggestionPicked(SimpleIME.VOICE_BUTTON);
        assertTrue(SimpleIME.listening && SimpleIME.recognizerBusy);
    }

    @Test
    public void voiceSettingsShapeTheRun() {
        // ContinousVoice off ends the run after one result, and NewLineOnPause adds "\n" after it.
        // MessageOnStartVoice shows the toast. With Beep Sound off, the music stream stays muted
        // until the recognizer reports it is ready.
        prefs("ContinousVoice", false);
        prefs("NewLineOnPause", true);
        prefs("MessageOnStartVoice", true);
        prefs("Beep Sound", false);
        start();
        AudioManager audio = (AudioManager) ime.getSystemService(Context.AUDIO_SERVICE);
        ime.onSuggestionPicked(SimpleIME.VOICE_BUTTON);
        assertEquals("Speak now", ShadowToast.getTextOfLatestToast());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        shadowOf(recognizer).triggerOnResults(results("hi"));
        assertEquals("hi\n", field.getText().toString());
        assertFalse(SimpleIME.listening || SimpleIME.recognizerBusy);
    }
}
