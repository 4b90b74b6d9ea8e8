/*
 * Draws a keyboard view that paints small hint characters, a symbol on the comma key and paged
 * emoji onto the keys, then lets the stock KeyboardView draw the keys. It also turns long presses
 * on letter keys into typing those hint characters. Both drawing and long-press handling read
 * global state from SimpleIME: the current editor's input type, the theme index, the layout id,
 * the emoji page and the extra-option flag. onDraw decides on each pass whether the comma key
 * stands for emoji or '@' and stores that in a field that onLongPress reads later, so a long press
 * follows the most recent draw. Changing the subtype only invalidates all keys, which forces a
 * fresh draw.
 */
package zaldavex.simplekeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.inputmethod.InputMethodSubtype;

import java.util.List;

public class LatinKeyboardView extends KeyboardView {

    /**
     * Set at the start of every onDraw from the current editor's input type, and read again by
     * onLongPress. A long press on the comma key therefore acts on whatever the latest draw
     * decided. It is false only for email-address fields.
     */
    boolean emojiKeyEnabled;

    /**
     * The two-argument form is the one the framework calls when the view is inflated from an XML
     * layout.
     */
    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Also passes a default style attribute through to KeyboardView.
     */
    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Draws hint characters and emoji over the keys.
     */

    @Override
    public void onDraw(Canvas canvas) {

        emojiKeyEnabled=true;
        // Only the variation bits of inputType are compared. For an email-address field the comma
        // key shows and types '@' instead of offering emoji. SimpleIME.currentEditorInfo must be
        // non-null before the first draw.
        if((SimpleIME.currentEditorInfo.inputType&InputType.TYPE_MASK_VARIATION)==InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            emojiKeyEnabled=false;

        // Hints are centered at 85% of the key width (the width minus 15%) and 25% of the key
        // height, measured from the key's top-left. For a key at (0, 0) that is 100 wide and 160
        // high, the hint sits at (85, 40).
        final float SCALE = 0.25f;
        final float SCALE_X = 0.15f;

        //Paint for the small hint characters in the corner of letter keys
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        // These fixed text sizes are replaced below once the key width is known.
        paint.setTextSize(30);
        paint.setColor(Color.WHITE);

        //Paint for the symbol drawn on the comma key
        Paint previewPaint = new Paint();
        previewPaint.setTextAlign(Paint.Align.CENTER);
        previewPaint.setTextSize(40);
        previewPaint.setColor(Color.BLACK);
        previewPaint.setTypeface(Typeface.DEFAULT);

        //Paint for the emoji keys
        paint.setColor(Color.LTGRAY);
        Paint emojiPaint= new Paint();
        emojiPaint.setTextAlign(Paint.Align.CENTER);
        emojiPaint.setTextSize(65);
        emojiPaint.setColor(Color.LTGRAY);

        //Scale the text sizes to the key width
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        // Needs at least two keys. diff, the horizontal step between the first two keys, is only
        // logged.
        int diff=keys.get(1).x - keys.get(0).x;
        Log.d("KeyboardView", "height="+keys.get(0).height);
        Log.d("KeyboardView", "width="+keys.get(0).width);
        Log.d("KeyboardView", "diff="+diff);

        // Every text size follows the first key's width. With a 100-pixel key, emoji are drawn at
        // 75, hints at 35 and the comma-key symbol at 45 pixels.
        int KEY_WIDTH=keys.get(0).width;
        emojiPaint.setTextSize((float)(KEY_WIDTH*0.75));
        paint.setTextSize(KEY_WIDTH*0.35f);
        previewPaint.setTextSize(KEY_WIDTH*0.45f);

        for(Keyboard.Key key: keys)
        {
            // Only the primary code of each key is examined; any alternate codes from the layout
            // are ignored.
            int code=key.codes[0];

            // When the current theme does not use the standard key icons, delete, shift and space
            // (code 32) get white drawables. They are assigned on the key itself, so the base view
            // draws these icons in place of the layout's own.
            if(code==Keyboard.KEYCODE_DELETE && !ThemeResources.standardKeyIcons[SimpleIME.themeIndex])
                key.icon = this.getResources().getDrawable(R.drawable.ic_backspace_white);

            if(code==Keyboard.KEYCODE_SHIFT && !ThemeResources.standardKeyIcons[SimpleIME.themeIndex])
                key.icon = this.getResources().getDrawable(R.drawable.ic_caps_white);

            if(code==32 && !ThemeResources.standardKeyIcons[SimpleIME.themeIndex])
                key.icon = this.getResources().getDrawable(R.drawable.ic_spacebar_white);

            // The comma is code 44. In the qwerty layout its key shows what a long press will
            // send: an emoji when emoji are enabled, '@' otherwise. Both are centered
            // horizontally. The emoji sits 40% down the key height, while '@' is offset by
            // width/2.8, which is measured from the key width.
            if(SimpleIME.currentLayoutId==R.xml.qwerty && code==',')//the , key
            {
                if(emojiKeyEnabled)
                    canvas.drawText("\uD83D\uDE03",key.x+key.width/2,key.y+key.height/2.5f,previewPaint);
                else
                    canvas.drawText("@",key.x+key.width/2,key.y+key.width/2.8f,previewPaint);
            }



            // Codes above 100000 mark emoji slots, with 40 slots per page and code 100001 as the
            // first. The string index is code - 100001 + (emojiPage - 1) * 40, so code 100005 on
            // page 3 gives 4 + 80 = 84.
            if(code>100000) {
                try {
                    canvas.drawText(EmojiData.emojiStrings[code - 100001 + (SimpleIME.emojiPage - 1) * 40], key.x + key.width / 2, key.y + key.height / 1.6f, emojiPaint);
                }
                catch (Exception e)
                {
                    // An index past the end lands here. With 100 strings, page 4 starts at 120, so
                    // the page resets to 1 and code 100030 then draws index 29. This writes
                    // SimpleIME.emojiPage, so the reset also holds for later draws and for any
                    // other code that reads that field.
                    try {
                        // Only a page that starts past the last entry wraps; empty slots of a
                        // shorter last page stay blank.
                        if ((SimpleIME.emojiPage - 1) * 40 >= EmojiData.emojiStrings.length)
                            SimpleIME.emojiPage = 1;
                        canvas.drawText(EmojiData.emojiStrings[code - 100001 + (SimpleIME.emojiPage - 1) * 40], key.x + key.width / 2, key.y + key.height / 1.6f, emojiPaint);
                    } catch (Exception e1) {

                    }
                }
            }

            // Top-row letters get a digit hint, from 1 on q through 0 on p, matching what
            // onLongPress types. Labels are compared exactly, so only keys whose label is the
            // lowercase letter get a hint.
            if(key.label!=null) {
                if (key.label.equals("q")) {
                    canvas.drawText("1", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                } else if (key.label.equals("w")) {
                    canvas.drawText("2", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                } else if (key.label.equals("e")) {
                    canvas.drawText("3", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                } else if (key.label.equals("r")) {
                    canvas.drawText("4", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                } else if (key.label.equals("t")) {
                    canvas.drawText("5", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                } else if (key.label.equals("y")) {
                    canvas.drawText("6", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                } else if (key.label.equals("u")) {
                    canvas.drawText("7", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                } else if (key.label.equals("i")) {
                    canvas.drawText("8", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                } else if (key.label.equals("o")) {
                    canvas.drawText("9", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                } else if (key.label.equals("p")) {
                    canvas.drawText("0", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                }
            }

                // With the extra option on, letters on the home and bottom rows show the symbol
                // their long press sends. This table must stay in step with the code checks in
                // onLongPress.
                if(SimpleIME.extraOptionEnabled) {
                    if (key.label != null) {
                        if (key.label.equals("a")) {
                            canvas.drawText("@", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("s")) {
                            canvas.drawText("#", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("d")) {
                            canvas.drawText("&", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("f")) {
                            canvas.drawText("*", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("g")) {
                            canvas.drawText("-", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("h")) {
                            canvas.drawText("+", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("j")) {
                            canvas.drawText("=", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("k")) {
                            canvas.drawText("(", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("l")) {
                            canvas.drawText(")", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("z")) {
                            canvas.drawText("_", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("x")) {
                            canvas.drawText("$", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("c")) {
                            canvas.drawText("\"", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("v")) {
                            canvas.drawText("'", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("b")) {
                            canvas.drawText(":", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("n")) {
                            canvas.drawText(";", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        } else if (key.label.equals("m")) {
                            canvas.drawText("/", key.width - (key.width * SCALE_X) + key.x, key.y + (key.height * SCALE), paint);
                        }
                }

            }
        }

        super.onDraw(canvas);
    }

    /**
     * Types the hint character shown on the key instead of the key's own character.
     */
    @Override
    protected boolean onLongPress(Keyboard.Key key) {

        // Saves the current label so it can be put back after a symbol or digit is sent. The label
        // is swapped to the typed character while the listener's onKey runs.
        String text =  "" + key.label;
        boolean symbolTyped=false;
        if (SimpleIME.extraOptionEnabled) {
            // The codes are lowercase ASCII letters: 97 is a, 115 is s, 100 is d, and so on. Each
            // maps to the same symbol drawn as its hint in onDraw.
            if (key.codes[0] == 97) {

                symbolTyped = true;

                key.label = "@";
                getOnKeyboardActionListener().onKey((int) '@', null);
            } else if (key.codes[0] == 115) {
                symbolTyped = true;

                key.label = "#";
                getOnKeyboardActionListener().onKey((int) '#', null);
            } else if (key.codes[0] == 100) {
                symbolTyped = true;

                key.label = "&";
                getOnKeyboardActionListener().onKey((int) '&', null);
            } else if (key.codes[0] == 102) {
                symbolTyped = true;

                key.label = "*";
                getOnKeyboardActionListener().onKey((int) '*', null);
            } else if (key.codes[0] == 103) {
                symbolTyped = true;

                key.label = "-";
                getOnKeyboardActionListener().onKey((int) '-', null);
            } else if (key.codes[0] == 104) {
                symbolTyped = true;

                key.label = "+";
                getOnKeyboardActionListener().onKey((int) '+', null);
            } else if (key.codes[0] == 106) {
                symbolTyped = true;

                key.label = "=";
                getOnKeyboardActionListener().onKey((int) '=', null);
            } else if (key.codes[0] == 107) {
                symbolTyped = true;

                key.label = "(";
                getOnKeyboardActionListener().onKey((int) '(', null);
            } else if (key.codes[0] == 108) {
                symbolTyped = true;

                key.label = ")";
                getOnKeyboardActionListener().onKey((int) ')', null);
            } else if (key.codes[0] == 122) {
                symbolTyped = true;

                key.label = "_";
                getOnKeyboardActionListener().onKey((int) '_', null);
            } else if (key.codes[0] == 120) {
                symbolTyped = true;

                key.label = "$";
                getOnKeyboardActionListener().onKey((int) '$', null);
            } else if (key.codes[0] == 99) {
                symbolTyped = true;

                key.label = "\"";
                getOnKeyboardActionListener().onKey((int) '\"', null);
            } else if (key.codes[0] == 118) {
                symbolTyped = true;

                key.label = "'";
                getOnKeyboardActionListener().onKey((int) '\'', null);
            } else if (key.codes[0] == 98) {
                symbolTyped = true;

                key.label = ":";
                getOnKeyboardActionListener().onKey((int) ':', null);
            } else if (key.codes[0] == 110) {
                symbolTyped = true;

                key.label = ";";
                getOnKeyboardActionListener().onKey((int) ';', null);
            } else if (key.codes[0] == 109) {
                symbolTyped = true;

                key.label = "/";
                getOnKeyboardActionListener().onKey((int) '/', null);
            }

            // Returning true reports the long press as handled, so the base view does not also
            // send the letter on release.
            if (symbolTyped) {
                key.label = text;
                return true;
            }
        }




        // Code 44 is the comma. A long press sends KEYCODE_EMOJI when emoji are enabled and '@'
        // otherwise, and is handled, so the comma itself is not typed on release.
        if(SimpleIME.currentLayoutId==R.xml.qwerty && key.codes[0]==44)//the , key
        {
            // emojiKeyEnabled holds the value from the last onDraw, not from a fresh check of the
            // editor.
            if(emojiKeyEnabled)
                getOnKeyboardActionListener().onKey(SimpleIME.KEYCODE_EMOJI,null);
            else
                getOnKeyboardActionListener().onKey((int) '@', null);
            return true;
        }


        // Top-row codes from 113 (q) to 112 (p) type the digits 1 to 0 whether or not the extra
        // option is on. The extra-option table above has no top-row codes, so the two never clash.
        // Any other key falls back to KeyboardView's own long-press handling.
        if(key.codes[0]==113//q

                ){


            key.label = "1";
            getOnKeyboardActionListener().onKey((int)'1', null);


        }
        else if(key.codes[0]==119//w

                ) {

            key.label = "2";
            getOnKeyboardActionListener().onKey((int) '2', null);

        }
        else if(key.codes[0]==101//e

                )
        {
            key.label = "3";
            getOnKeyboardActionListener().onKey((int)'3', null);
        }
        else if(key.codes[0]==114//r

                )
        {
            key.label = "4";
            getOnKeyboardActionListener().onKey((int)'4', null);
        }
        else if(key.codes[0]==116//t

                )

        {

            key.label = "5";
            getOnKeyboardActionListener().onKey((int)'5', null);

        }
        else if(key.codes[0]==121//y

                )
        {
            key.label = "6";
            getOnKeyboardActionListener().onKey((int)'6', null);
        }
        else if(key.codes[0]==117//u

                )
        {
            key.label = "7";
            getOnKeyboardActionListener().onKey((int)'7', null);
        }
        else if(key.codes[0]==105//i

                )
        {
            key.label = "8";
            getOnKeyboardActionListener().onKey((int)'8', null);
        }
        else if(key.codes[0]==111//o

                )
        {
            key.label = "9";
            getOnKeyboardActionListener().onKey((int)'9', null);
        }
        else if(key.codes[0]==112//p

                )
        {
            key.label = "0";
            getOnKeyboardActionListener().onKey((int)'0', null);
        }
        else
            return super.onLongPress(key);

        // Reached only after a digit has been sent. It puts the letter label back and reports the
        // press as handled.
        key.label = text;

        return true;
    }

    /**
     * Redraws the keyboard for the given subtype.
     *
     * @param subtype
     */
    void setSubtypeOnSpaceKey(final InputMethodSubtype subtype) {
        // The cast throws ClassCastException if the attached keyboard is not an ActionKeyboard.
        // Redrawing every key reruns onDraw, which reads the editor type, theme, layout and emoji
        // page again.
        final ActionKeyboard keyboard = (ActionKeyboard) getKeyboard();

        // Redraw the entire keyboard
        invalidateAllKeys();
    }

}
