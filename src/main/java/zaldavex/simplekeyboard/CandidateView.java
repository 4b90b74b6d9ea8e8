/*
 * Draws a horizontal strip of suggestion strings followed by a voice-button slot, works out which
 * slot lies under a touch, and reports the pick to the SimpleIME set through setService. onDraw
 * serves two roles: setSuggestions calls it with a null canvas only to measure, filling
 * wordStarts, wordWidths and contentWidth, and the framework calls it with a real canvas to draw
 * highlight, text and dividers as well. onTouchEvent records touchX and invalidates, and the next
 * onDraw sets selectedIndex for the slot under touchX. A lift, or a move to the top edge, then
 * passes selectedIndex to onSuggestionPicked. Drags go through the GestureDetector, which moves
 * scrollX and sets scrolled so no slot is selected.
 */
package zaldavex.simplekeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that displays suggestions and detects the user touching on each one.
 */
public class CandidateView extends View {

    /**
     * clear assigns this instead of null, so after clear onDraw takes the word branch with zero
     * suggestions and draws only the voice slot.
     */
    private static final List<String> emptyList = new ArrayList<String>();
    /**
     * In view coordinates, with -1 for no touch; onDraw adds scrollX before comparing it with slot
     * positions.
     */
    private int touchX = -1;
    private SimpleIME service;
    private GestureDetector gestureDetector;

    private Rect padding;
    /**
     * onDraw writes indices 0 to count-1 for suggestions and index count for the voice slot's
     * start.
     */
    private int[] wordWidths = new int[32];
    private int[] wordStarts = new int[32];
    private Drawable highlight;
    private List<String> words;
    private int normalColor;
    private int recommendedColor;
    private int otherColor;
    private int verticalPadding;

    /**
     * Picks which slot gets the recommended colour: index 0 when true, index 1 when false.
     */
    private boolean recommendedFirst;

    /**
     * -1 means nothing selected; otherwise a suggestion index or SimpleIME.VOICE_BUTTON, written
     * during onDraw.
     */
    private int selectedIndex;
    /**
     * Set by a gesture scroll and cleared on ACTION_DOWN; while set, onDraw selects nothing and
     * ACTION_UP picks nothing.
     */
    private boolean scrolled;
    private int targetScroll;
    /**
     * Right edge of the last suggestion, not counting the voice slot; it limits how far a drag may
     * scroll.
     */
    private int contentWidth;
    private Paint textPaint;

    Bitmap voiceBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_keyboard_voice_black_24dp);
    Bitmap idleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_not_recording);
    SimpleIME ime = new SimpleIME();


    public CandidateView(Context context) {
        super(context);
        highlight = context.getResources().getDrawable(android.R.drawable.list_selector_background);
        highlight.setState(new int[] {
                android.R.attr.state_enabled,
                android.R.attr.state_focused,
                android.R.attr.state_window_focused,
                android.R.attr.state_pressed
        });
        Resources r = context.getResources();

        setBackgroundColor(r.getColor(R.color.candidate_background));

        normalColor = r.getColor(R.color.candidate_normal);
        recommendedColor = r.getColor(R.color.candidate_recommended);
        otherColor = r.getColor(R.color.candidate_other);
        verticalPadding = r.getDimensionPixelSize(R.dimen.candidate_vertical_padding);

        textPaint = new Paint();
        textPaint.setColor(normalColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(r.getDimensionPixelSize(R.dimen.candidate_font_height));
        textPaint.setStrokeWidth(0);

        gestureDetector = new GestureDetector(
                new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is positive when the finger moves left, which scrolls the content right.
                scrolled = true;
                int sx = getScrollX();
                sx += dx;
                if (sx < 0) {
                    sx = 0;
                } else if (sx + getWidth() > contentWidth) {
                    // Past the right end the step is undone rather than clamped: width 400,
                    // contentWidth 600, scrollX 190 and dx 20 give 210, and 210 + 400 > 600, so it
                    // goes back to 190.
                    sx -= dx;
                }
                // The target follows the drag, so onDraw's animateScroll does not pull the view
                // back.
                targetScroll = sx;
                scrollTo(sx, getScrollY());
                invalidate();
                return true;
            }
        });
        setHorizontalFadingEdgeEnabled(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Moves scrollX 20 pixels toward targetScroll per call and snaps when it would pass it; onDraw
     * calls it while the two differ and invalidate brings the next frame, so scrollX 0 and target
     * 50 go 20, 40, 50.
     */
    private void animateScroll() {
        int scrollX = getScrollX();
        int delta = 20;
        if (targetScroll > scrollX) {
            scrollX += delta;
            if (scrollX >= targetScroll) {
                scrollX = targetScroll;
                requestLayout();
            }
        } else {
            scrollX -= delta;
            if (scrollX <= targetScroll) {
                scrollX = targetScroll;
                requestLayout();
            }
        }
        scrollTo(scrollX, getScrollY());
        invalidate();
    }

    private void clearTouch(){
        touchX = -1;
        invalidate();
    }

    public void clear() {
        // selectedIndex -1 stops a lift from picking a slot from the old list.
        words = emptyList;
        touchX = OUT_OF_BOUNDS;
        selectedIndex = -1;
        invalidate();
    }
    /**
     * Used only from onDraw's branch for a null word list; it hit-tests and draws the voice slot
     * alone, picking the bitmap from SimpleIME.listening.
     */
    void drawVoiceButton(int scrollX, int touchX, int baseline,boolean scrolled, int height, Canvas canvas,Paint paint, Rect padding)
    {
        int offset;

        int wordWidth = 0;
        offset = scrollX;
        if(SimpleIME.listening)
            wordWidth = idleBitmap.getWidth()+120;
        else
            wordWidth = voiceBitmap.getWidth()+120;

        // The slot starts at 92% of the view width, 920 for a 1000-pixel view.
        int wordX = (int)(getWidth()*0.92);
        wordStarts[4]=wordX;
        if (touchX + offset >= wordX && touchX + offset < wordX + wordWidth && !scrolled) {
            if (canvas != null) {
                canvas.translate(wordX, 0);
                highlight.setBounds(0, padding.top, wordWidth, height);
                highlight.draw(canvas);
                canvas.translate(-wordX, 0);
            }
            selectedIndex = SimpleIME.VOICE_BUTTON;
        }

        if (canvas != null) {
            if (SimpleIME.listening) {
                canvas.drawBitmap(voiceBitmap, getWidth() * 0.92f, baseline/3, paint);
            }
            else {
                canvas.drawBitmap(idleBitmap, getWidth() * 0.92f, baseline/3, paint);
            }
        }


    }
    /**
     * Copies the given list, or keeps the empty list from clear when it is null, then resets
     * scrolling and measures.
     */
    @SuppressLint("WrongCall")
    public void setSuggestions(List<String> suggestions, boolean completions,
            boolean typedWordValid) {
    	clear();
        if (suggestions != null) {
            words = new ArrayList<String>(suggestions);
        }
        recommendedFirst = typedWordValid;
        scrollTo(0, 0);
        targetScroll = 0;
        // Compute the total width
        onDraw(null);
        invalidate();
        requestLayout();
    }

    @Override
    public int computeHorizontalScrollRange() {
        // The range is contentWidth, which ends where the last word ends.
        return contentWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = 0;
        try {
            if (canvas != null) {
                super.onDraw(canvas);
            }
            // Recomputed on every pass, measuring or drawing.
            contentWidth = 0;

            if (words != null) {
                // The background padding is read once and reused on later passes.
                if (padding == null) {
                    padding = new Rect(0, 0, 0, 0);
                    if (getBackground() != null) {
                        getBackground().getPadding(padding);
                    }
                }
                final int count = words.size();
                final int height = getHeight();
                final Rect bgPadding = padding;
                final Paint paint = textPaint;
                final int touchX = this.touchX;
                final int scrollX = getScrollX();
                final boolean scrolled = this.scrolled;

                final boolean typedWordValid = recommendedFirst;

                // Centres the text: with height 100, text size 40 and ascent -37 the baseline is
                // (100 - 40) / 2 + 37 = 67.
                final int y = (int) (((height - textPaint.getTextSize()) / 2) - textPaint.ascent());
                int wordWidth = 0;

                // One slot per suggestion plus a trailing slot for the voice button
                for (int i = 0; i <= count; i++) {
                	int offset;

	                // The slot after the last word is the voice button. It always reports index 4,
	                // and contentWidth ends where the last word ends.
	                if (i == count) {
		                // Here the width comes from SimpleIME.recognizerBusy, whereas
		                // drawVoiceButton uses SimpleIME.listening.
		                if (SimpleIME.recognizerBusy)
		                	wordWidth = idleBitmap.getWidth()+120;
		                else
		                	wordWidth = voiceBitmap.getWidth()+120;

		                offset = scrollX;
		                // Stored before x jumps to the voice slot, so that slot adds nothing to
		                // the scroll range.
		                contentWidth = x;
                		x = (int)(getWidth()*0.92);
			            wordStarts[i]=x;
			            if (touchX + offset >= x && touchX + offset < x + wordWidth && !scrolled) {
			                if (canvas != null) {
			                    canvas.translate(x, 0);
			                    highlight.setBounds(0, bgPadding.top, wordWidth, height);
			                    highlight.draw(canvas);
			                    canvas.translate(-x, 0);
			                }
			                selectedIndex = SimpleIME.VOICE_BUTTON;
			            }
		                if (canvas != null) {
		                	if (SimpleIME.recognizerBusy) {
		                		canvas.drawBitmap(voiceBitmap, getWidth() * 0.92f, y/3, paint);
		                	}
		                	else {
		                		canvas.drawBitmap(idleBitmap, getWidth() * 0.92f, y/3, paint);
		                	}
		                }

	                	break;
	                }

	                String suggestion = words.get(i);
	                float textWidth = paint.measureText(suggestion);

	                // Each word gets X_GAP on both sides: a 100-pixel text takes 220 pixels.
	                wordWidth = (int) textWidth + X_GAP * 2;

                    wordStarts[i]=x;
                    wordWidths[i]=wordWidth;

	                paint.setColor(normalColor);

	                offset = scrollX;
	                // touchX is moved into content coordinates by adding scrollX, so a touch at 50
	                // with scrollX 200 falls in the slot spanning 250.
	                if (touchX + offset >= x && touchX + offset < x + wordWidth && !scrolled) {
	                    if (canvas != null) {
	                        canvas.translate(x, 0);
	                        highlight.setBounds(0, bgPadding.top, wordWidth, height);
	                        highlight.draw(canvas);
	                        canvas.translate(-x, 0);
	                    }
	                    selectedIndex = i;
	                }

	                if (canvas != null) {
	                    // Index 0 keeps normalColor, set above, unless it is the recommended word.
	                    if ((i == 1 && !typedWordValid) || (i == 0 && typedWordValid)) {
	                        paint.setFakeBoldText(true);
	                        paint.setColor(recommendedColor);
	                    } else if (i != 0) {
	                        paint.setColor(otherColor);
	                    }
	                    canvas.drawText(suggestion, x + X_GAP, y, paint);
	                    // Dividers are drawn in otherColor at each slot's right edge, half a pixel
	                    // in.
	                    paint.setColor(otherColor);
	                    canvas.drawLine(x + wordWidth + 0.5f, bgPadding.top,
	                            x + wordWidth + 0.5f, height + 1, paint);
	                    paint.setFakeBoldText(false);
	                }
	                x += wordWidth;
	            }
                if (targetScroll != getScrollX()) {
                    // Make sure we always animate to the target in case we get interrupted.
                    animateScroll();
                }
            }

            else if(SimpleIME.layoutVariant != 0){
                final int height = getHeight();
	            final int y = (int) (((height - textPaint.getTextSize()) / 2) - textPaint.ascent());
	            drawVoiceButton(getScrollX(),touchX, y, scrolled, height, canvas,textPaint,padding);
	            if (targetScroll != getScrollX()) {
	                    // Make sure we always animate to the target in case we get interrupted.
	                    animateScroll();
	                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pixels of padding on each side of a suggestion's text.
     */
    private static final int X_GAP = 60;

    public void setService(SimpleIME service) {
        this.service = service;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        Log.d("View", "OnTouch");
        // When the detector takes the event, as it does for scroll moves, touchX is left unchanged
        // and nothing is picked.
        if (gestureDetector.onTouchEvent(me)) {
            return true;
        }

        int action = me.getAction();
        int x = (int) me.getX();
        int y = (int) me.getY();
        touchX = x;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scrolled = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (y <= 0) {
                    // Fling up!?
                    if (selectedIndex >= 0) {
                        service.onSuggestionPicked(selectedIndex);
                        selectedIndex = -1;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A lift after a drag picks nothing, even if a slot was selected before the drag.
                if (!scrolled) {
                    if (selectedIndex >= 0) {
                        service.onSuggestionPicked(selectedIndex);
                    }
                }
                selectedIndex = -1;
                clearTouch();
                requestLayout();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width falls back to 50 pixels only when the spec does not constrain it.
        int measuredWidth = resolveSize(50, widthMeasureSpec);

        // Get the desired height of the icon menu view (last row of items does
        // not have a divider below)
        Rect padding = new Rect();
        highlight.getPadding(padding);
        // Height is one line of text plus verticalPadding and the highlight drawable's top and
        // bottom padding.
        final int desiredHeight = ((int)textPaint.getTextSize()) + verticalPadding
                + padding.top + padding.bottom;

        // Maximum possible width and desired height
        setMeasuredDimension(measuredWidth,
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * Same value clearTouch uses for no touch.
     */
    private static final int OUT_OF_BOUNDS = -1;
}
