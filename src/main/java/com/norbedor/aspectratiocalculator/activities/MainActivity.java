package com.norbedor.aspectratiocalculator.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbedor.aspectratiocalculator.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Computes an object's reduced aspect ratio, and the missing side of a second size that keeps that
 * ratio.
 */
public class MainActivity extends AppCompatActivity {

    private EditText primaryWidth, primaryHeight, requiredWidth, requiredHeight;
    private TextView textViewAspect;
    private Button buttonCalculate, buttonReset, buttonExample;
    private float ratioWidth = 0, ratioHeight = 0;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Banner advertisement
        mAdView = findViewById(R.id.ad_view_main);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Finds id for editTexts
        primaryWidth = findViewById(R.id.primaryWidth);
        primaryHeight = findViewById(R.id.primaryHeight);
        requiredWidth = findViewById(R.id.secondaryWidth);
        requiredHeight = findViewById(R.id.secondaryHeight);
        requiredHeight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed. Returning false leaves other actions to the
                // default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    hideKeyboard(MainActivity.this, v);
                    return true;
                }
                return false;
            }
        });

        // Finds id for textViews
        textViewAspect = findViewById(R.id.textViewAspect);

        // Finds id for buttons
        buttonCalculate = findViewById(R.id.buttonCalculate);
        buttonReset = findViewById(R.id.buttonReset);
        buttonExample = findViewById(R.id.buttonExample);

        //OnCLick listener for calculate button
        buttonCalculate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(allowCalculation()) {
                    // The codes from getWidthOrHeight are 0 for neither required field, 1 for
                    // both, 2 for width only and 3 for height only.
                    if (getWidthOrHeight() == 0) {
                        Toast.makeText(MainActivity.this, "Please, enter any required field to get other", Toast.LENGTH_SHORT).show();
                    } else if (getWidthOrHeight() == 1) {
                        Toast.makeText(MainActivity.this, "Please, just enter one field to get other", Toast.LENGTH_SHORT).show();
                    } else if (getWidthOrHeight() == 2) {
                        newHeight();
                    } else if (getWidthOrHeight() == 3) {
                        newWidth();
                    }
                }
            }
        });

        // OnClick listener for reset button
        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFields();
            }
        });

        // OnClick listener for example button
        buttonExample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ratios are above 0 only after getAspectRatio has seen two positive sides.
                if(allowExample(ratioWidth, ratioHeight)){
                    Intent i = new Intent(MainActivity.this, ExampleActivity.class);
                    // The ratios are sent as floats, so ExampleActivity reads them with getFloat
                    // under the same keys.
                    i.putExtra("WIDTH", ratioWidth);
                    i.putExtra("HEIGHT", ratioHeight);
                    startActivity(i);
                } else {
                    showSnackBar(v);
                }
            }
        });

        // TextChangedListener for primary width, height
        primaryWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, so the ratio label follows each keystroke.
                textViewAspect.setText(getAspectRatio());
            }
        });

        primaryHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textViewAspect.setText(getAspectRatio());
            }
        });
    }

    /**
     * hideKeyboard method hides the soft keyboard for the given view.
     *
     * @param context MainActivity
     * @param view TextView
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * newHeight method which calculates for the missing height when its field is EMPTY.
     */
    private void newHeight(){
        float width = Float.parseFloat(primaryWidth.getText().toString().trim());
        float height = Float.parseFloat(primaryHeight.getText().toString().trim());
        float newWidth = Float.parseFloat(requiredWidth.getText().toString().trim());

        // Keeps height/width. For example, 1920x1080 with a new width of 1280 gives 720, and a new
        // width of 1000 gives 562.5, rounded up to 563.
        float newHeight = (float) Math.ceil(( height / width)*newWidth);
        String h = String.format("%.0f", newHeight);
        requiredHeight.setText(h);
    }

    /**
     * newWidth method which calculates for the missing width when its field is EMPTY.
     */
    private void newWidth(){
        float width = Float.parseFloat(primaryWidth.getText().toString().trim());
        float height = Float.parseFloat(primaryHeight.getText().toString().trim());
        float newHeight = Float.parseFloat(requiredHeight.getText().toString().trim());

        // For example, 1920x1080 with a new height of 720 gives ceil(1920/1080*720) = 1280.
        float newWidthCalculated = (float) Math.ceil(( width / height )*newHeight);
        String w = String.format("%.0f", newWidthCalculated);
        requiredWidth.setText(w);
    }

    /**
     * allowCalculation method checks if old width or height is NON_EMPTY and above 0 or else NO calculation
     * @return if true or false
     */
    private boolean allowCalculation(){
        boolean isAllow = false;
        // Fields are trimmed, so whitespace alone counts as empty. The ratio exists only when both
        // sides are above 0, so newHeight and newWidth never divide by zero.
        if(primaryWidth.getText().toString().trim().length() > 0 && primaryHeight.getText().toString().trim().length() > 0 && allowExample(ratioWidth, ratioHeight)){
            isAllow = true;
        }else {
            Toast.makeText(MainActivity.this, "Please, fill the available object fields", Toast.LENGTH_SHORT).show();
        }

        return isAllow;
    }

    /**
     * getWidthOrHeight method is a return type for the widths and height need to calculated.
     *
     * @return integer
     */
    private int getWidthOrHeight(){
        int which;
        // A required field is counted as filled only when its trimmed text is non-empty.
        if(requiredWidth.getText().toString().trim().length() > 0 && requiredHeight.getText().toString().trim().length() > 0){
            which = 1;
        } else if(requiredWidth.getText().toString().trim().length() > 0 && requiredHeight.getText().toString().trim().length() == 0){
            which = 2;
        } else if(requiredWidth.getText().toString().trim().length() == 0 && requiredHeight.getText().toString().trim().length() > 0){
            which = 3;
        }else {
            which = 0;
        }

        return  which;
    }

    /**
     * getAspectRatio method which calculates for the aspect ratio automatically without clicking the calculate buttton.
     *
     * @return string for the aspect ratio
     */
    private String getAspectRatio(){
        String aspectRatio;
        // Zeroed first, so that only a ratio shown on screen can be sent to ExampleActivity.
        ratioWidth = ratioHeight = 0;
        if(primaryWidth.getText().toString().trim().length() > 0 && primaryHeight.getText().toString().trim().length() > 0) {
            int w = Integer.parseInt((primaryWidth.getText().toString()).trim());
            int h = Integer.parseInt((primaryHeight.getText().toString()).trim());
            // Requiring both sides above 0 keeps the GCD positive, so the divisions below are
            // never by zero.
            if(w > 0 && h > 0){
                // The GCD divides both sides exactly. For example, 1920 and 1080 share 120, giving
                // 16:9.
                int gcd = getGCD(w, h);
                ratioWidth = w/gcd;
                ratioHeight = h/gcd;
                aspectRatio = "Object Aspect Ratio is " + w/gcd + ":" + h/gcd;
            } else {
                aspectRatio = "Object Aspect Ratio is 0:0";
            }
        } else {
            aspectRatio = "Object Aspect Ratio is 0:0";
        }
        return aspectRatio;
    }

    /**
     * getGCD recursive method to find the GCD.
     *
     * @param a width
     * @param b height
     * @return recursive number until it ends then use it to find the aspect ratio
     */
    private int getGCD(int a, int b){
        // This is Euclid's algorithm. For example, (1920, 1080) → (1080, 840) → (840, 240) → (240,
        // 120) → (120, 0) returns 120.
        if(b == 0){
            return a;
        } else {
            a = a % b;
            return getGCD(b, a);
        }
    }

    /**
     * resetFields sets all editText to be empty and request a focus to the first EditText Field.
     */
    private void resetFields(){
        // Clearing the primary fields fires their watchers, which already show 0:0 and zero the
        // ratio fields. Zero makes allowExample refuse.
        primaryWidth.setText(null);
        primaryHeight.setText(null);
        requiredWidth.setText(null);
        requiredHeight.setText(null);

        textViewAspect.setText("Object Aspect Ratio is 0:0");
        primaryWidth.requestFocus();

        ratioWidth = 0;
        ratioHeight = 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    // Options menu indication
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if(item.getItemId() == R.id.action_info){
            Intent i = new Intent(MainActivity.this, AboutActivity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
            result = true;
        } else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    // Banner advertisement
    @Override
    public void onPause() {
        // The ad is paused before the activity pauses, resumed after it resumes and destroyed
        // before it is destroyed.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * allowExample method check if aspect ratio exists.
     *
     * @param w width
     * @param h height
     * @return true if both main parameters exists
     */
    private boolean allowExample(float w, float h){
        boolean isAllow = false;
        // Both must be positive, since a zero ratio leaves nothing to draw.
        if(w > 0 && h > 0){
            isAllow = true;
        }
        return isAllow;
    }

    /**
     * showSnackBar method shows a small message on the bottom of the screen.
     *
     * @param view View
     */
    private void showSnackBar(View view){
        Snackbar bar = Snackbar.make(view, "Sorry, no object to show!", Snackbar.LENGTH_LONG);
        View snackBarView = bar.getView();
        // Set background of snackbar
        snackBarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        bar.show();
    }
}
