/*
 * Preference key names looked up by position; voiceSettings reads indexes 9, 12 and 13, so
 * inserting or reordering entries changes which stored setting an index names.
 */
package zaldavex.simplekeyboard;

public class PreferenceKeys {
    static String [] preferenceKeys = new String[] {
            "SoundonKeyPress",
            "soundVolume",
            "VibrateonKeyPress",
            "vibrateDur",
            "symbolsKeyb",
            "popupKey",
            "suggestions",
            "autoCorrect",
            "autoI",
            "ContinousVoice",
            "Beep Sound",
            "KeyboardHeight",
            "NewLineOnPause",
            "MessageOnStartVoice"
    };
}
