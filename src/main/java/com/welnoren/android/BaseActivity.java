/*
 * Base screen that sets up per-screen analytics and a shared pull-down menu. onCreate configures
 * the Adobe measurement through TrackingHelper and picks the popup offset from the display width.
 * onResume and onPause forward to comScore, MobclickAgent and TrackingHelper. A click on the
 * menubutton view builds the menu popup on first use and toggles it after that; the popup's four
 * entries open the article, video, picture and favourites screens through the same onClick.
 */
package com.welnoren.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.comscore.instrumentation.InstrumentedActivity;
import com.welnoren.android.ui.FavActivity;
import com.welnoren.android.ui.MainActivity;
import com.welnoren.android.ui.PicListActivity;
import com.welnoren.android.ui.VideoListActivity;
import com.localytics.android.LocalyticsSession;
import com.mobclick.android.MobclickAgent;

/**
 * Base screen for the app. It owns the shared pull-down menu popup and the per-screen analytics
 * lifecycle calls, so subclasses must call through to super in onCreate, onResume, onPause and
 * onDestroy.
 */
public class BaseActivity extends InstrumentedActivity implements OnClickListener {
	/**
	 * Stays null until the first menubutton click, then is kept and only shown or hidden, so the
	 * entry listeners are bound once.
	 */
	PopupWindow window;
	/**
	 * Pixel offsets for showAtLocation; with Gravity.RIGHT the x offset is measured from the right
	 * edge.
	 */
	int popupX=5, popupY=110;
	
	protected LocalyticsSession localyticsSession;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TrackingHelper.configureAppMeasurement(this);
		
		// 小屏幕上弹出菜单的位置更靠上
		if (getWindowManager().getDefaultDisplay().getWidth()>320) {
        	popupX=5;
    		popupY=110;
        }else {
        	// For example, a display 320 pixels wide takes this branch and shows the popup 70
        	// pixels from the top instead of 110.
        	popupX=5;
        	popupY=70;
        }
		MobclickAgent.onError(BaseActivity.this);
	}

	
	/**
	 * Only a landscape configuration gives "LANDSCAPE"; every other orientation value falls
	 * through to "PORTRAIT".
	 */
	public String getOrien() {
		 Configuration cf=getResources().getConfiguration();
		   int ori=cf.orientation;
		   if(ori == Configuration.ORIENTATION_LANDSCAPE) {
			   return "LANDSCAPE";
		   }else if(ori==Configuration.ORIENTATION_PORTRAIT) {
			   return "PORTRAIT";
		   }
		return "PORTRAIT";
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// 添加生命周期统计
		comScore.onEnterForeground();

		MobclickAgent.onResume(this);
		
		TrackingHelper.startActivity(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Each call here pairs with one made in onResume, so foreground time is reported as
		// matched start and stop events.
		comScore.onExitForeground();

		MobclickAgent.onPause(this);
		
		TrackingHelper.stopActivity();
	}

	@Override
	protected void onDestroy() {
		// A menu popup still showing when the screen goes (Back, rotation) is dismissed, so its
		// window does not leak.
		if (window!=null&&window.isShowing()) {
			window.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Subclasses call this after setContentView; their layout must contain R.id.menubutton, or
	 * findViewById returns null and the listener call throws.
	 */
	protected void initView() {
		ImageView menubutton = (ImageView) findViewById(R.id.menubutton);
		menubutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the menu button and the four popup entries, since showPopUpwindow
		// registers this activity on each entry.
		switch (v.getId()) {
		case R.id.article:
			startActivity(new Intent(BaseActivity.this,MainActivity.class));
			// The popup closes after the target screen is started; this activity is not finished
			// and stays on the back stack.
			if (window!=null&&window.isShowing()) {
				window.dismiss();
			}
			break;
		case R.id.video:
			startActivity(new Intent(BaseActivity.this,VideoListActivity.class));
			if (window!=null&&window.isShowing()) {
				window.dismiss();
			}
			break;
		case R.id.pic:
			startActivity(new Intent(BaseActivity.this,PicListActivity.class));
			if (window!=null&&window.isShowing()) {
				window.dismiss();
			}
			break;
		case R.id.fav:
			startActivity(new Intent(BaseActivity.this,FavActivity.class));
			if (window!=null&&window.isShowing()) {
				window.dismiss();
			}
			break;
		case R.id.menubutton:
			// Once the window exists, clicks show or hide it again instead of inflating a new
			// menu.
			if (window!=null) {
				if (window.isShowing()) {
					window.dismiss();
				}else {
					window.showAtLocation(v, Gravity.RIGHT|Gravity.TOP, popupX, popupY);
				}
			}else {
				showPopUpwindow(v);
			}
			
			break;		
		default:
			break;
		}
	}
	
	private void showPopUpwindow(View v) {
		// Inflated with no parent, so the popup's size comes from the WRAP_CONTENT values given
		// below.
		View menu =getLayoutInflater().inflate(R.layout.menu, null);
		TextView pic = (TextView) menu.findViewById(R.id.pic);
		pic.setOnClickListener(BaseActivity.this);
		TextView video = (TextView) menu.findViewById(R.id.video);
		video.setOnClickListener(BaseActivity.this);
		TextView fav = (TextView) menu.findViewById(R.id.fav);
		fav.setOnClickListener(BaseActivity.this);
		TextView article = (TextView) menu.findViewById(R.id.article);
		article.setOnClickListener(BaseActivity.this);

		window = new PopupWindow(menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.pulldown_bg));
		window.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, popupX, popupY);
	}
	
}
