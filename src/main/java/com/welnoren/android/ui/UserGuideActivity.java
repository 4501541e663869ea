/*
 * Shows a swipeable tip guide: three image pages plus a blank fourth page, with three indicator
 * dots where the disabled dot marks the current page. initView adds the pages to the ScrollLayout
 * and registers a screen-change listener that updates the dots and the extra scroll view. onCreate
 * reads the welcome flag only after that registration, so the listener uses the field's value at
 * the moment it fires. Reaching the blank page or pressing back ends the guide, and opens
 * MainActivity first when welcome is true. One page-view event is tracked per creation.
 */
package com.welnoren.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welnoren.android.BaseActivity;
import com.welnoren.android.R;
import com.welnoren.android.TrackingHelper;
import com.welnoren.android.util.NetworkUtil;
import com.welnoren.android.util.ScrollLayout;
import com.welnoren.android.util.SpUtil;

public class UserGuideActivity extends BaseActivity implements View.OnClickListener {

	// 定义一个ImageView数组来放图片
	ImageView[] imageView = new ImageView[3];
	/**
	 * Visible only while page 1 is current; pages 0 and 2 hide it.
	 */
	View HorizontalScrollView01;
	/**
	 * Decides whether leaving the guide also opens MainActivity or just closes it.
	 */
	boolean welcome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userguide);
		initView();
		getDataFromIntent();
		getEvent();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void getEvent() {
		// Sends the page-view event with the stored username and the current Wi-Fi and push
		// states.
		TrackingHelper.trackCustomEvents("event12",
				"page view event", "WSJCN_Android_tips", "Help",
				"WSJCNAndriod_help", "", "", "help", "", "",
				SpUtil.readString(this, "username"),
				NetworkUtil.isWifiActive(this),
				NetworkUtil.pushEnabled(this), "", "", "", false);
	}

	private void getDataFromIntent() {
		Intent intent = getIntent();
		// A missing extra yields false, so a plain launch only finishes on exit.
		welcome = intent.getBooleanExtra("welcome", false);
	}

	@Override
	protected void initView() {
		super.initView();

		// Pages are added in order, so the index passed to onScreenChange equals the page's
		// position: 0 to 2 are tips, 3 is the blank page.
		ScrollLayout scrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
		HorizontalScrollView01 = findViewById(R.id.HorizontalScrollView01);

		ImageView layout1 = new ImageView(this);
		layout1.setBackgroundResource(R.drawable.tips1);
		ImageView layout2 = new ImageView(this);
		layout2.setBackgroundResource(R.drawable.tips2);

		ImageView layout3 = new ImageView(this);
		layout3.setBackgroundResource(R.drawable.tips3);

		// 最后一页为空白页，滑到此页时关闭引导
		ImageView layout4 = new ImageView(this);
		scrollLayout.addView(layout1, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		scrollLayout.addView(layout2, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		scrollLayout.addView(layout3, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		// layout4 gets no background, which keeps the final page empty.
		scrollLayout.addView(layout4, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		// 获取布局文件linear的子元素，此处为ImageView，并赋给数组
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear);
		// Requires linear to hold at least three ImageView children; getChildAt returns null past
		// the end and setEnabled would then throw.
		imageView[0] = (ImageView) layout.getChildAt(0);
		imageView[1] = (ImageView) layout.getChildAt(1);
		imageView[2] = (ImageView) layout.getChildAt(2);

		// 初始时高亮显示
		imageView[0].setEnabled(false); // 禁用

		scrollLayout.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onScreenChange(int currentIndex) {
				// 滑动几页对应的图表将高亮
				switch (currentIndex) {
				// Each tip case enables the two other dots and disables its own, so exactly one
				// dot shows as current.
				case 0:
					imageView[0].setEnabled(false);
					imageView[1].setEnabled(true);
					imageView[2].setEnabled(true);
					HorizontalScrollView01.setVisibility(View.GONE);
					break;
				case 1:
					imageView[0].setEnabled(true);
					imageView[1].setEnabled(false);
					imageView[2].setEnabled(true);
					HorizontalScrollView01.setVisibility(View.VISIBLE);
					break;
				case 2:
					imageView[0].setEnabled(true);
					imageView[1].setEnabled(true);
					imageView[2].setEnabled(false);
					HorizontalScrollView01.setVisibility(View.GONE);
					break;
				// Landing on the blank page ends the guide the same way the back key does, then
				// falls into default, which only breaks.
				case 3:

					if (welcome) {
						startActivity(new Intent(UserGuideActivity.this,
								MainActivity.class));
						finish();
					} else {
						finish();
					}
				default:
					break;
				}

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays false for the back key because that key is handled here.
		boolean result = false;

		// Back never reaches the base handler; any other key is passed to super and its result
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (welcome) {

				startActivity(new Intent(UserGuideActivity.this,
						MainActivity.class));
				finish();
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
