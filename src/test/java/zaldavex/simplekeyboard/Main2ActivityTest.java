/*
 * Drives Main2Activity under Robolectric and checks what each action leaves behind: saved "Main"
 * preferences, view positions and drawables, the next started activity, toasts and dialogs. Each
 * test builds a fresh activity through launch. Drawer items are triggered through select, which
 * calls onNavigationItemSelected directly.
 */
package zaldavex.simplekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("Main", Context.MODE_PRIVATE);
        // These statics outlive a single test, so each test resets them to false to keep one
        // test's setup flow from leaking into the next.
        SimpleIME.inputViewVisible = false;
        Main2Activity.setupPending = false;
    }

    Main2Activity launch() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Runs work the activity posted to the main thread, so assertions see its finished state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    void select(Main2Activity activity, int id) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // Calls the handler directly with the menu item instead of opening the drawer and
        // clicking.
        activity.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    @Test
    public void firstLaunchWritesTheDefaultsOnce() {
        launch();
        // The first launch writes every key in PreferenceKeys.preferenceKeys.
        assertTrue(prefs.getAll().keySet().containsAll(Arrays.asList(PreferenceKeys.preferenceKeys)));
        assertEquals(100, prefs.getInt("soundVolume", 0));
        assertEquals(2, prefs.getInt("KeyboardHeight", 0));
        assertTrue(prefs.getBoolean("ContinousVoice", false));
        // A changed value must survive the second launch, which keeps it and counts LaunchTime up
        // to 2.
        prefs.edit().putInt("soundVolume", 40).commit();
        launch();
        assertEquals(40, prefs.getInt("soundVolume", 0));
        assertEquals(2, prefs.getInt("LaunchTime", 0));
    }

    @Test
    public void pickingAThemeSavesItAndMovesTheTick() {
        Main2Activity activity = launch();
        activity.themeViews[5].performClick();
        assertEquals(5, prefs.getInt("Themes", 0));
        // The tick sits 4% of the screen height below and 17% of the width to the right of the
        // chosen theme's view, within 1 px.
        assertEquals(activity.themeViews[5].getY() + 0.04f * activity.screenHeight, activity.tickView.getY(), 1);
        assertEquals(activity.themeViews[5].getX() + 0.17f * activity.screenWidth, activity.tickView.getX(), 1);
        // Theme 5, with the default key border, shows its border image in the preview.
        assertEquals(app.getResources().getDrawable(ThemeResources.keyboardBorderImages[5]).getConstantState(),
                activity.borderImage.getDrawable().getConstantState());
    }

    @Test
    public void keyBorderSwitchSwapsThePreviewAndSavesIt() {
        Main2Activity activity = launch();
        // Checked by default because a missing KeyBorder counts as 1.
        assertTrue(activity.keyBorderSwitch.isChecked());
        activity.keyBorderSwitch.setChecked(false);
        assertEquals(0, prefs.getInt("KeyBorder", 1));
        assertEquals(app.getResources().getDrawable(ThemeResources.themeImages[0]).getConstantState(),
                activity.borderImage.getDrawable().getConstantState());
        // A fresh launch reads the saved 0 back.
        assertFalse(launch().keyBorderSwitch.isChecked());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        Main2Activity activity = launch();
        select(activity, R.id.Preference);
        assertEquals(Preferencesettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        select(activity, R.id.textCorrection);
        assertEquals(correctionSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        select(activity, R.id.voiceSettings);
        assertEquals(voiceSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        select(activity, R.id.nav_share);
        // Share goes through a chooser, so the text is read from the wrapped EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=zaldavex.simplekeyboard"));
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        Main2Activity activity = launch();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // With the drawer open, back only closes it; with the drawer closed, back finishes the
        // activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START, false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateFallsBackFromMarketToTheWebThenToasts() {
        Main2Activity activity = launch();
        // From here on, starting an intent that no activity resolves throws, as it would on a
        // device without a handler.
        shadowOf(app).checkActivities(true);
        select(activity, R.id.rate);
        // Neither the market intent nor the web intent resolves yet, so the toast is the last
        // fallback.
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=zaldavex.simplekeyboard"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for the web intent makes the second try open it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        select(activity, R.id.rate);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void privacyPolicyDialogShows() {
        Main2Activity activity = launch();
        select(activity, R.id.privacy);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Reads the dialog's standard message view to check the policy text.
        assertTrue(message.getText().toString().startsWith("Voice Board"));
    }

    @Test
    public void setUpAfterThePermissionCongratulatesOnFirstTyping() {
        Main2Activity activity = launch();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Request code 1 with the permission granted leads straight to the system input method
        // settings.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The fab toasts and opens a dialog. Typing into that dialog's field brings the
        // congratulation toast and clears setupPending.
        activity.findViewById(R.id.fab).performClick();
        assertEquals("Chose Voice Board", ShadowToast.getTextOfLatestToast());
        EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText4);
        field.setText("hi");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Congratulations"));
        assertFalse(Main2Activity.setupPending);
    }
}
