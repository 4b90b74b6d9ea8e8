/*
 * The host creates the key view and the strip. It then calls onStartInput and onStartInputView
 * each time a field gains focus, and onStartInputView rebuilds or resets the keyboard and
 * refreshes the strip. Each key press goes to onPress for feedback and to onKey for editing, and
 * every onKey that has a connection ends by recomputing the strip from the word before the cursor.
 * Voice typing runs startVoice, then listen, then onResults or onError, which call continueOrStop
 * to decide whether to listen again. The static fields outlive any one service instance, and some
 * of them are read or reset from outside this class.
 */
package zaldavex.simplekeyboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The input method: a LatinKeyboardView in the theme picked in the app, the CandidateView
 * suggestion strip with its voice button, custom words and voice typing. Settings are read from
 * the "Main" preferences under PreferenceKeys.preferenceKeys, with the defaults that
 * Main2Activity.initPreferencesAndCountLaunch writes.
 */
public class SimpleIME extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, RecognitionListener {

    /** Sent by LatinKeyboardView's long press on comma: opens the emoji keyboard. */
    static final int KEYCODE_EMOJI = -7;
    /** The emoji keyboard's key for its next page. */
    static final int KEYCODE_EMOJI_PAGE = -8;
    /** CandidateView reports its voice button as this index. */
    static final int VOICE_BUTTON = 4;

    /**
     * The theme index the current input view was built with. onStartInputView compares it with the
     * saved "Themes" value to decide whether to rebuild.
     */
    static int themeIndex;
    /** 1 when the input view is the key-border layout of its theme, else 0. */
    static int layoutVariant;
    /**
     * True from startVoice until stopVoice, an error other than no-match, or a result or no-match
     * with continuous voice off. onSuggestionPicked uses it to make the voice button a toggle.
     */
    static boolean listening;
    /**
     * True only between a startListening call and the result, error or stop that ends that one
     * run.
     */
    static boolean recognizerBusy;
    /**
     * Starts as an empty EditorInfo so that setKeyboard can read imeOptions before the first
     * onStartInput replaces it.
     */
    static EditorInfo currentEditorInfo = new EditorInfo();
    /**
     * The layout last passed to setKeyboard. The mode-change key toggles on it, so from the emoji
     * layout that key leads back to qwerty, not to symbols.
     */
    static int currentLayoutId = R.xml.qwerty;
    /**
     * A 1-based page number. onKey turns it into an offset of 40 emoji per page.
     */
    static int emojiPage = 1;
    /**
     * Refreshed from the symbols setting on every onStartInput.
     */
    static boolean extraOptionEnabled;
    /**
     * True from onStartInputView until onFinishInputView.
     */
    static boolean inputViewVisible;

    LatinKeyboardView keyboardView;
    ActionKeyboard keyboard;
    CandidateView candidateView;
    /**
     * This is a lock, not a one-shot shift: it stays on for every following char until shift is
     * pressed again. setKeyboard reapplies it to each new layout.
     */
    boolean capsOn;
    /**
     * Replaced, not cleared, by each updateSuggestions. Index i here is strip slot i, which
     * onSuggestionPicked relies on.
     */
    List<String> suggestions = new ArrayList<String>();
    /** Custom words from WordDatabase: NAME to its text in PHONE_NO. */
    Map<String, String> customWords = new LinkedHashMap<String, String>();
    /**
     * Created on the first startVoice and reused for every later run until onDestroy.
     */
    SpeechRecognizer recognizer;
    /**
     * Set only when listen has muted the music stream, so restoreBeep unmutes only what this
     * service muted, and only once.
     */
    boolean beepMuted;

    /**
     * Settings are read from storage on each call and never cached, so a change made in a settings
     * screen applies to the next key or field without restarting the service.
     */
    boolean setting(int keyIndex, boolean defaultValue) {
        return getSharedPreferences("Main", MODE_PRIVATE).getBoolean(PreferenceKeys.preferenceKeys[keyIndex], defaultValue);
    }

    int setting(int keyIndex, int defaultValue) {
        return getSharedPreferences("Main", MODE_PRIVATE).getInt(PreferenceKeys.preferenceKeys[keyIndex], defaultValue);
    }

    /** A missing KeyBorder counts as 1, as in Main2Activity. */
    int savedLayoutVariant() {
        return getSharedPreferences("Main", MODE_PRIVATE).getInt("KeyBorder", 1) == 1 ? 1 : 0;
    }

    @Override
    public View onCreateInputView() {
        // Kept in the statics so that onStartInputView can later tell whether the saved choice has
        // changed.
        themeIndex = getSharedPreferences("Main", MODE_PRIVATE).getInt("Themes", 0);
        layoutVariant = savedLayoutVariant();
        keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(layoutVariant == 1
                ? ThemeResources.inputLayoutsAlt[themeIndex] : ThemeResources.inputLayouts[themeIndex], null);
        // The border image is used only when the key-border layout is chosen and the theme is a
        // bordered one. Otherwise the plain theme image is used, even in the key-border layout.
        keyboardView.setBackgroundResource(layoutVariant == 1 && ThemeResources.borderedThemes[themeIndex]
                ? ThemeResources.keyboardBorderImages[themeIndex] : ThemeResources.themeImages[themeIndex]);
        keyboardView.setOnKeyboardActionListener(this);
        // keyboardView must be assigned first, because setKeyboard attaches the new keyboard to
        // it.
        setKeyboard(R.xml.qwerty);
        return keyboardView;
    }

    @Override
    public View onCreateCandidatesView() {
        candidateView = new CandidateView(this);
        candidateView.setService(this);
        return candidateView;
    }

    /**
     * Key heights are fractions of the height given to the keyboard: "KeyboardHeight" 2 keeps the
     * layout's own height, and each step up or down adds or takes a fifth of it.
     */
    void setKeyboard(int layoutId) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        currentLayoutId = layoutId;
        // The height passed is heightPixels * (3 + KeyboardHeight) / 5, using integer division. On
        // a 1000 px screen, 0 gives 600, 2 gives 1000 and 4 gives 1400.
        keyboard = new ActionKeyboard(this, layoutId, 0, metrics.widthPixels,
                metrics.heightPixels * (3 + setting(11, 2)) / 5);
        // The enter key's icon follows the action of the field last given to onStartInput.
        keyboard.updateActionIcon(getResources(), currentEditorInfo.imeOptions);
        // Each new layout is built shifted or not to match capsOn, so caps survive a switch
        // between layouts.
        keyboard.setShifted(capsOn);
        keyboardView.setKeyboard(keyboard);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        currentEditorInfo = attribute;
        extraOptionEnabled = setting(4, true);
        // Reloaded for every new field, so words edited in the app take effect without restarting
        // the keyboard.
        loadCustomWords();
    }

    /** The host calls this once the input and candidates views exist, on the first show too. */
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        inputViewVisible = true;
        // A theme or key border picked in the app shows the next time the keyboard opens.
        if (getSharedPreferences("Main", MODE_PRIVATE).getInt("Themes", 0) != themeIndex
                || savedLayoutVariant() != layoutVariant) {
            // Rebuilding also rereads the theme and variant into the statics, so the next open
            // compares against the new choice.
            setInputView(onCreateInputView());
        } else {
            // Otherwise the existing view gets a fresh letter layout, so each open starts on
            // qwerty whatever layout was left showing.
            setKeyboard(R.xml.qwerty);
        }
        keyboardView.setPreviewEnabled(setting(5, false));
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        keyboardView.setSubtypeOnSpaceKey(manager.getCurrentInputMethodSubtype());
        // Fills the strip from the text already before the cursor in the new field.
        updateSuggestions();
    }

    /**
     * The strip is never hidden, so its voice button is always there. Android sets the strip's
     * area visible or not when the window first shows, so showing the strip later would leave it
     * in a hidden area.
     */
    @Override
    public int getCandidatesHiddenVisibility() {
        return View.VISIBLE;
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        inputViewVisible = false;
    }

    @Override
    public void onDestroy() {
        // Ends a run in progress: the flags are static and would outlive this service.
        if (recognizer != null) {
            recognizer.destroy();
        }
        listening = false;
        recognizerBusy = false;
        restoreBeep();
        super.onDestroy();
    }

    void loadCustomWords() {
        // Cleared first so that words deleted from the database disappear.
        customWords.clear();
        WordDatabase db = new WordDatabase(this);
        Cursor cursor = db.getWords();
        while (cursor.moveToNext()) {
            // Rows with an empty name are skipped. A repeated name keeps its first position in the
            // map but takes the text of its last row.
            if (!cursor.getString(1).isEmpty()) {
                customWords.put(cursor.getString(1), cursor.getString(2));
            }
        }
        cursor.close();
        db.close();
    }

    String customWordText(String word) {
        for (Map.Entry<String, String> entry : customWords.entrySet()) {
            // The match ignores case, so "Comma" and "comma" find the same entry. The first match
            // in load order wins, and null means there is no entry.
            if (entry.getKey().equalsIgnoreCase(word)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The letters and digits just before the cursor. */
    String currentWord() {
        // At most 48 chars are read, so a longer run of letters yields only its last 48. A null
        // from the connection gives an empty word.
        CharSequence before = getCurrentInputConnection().getTextBeforeCursor(48, 0);
        if (before == null) {
            return "";
        }
        int start = before.length();
        // Walks back over letters and digits only. "say hello" gives "hello", and "hello, " gives
        // "" because the char before the cursor is a space.
        while (start > 0 && Character.isLetterOrDigit(before.charAt(start - 1))) {
            start--;
        }
        return before.subSequence(start, before.length()).toString();
    }

    void replaceWord(InputConnection ic, String word, String text) {
        // Deletes exactly word.length() chars before the cursor, so word must be what currentWord
        // just returned for the same cursor position.
        ic.deleteSurroundingText(word.length(), 0);
        ic.commitText(text, 1);
    }

    /**
     * The strip shows the word being typed and then its custom word's text, which is then the
     * recommended slot. With "suggestions" off it shows only the voice button.
     */
    void updateSuggestions() {
        suggestions = new ArrayList<String>();
        String replacement = null;
        String word = currentWord();
        // Slot 0 is always the typed word itself, and a custom text, if there is one, goes to slot
        // 1. Typing "comma" with an entry mapping it to "," gives [comma, ,].
        if (setting(6, true) && word.length() > 0) {
            suggestions.add(word);
            replacement = customWordText(word);
            if (replacement != null) {
                suggestions.add(replacement);
            }
        }
        // Null until onCreateCandidatesView has run.
        if (candidateView != null) {
            // The last argument is false exactly when a custom text was found.
            candidateView.setSuggestions(suggestions, true, replacement == null);
        }
    }

    /**
     * Before a space, enter or punctuation: auto-correct (space and enter only, and only with
     * suggestions on) puts a custom word's text in place of the word, and auto-I turns a lone "i"
     * into "I".
     */
    void endWord(InputConnection ic, boolean correct) {
        String word = currentWord();
        String replacement = customWordText(word);
        // The replacement needs both the suggestions and the auto-correct settings on. Auto-I
        // still applies where correction does not, for example to a lone "i" before a comma.
        if (correct && replacement != null && setting(6, true) && setting(7, false)) {
            replaceWord(ic, word, replacement);
        } else if (word.equals("i") && setting(8, true)) {
            // Applies only to the exact lowercase word "i"; "in" and "I" are left alone.
            replaceWord(ic, word, "I");
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            // With no connection nothing is typed and the strip is not refreshed.
            return;
        }
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // An emoji is two chars: both go.
            CharSequence before = ic.getTextBeforeCursor(2, 0);
            // Two chars are deleted only when the two before the cursor form a surrogate pair, as
            // an emoji outside the basic plane does. For "ab", or a single char, one char goes.
            ic.deleteSurroundingText(before != null && before.length() == 2
                    && Character.isSurrogatePair(before.charAt(0), before.charAt(1)) ? 2 : 1, 0);
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            capsOn = !capsOn;
            keyboard.setShifted(capsOn);
            keyboardView.invalidateAllKeys();
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            // Toggles only between qwerty and symbols; from any other layout it returns to qwerty.
            setKeyboard(currentLayoutId == R.xml.qwerty ? R.xml.symbols : R.xml.qwerty);
        } else if (primaryCode == KEYCODE_EMOJI) {
            setKeyboard(R.xml.emoji);
        } else if (primaryCode == KEYCODE_EMOJI_PAGE) {
            // LatinKeyboardView wraps the page back to 1 when it draws past the last one.
            emojiPage++;
            // Only a redraw, so the keys show the new page's emoji; the layout itself is not
            // rebuilt.
            keyboardView.invalidateAllKeys();
        } else if (primaryCode > 100000) {
            // Emoji keys carry codes from 100001 up, and each page adds 40 to the index. Code
            // 100003 on page 2 gives emojiStrings[2 + 40], which is emojiStrings[42].
            ic.commitText(EmojiData.emojiStrings[primaryCode - 100001 + (emojiPage - 1) * 40], 1);
        } else if (primaryCode == '\n') {
            endWord(ic, true);
            // Masking in IME_FLAG_NO_ENTER_ACTION adds its bit to action, which then exceeds
            // IME_ACTION_PREVIOUS, so such fields get a plain new line. Actions from go through
            // previous are performed, while unspecified and none also insert a new line.
            int action = currentEditorInfo.imeOptions
                    & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            if (action > EditorInfo.IME_ACTION_NONE && action <= EditorInfo.IME_ACTION_PREVIOUS) {
                ic.performEditorAction(action);
            } else {
                ic.commitText("\n", 1);
            }
        } else {
            // Any other code is taken as a single char.
            char code = (char) primaryCode;
            if (!Character.isLetterOrDigit(code)) {
                // Only a space may auto-correct; other punctuation gets auto-I only. This runs
                // before the char is committed, so the word being replaced still sits right before
                // the cursor.
                endWord(ic, code == ' ');
            }
            if (capsOn) {
                // Caps pass every char through toUpperCase, which leaves digits and punctuation as
                // they are.
                code = Character.toUpperCase(code);
            }
            ic.commitText(String.valueOf(code), 1);
        }
        // Every handled key refreshes the strip, including shift and layout changes.
        updateSuggestions();
    }

    /** Key feedback: the click at "soundVolume" percent and a vibration of "vibrateDur" ms. */
    @Override
    public void onPress(int primaryCode) {
        if (setting(0, false)) {
            AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The stored percent becomes a volume from 0 to 1: 100 gives 1.0 and 40 gives 0.4.
            audio.playSoundEffect(AudioManager.FX_KEY_CLICK, setting(1, 100) / 100f);
        }
        // The vibration lasts the stored "vibrateDur" value in ms, or 20 when that key is missing.
        if (setting(2, false)) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(setting(3, 20));
        }
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
        // Committed as is; unlike onKey, this does not end a word or refresh the strip.
        getCurrentInputConnection().commitText(text, 1);
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    public void onSuggestionPicked(int index) {
        InputConnection ic = getCurrentInputConnection();
        // Index 4 is the voice button whatever the list holds. It stops a run in progress and
        // otherwise starts one.
        if (index == VOICE_BUTTON) {
            if (listening) {
                stopVoice();
            } else {
                startVoice();
            }
        } else if (ic != null && index < suggestions.size()) {
            // Slot 0 is the word itself, so picking it rewrites the same text, while slot 1 puts
            // the custom text in its place.
            replaceWord(ic, currentWord(), suggestions.get(index));
            updateSuggestions();
        }
    }

    void redrawStrip() {
        if (candidateView != null) {
            candidateView.invalidate();
        }
    }

    void startVoice() {
        // Set before listen so that continueOrStop and the strip already see the run as active.
        listening = true;
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(this);
            recognizer.setRecognitionListener(this);
        }
        listen();
    }

    /** One recognition. With "Beep Sound" off its start beep is muted until the recognizer is ready. */
    void listen() {
        // The stream is muted before startListening so the start beep is silenced.
        // onReadyForSpeech or onError unmutes it again.
        if (!setting(10, true)) {
            ((AudioManager) getSystemService(AUDIO_SERVICE))
                    .adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            beepMuted = true;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        // Each call starts one recognition; continuous voice comes from calling listen again after
        // each result.
        recognizer.startListening(intent);
        recognizerBusy = true;
        if (setting(13, false)) {
            Toast.makeText(this, "Speak now", Toast.LENGTH_SHORT).show();
        }
        // Redraws after the flags change so the voice button is drawn with the new state.
        redrawStrip();
    }

    void stopVoice() {
        listening = false;
        recognizerBusy = false;
        // Stops only this run; the recognizer object is kept for the next startVoice.
        recognizer.stopListening();
        // Unmutes in case the recognizer never reached onReadyForSpeech.
        restoreBeep();
        redrawStrip();
    }

    void restoreBeep() {
        if (beepMuted) {
            ((AudioManager) getSystemService(AUDIO_SERVICE))
                    .adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            beepMuted = false;
        }
    }

    /** "ContinousVoice" listens again after each result or no-match until the button stops it. */
    void continueOrStop() {
        // With "ContinousVoice" on and the run still active, a result starts listen again at once.
        // With it off, or after the button has cleared listening, the run ends here.
        if (listening && setting(9, true)) {
            listen();
        } else {
            listening = false;
            redrawStrip();
        }
    }

    /**
     * Each custom word, longest first, is replaced by its text; before a text that starts with
     * punctuation the space is dropped, so "hello comma world full stop" gives "hello, world.".
     */
    String applyCustomWords(String text) {
        List<String> names = new ArrayList<String>(customWords.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Sorts longest name first, so a long entry such as "full stop" is replaced before
                // any shorter entry inside it. Collections.sort is stable, so names of equal
                // length keep their load order.
                return b.length() - a.length();
            }
        });
        for (String name : names) {
            String replacement = customWords.get(name);
            // A text that starts with a char other than a letter or digit puts \s* in front of the
            // pattern, which swallows the whitespace before the spoken word. An empty text keeps
            // that whitespace.
            String space = replacement.length() > 0 && !Character.isLetterOrDigit(replacement.charAt(0)) ? "\\s*" : "";
            // The name is quoted so any regex chars in it are literal, and \b stops "stop" from
            // matching inside "stopped". quoteReplacement keeps $ and \ in the text literal. Each
            // entry runs on the output of the one before it.
            text = Pattern.compile(space + "\\b" + Pattern.quote(name) + "\\b", Pattern.CASE_INSENSITIVE)
                    .matcher(text).replaceAll(Matcher.quoteReplacement(replacement));
        }
        return text;
    }

    @Override
    public void onResults(Bundle results) {
        recognizerBusy = false;
        // Only the first match in the list is typed.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        InputConnection ic = getCurrentInputConnection();
        if (matches != null && !matches.isEmpty() && ic != null) {
            // A result after a letter or digit is spaced from it. "NewLineOnPause" ends each
            // result with a new line instead of a space.
            String space = currentWord().isEmpty() ? "" : " ";
            ic.commitText(space + applyCustomWords(matches.get(0)) + (setting(12, false) ? "\n" : " "), 1);
            updateSuggestions();
        }
        // Runs even when nothing was typed, so an empty result still continues or ends the loop.
        continueOrStop();
    }

    @Override
    public void onError(int error) {
        recognizerBusy = false;
        // Needed because an error can arrive before onReadyForSpeech has unmuted the stream.
        restoreBeep();
        // No match is treated like an empty result and may listen again; any other error ends the
        // run without retrying.
        if (error == SpeechRecognizer.ERROR_NO_MATCH) {
            continueOrStop();
        } else {
            listening = false;
            redrawStrip();
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // Unmuting as soon as the recognizer is ready limits the mute to the start of each run.
        restoreBeep();
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
