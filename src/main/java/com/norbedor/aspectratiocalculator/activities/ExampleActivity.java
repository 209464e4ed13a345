package com.norbedor.aspectratiocalculator.activities;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbedor.aspectratiocalculator.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Shows a rectangle in the ratio passed from MainActivity and saves the layoutScreenShot area as a
 * JPEG on external storage.
 */
public class ExampleActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{

    private static final int RC_STORAGE_PERM = 123;
    private TextView textViewAspectRatio, textViewPublic;
    private FrameLayout layoutScreenShot;
    private LinearLayout parent;
    private Bitmap mBitmap;
    private int rectWidth = 0, rectHeight = 0;
    private float ratioWidth = 0, ratioHeight = 0;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);

        Bundle extras = getIntent().getExtras();
        // If extras is not null
        if (extras != null) {
            // These keys must match the ones MainActivity puts. Without extras both ratios stay 0.
            ratioWidth = extras.getFloat("WIDTH");
            ratioHeight = extras.getFloat("HEIGHT");
        }

        // Find id for layoutScreen
        parent = findViewById(R.id.rectangle);
        layoutScreenShot = findViewById(R.id.layoutScreenShot);

        // Find id for aspect ratio
        textViewAspectRatio = findViewById(R.id.textViewAspectRatio);
        // Find id for the text shown only on the saved screenshot
        textViewPublic = findViewById(R.id.textViewPublic);

        // "%.0f" prints the float with no decimals. The ratios arrive as whole numbers already, so
        // nothing is lost.
        String ratioW = String.format("%.0f", ratioWidth);
        String ratioH = String.format("%.0f", ratioHeight);
        textViewAspectRatio.setText("Object Aspect Ratio is " + ratioW + ":" + ratioH);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storageTask();
            }
        });
        // Enable Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawRectangle();
    }

    /**
     * Create a screenshot called storageTask with EasyPermissions attached which handles requests for permissions.
     */
    @AfterPermissionGranted(RC_STORAGE_PERM)
    public void storageTask(){
        // Saving to the external storage root needs WRITE_EXTERNAL_STORAGE. Without it, a request
        // goes out under RC_STORAGE_PERM, the same code the annotation names.
        if(EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // Cache the screenshot layout
            textViewPublic.setVisibility(View.VISIBLE);
            layoutScreenShot.setDrawingCacheEnabled(true);
            layoutScreenShot.buildDrawingCache();
            mBitmap = layoutScreenShot.getDrawingCache();
            // The bitmap belongs to the drawing cache. It must be written out before the cache is
            // disabled below, since disabling the cache destroys it.
            if(takeScreenshot(mBitmap)){
                // The snackbar appears only on success. A failed save only logs.
                showSnackBar(findViewById(R.id.fab), "Screen Shot saved to " + mPath);
            }
            textViewPublic.setVisibility(View.INVISIBLE);
            layoutScreenShot.setDrawingCacheEnabled(false);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.textview_permission), RC_STORAGE_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Method called by EasyPermissions to send RequestPermissionsResult.
     *
     * @param requestCode an integer id associated with the request. This allows the caller to check if the grantResults correspond to the request.
     * @param permissions permissions
     * @param grantResults PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * When permission is granted
     * @param perms permissions
     */
    @Override
    public void onPermissionsGranted(List<String> perms) {

    }

    /**
     * When permission is denied
     * @param perms permissions
     */
    @Override
    public void onPermissionsDenied(List<String> perms) {
        Toast.makeText(this, "Storage permission denied, cannot save screenshot.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Method which draws the rectangle in ExampleActivity, scaled so its longer side is 298dp.
     */
        private void drawRectangle(){
            int heightInPixel, widthInPixel;
            LinearLayout rect;
        // The longer side is fixed at 298dp and the other side is scaled. For example, 16:9 gives
        // 298dp wide by ceil(9/16*298) = 168dp high.
        if(ratioWidth > ratioHeight){
            rectHeight = getRectHeight();
            heightInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rectHeight, this.getResources().getDisplayMetrics());
            widthInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 298, this.getResources().getDisplayMetrics());
            rect = new LinearLayout(this);
            rect.setLayoutParams(new LinearLayout.LayoutParams(widthInPixel, heightInPixel));
            rect.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            parent.addView(rect);
        } else if(ratioWidth < ratioHeight){
            // Here the shape is taller than wide. For example, 9:16 gives ceil(9/16*298) = 168dp
            // wide by 298dp high.
            rectWidth = getRectWidth();
            heightInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,298 , this.getResources().getDisplayMetrics());
            widthInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rectWidth, this.getResources().getDisplayMetrics());
            rect = new LinearLayout(this);
            rect.setLayoutParams(new LinearLayout.LayoutParams(widthInPixel, heightInPixel));
            rect.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            parent.addView(rect);
        } else if(ratioWidth == ratioHeight){
            rectWidth = getRectWidth();
            // Equal ratios draw a 298 by 298dp square.
            heightInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 298, this.getResources().getDisplayMetrics());
            widthInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 298, this.getResources().getDisplayMetrics());
            rect = new LinearLayout(this);
            rect.setLayoutParams(new LinearLayout.LayoutParams(widthInPixel,heightInPixel));
            rect.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            parent.addView(rect);
        } else {
            // This branch is reached only when none of the comparisons hold, which for floats
            // means a NaN ratio. rectWidth and rectHeight are still 0 here, so the view is 0 by 0.
            heightInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rectHeight, this.getResources().getDisplayMetrics());
            widthInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rectWidth, this.getResources().getDisplayMetrics());
            rect = new LinearLayout(this);
            rect.setLayoutParams(new LinearLayout.LayoutParams(widthInPixel,heightInPixel));
            rect.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            parent.addView(rect);
        }
    }

    /**
     * getRectWidth calculates and returns the width for a rectangle 298dp high.
     *
     * @return calculated width for example
     */
    private int getRectWidth(){
        // ceil rounds a fractional size up, and the "%.0f" round trip turns the whole-valued float
        // into an int.
        float width = (float) Math.ceil(( ratioWidth / ratioHeight ) * 298);
        String w = String.format("%.0f", width);
        return Integer.parseInt(w);
    }

    /**
     * getRectHeight calculates and returns the height for a rectangle 298dp wide.
     *
     * @return calculated height for example
     */
    private int getRectHeight(){
        float height = (float) Math.ceil((ratioHeight / ratioWidth) * 298);
        String h = String.format("%.0f", height);
        return Integer.parseInt(h);
    }

    /**
     * takeScreenshot method saves a bitmap as a JPEG to "Aspect Ratio Calculator" on external storage.
     *
     * @param bitmap Bitmap
     * @return true if successful or false if any exception crossed.
     */
    private boolean takeScreenshot(Bitmap bitmap){
        Date now = new Date();
        CharSequence date = DateFormat.format("yyyy-MM-dd_HH-mm-ss", now);
        try{
            // Path to directory
            mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Aspect Ratio Calculator/";
            // Create directory
            File file = new File(mPath);
            // If the directory can't be made, opening the stream below throws and the method
            // returns false.
            if(!file.exists()){
                file.mkdirs();
            }
            // The name is the 24-hour date and time, without colons. Two saves within the same
            // second share a name, and the later one replaces the earlier.
            File imageFile = new File(mPath + date + ".jpg");
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            try{
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally{
                fileOutputStream.close();
            }
            return true;
        } catch(Throwable e){
            e.printStackTrace();
            System.out.println("==== Exception: " + e);
        }
        return false;
    }

    /**
     * showSnackBar method shows a small message on the bottom of the screen.
     *
     * @param screenshotView View
     * @param screenshotMessage Message
     */
    private void showSnackBar(View screenshotView, String screenshotMessage){
        Snackbar bar = Snackbar.make(screenshotView, screenshotMessage, Snackbar.LENGTH_LONG);
        View snackBarView = bar.getView();
        // Set background of snackbar
        snackBarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        bar.show();
    }
    }
