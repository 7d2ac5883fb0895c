/*
 * Pull-to-refresh header for the smart refresh layout, made of a centered row with a progress ring
 * icon and a status text. The layout passes its kernel to onInitialized. It then reports the pull
 * to onMoving, which fills the ring and switches the text once the state is ReleaseToRefresh.
 * onStateChanged restores the arrow and the pull text when a drag starts, and onStartAnimator
 * shows the loading text and spins the icon until the next drag cancels the spin.
 */
package com.x.ui.widget.pull2refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.ui.R;

import core.ui.util.DensityUtil;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class TaobaoHeader extends RelativeLayout implements RefreshHeader {
	public TextView statusText;
	public TaobaoView iconView;
	public int textColor = Color.LTGRAY;
	public RotateAnimation rotateAnimation;
	public RefreshKernel refreshKernel;

	public TaobaoHeader(Context context) {
		this(context, null);
	}

	public TaobaoHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaobaoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Field initializers, textColor among them, run after super and before this call, so
		// initView builds the children with the gray default.
		initView(context);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public SpinnerStyle getSpinnerStyle() {
		// FixedBehind keeps the header still behind the content while the content slides over it.
		return SpinnerStyle.FixedBehind;
	}

	@Override
	public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

	}

	@Override
	public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
		// Kept so onMoving can read the refresh state. Until it is set, onMoving leaves the text
		// unchanged.
		refreshKernel = kernel;
	}

	@Override
	public void onHorizontalDrag(float percent, int offset, int height) {

	}

	@Override
	public boolean isSupportHorizontalDrag() {
		return false;
	}

	@Override
	public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
		// Progress is the pull beyond a 10dp dead zone, as a percent of the header height. With
		// height 200px, offset 120px and 10dp equal to 30px, v is 90 and angle is 45. Offsets
		// under 10dp give negative values, which setProgress clamps to 0.
		double v = offset - DensityUtil.dpToPx(getContext(), 10.0F);
		double angle = (v *1.0/(height)) * 100;
		if (refreshKernel != null && refreshKernel.getRefreshLayout().getState() == RefreshState.ReleaseToRefresh) {
			statusText.setText("释放刷新");
		}
		// The ring never closes completely while pulling
		iconView.setProgress((int) Math.min(angle, 86));
	}

	@Override
	public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
		if (newState.isDragging) {
			iconView.setIsShowIcon(true);
			// Stops the spin started in onStartAnimator once a new drag begins.
			rotateAnimation.cancel();
			statusText.setText("下拉刷新");
		}
	}

	@Override
	public void onStartAnimator(RefreshLayout refreshLayout, int i, int i2) {
		statusText.setText("正在刷新");
		iconView.setIsShowIcon(false);
		iconView.startAnimation(rotateAnimation);
	}

	@Override
	public int onFinish(RefreshLayout refreshLayout, boolean success) {
		return 0;
	}

	@Override
	public void setPrimaryColors(int... colors) {

	}

	public final void initView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setLayoutParams(linearLayoutParams);
		// The row is centered in the header at a fixed height of 70dp.
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(getContext(), 70.0F));
		relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(layout, relativeLayoutParams);
		// The ring and arrow take textColor so that they match the status text.
		iconView = new TaobaoView(context, textColor);
		iconView.setProgress(0);
		// The cast requires the anim resource to define a rotation. The linear interpolator keeps
		// the spin at a constant speed.
		rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.ui_taobao_header_rotate);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iconView.setLayoutParams(iconParams);
		layout.addView(iconView);
		statusText = new TextView(context);
		statusText.setText("下拉刷新");
		// setTextSize without a unit uses scaled pixels. The 15dp left margin below separates the
		// text from the icon.
		statusText.setTextSize(12);
		statusText.setTextColor(textColor);
		statusText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(DensityUtil.dpToPx(getContext(), 15.0F), 0, 0, 0);
		statusText.setLayoutParams(textParams);
		layout.addView(statusText);
	}
}
