/*
 * Scales the whole view rather than its drawable in response to pinches, clamping the scale
 * between the normal size and four times.
 */
package com.belnodor.imagehider.tech.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that the user zooms by pinching, from its normal size up to four times. */
public class TouchZoomImageView extends ImageView {

	private final ScaleGestureDetector scaleDetector;

	public TouchZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Each gesture step multiplies the current scale by the detector's factor:
						// 2.0 times 1.5 gives 3.0, while 3.0 times 1.5 is held at 4 and 0.8 times
						// 1.0 is raised to 1.
						float scale = Math.max(1f, Math.min(getScaleX() * detector.getScaleFactor(), 4f));
						setScaleX(scale);
						setScaleY(scale);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Every touch is consumed and super is not called, so the detector sees the whole gesture
		// and no click listener on this view fires from a touch.
		return true;
	}
}
