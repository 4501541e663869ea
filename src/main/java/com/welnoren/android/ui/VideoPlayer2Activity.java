/*
 * Plays a video whose location comes in the "vedioUrl" intent extra and, in landscape, shows an ad
 * panel first. onCreate reads the extra, then iniView wires up the VideoView and chooses which
 * panel is visible, then initAdv requests a banner and an interstitial through AdMarvel. In
 * landscape the ad panel gives way to the video when the close button is pressed or when the
 * handler's delayed message arrives eight seconds later. In portrait the video shows at once. The
 * lifecycle overrides pass pause, resume and stop on to AdMarvel, and the screen finishes when
 * playback completes.
 */
package com.welnoren.android.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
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
import com.welnoren.android.bean.APIContants;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayer2Activity extends BaseActivity  implements View.OnClickListener,
		AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
	VideoView videoView;
	View pro_layout;
	String videoUrl;
	View admar_layout;
	View video_layout;
	AdMarvelInterstitialAds adMarvelInterstitialAds;
	AdMarvelView adMarvelView;
	Map<String, String> targetParams;
	boolean isClose = false;
	/**
	 * Created on the thread that builds the activity, so its messages run on the UI thread and may
	 * touch views. It ignores the message code: any message hides the ad panel and shows the
	 * video, the same switch onClick makes. If the user closed the panel first, the later message
	 * just applies the same state again.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			admar_layout.setVisibility(View.GONE);
			video_layout.setVisibility(View.VISIBLE);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer);
		// getDataFromIntent must run before iniView, which hands videoUrl to the VideoView. Both
		// need setContentView first, because iniView looks its views up in that layout.
		getDataFromIntent();
		iniView();
		// Ads are requested only when the activity starts in landscape. In portrait no ad request
		// is made.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initAdv();
		}
	}
	
	private void initAdv() {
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
			// The frame size follows the static screen height. A height of 480 or less sends
			// "480x240", and anything taller, say 720, sends "800x367". VideoPlayerActivity's
			// initAdv writes SCREEN_H from the display metrics, and this class only reads it.
			if(APIContants.SCREEN_H <= 480){
				targetParams.put("FRAMESIZE", "480x240");
			}
			else if(APIContants.SCREEN_H > 480){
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(isClose){
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Builds the network-to-ID map that the pause call takes, then flushes the banner if the
		// layout has one. Any exception is printed and swallowed, so the activity's own pause
		// still completes.
		try {
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			publisherIds.put(SDKAdNetwork.GREYSTRIPE,
					"YOUR_GREYSTRIPE_APP_ID");
			publisherIds.put(SDKAdNetwork.MEDIALETS,
					"YOUR_ADMARVEL_PARTNER_ID");
			AdMarvelView.pause(VideoPlayer2Activity.this, publisherIds);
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
			AdMarvelView.resume(VideoPlayer2Activity.this, publisherIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Only one network entry goes to uninitialize, and errors are printed and ignored as in
		// onPause.
		try {
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			publisherIds.put(SDKAdNetwork.GREYSTRIPE,
					"YOUR_GREYSTRIPE_APP_ID");
			AdMarvelView.uninitialize(this, publisherIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void iniView(){
		admar_layout = findViewById(R.id.admar_layout);
		Button close_admar = (Button)findViewById(R.id.close_admar);
		close_admar.setOnClickListener(this);
		video_layout = findViewById(R.id.video_layout);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			// show the ad panel for eight seconds before switching to the video
			handler.sendEmptyMessageDelayed(1, 8000);			
		}
		else{
			// In portrait no timer is posted and the ad panel is hidden right away.
			admar_layout.setVisibility(View.GONE);
			video_layout.setVisibility(View.VISIBLE);
		}
		videoView = (VideoView)findViewById(R.id.videoView);			
		pro_layout = findViewById(R.id.pro_layout);		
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
		// Playback starts at once, even while the ad panel still covers the video in landscape.
		videoView.setVideoPath(videoUrl);
		videoView.setMediaController(new MediaController(this));
		videoView.requestFocus();
		videoView.start();		
	}
	private void getDataFromIntent() {
		// If the extra is missing this is null, and that null is what setVideoPath receives.
		videoUrl = getIntent().getStringExtra("vedioUrl");		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
		case R.id.close_admar:
			admar_layout.setVisibility(View.GONE);
			video_layout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * These AdMarvel callbacks do nothing, so an ad arriving or failing never changes the panels.
	 * Only the timer and the close button do.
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
