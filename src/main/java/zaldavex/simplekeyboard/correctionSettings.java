/*
 * Shows three switches bound to boolean preferences in the private "Main" SharedPreferences file,
 * under entries 6, 7 and 8 of PreferenceKeys.preferenceKeys. loadSettings sets the stored states
 * first, and onCreate attaches the change listeners only afterwards, so loading writes nothing
 * back. The master switch enables or disables the auto-correct switch both when loading and when
 * toggled, while the third switch is independent. Every change is saved as soon as it happens.
 */
package zaldavex.simplekeyboard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

public class correctionSettings extends AppCompatActivity {
    
    SharedPreferences prefs;
    Switch autoCorrectSwitch;
    Switch masterSwitch;
    Switch autoISwitch;



    /**
     * apply() saves asynchronously.
     */
    void saveBoolean(String preferenceKey,boolean value)
    {
        prefs.edit().putBoolean(preferenceKey,value).apply();
    }

    boolean loadBoolean(String preferenceKey,boolean defaultValue)
    {
        // Gives defaultValue when the key has never been saved; all three settings default to
        // false.
        return prefs.getBoolean(preferenceKey,defaultValue);
    }

    void loadSettings()
    {
        boolean masterEnabled = loadBoolean(PreferenceKeys.preferenceKeys[6],false);
        masterSwitch.setChecked(masterEnabled);
        // While the master setting is off the auto-correct switch is greyed out, but its stored
        // value is still shown and kept.
        autoCorrectSwitch.setEnabled(masterEnabled);
        autoCorrectSwitch.setChecked(loadBoolean(PreferenceKeys.preferenceKeys[7],false));
        autoISwitch.setChecked(loadBoolean(PreferenceKeys.preferenceKeys[8],false));
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correction_settings);
        prefs = this.getSharedPreferences("Main", MODE_PRIVATE);


        masterSwitch = (Switch) findViewById(R.id.switch2);
        autoCorrectSwitch = (Switch) findViewById(R.id.autoCorrectSwitch);
        autoISwitch = (Switch)findViewById(R.id.autoI);


        // Runs after prefs and the views are set and before listeners exist, so setChecked here
        // triggers no saves.
        loadSettings();

        masterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveBoolean(PreferenceKeys.preferenceKeys[6],isChecked);
                // Enabling follows the new master state at once, without reloading.
                autoCorrectSwitch.setEnabled((isChecked));
            }
        });

        autoCorrectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveBoolean(PreferenceKeys.preferenceKeys[7],isChecked);
            }
        });

        autoISwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveBoolean(PreferenceKeys.preferenceKeys[8],isChecked);
            }
        });
    }



}
