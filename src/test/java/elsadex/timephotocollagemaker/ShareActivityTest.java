/*
 * Tests the share screen under Robolectric. The @Before writes a 40x30 JPEG into the external edit
 * folder and points the static CollageEditingActivity._url and finalEditedBitmapImage at it. Share
 * buttons are checked by registering fake activities in the shadow package manager; with activity
 * checking on, a send to a package with no matching activity fails, and the screen shows a toast
 * instead. Every sent stream must be a content uri from the app's FileProvider whose bytes equal
 * the saved file. The last two tests cover the ad area with and without a network.
 */
package elsadex.timephotocollagemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cinemo.treecollagephotomaker.R;
import com.cinemo.treecollagephotomaker.SplashExit.Activity.MainsplshActivity;
import com.cinemo.treecollagephotomaker.SplashExit.Utility.Glob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Share the saved collage, and the share screen's ad area. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Package name and toast name for each direct share button, in the same order as BUTTONS.
     */
    private static final String[][] APPS = {
            {"com.facebook.katana", "Facebook"},
            {"com.instagram.android", "Instagram"},
            {"com.whatsapp", "WhatsApp"}};
    private static final int[] BUTTONS = {R.id.iv_facebook, R.id.iv_instagram, R.id.iv_whatsapp};

    /**
     * The file written by saveCollage, against which assertStreamsSavedFile compares the shared
     * bytes.
     */
    private File saved;

    @Before
    public void saveCollage() throws Exception {
        // Each test gets a new external storage folder, but FileProvider keeps the roots it read
        // first in a static cache: forget them.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();

        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 90));
        saved = TestPhotos.write(new File(new File(Environment.getExternalStorageDirectory(),
                Glob.Edit_Folder_name), "collage.jpg"), picture, Bitmap.CompressFormat.JPEG);
        // The share screen is started with no extras, so these statics are its only input here.
        CollageEditingActivity._url = saved.getPath();
        CollageEditingActivity.finalEditedBitmapImage = picture;
    }

    @Test
    public void sendsSavedCollageToEachInstalledApp() throws Exception {
        // With checking on, startActivity fails unless an installed activity matches the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String[] app : APPS) {
            install(app[0]);
        }
        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);

        ImageView shown = share.findViewById(R.id.shareimageview);
        // assertSame: the screen shows the very same bitmap object, not a copy decoded from the
        // file.
        assertSame(CollageEditingActivity.finalEditedBitmapImage,
                ((BitmapDrawable) shown.getDrawable()).getBitmap());

        for (int i = 0; i < BUTTONS.length; i++) {
            share.findViewById(BUTTONS[i]).performClick();
            // Each click starts one send, and getNextStartedActivity removes it from the queue, so
            // the next button is checked on its own.
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("image/*", sent.getType());
            assertEquals(APPS[i][0], sent.getPackage());
            // The text extra is Glob.app_name and Glob.app_link joined by a fixed phrase.
            assertEquals(Glob.app_name + " Created By : " + Glob.app_link,
                    sent.getStringExtra(Intent.EXTRA_TEXT));
            assertStreamsSavedFile(share, sent);
        }
        // No toast at all, because every target package was installed.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void missingAppShowsToastAndStartsNothing() {
        // Robolectric throws ActivityNotFoundException only when activities are checked and the
        // package manager resolves nothing for the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);

        for (int i = 0; i < BUTTONS.length; i++) {
            share.findViewById(BUTTONS[i]).performClick();
            assertEquals(APPS[i][1] + " doesn't installed", ShadowToast.getTextOfLatestToast());
            // After the toast, nothing is recorded as started.
            assertNull(shadowOf(share).getNextStartedActivity());
        }
    }

    @Test
    public void shareMoreIsShownWholeAndOpensChooserOverTheSend() throws Exception {
        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
        // Each button must have a nonzero width and lie fully inside the window width, so it
        // cannot be pushed partly off screen.
        int windowWidth = share.getWindow().getDecorView().getWidth();
        for (int id : new int[] {BUTTONS[0], BUTTONS[1], BUTTONS[2], R.id.iv_Share_More}) {
            View button = share.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue(button.getWidth() > 0 && at[0] >= 0 && at[0] + button.getWidth() <= windowWidth);
        }
        share.findViewById(R.id.iv_Share_More).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        // No package is set, so the chooser offers any app that accepts the send.
        assertNull(sent.getPackage());
        assertStreamsSavedFile(share, sent);
    }

    @Test
    public void homeRestartsSplashAndBackCloses() {
        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
        share.findViewById(R.id.home).performClick();

        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainsplshActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("ToHome", false));
        // The splash is restarted with ToHome=true in a fresh task that clears the old one; the
        // share screen is not finished by this.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertFalse(share.isFinishing());

        share.findViewById(R.id.ic_back).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void onlineAdErrorKeepsLayoutAndIsLogged() {
        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);

        // With the default network state, the native ad does not load: its container stays visible
        // but empty, and exactly one error starting with Fail is logged under the screen's tag.
        assertEquals(View.VISIBLE, share.findViewById(R.id.banner_layout).getVisibility());
        LinearLayout nativeContainer = share.findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, nativeContainer.getVisibility());
        assertEquals(0, nativeContainer.getChildCount());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareAcitivity");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).msg.startsWith("Fail"));
    }

    @Test
    public void offlineShowsBannerAndHidesNativeContainer() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // No active network (null) and a disconnected one must both be treated as offline.
        for (NetworkInfo active : new NetworkInfo[] {null, disconnected}) {
            shadowOf(connectivity).setActiveNetworkInfo(active);
            ShareActivity share = Robolectric.setupActivity(ShareActivity.class);

            assertEquals(View.VISIBLE, share.findViewById(R.id.banner_layout).getVisibility());
            assertEquals(View.GONE, share.findViewById(R.id.native_ad_container).getVisibility());
            // Offline, no error is logged under the screen's tag.
            assertTrue(ShadowLog.getLogsForTag("ShareAcitivity").isEmpty());
        }
    }

    /** Makes an app with a share screen for images "installed". */
    private static void install(String packageName) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Any activity name works here; only the package and the image SEND filter matter for
        // resolution.
        ComponentName screen = new ComponentName(packageName, packageName + ".Share");
        packages.addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        // An implicit startActivity adds CATEGORY_DEFAULT to the intent, so the filter must carry
        // it to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(screen, filter);
    }

    private void assertStreamsSavedFile(Context context, Intent sent) throws Exception {
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content uri under the provider authority, not a file uri.
        assertEquals("content", stream.getScheme());
        assertEquals("com.cinemo.treecollagephotomaker.provider", stream.getAuthority());
        try (InputStream in = context.getContentResolver().openInputStream(stream)) {
            // Reading through the content resolver shows that the provider maps the uri back to
            // the saved file byte for byte.
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
    }
}
