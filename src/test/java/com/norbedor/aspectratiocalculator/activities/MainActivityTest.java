/*
 * Robolectric tests for MainActivity's calculator. The user enters an object width and height,
 * whose reduced ratio is shown live, plus one required width or height; Calculate then fills in
 * the other side. A new activity is built before every test. Helpers type into the four fields and
 * press Calculate, and each test reads text, toasts, started intents, keyboard state or menu
 * results through Robolectric shadows. The controller is kept so the last test can drive the
 * activity through its lifecycle.
 */
package com.norbedor.aspectratiocalculator.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.norbedor.aspectratiocalculator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept alongside the activity so bannerAdFollowsTheActivityLifecycle can pause, resume, stop
     * and destroy it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets all four fields every time, so an empty string clears whatever an earlier call left
     * there.
     */
    private void type(String width, String height, String requiredWidth, String requiredHeight) {
        field(R.id.primaryWidth).setText(width);
        field(R.id.primaryHeight).setText(height);
        field(R.id.secondaryWidth).setText(requiredWidth);
        field(R.id.secondaryHeight).setText(requiredHeight);
    }

    private void calculate(String width, String height, String requiredWidth, String requiredHeight) {
        type(width, height, requiredWidth, requiredHeight);
        activity.findViewById(R.id.buttonCalculate).performClick();
    }

    @Test
    public void typingTheObjectShowsItsReducedRatio() {
        // The ratio updates on every text change, with no Calculate. 1920 and 1080 share the
        // divisor 120, giving 16:9, and a zero or empty side shows 0:0.
        type("1920", "1080", "", "");
        assertEquals("Object Aspect Ratio is 16:9", text(R.id.textViewAspect));
        field(R.id.primaryHeight).setText("0");
        assertEquals("Object Aspect Ratio is 0:0", text(R.id.textViewAspect));
        field(R.id.primaryHeight).setText("");
        assertEquals("Object Aspect Ratio is 0:0", text(R.id.textViewAspect));
    }

    @Test
    public void calculateFillsTheMissingHeightRoundedUp() {
        // The missing height is required width × object height / object width. 1280 × 1080 / 1920
        // is exactly 720, while 1000 × 1080 / 1920 = 562.5 becomes 563.
        calculate("1920", "1080", "1280", "");
        assertEquals("720", text(R.id.secondaryHeight));
        calculate("1920", "1080", "1000", "");
        assertEquals("563", text(R.id.secondaryHeight));
    }

    @Test
    public void calculateFillsTheMissingWidth() {
        // The reverse direction: 720 × 1920 / 1080 = 1280.
        calculate("1920", "1080", "", "720");
        assertEquals("1280", text(R.id.secondaryWidth));
    }

    @Test
    public void calculateToastsWhatIsMissingOrTooMuch() {
        // An empty object side, no required side, and both required sides each give their own
        // toast. With both filled, the typed values are left as they are.
        calculate("1920", "", "1280", "");
        assertEquals("Please, fill the available object fields", ShadowToast.getTextOfLatestToast());
        calculate("1920", "1080", "", "");
        assertEquals("Please, enter any required field to get other", ShadowToast.getTextOfLatestToast());
        calculate("1920", "1080", "1280", "720");
        assertEquals("Please, just enter one field to get other", ShadowToast.getTextOfLatestToast());
        assertEquals("1280", text(R.id.secondaryWidth));
        assertEquals("720", text(R.id.secondaryHeight));
    }

    @Test
    public void resetEmptiesTheFieldsAndForgetsTheRatio() {
        type("1920", "1080", "1280", "720");
        // Focus is moved away from the first field so the test can see reset bring it back.
        field(R.id.secondaryWidth).requestFocus();
        activity.findViewById(R.id.buttonReset).performClick();
        for (int id : new int[]{R.id.primaryWidth, R.id.primaryHeight, R.id.secondaryWidth, R.id.secondaryHeight}) {
            assertEquals("", text(id));
        }
        assertEquals("Object Aspect Ratio is 0:0", text(R.id.textViewAspect));
        assertTrue(field(R.id.primaryWidth).isFocused());
        // After reset there is no ratio, so Example starts no activity.
        activity.findViewById(R.id.buttonExample).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exampleSendsTheRatioOrShowsASnackbarWhenThereIsNone() {
        type("1920", "1080", "", "");
        activity.findViewById(R.id.buttonExample).performClick();
        // The extras carry the reduced sides 16 and 9, not the typed 1920 and 1080.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExampleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(16f, intent.getFloatExtra("WIDTH", 0), 0);
        assertEquals(9f, intent.getFloatExtra("HEIGHT", 0), 0);

        field(R.id.primaryHeight).setText("");
        activity.findViewById(R.id.buttonExample).performClick();
        // The Snackbar is posted through the main looper, so it is idled before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView snackbarText = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Sorry, no object to show!", snackbarText.getText().toString());
        // snackbar_text sits in a content layout whose parent is the SnackbarLayout; the activity
        // must colour that layout's background with colorPrimary.
        ViewGroup snackbar = (ViewGroup) snackbarText.getParent().getParent();
        assertTrue(snackbar instanceof Snackbar.SnackbarLayout);
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) snackbar.getBackground()).getColor());
    }

    @Test
    public void doneOnTheRequiredHeightHidesTheKeyboard() {
        EditText requiredHeight = field(R.id.secondaryHeight);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput marks the keyboard as visible in the shadow. Only the DONE action on the
        // required height hides it; NEXT leaves it up.
        imm.showSoftInput(requiredHeight, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        requiredHeight.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        requiredHeight.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void infoMenuOpensAboutWithoutATransition() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_info));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        // The shadow reports 0 both after overridePendingTransition(0, 0) and when it was never
        // called, so this only rules out a real enter animation.
        assertEquals(0, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        // Builds About from the captured intent. The first child of its content root must be the
        // text view showing about_text.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        TextView aboutText = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_text), aboutText.getText().toString());
        assertTrue(aboutText.getText().toString().startsWith("Aspect Ratio Calculator"));
    }

    @Test
    public void bannerAdFollowsTheActivityLifecycle() {
        assertTrue(activity.findViewById(R.id.ad_view_main) instanceof AdView);
        // There is no assertion after the chain: the test passes as long as no step of this
        // lifecycle run throws with the banner in place.
        controller.pause().resume().pause().stop().destroy();
    }
}
