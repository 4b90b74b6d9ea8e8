/*
 * Renders both screens off-device at a fixed phone size and writes each one as a PNG. The home
 * activity is shown and drawn from its own views. The keyboard is driven through SimpleIMETest,
 * and its detached views are measured by hand before drawing. layout must run before stack,
 * because stack sizes the bitmap from the views' current heights.
 */
package zaldavex.simplekeyboard;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host here: the home screen, and the keyboard typing into a field. Writes a
 * screenshot of each under target/ and prints its path (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppStart {

    static File save(Bitmap bitmap, String name) throws Exception {
        // The path is relative to the working directory's target folder, which must already exist
        // or the stream throws.
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument, so 100 changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
        return file;
    }

    /** Draws the views one under the other. */
    static Bitmap stack(View... views) {
        int height = 0;
        for (View view : views) height += view.getHeight();
        // The width comes from the first view only, while the heights add up: views of 100 px and
        // 300 px give a 400 px bitmap.
        Bitmap bitmap = Bitmap.createBitmap(views[0].getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View view : views) {
            view.draw(canvas);
            // Shifts down by the height of the view just drawn so the next one starts below it.
            canvas.translate(0, view.getHeight());
        }
        return bitmap;
    }

    static void layout(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void homeScreenAndKeyboard() throws Exception {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().visible().get();
        View toolbar = home.findViewById(R.id.toolbar);
        // Only the first child of the content area is drawn under the toolbar.
        View previews = ((ViewGroup) home.findViewById(R.id.content_main2)).getChildAt(0);
        assertTrue(save(stack(toolbar, previews), "home.png").length() > 0);

        SimpleIMETest keyboard = new SimpleIMETest();
        keyboard.setUp();
        keyboard.start();
        keyboard.type("hello world i");
        // The keyboard views are not in a window, so they are laid out at the home window's width
        // to match the home screenshot.
        int width = home.getWindow().getDecorView().getWidth();
        layout(keyboard.field, width);
        layout(keyboard.ime.candidateView, width);
        layout(keyboard.ime.keyboardView, width);
        assertTrue(save(stack(keyboard.field, keyboard.ime.candidateView, keyboard.ime.keyboardView),
                "keyboard.png").length() > 0);
    }
}
