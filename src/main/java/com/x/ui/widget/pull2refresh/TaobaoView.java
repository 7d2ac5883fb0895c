/*
 * Draws a progress ring with an optional arrow bitmap at its center, used as the pull indicator.
 * Colors and ring width come from styled attributes or from a color passed in code, and
 * setProgress clamps each value before a redraw. onLayout computes the center and radius that
 * drawRing and drawArrow read, so drawing depends on layout having run.
 */
package com.x.ui.widget.pull2refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.x.ui.R;

import app.time.BitmapUtils;
import core.ui.util.DensityUtil;

public class TaobaoView extends View {
	public int viewWidth;
	public int viewHeight;
	public int ringColor;
	public int defaultColor = Color.LTGRAY;
	public Paint paint;
	public float ringWidth;
	public int radius;
	public int progress;
	public int maxProgress;
	public int centerX;
	public int centerY;
	public Bitmap arrowBitmap;
	public boolean showIcon = true;
	public boolean stopProgress = false;
	public TaobaoView(Context context) {
		this(context, null);
	}

	public TaobaoView(Context context, int color) {
		super(context);
		// Set before initAttributes so it becomes the fallback ring color. With null attributes,
		// the width falls back to 1dp and the max to 100.
		defaultColor = color;
		initAttributes(context, null, 0);
	}

	public TaobaoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public TaobaoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs, defStyleAttr);
	}

	public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TaobaoView);
		ringColor = typedArray.getColor(R.styleable.TaobaoView_ringProgressColor, defaultColor);
		ringWidth = typedArray.getDimension(R.styleable.TaobaoView_ringWidth, DensityUtil.dpToPx(getContext(), 1.0F));
		maxProgress = typedArray.getInteger(R.styleable.TaobaoView_ringmax, 100);
		typedArray.recycle();
		// The arrow is tinted only here, with the ringColor current at this point.
		arrowBitmap = BitmapUtils.INSTANCE.createTintedBitmap(context, R.drawable.ui_svg_arrow, ringColor);
		paint = new Paint();
		paint.setColor(ringColor);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// AT_MOST, as under wrap-content, gives a fixed 26dp; any other mode takes the size from
		// the spec.
		if (widthMode == MeasureSpec.AT_MOST) {
			viewWidth = DensityUtil.dpToPx(getContext(), 26.0F);
		} else {
			viewWidth = widthSize;
		}
		if (heightMode == MeasureSpec.AT_MOST) {
			viewHeight = DensityUtil.dpToPx(getContext(), 26.0F);
		} else {
			viewHeight = heightSize;
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		// Subtracting half the stroke keeps the ring inside the width: a width of 78px with
		// ringWidth 3 gives centerX 39 and radius 37. Only the width is used, even when the view
		// is taller.
		radius = (int) (centerX - ringWidth / 2);
	}

	@Override
	public void draw(Canvas canvas) {
		// The ring and arrow are drawn after super.draw, so they sit on top of the background.
		super.draw(canvas);
		drawRing(canvas);
		drawArrow(canvas);
	}

	public final void drawRing(Canvas canvas) {
		paint.setAntiAlias(true);
		paint.setStrokeWidth(ringWidth);
		paint.setStyle(Paint.Style.STROKE);
		RectF rect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		float startAngle = -110;
		// The negative sweep runs counterclockwise from -110 degrees. The division is integer, so
		// progress 86 of 100 gives -309 degrees.
		float sweepAngle = (-360 * progress) / maxProgress;
		canvas.drawArc(rect, startAngle, sweepAngle, false, paint);
	}

	public final void drawArrow(Canvas canvas) {
		if (showIcon) {
			canvas.drawBitmap(arrowBitmap, centerX - arrowBitmap.getWidth() / 2, centerY - arrowBitmap.getHeight() / 2, paint);
		}
	}

	public void setProgress(int progress) {
		if (stopProgress) return;
		if (progress < 0) progress = 0;
		// Clamped to the range 0 to maxProgress. postInvalidate allows this call from any thread.
		this.progress = (progress >= maxProgress) ? maxProgress : progress;
		postInvalidate();
	}

	public boolean getStopProgress() {
		return stopProgress;
	}

	public void setIsShowIcon(boolean showIcon) {
		// There is no invalidate here, so the change appears on the next redraw, such as the one
		// setProgress posts.
		this.showIcon = showIcon;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}
}
