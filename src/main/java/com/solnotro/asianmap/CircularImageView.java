/*
 * Clips the picture to a circle centred in the view and strokes a ring around it. The setters
 * change the shared border paint and call invalidate, and onDraw works out the circle again on
 * each draw from the view's current size.
 */
package com.solnotro.asianmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

// an ImageView that shows its picture in a circle with a border
public class CircularImageView extends ImageView {
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path circle = new Path();
	private int borderWidth;
	private int shadowRadius;

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		borderPaint.setStrokeWidth(width);
		invalidate();
	}

	public void addShadow() {
		shadowRadius = 4;
		setLayerType(LAYER_TYPE_SOFTWARE, borderPaint);
		borderPaint.setShadowLayer(shadowRadius, 0, 2, Color.BLACK);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Border and shadow are taken off so that both fit inside the view. For example, a 100×80
		// view with border 3 and shadow 4 gives min(50, 40) − 3 − 4 = 33.
		float radius = Math.min(cx, cy) - borderWidth - shadowRadius;
		circle.reset();
		circle.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
		// A stroke straddles its path, so adding half the width to the radius puts the whole ring
		// just outside the clipped picture.
		canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
	}
}
