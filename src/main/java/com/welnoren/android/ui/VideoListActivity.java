/*
 * Lists videos and shows a banner and an interstitial ad. When offline, onCreate uses the cached
 * response; otherwise a worker thread posts the request, caches the raw reply under "video",
 * parses it into arrayList and sends message 1. The handler runs that message on the thread that
 * created the activity: it dismisses the progress dialog and calls setUi, which builds the adapter
 * and opens VideoPlayerActivity with the tapped News item. onPause, onResume and onStop forward
 * lifecycle calls to the ad SDK. A configuration change rebuilds the layout and requests ads again
 * only in portrait.
 */
package com.welnoren.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.welnoren.android.bean.AsyncImageLoader;
import com.welnoren.android.bean.News;
import com.welnoren.android.bean.ResultData;
import com.welnoren.android.net.NetManger;
import com.welnoren.android.net.ParseManger;
import com.welnoren.android.util.NetworkUtil;
import com.welnoren.android.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoListActivity extends BaseActivity implements
		View.OnClickListener, AdMarvelView.AdMarvelViewListener,
		AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
	ListView listView;
	ProgressDialog pd;
	/**
	 * Written by readFromLocal or by the fetch thread before it sends message 1; setUi reads it,
	 * and a null or empty list produces the "no video" toast.
	 */
	ArrayList<News> arrayList;
	AdMarvelInterstitialAds adMarvelInterstitialAds;

	/**
	 * Created during field initialisation on the activity's thread, so handleMessage runs where
	 * setUi may touch the ListView.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The dialog is dismissed before setUi, so it closes even when setUi only shows the
			// empty-list toast.
			case 1:

				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				setUi();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		initView();
		// The offline toast is shown before the cache is read; if nothing is cached, the list
		// stays empty and no second toast appears.
		if (!NetManger.checkNetWork(VideoListActivity.this)) {
			Toast.makeText(VideoListActivity.this, "没有网络,请您连接网络",
					Toast.LENGTH_LONG).show();
			readFromLocal();
		} else {
			getDataFromNet();
		}
		initAdv();
		getEvent();
	}

	private void getEvent() {
		TrackingHelper.trackCustomEvents("event12", "page view event",
				"WSJCN_Android_Video Front", "Video", "WSJCNAndriod_video", "",
				"", "video", "", "", SpUtil.readString(this, "username"),
				NetworkUtil.isWifiActive(this),
				NetworkUtil.pushEnabled(this), "", "", "", false);
	}

	private void readFromLocal() {
		// Returns null until a network fetch has saved a reply; the screen then stays empty.
		String video = SpUtil.readCache(VideoListActivity.this, "video");
		if (video != null) {
			ResultData<News> resultData = null;
			try {
				// A parse failure is logged and treated like having no cache.
				resultData = ParseManger.getVideoList(video);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resultData != null) {
				arrayList = resultData.getArrayList();
				setUi();
			}
		}
	}

	// 初始化广告
	private void initAdv() {
		// 得到屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		// The screen size is stored in shared APIContants fields and used below to pick the ad
		// frame size.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		APIContants.SCREEN_W = dm.widthPixels;
		APIContants.SCREEN_H = dm.heightPixels;

		 AdMarvelView adMarvelView = (AdMarvelView) findViewById(R.id.ad);
		 adMarvelView.setEnableClickRedirect(true);
		 adMarvelView.setDisableAnimation(false);
		 adMarvelView.setListener(this);
		 adMarvelView.setEnableInAppBrowser(true);
		 Map<String, String> targetParams = new HashMap<String, String>();
		 targetParams.put("SIZE", "VIDEOPRE");
		//横竖屏
		 Log.i("info", "portrait");
		 // Example: a portrait width of 320 or less sends "320x50", 480 or more sends "480x70",
		 // and widths from 321 to 479 send no FRAMESIZE. In landscape, 480 or less sends "480x50"
		 // and wider sends "800x70".
		 if (getResources().getConfiguration().orientation ==
		 Configuration.ORIENTATION_PORTRAIT){
		 //Portrait
		 if(APIContants.SCREEN_W<=320){
		 targetParams.put("FRAMESIZE", "320x50");
		 }else if(APIContants.SCREEN_W>=480){
		 targetParams.put("FRAMESIZE", "480x70");
		 }
		 }else{
		 if(APIContants.SCREEN_W<=480 ){
		 targetParams.put("FRAMESIZE", "480x50");
		 }else if(APIContants.SCREEN_W>480){
		 targetParams.put("FRAMESIZE", "800x70");
		 }
		 }
		
		 Log.i("adv...", "targetParams: " + targetParams.toString());
		
		 adMarvelView.requestNewAd(targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_BANNER_SITE_ID");
		
		 adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0,
		 7499117, 0x00ff00, 0);
		 // The interstitial listener is set through a static setter, not on the instance just
		 // created.
		 AdMarvelInterstitialAds.setListener(this);
		 adMarvelInterstitialAds.requestNewInterstitialAd(this, null,
		 "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_INTERSTITIAL_SITE_ID");

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Each lifecycle hook builds its own network-to-key map, and exceptions are caught so
			// ad SDK errors do not break the activity's pause.
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			// put <SDKNetwork, Content Delivery Network specific site key>
			// entries
			publisherIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_ID");
			publisherIds.put(SDKAdNetwork.MEDIALETS, "YOUR_ADMARVEL_PARTNER_ID");

			AdMarvelView.pause(this, publisherIds);

			AdMarvelView adView = (AdMarvelView) findViewById(R.id.ad);
			// findViewById returns null when the current layout has no ad view, so flush is
			// guarded.
			if (adView != null) {
				adView.flush();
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
			// put <SDKNetwork, Content Delivery Network specific site key>
			// entries
			publisherIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_ID");
			publisherIds.put(SDKAdNetwork.MEDIALETS, "YOUR_ADMARVEL_PARTNER_ID");

			AdMarvelView.resume(this, publisherIds);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			// put <SDKNetwork, Content Delivery Network specific site key>
			// entries
			publisherIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_ID");
			// Only the GREYSTRIPE key is passed when uninitialising.
			AdMarvelView.uninitialize(this, publisherIds);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Re-inflating replaces every view, so initView must bind the new ListView before setUi
		// fills it from the existing arrayList without refetching.
		setContentView(R.layout.videolist);
		initView();
		setUi();
		// Ads are requested again only after a change to portrait; a change to landscape makes no
		// new request here.
		if(newConfig.orientation ==Configuration.ORIENTATION_PORTRAIT){
			initAdv();
		}
	}
	
	private void getDataFromNet() {
		// Checks the network again because this may be reached on its own, not only from onCreate.
		if (!NetManger.checkNetWork(VideoListActivity.this)) {
			Toast.makeText(VideoListActivity.this, "没有网络,请您连接网络",
					Toast.LENGTH_LONG).show();
		} else {
			// The dialog is opened on the UI thread before the worker starts; handler message 1 is
			// what closes it.
			openDialog();
			new Thread(new Runnable() {
				public void run() {
					String result = null;
					try {
						// The body argument is null. Only a non-null reply overwrites the cache,
						// so a failed request keeps the previous cached copy.
						result = NetManger.doPost("http://news.example/iphone/getvideo.aspx", null);
						if (result != null) {
							SpUtil.saveCache(VideoListActivity.this, "video",
									result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					ResultData<News> resultData = null;
					try {
						// result may be null here; if parsing throws or yields null, arrayList
						// keeps its earlier value.
						resultData = ParseManger.getVideoList(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (resultData != null) {
						arrayList = resultData.getArrayList();
					}
					// Sent on every path, including failures, so the dialog is always dismissed
					// and setUi runs.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}

			}).start();
		}
	}

	protected void setUi() {
		// Each call builds a new adapter and item listener over the current arrayList.
		if (arrayList != null && arrayList.size() > 0) {
			MyImageAndTextListAdapter adapter = new MyImageAndTextListAdapter(
					VideoListActivity.this, arrayList, listView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(VideoListActivity.this,
							VideoPlayerActivity.class);
					// getItemAtPosition goes through the adapter's getItem, which returns the News
					// item at that index in newsList.
					News news = (News) arg0.getItemAtPosition(arg2);
					getTapEvent(news);
					intent.putExtra("news", news);
					startActivity(intent);
				}
			});
		} else {
			Toast.makeText(VideoListActivity.this, "暂无视频内容",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void getTapEvent(News news) {
		TrackingHelper.trackCustomEvents("event36", "content views",
				"WSJCN_Android_Video_" + news.getTitle(), "Video",
				"WSJCNAndriod_video", news.getTitle(), news.getLink(), "video",
				news.getAuthor(), news.getPublishTime(),
				SpUtil.readString(this, "username"),
				NetworkUtil.isWifiActive(this),
				NetworkUtil.pushEnabled(this), news.getTitle(), "", "", false);
	}

	class MyImageAndTextListAdapter extends BaseAdapter {
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();
		/**
		 * Kept so that image callbacks can find a row's ImageView by its URL tag.
		 */
		private ListView listView;
		ArrayList<News> newsList;
		Activity activity;

		public MyImageAndTextListAdapter(Activity activity,
				ArrayList<News> newsList, ListView listView) {
			this.listView = listView;
			this.newsList = newsList;
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated from video_item.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(
						R.layout.video_item, null);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.news_item_time);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.news_item_title);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.news_item_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			News news = newsList.get(position);
			viewHolder.time.setText(news.getTime());
			viewHolder.title.setText(news.getTitle());
			String imageURL = news.getImage_small();
			if (imageURL != null && !"".equals(imageURL)) {
				// Tagging the image with its URL lets the callback find this view only while it
				// still shows that URL; if the row has been recycled for another item,
				// findViewWithTag misses and the late bitmap is dropped.
				viewHolder.image.setTag(news.getImage_small()); // 缩略图
				// A bitmap is returned at once when it is already cached; otherwise null is
				// returned and imageLoaded is called later.
				Bitmap cacheImage = AsyncImageLoader.loadDrawable(imageURL,
						new AsyncImageLoader.ImageCallback() {

							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								if (imageDrawable != null
										&& imageViewByTag != null) {
									imageViewByTag
											.setImageBitmap(imageDrawable);
								}
							}
						});
				if (cacheImage != null) {
					viewHolder.image.setImageBitmap(cacheImage);
				} else {
					// The placeholder stays until the callback sets the loaded bitmap.
					viewHolder.image.setImageResource(R.drawable.no_pic);
				}
			} else {
				// a late image for the row's earlier item must not find it by its old tag
				viewHolder.image.setTag(null);
				viewHolder.image.setImageResource(R.drawable.no_pic);
			}
			return convertView;
		}

		class ViewHolder {
			TextView time;
			TextView title;
			ImageView image;
		}
	}

	private void openDialog() {
		// A new dialog is made on each fetch; the handler and onDestroy dismiss whichever one pd
		// holds.
		pd = new ProgressDialog(VideoListActivity.this);
		pd.setMessage("请稍候...");
		pd.show();
	}

	@Override
	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onClickAd(AdMarvelView arg0, String arg1) {

		// Ad clicks are the only ad callback that records an event; the other listener methods do
		// nothing.
		getAdClickEvent();
	}

	private void getAdClickEvent() {
		TrackingHelper.trackCustomEvents("event92", "full page ad event",
				"WSJCN_Android_Ads", "Advertisement",
				"WSJCNAndriod_advertisement", "", "", "advertisement", "", "",
				SpUtil.readString(this, "username"),
				NetworkUtil.isWifiActive(this),
				NetworkUtil.pushEnabled(this), "", "", "", false);
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onExpand() {

	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView arg0, int arg1, Utils.ErrorReason arg2) {

	}

	@Override
	public void onReceiveAd(AdMarvelView arg0) {

	}

	@Override
	public void onRequestAd(AdMarvelView arg0) {

	}

	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity arg0) {

	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity arg0) {

	}

	@Override
	public void onCloseInterstitialAd() {

	}

	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork arg0, String arg1,
			int arg2, Utils.ErrorReason arg3) {

	}

	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork arg0, String arg1,
			AdMarvelAd arg2) {

	}

	@Override
	public void onRequestInterstitialAd() {

	}

}
