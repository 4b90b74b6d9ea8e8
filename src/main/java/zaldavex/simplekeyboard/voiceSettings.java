/*
 * Settings screen for voice input: onCreate inflates the layout, opens the private "Main"
 * preferences, and wires three text links and three switches. Switch states are loaded from
 * preferences before their change listeners are attached, so restoring the saved values does not
 * write them back. Later toggles save immediately under the keys at PreferenceKeys indexes 9, 12
 * and 13. The text links open the voice search settings of the Google app, the customwords
 * activity, or the app-store page for the Google app.
 */
package zaldavex.simplekeyboard;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

public class voiceSettings extends AppCompatActivity {


/**
 * Set in onCreate; every preference helper dereferences it, so none may run before onCreate.
 */
SharedPreferences prefs;


TextView voiceLangText, customWordsText, downGoogleText;
Switch continuousVoiceSwitch, speechPauseSwitch, messageSwitch;
private String userName = "Alex";

/**
 * apply() writes asynchronously and returns at once, so a toggle listener does not block the UI
 * thread.
 */
void setPreference(String key, boolean value) {
    prefs.edit().putBoolean(key, value).apply();
}

/**
 * Returns defaultValue when the key has never been written.
 */
boolean getPreference(String key, boolean defaultValue) {
    return prefs.getBoolean(key, defaultValue);
}

/**
 * Each switch defaults to off when its key is absent, so a fresh install shows all three
 * unchecked.
 */
void loadSettings() {
    boolean continuousVoiceEnabled = getPreference(PreferenceKeys.preferenceKeys[9], false);
    continuousVoiceSwitch.setChecked(continuousVoiceEnabled);
    boolean speechPauseEnabled = getPreference(PreferenceKeys.preferenceKeys[12], false);
    speechPauseSwitch.setChecked(speechPauseEnabled);
    boolean messageEnabled = getPreference(PreferenceKeys.preferenceKeys[13], false);
    messageSwitch.setChecked(messageEnabled);
}

void openGoogleApp() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The market: scheme needs an installed store app; if none handles it, startActivity throws
    // ActivityNotFoundException and a toast shows instead.
    intent.setData(Uri.parse("market://details?id=com.google.android.googlequicksearchbox"));
    try {
        startActivity(intent);
    } catch (ActivityNotFoundException e) {
        Toast.makeText(this, "App store not found", Toast.LENGTH_SHORT).show();
    }
}

/**
 * Tries each known component in order and returns true at the first that starts; any exception
 * moves on to the next, and false means none of the three could be launched.
 */
public boolean openVoiceSearchSettings() {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    // NEW_TASK starts the other app's settings screen in its own task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ComponentName[] settingsActivities = new ComponentName[] {
            new ComponentName("com.google.android.voicesearch", "com.google.android.voicesearch.VoiceSearchPreferences"),
            new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.voicesearch.VoiceSearchPreferences"),
            new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.apps.gsa.velvet.ui.settings.VoiceSearchPreferences")
    };
    for(ComponentName settingsActivity : settingsActivities){
        // on failure, try the next known settings activity
        try{ intent.setComponent(settingsActivity); startActivity(intent);
            return true;}catch(Exception ex){}
    }
    return false;
}
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_voice_settings);

    prefs = getSharedPreferences("Main", MODE_PRIVATE);

    continuousVoiceSwitch = (Switch) findViewById(R.id.contionousVoice);
    speechPauseSwitch = (Switch) findViewById(R.id.speechPauseEnter);
    voiceLangText = (TextView) findViewById(R.id.voiceLang);
    customWordsText = (TextView) findViewById(R.id.customWordsOpen);
    downGoogleText = (TextView) findViewById(R.id.downGoogle);
    messageSwitch = (Switch) findViewById(R.id.message);

    // Built once and reused by every click on the custom words link.
    final Intent customWordsIntent = new Intent(this, customwords.class);
    voiceLangText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!openVoiceSearchSettings())
                Toast.makeText(voiceSettings.this, "Settings page not found", Toast.LENGTH_SHORT).show();
        }
    });

    customWordsText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(customWordsIntent);
        }
    });

    downGoogleText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openGoogleApp();
        }
    });

    // Must come before the listener setup; otherwise setChecked here would fire the listeners and
    // rewrite the same values.
    loadSettings();
    continuousVoiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            setPreference(PreferenceKeys.preferenceKeys[9], isChecked);
        }
    });
    speechPauseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            setPreference(PreferenceKeys.preferenceKeys[12], isChecked);
        }
    });
    messageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            setPreference(PreferenceKeys.preferenceKeys[13], isChecked);
        }
    });

}

}
