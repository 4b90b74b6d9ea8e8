/*
 * Runs the keyboard app's main settings screen. On each create it counts launches in the "Main"
 * preferences, writing default settings on the first launch, and builds a scrollable picker of
 * twelve theme previews with a key-border switch and a preview image. The stored "Themes" and
 * "KeyBorder" values drive both the preview image and the tick marker. A setup flow opens the
 * system input-method settings, sets the static setupPending flag, and clears it on the first text
 * typed in the setup dialog, which then shows a congratulation overlay. Missing record-audio
 * permission shows an overlay whose button requests it, and the permission result either starts
 * setup or repeats the warning.
 */
package zaldavex.simplekeyboard;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class Main2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static String logTag = "Robin";
    /**
     * Static, so it survives this activity being recreated. It is set when setup starts (first
     * launch below API 23, or after the permission is granted) and cleared by the setup dialog's
     * text watcher.
     */
    static boolean setupPending = false;
    /**
     * Holds the twelve theme previews; an element's index equals the theme value stored under
     * "Themes".
     */
    ImageView[] themeViews;
    /**
     * These are full display sizes in pixels from the system resources, and every position and
     * size on this screen is a fraction of them.
     */
    int screenWidth, screenHeight;
    Main2Activity mainActivity;
    /**
     * This marker is moved over the preview of the saved theme.
     */
    ImageView tickView;
    /**
     * This preview at the top shows either the key-border image or the plain theme image of the
     * saved theme, depending on the switch.
     */
    ImageView borderImage;
    SharedPreferences preferences;
    /**
     * This is the last tutorial overlay built with a stored reference; the fab click hides it, and
     * it is null if none was built yet.
     */
    ShowcaseView showcaseView;
    Switch keyBorderSwitch;
    /**
     * The tutorial target reads this button's position, so it must be assigned before a targeted
     * overlay asks for its point.
     */
    FloatingActionButton floatingActionButton;

    /**
     * Returns false only when startActivity throws ActivityNotFoundException, letting rateApp fall
     * back from the store scheme to the web address.
     */
    private boolean startIfResolvable(Intent intent) {
        boolean successful = false;
        try {
            startActivity(intent);
            successful = true;
        } catch (ActivityNotFoundException e) {
        }
        return successful;
    }

    /**
     * Opens a chooser for an email with a fixed recipient and subject; if no app can handle it, a
     * toast is shown instead.
     */
    private void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/html");
        String email = "feedback@voiceboard.example";
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback Voice Board");
        try {
            startActivity(Intent.createChooser(intent, "Send feedback..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    // Removes (remove true) or adds the views in [start, end) to the layout
    void attachOrDetachViews(RelativeLayout keyboard, ImageView[] views, int start, int end, boolean remove) {
        // start and end must lie within the array. Adding a view that already has a parent throws
        // IllegalStateException, so a removal pass must come before any second add pass.
        for (int i = start; i < end; i++) {
            if (remove) {
                keyboard.removeView(views[i]);
            } else {
                keyboard.addView(views[i]);
            }

        }
    }

    /**
     * Builds an overlay with no spotlight that closes on an outside touch. It is stored in
     * showcaseView so the fab click can hide it.
     */
    void showSimpleTutorial(String title, String message) {
        showcaseView = new ShowcaseView.Builder(this)
                .setContentTitle(title)
                .setContentText(message)
                .hideOnTouchOutside()
                .build();
    }


    /**
     * With showcase true, this spotlights the fab, hides the overlay button and stores the overlay
     * in showcaseView. Otherwise it builds an untargeted overlay kept only locally, whose button
     * requests the record-audio permission and then closes it; target true hides that button,
     * leaving only an outside touch to dismiss it.
     */
    void showTutorialWithTarget(String title, String message, boolean target, boolean showcase) {
        Target targetProvider = new Target() {
            @Override
            public Point getPoint() {
                // Each time the overlay asks for the target point, the action bar is hidden as a
                // side effect.
                getSupportActionBar().hide();
                // getX and getY give the button's top-left corner within its parent, not its
                // centre.
                int x = (int) floatingActionButton.getX();
                int y = (int) floatingActionButton.getY();
                return new Point(x, y);

            }
        };
        if (showcase) {
            showcaseView = new ShowcaseView.Builder(this)
                    .setTarget(targetProvider)
                    .setContentTitle(title)
                    .setContentText(message)
                    .hideOnTouchOutside()
                    .build();
            showcaseView.hideButton();
        } else {
            final ShowcaseView permissionShowcase = new ShowcaseView.Builder(this)
                    .setContentTitle(title)
                    .setContentText(message)
                    .hideOnTouchOutside()
                    .build();
            if (target)
                permissionShowcase.hideButton();
            permissionShowcase.overrideButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestRecordAudioPermission();
                    permissionShowcase.hide();
                }
            });
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each known id either opens another screen or runs a helper. An unknown id falls through
        // and only closes the drawer.
        int id = item.getItemId();

        if (id == R.id.nav_share) {
            // Analytics failures are swallowed so that the share chooser still opens.
            try {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "201");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Shared App");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
                analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
            } catch (Exception ce) {
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The shared text ends with a store address built from this app's package name.
            share.putExtra(Intent.EXTRA_TEXT, "Try VoiceBoard-The Ultimate Voice Keyboard\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(share, "Share"));
        } else if (id == R.id.nav_feedback) {
            sendFeedbackEmail();
        } else if (id == R.id.rate) {
            rateApp();
        } else if (id == R.id.privacy) {
            showPrivacyPolicy();
        } else if (id == R.id.Preference) {
            startActivity(new Intent(this, Preferencesettings.class));
        } else if (id == R.id.textCorrection) {
            startActivity(new Intent(this, correctionSettings.class));
        } else if (id == R.id.voiceSettings) {
            startActivity(new Intent(this, voiceSettings.class));
        }

        // Returning true marks the item as handled after the drawer closes.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Stores 1 for border on and 0 for off; restoreKeyBorderState reads the value back with a
     * default of 1.
     */
    void saveKeyBorder(int keyBorder) {
        SharedPreferences preferences = getSharedPreferences("Main", MODE_PRIVATE);
        preferences.edit().putInt("KeyBorder", keyBorder).apply();
    }

    /**
     * The value is an index into themeViews and the ThemeResources image arrays, so it must stay
     * within 0..11.
     */
    void saveTheme(int theme) {
        SharedPreferences preferences = getSharedPreferences("Main", MODE_PRIVATE);
        preferences.edit().putInt("Themes", theme).apply();
        // apply updates the in-memory preferences at once, so this read and the one in
        // updateThemeSelection already see the new index.
        Log.d(logTag, "sp=" + preferences.getInt("Themes", 0));
    }

    /**
     * Request code 1 must match the case in onRequestPermissionsResult. When the permission is
     * already granted, nothing happens and no callback follows.
     */
    void requestRecordAudioPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    /**
     * A stored LaunchTime of 0 marks the first launch. Defaults are then written for the first
     * fourteen PreferenceKeys entries, so that array needs at least fourteen keys.
     */
    void initPreferencesAndCountLaunch() {
        preferences = getSharedPreferences("Main", MODE_PRIVATE);
        int launchTime = preferences.getInt("LaunchTime", 0);
        if (launchTime == 0) {
            // First launch: store the default settings
            SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Calendar c = Calendar.getInstance();
            String[] keys = PreferenceKeys.preferenceKeys;
            preferences.edit().putBoolean(keys[0], false).apply();
            preferences.edit().putInt(keys[1], 100).apply();
            preferences.edit().putBoolean(keys[2], false).apply();
            preferences.edit().putInt(keys[3], 20).apply();
            preferences.edit().putBoolean(keys[4], true).apply();
            preferences.edit().putBoolean(keys[5], false).apply();
            preferences.edit().putBoolean(keys[6], true).apply();
            preferences.edit().putBoolean(keys[7], false).apply();
            preferences.edit().putBoolean(keys[8], true).apply();
            preferences.edit().putBoolean(keys[9], true).apply();
            preferences.edit().putBoolean(keys[10], true).apply();
            preferences.edit().putInt(keys[11], 2).apply();
            preferences.edit().putBoolean(keys[12], false).apply();
            preferences.edit().putBoolean(keys[13], false).apply();
        }
        // This runs on every call of onCreate. For example, the first run reads 0 and stores 1,
        // which is the value onCreate checks to start setup below API 23.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("LaunchTime", launchTime + 1).apply();

    }

    /**
     * Repeats the switch listener's border logic and saves the border again. It then places the
     * tick 4% of the height below and 17% of the width right of the saved theme's preview. For
     * theme 3 (second column, second row), the preview sits at 0.5W, 0.55H, so the tick lands at
     * 0.67W, 0.59H.
     */
    void updateThemeSelection() {
        if (keyBorderSwitch.isChecked()) {
            borderImage.setImageDrawable(
                    getResources().getDrawable(ThemeResources.keyboardBorderImages[getSavedTheme()]));
            saveKeyBorder(1);
        } else {
            borderImage.setImageDrawable(
                    getResources().getDrawable(ThemeResources.themeImages[getSavedTheme()]));
            saveKeyBorder(0);
        }
        // The children have no layout rules and sit at the layout's origin, so getX and getY
        // return the translations set in onCreate.
        ImageView relevantImageView = themeViews[preferences.getInt("Themes", 0)];
        float position = relevantImageView.getY();
        tickView.setY(position + 0.04f * screenHeight);
        position = relevantImageView.getX();
        tickView.setX(position + 0.17f * screenWidth);

    }

    /**
     * When nothing is saved, the border defaults to on. If setChecked changes the state, the
     * switch listener fires and saves the border value.
     */
    void restoreKeyBorderState() {
        preferences = getSharedPreferences("Main", MODE_PRIVATE);
        if (preferences.getInt("KeyBorder", 1) == 1) {
            keyBorderSwitch.setChecked(true);
        } else
            keyBorderSwitch.setChecked(false);
    }

    /**
     * Returns theme 0 when nothing has been saved yet.
     */
    int getSavedTheme() {
        SharedPreferences preferences = getSharedPreferences("Main", MODE_PRIVATE);
        return preferences.getInt("Themes", 0);
    }

    /**
     * Shows the fixed policy text in a dialog. The Ok listener is empty because the positive
     * button already dismisses the dialog.
     */
    public void showPrivacyPolicy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Voice Board \n" +
                "This privacy policy has been compiled to better serve those who are concerned with how their 'Personally Identifiable Information' (PII) is being used online. PII, as described in US privacy law and information security, is information that can be used on its own or with other information to identify, contact, or locate a single person, or to identify an individual in context. Please read our privacy policy carefully to get a clear understanding of how we collect, use, protect or otherwise handle your Personally Identifiable Information in accordance with our website." +
                "• None of the words you type are stored either locally or globally. Although they may be used for statistics\u200b feature in future.\n" +
                "• We use Google's speech recognition service to provide the functionality of voice typing. As a result google may use this information to improve their services .\n" +
                "• The Record audio permission is used only for voice typing." +
                "Third party disclosure\n" +
                "We do not sell, trade, or otherwise transfer to outside parties your Personally Identifiable Information.\n" +
                "Third-party links\n" +
                "We do not include or offer third-party products or services in our app except google's firebase analytics.\n" +
                "Google\n" +
                "We have not enabled Google AdSense in our app but we may do so in the future.\n" +
                "Contacting Us\n" +
                "If there are any questions regarding this privacy policy, you may contact me using the information below.\n" +
                "VoiceBoard\n" +
                "feedback@voiceboard.example\n" + "\n" + "\n" +
                "Effective From:- 17/07/2017");
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });


        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, and only a second Back press leaves the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Set in onCreate and used by the share and rate handlers, each of which ignores logging
     * failures.
     */
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "Here we go firebase database");
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("Trial");
        myRef.setValue("100");
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // This must run before the LaunchTime check below, which relies on the incremented value.
        initPreferencesAndCountLaunch();
        // Below API 23, permissions are granted at install time, so setup starts on the first
        // launch itself. From API 23 on, setup starts only after the runtime grant in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < 23) {
            preferences = getSharedPreferences("Main", MODE_PRIVATE);
            if (preferences.getInt("LaunchTime", 0) == 1) {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
                Toast.makeText(this, "Enable Voice Keyboard..\n Dont worry we will not steal your information", Toast.LENGTH_LONG).show();
                setupPending = true;
                showTutorialWithTarget("Set-Up", "Press this button to set up Keyboard", true, true);

            }
        }
        analytics = FirebaseAnalytics.getInstance(this);


        setSupportActionBar(toolbar);
        mainActivity = this;
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        floatingActionButton = fab;
        // One dialog is reused across clicks. setContentView inflates a fresh layout on each
        // click, so every click gets a new EditText with its own watcher.
        final Dialog setUpDialog = new Dialog(this);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setUpDialog.setContentView(R.layout.set_up);
                setUpDialog.show();
                // showcaseView is null when no stored overlay exists; the resulting exception is
                // ignored.
                try {
                    showcaseView.hide();
                } catch (Exception e) {

                }
                EditText setUpEditText = (EditText) setUpDialog.findViewById(R.id.editText4);
                setUpEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        Log.d(logTag, "Hello");
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }


                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only the first text change after setup started shows the congratulation.
                        // Clearing the flag keeps later typing from repeating it.
                        if (setupPending) {
                            setupPending = false;
                            showSimpleTutorial("Congratulations!!!\n" +
                                    "You have successfully enabled Voice Board \n" +
                                    " Press the voice Button to start voice recording \n" +
                                    " Or SWIPE RIGHT to use more voice features\n" +
                                    "You can also use custom words and punctuations. See voice settings in app to see more details\n \n " +
                                    "Happy Voice typing!!", "");
                            Toast.makeText(mainActivity, "Congratulations\n Now Swipe Right on keyboard to use dedicated voice screen", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The soft keyboard is forced open. If the flag read from SimpleIME shows its
                    // input view is not visible, the input-method picker is offered instead.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                    if (!SimpleIME.inputViewVisible) {
                        Toast.makeText(Main2Activity.this, "Chose Voice Board", Toast.LENGTH_SHORT).show();
                        InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imeManager != null) {
                            imeManager.showInputMethodPicker();
                        }
                    }
                }
            }
        });

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledInputMethods = imm.getEnabledInputMethodList();


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Target fabTarget = new Target() {
            @Override
            public Point getPoint() {
                getSupportActionBar().hide();
                int x = (int) floatingActionButton.getX();
                int y = (int) floatingActionButton.getY();
                return new Point(x, y);

            }
        };
        final Button invisibleButton = new Button(this);
        invisibleButton.setWidth(1);
        invisibleButton.setHeight(1);
        invisibleButton.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Without record-audio permission, an overlay appears whose button triggers the permission
        // request.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            showTutorialWithTarget("Grant Record Audio Permission",
                    "Please Grant Record Audio Permission to enable Voice Typing",
                    false,
                    false);
        }


        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        ScrollView scrollView = (ScrollView) findViewById(R.id.content_main2);

        preferences = getSharedPreferences("Main", MODE_PRIVATE);
        borderImage = new ImageView(this);

        borderImage.setImageDrawable(
                getResources().getDrawable(R.drawable.starwars_theme_keyborder));
        borderImage.setMaxHeight((int) (0.3 * screenHeight));
        borderImage.requestLayout();
        keyBorderSwitch = new Switch(this);
        keyBorderSwitch.setText("Key Border");

        // The layout is built in code with no rules, so every child is placed by setX and setY
        // translations relative to the origin.
        RelativeLayout parentLayout = new RelativeLayout(this);
        scrollView.addView(parentLayout);
        parentLayout.addView(keyBorderSwitch);
        parentLayout.addView(borderImage);
        // ThemeResources.themeImages and keyboardBorderImages need at least 12 entries.
        themeViews = new ImageView[12];
        for (int i = 0; i < 12; i++) {
            themeViews[i] = new ImageView(this);
            themeViews[i].setImageDrawable(getResources().getDrawable(ThemeResources.themeImages[i]));
        }

        // The views are attached first because getLayoutParams returns null until a view is added.
        // The height assignments below depend on this, as does the one for borderImage, added
        // above.
        attachOrDetachViews(parentLayout, themeViews, 0, 12, false);
        parentLayout.requestLayout();
        parentLayout.requestLayout();

        // The border preview is 20% of the height tall, 4% down and 24% across. The switch sits
        // just below it, at 24% down and 36% across.
        borderImage.getLayoutParams().height = (int) (0.2 * screenHeight);
        int y = (int) (0.04 * screenHeight);
        borderImage.setY(y);
        borderImage.setX(0.24f * screenWidth);
        keyBorderSwitch.setX(0.36f * screenWidth);
        y = (int) (0.24 * screenHeight);
        keyBorderSwitch.setY(y);
        // The theme grid starts 35% of the screen height down.
        float currentY = 0.35f * screenHeight;
        tickView = new ImageView(this);
        tickView.setImageDrawable(getResources().getDrawable(R.drawable.tick_view));
        // Theme previews in two columns, one row per pair
        for (int i = 0; i < 12; i++) {
            // Each preview is 14% of the height tall and rows are 20% apart, leaving a 6% gap.
            // Even indexes stay at x 0, and odd ones move to half the width.
            int height = (int) (screenHeight * 0.14f);
            themeViews[i].getLayoutParams().height = height;
            themeViews[i].setY(currentY);

            // currentY grows after every odd index. Indexes 0 and 1 sit at 0.35H, 2 and 3 at
            // 0.55H, and after index 11 currentY reaches 1.55H.
            if ((i + 1) % 2 == 0) {
                currentY += screenHeight * 0.2;
            }
            if (i % 2 == 1) {
                themeViews[i].setX(screenWidth / 2);
            }
            // A final copy of the loop index is needed for the anonymous listener to capture it.
            final int index = i;
            themeViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveTheme(index);
                    updateThemeSelection();
                }
            });
        }
        // The height is about 1.75H, the last row plus one more step, so the scroll view can reach
        // the bottom previews.
        parentLayout.getLayoutParams().height = (int) currentY + (int) (screenHeight * 0.2);
        parentLayout.getLayoutParams().width = screenWidth;
        parentLayout.requestLayout();
        tickView.setY(0.385f * screenHeight);
        tickView.setX(0.17f * screenWidth);

        // Removing and re-adding changes the drawing order, since later children draw on top. The
        // tick is added after the previews, and the border image is moved to the end so it is
        // drawn last.
        attachOrDetachViews(parentLayout, themeViews, 0, 12, true);
        attachOrDetachViews(parentLayout, themeViews, 0, 12, false);
        parentLayout.addView(tickView);
        parentLayout.removeView(borderImage);
        parentLayout.addView(borderImage);
        // ScrollView accepts only one direct child, so the layout must be removed before it is
        // added again.
        scrollView.removeView(parentLayout);
        scrollView.addView(parentLayout);
        // Swaps the preview between the border and plain image of the saved theme and persists the
        // choice as 1 or 0.
        keyBorderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    borderImage.setImageDrawable(
                            getResources().getDrawable(ThemeResources.keyboardBorderImages[getSavedTheme()]));
                    saveKeyBorder(1);
                } else {
                    borderImage.setImageDrawable(
                            getResources().getDrawable(ThemeResources.themeImages[getSavedTheme()]));
                    saveKeyBorder(0);
                }
            }
        });
        // The listener is attached first, so a restored state change saves through it.
        // updateThemeSelection then sets the preview and tick from stored values.
        restoreKeyBorderState();
        updateThemeSelection();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Case 1 matches the request code used by requestRecordAudioPermission.
        switch (requestCode) {
            case 1: {
                // Empty results, as when the request is cancelled, count as a denial and show the
                // warning overlay again with its request button.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
                    Toast.makeText(this, "Enable Voice Keyboard..\n Dont worry we will not steal your information", Toast.LENGTH_LONG).show();
                    setupPending = true;
                    showTutorialWithTarget("Set-Up", "Press this button to set up Keyboard", true, true);

                } else {
                    showTutorialWithTarget("Important",
                            "Without Record Audio Permission this app would not work Please grant the permission," +
                                    " We promise we will not store any of audio details",
                            false,
                            false);
                }
                return;
            }

        }
    }

    /**
     * Logs the attempt while ignoring failures, then tries the store app's scheme. If nothing
     * handles it, it tries the web address, and a toast appears only when both fail.
     */
    public void rateApp() {
        try {
            Bundle analyticsAction = new Bundle();
            analyticsAction.putString(FirebaseAnalytics.Param.ITEM_ID, "200");
            analyticsAction.putString(FirebaseAnalytics.Param.ITEM_NAME, "Tried to rate 5 stars");
            analyticsAction.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, analyticsAction);
        } catch (Exception e) {
        }
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        if (!startIfResolvable(rateIntent)) {
            rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            if (!startIfResolvable(rateIntent)) {
                Toast.makeText(this, "Could not open Android market, please install the market app.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
