/*
 * Gives a text view a gradient background whose colours and corner radius come from XML attributes
 * or later setter calls. The constructor reads start, end and optional centre colours into a
 * left-to-right linear GradientDrawable. The drawable's corners are set on each measure pass,
 * after which it is installed as the background. Without an explicit corner radius, the corners
 * are half the measured height, so the ends come out fully round. setColors and setCornerRadius
 * change the same drawable afterwards.
 */
package com.melsarix.browser.free.video.downloader.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melsarix.browser.free.video.downloader.R;

/**
 * 1、默认绘制成圆角,圆弧自定义
 * 2、两个或三个颜色的渐变
 */

public class GradientTextView extends AppCompatTextView {

    public Context context;
    public int gradientRadius;
    public float cornerRadius;
    /**
     * The single drawable built in the constructor; onMeasure and both setters change this
     * instance rather than creating a new one.
     */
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

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
        // Start and end share one fallback colour, so a view that sets neither gets a flat fill of
        // that colour.
        int startColor = ta.getColor(R.styleable.GradientTextView_gtv4_start_color, this.context.getResources().getColor(R.color.gradient_default));
        int endColor = ta.getColor(R.styleable.GradientTextView_gtv1_end_color, this.context.getResources().getColor(R.color.gradient_default));
        // An unset or white centre colour gives a two-colour gradient.
        int centerColor = ta.getColor(R.styleable.GradientTextView_gtv2_center_color, Color.WHITE);
        gradientRadius = ta.getInt(R.styleable.GradientTextView_gtv0_gradient_radius, 0);
        ta.getColor(R.styleable.GradientTextView_gtv5_text_bg_color, context.getResources().getColor(R.color.white));
        // -1 marks "no radius given"; getDimension returns pixels, and onMeasure checks for this
        // marker to choose the height-based radius.
        cornerRadius = ta.getDimension(R.styleable.GradientTextView_gtv3_corner_radius, -1);
        ta.recycle();

        gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);//default
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int[] rbgColors;
        // Example: start, centre and end all set gives a three-stop array {start, centre, end};
        // centre left at its default gives {start, end}.
        if (centerColor != Color.WHITE) {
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
        // Runs after super.onMeasure so getMeasuredHeight is valid. Example: no radius attribute
        // and a measured height of 48 px gives a corner radius of 24 px, rounding each end into a
        // half circle.
        if (cornerRadius != -1)
            gradientDrawable.setCornerRadius(cornerRadius);
        else {
            int r = getMeasuredHeight() / 2;
            gradientDrawable.setCornerRadius(r);
        }
        setBackground(gradientDrawable);
    }

    /**
     * Replaces the gradient stops with the given colours in order. postInvalidate lets this be
     * called off the UI thread.
     */
    public void setColors(int... color) {
        gradientDrawable.setColors(color);
        postInvalidate();
    }

    public void setCornerRadius(int radius) {
        // Storing the value means later onMeasure calls keep this radius instead of half the
        // height; passing -1 switches back to the height-based radius.
        cornerRadius = radius;
        gradientDrawable.setCornerRadius(cornerRadius);
        postInvalidate();
    }
}
