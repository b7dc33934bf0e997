/*
 * Clips an ImageView's drawing to a circle or to a rounded rectangle. onDraw rebuilds path from
 * the current size and type on every draw, clips the canvas to it, and lets ImageView draw inside
 * it. setType changes the shape and redraws.
 */
package com.common.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle (TYPE_CIRCLE, the default) or with rounded corners (TYPE_ROUND).
 */
public class RoundImageView extends ImageView {
	private static final int TYPE_CIRCLE = 0;
	private static final int TYPE_ROUND = 1;

	private int type = TYPE_CIRCLE;
	private final Path path = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Any type other than TYPE_ROUND draws as a circle.
	 */
	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		path.reset();
		if (type == TYPE_ROUND) {
			// A 6dp corner radius, for example 18px at density 3.
			float radius = BGAFlowLayout.dp2px(getContext(), 6);
			path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
		} else {
			// Centred circle whose diameter is the shorter side: a 200x120 view gives radius 60 at
			// (100, 60).
			path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		}
		// save and restore keep the clip from applying to anything drawn after this view.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
