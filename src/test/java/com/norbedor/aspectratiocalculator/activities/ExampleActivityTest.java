/*
 * Robolectric tests for ExampleActivity, which takes a width and height as float extras and shows
 * their ratio as text and as a drawn rectangle. Each test builds a fresh activity through start.
 * The tests then check the rectangle's pixel size, how the floating action button saves a
 * screenshot depending on the storage permission, and where Up navigation leads. Saved pictures
 * are found by listing one folder in external storage, so the count assertions expect only the
 * file saved during that test.
 */
package com.norbedor.aspectratiocalculator.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbedor.aspectratiocalculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Passes the sides under the keys WIDTH and HEIGHT as floats. setup() runs the activity
     * through create, start, resume and visible, so its views are laid out and clickable.
     */
    private ExampleActivity start(float width, float height) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class);
        intent.putExtra("WIDTH", width);
        intent.putExtra("HEIGHT", height);
        return Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
    }

    /**
     * Compares the first child of the rectangle container against the dp values times screen
     * density. The int cast truncates, so the activity's pixel sizes must match that truncation
     * exactly.
     */
    private void assertRectangle(ExampleActivity activity, int widthDp, int heightDp) {
        float density = activity.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = ((ViewGroup) activity.findViewById(R.id.rectangle)).getChildAt(0).getLayoutParams();
        assertEquals((int) (widthDp * density), params.width);
        assertEquals((int) (heightDp * density), params.height);
    }

    /**
     * listFiles returns null when the folder does not exist yet, which becomes an empty array, so
     * a test that saved nothing sees length 0.
     */
    private File[] savedPictures() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Aspect Ratio Calculator").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void showsTheRatioAndDrawsItsLongerSideAt298dp() {
        ExampleActivity activity = start(16, 9);
        assertEquals("Object Aspect Ratio is 16:9", ((TextView) activity.findViewById(R.id.textViewAspectRatio)).getText().toString());
        // The longer side is fixed at 298 dp and the other side scales. For 16:9 that is 298 × 9 /
        // 16 = 167.625, and the expected 168 shows this is rounded before density is applied.
        assertRectangle(activity, 298, 168);
        assertRectangle(start(9, 16), 168, 298);
        assertRectangle(start(1, 1), 298, 298);
    }

    @Test
    public void fabSavesTheAreaAsAJpegWhenStorageIsGranted() {
        ExampleActivity activity = start(16, 9);
        // Granting before the click lets the save run at once, with no permission request.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.findViewById(R.id.fab).performClick();
        File[] saved = savedPictures();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertTrue(saved[0].length() > 0);
        // Checked straight after the click, before the looper runs: the saving flow leaves
        // textViewPublic invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewPublic).getVisibility());
        // The Snackbar is shown through the main looper, so its text view exists only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbarText = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertTrue(snackbarText.getText().toString().startsWith("Screen Shot saved to "));
    }

    @Test
    public void fabAsksForStorageThenSavesOnlyWhenGranted() {
        ExampleActivity activity = start(16, 9);
        // Without the permission the click only asks for it, with request code 123 and the single
        // storage permission.
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // Calls the activity's result handler directly with a denial; it must toast the message
        // and write no file.
        activity.onRequestPermissionsResult(123, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission denied, cannot save screenshot.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedPictures().length);

        // The shadow grant comes first, so any permission check during the save also sees it
        // granted. The granted result must then produce exactly one file.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(123, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, savedPictures().length);
    }

    @Test
    public void upReturnsToMainActivity() {
        ExampleActivity activity = start(16, 9);
        shadowOf(Looper.getMainLooper()).idle();
        // clickMenuItem returns true only when the activity handled the home item.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        // Robolectric does not carry out navigateUpTo: the Up intent is the one AppCompat hands it.
        Intent intent = activity.getSupportParentActivityIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
