/*
 * Drives MainActivity's settings pages with key presses, view clicks and list-item clicks, under
 * Robolectric with the camera shadowed by DeviceCamera. Each page is a PreferenceFragment found by
 * tag: PREFERENCE_FRAGMENT for the main page, and PREFERENCE_FRAGMENT_ plus the upper-cased entry
 * for the others. Rows are tapped through the fragment's ListView. setUp starts the activity and
 * presses the menu key, so every test begins on the main settings page. Each user step idles the
 * main looper so fragments and dialogs settle before anything is asserted.
 */
package com.ss.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ss.camera.state.CameraState;
import com.utanyk.butter.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The settings pages, opened and used through MainActivity as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        StartExample.prepare();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The menu key opens the main settings page that every test starts from.
        press(KeyEvent.KEYCODE_MENU);
    }

    private void idle() {
        // Runs the tasks already due without moving the clock, which is enough for fragment
        // commits and dialog clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int keyCode) {
        // A down followed by an up, as in a physical key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private PreferenceFragment page(String tag) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the row of preference_KEY in the list of page PREFERENCE_FRAGMENT_PAGE (main: ""). */
    private void click(String tag, String key) {
        // Pages are looked up by tag suffix: "" for the main page, and "_CAMERA", "_SAVE" and so
        // on for the others.
        PreferenceFragment page = page("PREFERENCE_FRAGMENT" + tag);
        key = "preference_" + key;
        ListView list = (ListView) page.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        int i = 0;
        // Finds the row whose adapter item is the very Preference for the key. The key must be on
        // the page, as the loop has no end check.
        while (adapter.getItem(i) != page.findPreference(key)) {
            i++;
        }
        // A freshly bound row view is passed, so the list's item-click path runs as it does for a
        // real tap.
        list.performItemClick(adapter.getView(i, null, list), i, i);
        idle();
    }

    /** Taps an entry of the main page; its page. */
    private PreferenceFragment open(String entry) {
        click("", entry);
        // For example, "save" opens the page tagged PREFERENCE_FRAGMENT_SAVE.
        return page("PREFERENCE_FRAGMENT_" + entry.toUpperCase());
    }

    private void assertTitle(int title) {
        assertEquals(activity.getString(title), ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    private void assertMainPageShown() {
        // A count of seven top-level preferences tells the main page apart from the others.
        assertEquals(7, page("PREFERENCE_FRAGMENT").getPreferenceScreen().getPreferenceCount());
        assertTitle(R.string.settings);
        assertTrue(activity.findViewById(R.id.title_bar).isShown());
        // Static flag that is set while settings are open.
        assertTrue(CameraState.settingsOpen);
    }

    /** Taps a button of the dialog shown last. */
    private void button(int which) {
        // Acts on the dialog shown last.
        latestDialog().getButton(which).performClick();
        idle();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void opensFromTheMenuKeyTheMoreDialogAndTheHomePage() {
        assertMainPageShown();
        // Back closes settings; row 0 of the more dialog then opens them again and closes the
        // dialog.
        press(KeyEvent.KEYCODE_BACK);
        StartExample.tapMoreRow(activity, 0);
        assertFalse(activity.leftPopup.isShowing());
        assertMainPageShown();
        press(KeyEvent.KEYCODE_BACK);

        // From page 0, the setting button starts SettingActivity instead.
        activity.mainPagesController.navigateTo(0);
        idle();
        tap(R.id.setting);
        Intent toSettings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());
        // MainActivity is paused and stopped, as it would be under another activity.
        controller.pause().stop();
        // SettingActivity finishes at once and starts an activity. That intent is fed back to
        // MainActivity as a new intent before it restarts, and the main settings page shows again.
        SettingActivity trampoline = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        assertTrue(trampoline.isFinishing());
        controller.newIntent(shadowOf(trampoline).getNextStartedActivity()).restart().resume();
        idle();
        assertMainPageShown();
    }

    @Test
    public void eachEntryOpensItsPageBackReturnsAndBackOnTheMainPageCloses() {
        // Even entries are left with the title bar's back button, and odd ones with the back key.
        String[] entries = {"camera", "gui", "photo", "video", "save", "about"};
        for (int i = 0; i < entries.length; i++) {
            assertTrue(open(entries[i]).isVisible());
            // Each page's title is the string named settings_ plus the entry.
            assertTitle(activity.getResources().getIdentifier("settings_" + entries[i], "string", app.getPackageName()));
            if (i % 2 == 0) {
                tap(R.id.back);
            } else {
                press(KeyEvent.KEYCODE_BACK);
            }
            assertNull(page("PREFERENCE_FRAGMENT_" + entries[i].toUpperCase()));
            assertMainPageShown();
        }
        // Back on the main page closes settings and brings back the camera controls; back once
        // more finishes the activity.
        press(KeyEvent.KEYCODE_BACK);
        assertNull(page("PREFERENCE_FRAGMENT"));
        assertFalse(CameraState.settingsOpen);
        assertFalse(activity.findViewById(R.id.title_bar).isShown());
        assertTrue(activity.findViewById(R.id.take_photo).isShown());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraPageShowsFaceDetectionOnlyWhenSupportedPrunesAndFollowsTheMoreDialog() {
        PreferenceFragment camera = open("camera");
        // These are pruned from the camera page, face detection among them while the camera
        // reports no faces.
        for (String gone : new String[]{"preference_face_detection", "preference_touch_capture",
                "preference_pause_preview", "preference_audio", "preference_show_when_locked"}) {
            assertNull(gone, camera.findPreference(gone));
        }
        // Two backs: from the sub page to the main page, then out of settings.
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_BACK);

        // With the camera reporting faces, the reopened camera page keeps face detection.
        DeviceCamera.faces = 3;
        press(KeyEvent.KEYCODE_MENU);
        TwoStatePreference face = (TwoStatePreference) open("camera").findPreference("preference_face_detection");
        assertFalse(face.isChecked());
        // Row 6 of the more dialog is the face row; the checkbox on the open page follows the
        // preference that row writes.
        StartExample.tapMoreRow(activity, 6);
        assertTrue(prefs.getBoolean("preference_face_detection", false));
        assertTrue(face.isChecked());
    }

    @Test
    public void calibrateStoresTheLevelAngleOnlyWithALevelAndResetStoresZero() {
        open("camera");
        // With no accelerometer reading yet, confirming stores nothing and shows no toast.
        click("_CAMERA", "calibrate_level");
        button(AlertDialog.BUTTON_POSITIVE);
        assertFalse(prefs.contains("preference_calibrate_level_angle"));
        assertNull(ShadowToast.getLatestToast());

        // twice: the UI may turn after the level was read (the listeners run in no fixed order)
        for (int i = 0; i < 2; i++) {
            StartExample.tilt(-1, 1);
        }
        // The value to store is the shown angle minus the current offset, the same figure
        // LevelPreviewTest writes.
        double tilt = activity.preview.levelAngle;
        double stored = tilt - activity.preview.levelAngleOffset;
        // The tilt must be clearly off level for a stored calibration to show.
        assertTrue(Math.abs(tilt) > 1);
        click("_CAMERA", "calibrate_level");
        button(AlertDialog.BUTTON_POSITIVE);
        // Confirming stores that figure and brings the shown level to 0, with a toast.
        assertEquals(stored, prefs.getFloat("preference_calibrate_level_angle", 0), 0.01);
        assertEquals(0, activity.preview.levelAngle, 0.01);
        assertEquals(activity.getString(R.string.preference_calibrate_level_calibrated), ShadowToast.getTextOfLatestToast());

        click("_CAMERA", "calibrate_level");
        // The negative button stores 0, read against a default of 1 so it must really be written,
        // and the shown level returns to the raw tilt.
        button(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, prefs.getFloat("preference_calibrate_level_angle", 1), 0);
        assertEquals(tilt, activity.preview.levelAngle, 0.01);
        assertEquals(activity.getString(R.string.preference_calibrate_level_calibration_reset),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guiPagePrunesItsEntries() {
        PreferenceFragment gui = open("gui");
        // Options removed from the GUI page.
        for (String gone : new String[]{"preference_thumbnail_animation", "preference_show_take_photo",
                "preference_show_time", "preference_show_battery"}) {
            assertNull(gone, gui.findPreference(gone));
        }
    }

    @Test
    public void saveLocationChoosesTheFolderPhotosGoToOrOpensTheSystemChooserWithSaf() throws Exception {
        // A Trips folder under the public DCIM directory, for the folder dialog to offer.
        File trips = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Trips");
        trips.mkdirs();
        open("save");
        // a cancelled choice keeps the folder
        click("_SAVE", "save_location");
        button(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.contains("preference_save_location"));

        click("_SAVE", "save_location");
        // Without SAF the row opens the in-app folder fragment, whose list sits in the dialog's
        // custom frame.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("FOLDER_FRAGMENT"));
        ListView folders = (ListView) ((FrameLayout) latestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < folders.getCount(); i++) {
            // Selects Trips by name; the positive button then stores its full path.
            if (folders.getItemAtPosition(i).equals("Trips")) {
                folders.performItemClick(null, i, i);
            }
        }
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals(trips.getPath(), prefs.getString("preference_save_location", null));

        // Leaving settings returns to the camera, where a shot lands in Trips as a .jpg.
        tap(R.id.back);
        press(KeyEvent.KEYCODE_BACK);
        tap(R.id.take_photo);
        assertTrue(trips.listFiles()[0].getName().endsWith(".jpg"));

        // with the system folder chooser on, that opens instead
        press(KeyEvent.KEYCODE_MENU);
        open("save");
        // Turning SAF on shows a prompt toast and opens the system tree chooser at once.
        click("_SAVE", "using_saf");
        assertEquals(activity.getString(R.string.saf_select_save_location), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivity().getAction());
        // With SAF on, the save location row opens that chooser instead of the folder fragment.
        click("_SAVE", "save_location");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, chooser.getAction());
        assertNull(activity.getFragmentManager().findFragmentByTag("FOLDER_FRAGMENT"));

        // a cancel or a folder off the primary storage changes nothing; a folder on it is saved to
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // A tree id on a volume other than primary gives a toast, and the stored path stays Trips.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(tree("1234-ABCD:Photos")));
        assertEquals(activity.getString(R.string.main_folder_not_on_primary), ShadowToast.getTextOfLatestToast());
        assertEquals(trips.getPath(), prefs.getString("preference_save_location", null));
        // primary:DCIM/MyShots maps to that path on external storage, and the next shot lands
        // there.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(tree("primary:DCIM/MyShots")));
        tap(R.id.back);
        press(KeyEvent.KEYCODE_BACK);
        tap(R.id.take_photo);
        File[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/MyShots").listFiles();
        assertEquals(1, shots.length);
        // Back leaves the review page. The gallery's current file may not be set after idling
        // alone, so the loop also lets real time pass, up to 100 rounds of 10 ms.
        activity.onBackPressed();
        tap(R.id.gallery);
        StartExample.idle(activity, Duration.ofSeconds(1));
        for (int i = 0; i < 100 && activity.mainPagesController.galleryFragment.currentFile() == null; i++) {
            Thread.sleep(10);
            StartExample.idle(activity, Duration.ZERO);
        }
        assertEquals(shots[0], activity.mainPagesController.galleryFragment.currentFile());
    }

    /**
     * Tree URI for the external storage documents provider; the document id has the form
     * volume:path.
     */
    private static Uri tree(String documentId) {
        return DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", documentId);
    }

    @Test
    public void rateOpensTheRatingDialogWhereFourStarsOpenTheStoreAndFewerThank() {
        // Two rounds: 4 stars, then 3.
        for (int stars = 4; stars >= 3; stars--) {
            click("", "rate");
            AlertDialog rate = latestDialog();
            // The rate button stays disabled until stars are set.
            assertFalse(rate.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
            ((RatingBar) rate.findViewById(R.id.rate_stars)).setRating(stars);
            button(AlertDialog.BUTTON_POSITIVE);
        }
        // Only one activity was started across both rounds, the store page for this package; the
        // last round ended with the thanks toast.
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.settings_rate_thanks), ShadowToast.getTextOfLatestToast());
    }
}
