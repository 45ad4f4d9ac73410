/*
 * Robolectric tests of the app's first screen: its extraction of the bundled data archive, the
 * storage permission request behind its two main buttons, the menu popup, the rate-or-exit dialogs
 * on back press and the privacy page. Started activities are read from the application's shadow
 * through next, which returns null when nothing was started. Clicks drain the main looper so
 * posted work finishes before the checks. The rate prompt state kept by PreferenceHelper carries
 * over between fresh screens within a test.
 */
package hkds.rkd.logocreator;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import hkds.rkd.logocreator.logouseclass.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstPageTest {
    /**
     * Expected both at the end of the shared text and as the target of the rate buttons.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=hkds.rkd.logocreator";
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new first page without waiting for extraction, for use once the data already exists.
     */
    private static Firstpagescreen_activity fresh() {
        return Robolectric.buildActivity(Firstpagescreen_activity.class).setup().get();
    }

    /**
     * Presses back and returns whichever dialog that opened, either the rate prompt or the exit
     * question.
     */
    private static Dialog back(Firstpagescreen_activity page) {
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartExtractsArchiveOnce() throws Exception {
        File data = new File(app.getFilesDir(), "LogoMakerData");
        File shapes = new File(data, "logoshape");
        assertFalse(data.exists());
        Launch.firstPage();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // Settles up to 100 times until extraction hides the progress dialog.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Launch.settle();
        }
        assertFalse(progress.isShowing());
        assertEquals(24, shapes.list().length);
        for (String dir : new String[] {"logobackground", "gradientbackground", "texturebackground", "logosymbols", "textGradient"}) {
            assertTrue(dir, new File(data, dir).list().length > 0);
        }
        File copy = new File(app.getFilesDir(), "LogoMakerData.zip");
        // The archive copy used for extraction is removed once extraction completes.
        assertFalse(copy.exists());
        Launch.firstPage();
        // No new dialog on the second launch: with the data present, nothing is extracted.
        assertSame(progress, ShadowDialog.getLatestDialog());

        // Cut short: the copy is still there and part of the data is missing.
        new FileOutputStream(copy).close();
        for (File f : shapes.listFiles()) {
            assertTrue(f.delete());
        }
        assertTrue(shapes.delete());
        // The screen is closed while extracting; its dialog goes with it.
        PausedExecutorService extraction = new PausedExecutorService();
        // Queued AsyncTasks now wait in this executor until runAll, so the screen can be destroyed
        // while its extraction is still pending.
        ShadowPausedAsyncTask.overrideExecutor(extraction);
        ActivityController<Firstpagescreen_activity> closed = Robolectric.buildActivity(Firstpagescreen_activity.class).setup();
        progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        closed.destroy();
        assertFalse(progress.isShowing());
        // Running the queued extraction after the screen is gone must still rebuild logoshape and
        // delete the copy.
        extraction.runAll();
        Launch.settle();
        assertEquals(24, shapes.list().length);
        assertFalse(copy.exists());
    }

    /**
     * Clicks a button, checks it asked for the storage permission with the given request code,
     * then feeds back the framework's request-permissions result carrying the given grant value
     * and drains the looper.
     */
    private void answer(Firstpagescreen_activity page, int button, int code, int result) {
        click(page.findViewById(button));
        PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The request is recorded as a started activity and is consumed here, so next() afterwards
        // only sees what the answer caused.
        Intent ask = next();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        shadowOf(page).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonsAskPermissionThenOpenOrRefuse() {
        Firstpagescreen_activity page = Launch.firstPage().get();
        int[] buttons = {R.id.startlogo, R.id.alllogo};
        Class<?>[] screens = {Editorpagescreen_activity.class, MyLogoCreationpagescreen_activity.class};
        for (int i = 0; i < 2; i++) {
            // Request codes are 101 for the start button and 102 for the logo list; a refusal
            // opens nothing and adds one toast per button.
            answer(page, buttons[i], 101 + i, PERMISSION_DENIED);
            assertNull(next());
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Please allow permission", ShadowToast.getTextOfLatestToast());
            answer(page, buttons[i], 101 + i, PERMISSION_GRANTED);
            assertOpens(screens[i], next());
        }
        // With the permission already granted, no request is made and no toast is added, so the
        // count stays at the two refusals.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < 2; i++) {
            click(page.findViewById(buttons[i]));
            assertOpens(screens[i], next());
        }
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * Opens the menu, taps one item and checks the tap dismissed the popup; the popup is returned
     * so callers can tell whether each opening builds a new one.
     */
    private PopupWindow menu(Firstpagescreen_activity page, int item) {
        click(page.findViewById(R.id.openprvcy));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(item));
        assertFalse(popup.isShowing());
        return popup;
    }

    @Test
    public void menuPopupActions() {
        Firstpagescreen_activity page = Launch.firstPage().get();
        PopupWindow first = menu(page, R.id.sharelogoprivacy);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + STORE));

        // Each opening of the menu builds a new PopupWindow.
        assertNotSame(first, menu(page, R.id.lgmorps));
        assertView("https://play.google.com/store/apps/developer?id=Sample Apps", next());

        menu(page, R.id.logorateus);
        // Rate us first shows a dialog; the store opens only from its rate-now button.
        assertNull(next());
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        click(rate.findViewById(R.id.manuratenowBtn));
        assertFalse(rate.isShowing());
        assertView(STORE, next());

        menu(page, R.id.logopprivacy);
        assertOpens(PrivacyPolicyPage.class, next());
    }

    @Test
    public void threeLatersEndRatePromptThenExitDialog() {
        Firstpagescreen_activity page = Launch.firstPage().get();
        Dialog prompt = back(page);
        int laters = 0;
        // Each round makes a new first page and presses back; up to 300 rounds, stopping once the
        // later button has been pressed three times.
        for (int i = 0; i < 300 && laters < 3; i++) {
            // The exit question may only appear after at least one later, so the first back press
            // must show the rate prompt; No keeps the screen.
            if (prompt instanceof AlertDialog) {
                assertTrue(laters > 0);
                click(((AlertDialog) prompt).getButton(AlertDialog.BUTTON_NEGATIVE));
                assertFalse(prompt.isShowing());
            } else {
                assertTrue(prompt.isShowing());
                click(prompt.findViewById(R.id.autolaterBtn));
                assertFalse(prompt.isShowing());
                // Each later is counted in the preferences, and only the third marks the rate
                // prompt as finished.
                assertEquals(++laters, PreferenceHelper.getLaterCount());
                assertEquals(laters == 3, PreferenceHelper.isRateUsFinish());
                // A second back press on the same screen gets the exit question instead of the
                // prompt; it is cancelled so the round ends without leaving.
                assertTrue(back(page) instanceof AlertDialog);
                ShadowDialog.getLatestDialog().cancel();
            }
            assertNull(next());
            page = fresh();
            prompt = back(page);
        }
        assertEquals(3, laters);
        // After the third later the prompt is replaced by the exit question, whose Yes closes the
        // screen.
        AlertDialog exit = (AlertDialog) prompt;
        click(exit.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(page.isFinishing());
    }

    @Test
    public void rateEndsPromptAndOpensStore() {
        Firstpagescreen_activity page = Launch.firstPage().get();
        Dialog prompt = back(page);
        click(prompt.findViewById(R.id.autoratenowBtn));
        assertFalse(prompt.isShowing());
        // Rating once marks the prompt finished as well as opening the store.
        assertTrue(PreferenceHelper.isRateUsFinish());
        assertView(STORE, next());
    }

    @Test
    public void privacyPageShowsAssetAndGoesBack() throws Exception {
        PrivacyPolicyPage page = Robolectric.buildActivity(PrivacyPolicyPage.class).setup().get();
        WebView web = page.findViewById(R.id.privacypolicyweb);
        assertEquals("file:///android_asset/html/DKTechnologies_pp.html", shadowOf(web).getLastLoadedUrl());
        // Opening the asset throws if the file the web view loads is not packaged.
        app.getAssets().open("html/DKTechnologies_pp.html").close();
        click(page.findViewById(R.id.imageViewBack));
        assertTrue(page.isFinishing());
    }
}
