/*
 * Binds each switch and seek bar on this screen to one entry of the "Main" preferences. On open a
 * widget shows the saved value, or the given default when the key is missing, and every later
 * change is written back at once with apply(). onCreate must assign prefs before any bind call,
 * because both bind methods and their listeners read and write through it.
 */
package zaldavex.simplekeyboard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

/**
 * Keyboard settings stored in the "Main" preferences under the PreferenceKeys.preferenceKeys that
 * no other screen sets: key sound and its volume, vibration and its length in ms, long-press
 * symbols, the key popup, the voice start beep and the keyboard height. The defaults are the ones
 * Main2Activity writes on first launch.
 */
public class Preferencesettings extends AppCompatActivity {

    /**
     * Null until onCreate assigns it; the bind methods and their listeners are its only users.
     */
    SharedPreferences prefs;

    /**
     * The stored value is loaded before the listener is set, so restoring it writes nothing back.
     */
    void bindSwitch(int viewId, final int keyIndex, boolean defaultValue)
    {
        final String key = PreferenceKeys.preferenceKeys[keyIndex];
        Switch view = (Switch) findViewById(viewId);
        view.setChecked(prefs.getBoolean(key, defaultValue));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean(key, isChecked).apply();
            }
        });
    }

    /**
     * Unlike a switch, the bar writes on every reported progress change, because fromUser is
     * ignored. A drag from 20 to 60 therefore writes several times, and a setProgress call made in
     * code is saved as well.
     */
    void bindSeekBar(int viewId, final int keyIndex, int defaultValue)
    {
        final String key = PreferenceKeys.preferenceKeys[keyIndex];
        SeekBar view = (SeekBar) findViewById(viewId);
        view.setProgress(prefs.getInt(key, defaultValue));
        view.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                prefs.edit().putInt(key, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferencesettings);
        prefs = this.getSharedPreferences("Main", MODE_PRIVATE);

        // Each call pairs a view id with an index into PreferenceKeys.preferenceKeys and the
        // default used when that key is missing. Indices 6 to 9, 12 and 13 are not bound here.
        bindSwitch(R.id.soundSwitch, 0, false);
        bindSeekBar(R.id.soundVolumeBar, 1, 100);
        bindSwitch(R.id.vibrateSwitch, 2, false);
        bindSeekBar(R.id.vibrateDurBar, 3, 20);
        bindSwitch(R.id.symbolsSwitch, 4, true);
        bindSwitch(R.id.popupSwitch, 5, false);
        bindSwitch(R.id.beepSwitch, 10, true);
        // The bar's raw progress is stored as is. The default 2 is the value SimpleIME turns into
        // the layout's own height, since (3 + 2) / 5 = 1.
        bindSeekBar(R.id.keyboardHeightBar, 11, 2);
    }
}
