package com.melsarix.browser.free.video.downloader.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.just.agentweb.R;

/**
 * 1、默认绘制成圆角,圆弧自定义
 * 2、两个或三个颜色的渐变
 */

public class GradientTextView extends AppCompatTextView {

    public Context context;
    public int gradientRadius;
    public float cornerRadius;
    public GradientDrawable gradientDrawable;
    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        new Paint();

        // Attributes are read by styleable index, so these indices must match the order of the
        // declared GradientTextView attributes.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.melsarix.browser.free.video.downloader.R.styleable.GradientTextView);
        // Start and end share the same default colour, so with neither attribute set the gradient
        // is flat.
        int startColor = ta.getColor(4, this.context.getResources().getColor(2131099852));
        int endColor = ta.getColor(1, this.context.getResources().getColor(2131099852));
        // Color.WHITE is -1 as an int, so an unset or white centre colour gives a two-colour
        // gradient.
        int centerColor = ta.getColor(2, Color.WHITE);
        gradientRadius = ta.getInt(0, 0);
        ta.getColor(5, context.getResources().getColor(R.color.white));
        // -1 means no corner radius was given; onMeasure then derives it from the height.
        cornerRadius = ta.getDimension(3, -1);
        ta.recycle();

        gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);//default
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int[] rbgColors;
        if (centerColor != -1) {
            rbgColors = new int[]{startColor, centerColor, endColor};
        } else {
            rbgColors = new int[]{startColor, endColor};
        }
        gradientDrawable.setColors(rbgColors);
        gradientDrawable.setGradientRadius(gradientRadius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (cornerRadius != -1)
            gradientDrawable.setCornerRadius(cornerRadius);
        else {
            // Pill shape: a measured height of 48 gives a radius of 24. It is recomputed on every
            // measure, so it follows height changes.
            int r = getMeasuredHeight() / 2;
            gradientDrawable.setCornerRadius(r);
        }
        setBackground(gradientDrawable);
    }

    public void setColors(int... color) {
        gradientDrawable.setColors(color);
        postInvalidate();
    }

    /**
     * Any value other than -1 fixes the radius, so later measures stop deriving it from the
     * height.
     */
    public void setRadio(int radio) {
        cornerRadius = radio;
        gradientDrawable.setCornerRadius(cornerRadius);
        postInvalidate();
    }
}
