/*
 * Plays the video of a News item passed in the intent, offers share and save in the options menu,
 * and reports page, menu and save events through TrackingHelper. onCreate reads the News, sets up
 * playback and the switch between the ad panel and the video, requests AdMarvel ads in landscape,
 * and logs the page view last, because that needs the News. Ads are requested again whenever the
 * configuration changes into landscape. Picking a share target sets isClose, so the next activity
 * result finishes the screen. Saving writes the News into the local database.
 */
package com.welnoren.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils;
import com.welnoren.android.BaseActivity;
import com.welnoren.android.R;
import com.welnoren.android.TrackingHelper;
import com.welnoren.android.bean.APIContants;
import com.welnoren.android.bean.News;
import com.welnoren.android.util.DataBaseUtil;
import com.welnoren.android.util.NetworkUtil;
import com.welnoren.android.util.ShareUtil;
import com.welnoren.android.util.SpUtil;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayerActivity extends BaseActivity implements
		View.OnClickListener,AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {

	VideoView videoView;

	View pro_layout;

	String videoUrl;

	News news;
	
	View admar_layout;
	View video_layout;
	
	AdMarvelInterstitialAds adMarvelInterstitialAds;
	AdMarvelView adMarvelView;
	Map<String, String> targetParams;
	
	/**
	 * Any message, whatever its code, hides the ad panel and shows the video, the same switch the
	 * close button makes. It runs on the thread that built the activity.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			admar_layout.setVisibility(View.GONE);
			video_layout.setVisibility(View.VISIBLE);
		};
	};
	
	/**
	 * Set once any share target is picked, after which onActivityResult finishes the activity.
	 */
	boolean isClose = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer);
		getDataFromIntent();
		// once per screen: coming back from the background or a share screen keeps the video going
		iniView();
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			initAdv();			
		}
		// getEvent reads the News fields, so it must stay after getDataFromIntent.
		getEvent();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a change into landscape calls initAdv, which builds new target params and makes
		// fresh banner and interstitial requests every time. A change back to portrait leaves the
		// ads as they are. The platform calls this only for changes the activity handles itself,
		// and then onCreate does not run again.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initAdv();
		}
	}
	
	private void initAdv() {
		// Stores the current display size in the static APIContants fields, which
		// VideoPlayer2Activity reads for its own frame size. They hold the size from the latest
		// call.
		DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    APIContants.SCREEN_W = dm.widthPixels;	    
	    APIContants.SCREEN_H = dm.heightPixels;
		adMarvelView = (AdMarvelView)findViewById(R.id.ad);
		adMarvelView.setEnableClickRedirect(true);
		adMarvelView.setDisableAnimation(false);
		adMarvelView.setListener(this);
		adMarvelView.setEnableInAppBrowser(true);
		adMarvelView.setDrawingCacheEnabled(true);
		targetParams = new HashMap<String, String>();
		targetParams.put("SIZE", "VIDEOPRE");
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			Log.i("info", "landscape");
			// Here the frame size follows the width just measured. A width of 480 or less sends
			// "480x240", and a wider screen, such as 800 or 1280, sends "800x367".
			if(APIContants.SCREEN_W <= 480){
				targetParams.put("FRAMESIZE", "480x240");
			}
			else if(APIContants.SCREEN_W > 480){
				targetParams.put("FRAMESIZE", "800x367");
			}
		}
		Log.i("adv...", "targetParams: " + targetParams.toString());
		adMarvelView.requestNewAd(targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");
		
		
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117, 0x0000FF00, Color.TRANSPARENT);
		AdMarvelInterstitialAds.setListener(this);		
		adMarvelInterstitialAds.requestNewInterstitialAd(this, null, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_INTERSTITIAL_SITE_ID");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the networks in the map and flushes the banner if the layout has one. Exceptions
		// are printed and swallowed so the pause still completes.
		try {
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			publisherIds.put(SDKAdNetwork.GREYSTRIPE,
					"YOUR_GREYSTRIPE_APP_ID");
			publisherIds.put(SDKAdNetwork.MEDIALETS,
					"YOUR_ADMARVEL_PARTNER_ID");
			AdMarvelView.pause(VideoPlayerActivity.this, publisherIds);
			AdMarvelView myAdMarvelView = (AdMarvelView) findViewById(R.id.ad);
			if (myAdMarvelView != null) {
				myAdMarvelView.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			publisherIds.put(SDKAdNetwork.GREYSTRIPE,
					"YOUR_GREYSTRIPE_APP_ID");
			publisherIds.put(SDKAdNetwork.MEDIALETS,
					"YOUR_ADMARVEL_PARTNER_ID");
			AdMarvelView.resume(VideoPlayerActivity.this, publisherIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			publisherIds.put(SDKAdNetwork.GREYSTRIPE,
					"YOUR_GREYSTRIPE_APP_ID");
			AdMarvelView.uninitialize(this, publisherIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getEvent() {
		// Logs a page view keyed by the News title. The username comes from SpUtil, and the Wi-Fi
		// and push flags come from NetworkUtil at the moment of the call.
		TrackingHelper.trackCustomEvents("event12", "page view event", "WSJCN_Android_Video_"+ news.getTitle(),
				"Video", "WSJCNAndriod_video", news.getTitle(), 
				news.getLink(), "video", news.getAuthor(), news.getPublishTime(), 
				SpUtil.readString(this, "username"), NetworkUtil.isWifiActive(this), NetworkUtil.pushEnabled(this), 
				news.getTitle(), "", "", false);
	}

	private void iniView() {
		// The videoplayer layout, which VideoPlayer2Activity also uses, has a menu button that
		// this screen hides. Its actions come from the options menu instead.
		findViewById(R.id.menubutton).setVisibility(View.GONE);
		admar_layout = findViewById(R.id.admar_layout);
		video_layout = findViewById(R.id.video_layout);
		Button close_admar = (Button)findViewById(R.id.close_admar);
		close_admar.setOnClickListener(this);
		// In landscape the ad panel stays as laid out until the eight-second message or the close
		// button. In portrait the video panel is shown at once.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			// show the ad panel for eight seconds before switching to the video
			handler.sendEmptyMessageDelayed(1, 8000);			
		}
		else{
			admar_layout.setVisibility(View.GONE);
			video_layout.setVisibility(View.VISIBLE);
		}
		videoView = (VideoView)findViewById(R.id.videoView);	
		pro_layout = findViewById(R.id.pro_layout);		
		// The progress layout is hidden once the stream is prepared, and reaching the end of the
		// video closes the screen.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				pro_layout.setVisibility(View.GONE);
			}
		});	
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setVideoPath(videoUrl);
		videoView.setMediaController(new MediaController(this));
		videoView.requestFocus();
		videoView.start();		
	}

	private void getDataFromIntent() {
		// The intent must carry a serialized News under "news". If it doesn't, news is null and
		// getMp4Url throws a NullPointerException. The tracking, save and share methods also read
		// news and rely on it being set here.
		news = (News) getIntent().getSerializableExtra("news");
		videoUrl = news.getMp4Url();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it is shown. Clearing it first stops the share item (id 1)
		// and the save item (id 2) from piling up.
		menu.clear();
		menu.add(0, 1 , 1, "分享").setIcon(R.drawable.share);
		menu.add(0, 2 , 2, "保存").setIcon(R.drawable.save);
		return super.onPrepareOptionsMenu(menu);
	}

	private void sendMenuEvent(String menuName) {
		TrackingHelper.trackCustomEvents("event90", "menu or scrim view event", "WSJCN_Android_Video_"+ news.getTitle(),
				"Video", "WSJCNAndroid_video", news.getTitle(), 
				news.getLink(), "video", news.getAuthor(), news.getPublishTime(), 
				SpUtil.readString(this, "username"), NetworkUtil.isWifiActive(this), NetworkUtil.pushEnabled(this), 
				"", "", menuName, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 1 counts a share in MainActivity.shared_pages and opens the target dialog. Item 2
		// counts a save, logs it and writes the News. The method returns false for every item,
		// including the two it handles.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		case 1:
			MainActivity.shared_pages ++;
			openShareDialog();
			break;
		case 2:
			MainActivity.saved_pages_count ++;
			getSaveEvent();
			saveToDataBase();
			break;
		default:
			break;
		}
		return false;
	}
	
	private void getSaveEvent() {
		TrackingHelper.trackCustomEvents("event93", "save to favorites", "WSJCN_Android_SavedVideo", 
				"Saved items", "WSJCNAndroid_video", news.getTitle(), news.getLink(), 
				"article", news.getAuthor(), news.getPublishTime(), SpUtil.readString(this, "username"), 
				NetworkUtil.isWifiActive(this), NetworkUtil.pushEnabled(this), "", "", "", false);
	}
	
	private void saveToDataBase() {
		// A new helper is opened for this single insert and closed after either outcome. A false
		// result from insertData shows the toast saying the video was already saved, and a true
		// result shows the success toast.
		DataBaseUtil dataBaseUtil = new DataBaseUtil(this);
		dataBaseUtil.open();
		boolean flag = dataBaseUtil.insertData(news, "3");
		if (flag) {
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "该视频片已经保存", Toast.LENGTH_SHORT).show();

		}
		dataBaseUtil.closeDataBase();
	}
	
	private void openShareDialog() {
		// The dialog reports the chosen target by position in this array, so the order here must
		// match switch cases 0 to 5 below.
		String[] shareItems = new String[] { "分享到新浪微博", "分享到腾讯微博",
				"分享到人人网", "分享到邮件","分享到微信","分享到微信朋友圈" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("分享");
		builder.setItems(shareItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String title = news.getTitle();
				String content = news.getDescription();
				String url = news.getMp4Url();
				// content2 joins the title and the link with no separator, so title "A" and link
				// "L" give "AL". Every target except email gets content2, and email gets the
				// description instead.
				String content2 = title+news.getLink();
				switch (which) {
				case 0:
					ShareUtil.shareBySina(VideoPlayerActivity.this, null, title, null, url, content2, null, localyticsSession, "video", "video");
					break;
				case 1:
					ShareUtil.shareByQQ(VideoPlayerActivity.this, null, title, null, url, content2, null, localyticsSession, "video", "video");
					break;
				case 2:
					ShareUtil.shareBySohu(VideoPlayerActivity.this, null, title, null, url, content2, null, localyticsSession, "video", "video");
					break;
				case 3:
					ShareUtil.shareByEmail(VideoPlayerActivity.this, "华尔街视频分享", title, content, url, null, localyticsSession);
					break;
				case 4:
					// Cases 4 and 5 call the same method and differ only in the last flag, false
					// for index 4 and true for index 5.
					ShareUtil.shareByWeixin(VideoPlayerActivity.this, null, title, null, url, content2, null, localyticsSession, "video", "video", false);
					break;
				case 5:
					ShareUtil.shareByWeixin(VideoPlayerActivity.this, null, title, null, url, content2, null, localyticsSession, "video", "video", true);
					break;
				}
				// Set for every pick, so a share screen that reports back through onActivityResult
				// closes this activity too.
				isClose = true;
			}
		});
		builder.show();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither the request code nor the result code is checked. Any result that arrives after a
		// share pick finishes the activity.
		if(isClose){
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
		// Closes the ad panel early with the same switch the handler makes. The pending delayed
		// message later applies it again with no effect.
		case R.id.close_admar:
			admar_layout.setVisibility(View.GONE);
			video_layout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * The AdMarvel callbacks are empty, so an ad arriving or failing never changes the panels or
	 * playback.
	 */
	@Override
	public void onAdMarvelVideoActivityLaunched(
			AdMarvelVideoActivity arg0) {
		
	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity arg0) {
		
	}

	@Override
	public void onClickAd(AdMarvelView arg0, String arg1) {
		
	}

	@Override
	public void onClose() {
		
	}

	@Override
	public void onCloseInterstitialAd() {
		
	}

	@Override
	public void onExpand() {
		
	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView arg0, int arg1,
			Utils.ErrorReason arg2) {
		
	}

	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork arg0,
			String arg1, int arg2, Utils.ErrorReason arg3) {
		
	}

	@Override
	public void onReceiveAd(AdMarvelView arg0) {
		
	}

	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork arg0, String arg1,
			AdMarvelAd arg2) {
		
	}

	@Override
	public void onRequestAd(AdMarvelView arg0) {
		
	}

	@Override
	public void onRequestInterstitialAd() {
		
	}

}
