/*
 * Shows the bitmap passed in the launching intent under the "BitmapImage" extra, with
 * pinch-to-zoom. It closes on a tap of the cross image, on back, or once stopped. Touches go to a
 * ScaleGestureDetector, whose listener updates the shared scale field and applies it to the image
 * through the shared Matrix.
 */
package com.solnotro.asianmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class OpenImage extends Activity  {
	private ImageView dpimage,cross;
	private BitmapDrawable bitmapDrawable;
    private ScaleGestureDetector scaleDetector;
    private Matrix matrix= new Matrix();
    private float scale = 1f;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openimage);

		 // Not focusable and not touch modal let touches outside this window reach the windows
		 // behind it.
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Bitmap bitmap = getIntent().getParcelableExtra("BitmapImage");
        bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        dpimage = (ImageView)findViewById(R.id.prop);
        dpimage.setImageDrawable(bitmapDrawable);
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        cross=(ImageView) findViewById(R.id.crosss);
        cross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OpenImage.this.finish();
			}
		});

	}
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so the later events of a gesture keep arriving.
        scaleDetector.onTouchEvent(event);
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous event, so zoom accumulates: 1.0 × 1.2 gives
            // 1.2, then 1.2 × 1.1 gives 1.32.
            scale *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            scale = Math.max(0.1f, Math.min(scale, 5.0f));

            // setScale replaces the whole matrix and scales about the top-left origin.
            matrix.setScale(scale, scale);
            dpimage.setImageMatrix(matrix);
            return true;
        }
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();

   finish();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here ends the activity when it leaves the screen instead of keeping it in the
        // back stack.
        finish();
    }
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
    }
    }
