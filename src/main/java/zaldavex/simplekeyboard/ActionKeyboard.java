/*
 * Extends the platform Keyboard so that, as keys are built from the XML layout, the enter, space
 * and mode-change keys are kept in fields, and the enter key can later be relabelled from an
 * editor's imeOptions. updateActionIcon works on the key captured by createKeyFromXml, which the
 * superclass calls for each key while the constructor parses the layout. So it has an effect only
 * after construction, and only if the layout has a key whose first code is '\n'. For the
 * mode-change key a second key, an OffsetKey, is built from the same parser position and kept in
 * modeOffsetKey beside the key that is returned.
 */
package zaldavex.simplekeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.util.Log;
import android.view.inputmethod.EditorInfo;

/**
 * Keyboard whose enter key follows the editor's IME action (Go, Search, Send, Next).
 */
public class ActionKeyboard extends Keyboard {

    /**
     * Stays null when the layout has no key whose first code is '\n', and then updateActionIcon
     * leaves everything unchanged.
     */
    private Key enterKey;
    private Key spaceKey;
    private Key modeKey;
    private Key modeOffsetKey;

    public ActionKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);

    }

    /**
     * Key heights given in %p are fractions of height, which sets how tall the keyboard is.
     */
    public ActionKeyboard(Context context, int xmlLayoutResId, int modeId, int width, int height) {
        super(context, xmlLayoutResId, modeId, width, height);
    }

    void updateActionIcon(Resources resources,int imeOptions) {
        if (enterKey != null) {
            // Only the action bits and IME_FLAG_NO_ENTER_ACTION survive the mask, so a field that
            // asks for Search but also sets that flag gives a value matching no case and falls to
            // the return icon.
            switch (imeOptions & (EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_MASK_ACTION)) {
                case EditorInfo.IME_ACTION_GO:
                    // Icon and preview are cleared so the key draws the text label instead.
                    enterKey.iconPreview = null;
                    enterKey.icon = null;
                    enterKey.label = resources.getText(R.string.label_go_key);

                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    enterKey.iconPreview = null;
                    enterKey.icon = null;
                    enterKey.label = resources.getText(R.string.label_next_key);
                    break;
                case EditorInfo.IME_ACTION_SEARCH:
                    // The icon follows standardKeyIcons for the theme at SimpleIME.themeIndex.
                    if(ThemeResources.standardKeyIcons[SimpleIME.themeIndex])
                        enterKey.icon = resources.getDrawable(R.drawable.sym_keyboard_search);
                    else
                        enterKey.icon = resources.getDrawable(R.drawable.ic_white_search);

                    // The label is cleared so the search icon is what the key shows.
                    enterKey.label = null;
                    Log.d("Morgan","Search Button enabled");

                    break;
                case EditorInfo.IME_ACTION_SEND:
                    enterKey.iconPreview = null;
                    enterKey.icon = null;
                    enterKey.label = resources.getText(R.string.label_send_key);

                    break;
                // Covers every other action value, such as none, done or unspecified, and any
                // value carrying IME_FLAG_NO_ENTER_ACTION.
                default:
                    if(ThemeResources.standardKeyIcons[SimpleIME.themeIndex])
                        enterKey.icon = resources.getDrawable(R.drawable.sym_keyboard_return);
                    else
                        enterKey.icon = resources.getDrawable(R.drawable.ic_white_return);

                    enterKey.label = null;
                    break;
            }
        }
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
            XmlResourceParser parser) {
        Key key = new Key(res, parent, x, y, parser);

        // Keys are sorted by their first code only; further codes in the array play no part.
        if (key.codes[0] == '\n')
            enterKey = key;
        else if (key.codes[0] == ' ') {
            spaceKey = key;
        }
        else if(key.codes[0] == KEYCODE_MODE_CHANGE) {
            modeKey = key;
            // This extra key object is not returned, so the superclass's key list holds modeKey
            // and modeOffsetKey lives only in this field.
            modeOffsetKey = new OffsetKey(res, parent, x, y, parser);
        }

        else if (key.codes[0] == '.') {

        }
        return key;
    }

    static class OffsetKey extends Key {

        public OffsetKey(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }

        @Override
        public boolean isInside(int px, int py) {
            // When the first code is KEYCODE_CANCEL the point is tested 10 pixels higher, which
            // moves the hit area down by 10: a touch at py 50 is checked as 40.
            return super.isInside(px, codes[0] == KEYCODE_CANCEL ? py - 10 : py);
        }
    }
}
