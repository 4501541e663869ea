/*
 * Shows a grid of photo news items, filled either from a cached response or from a background
 * network fetch, and opens a detail screen when a tapped item has images. onCreate reads the start
 * position, binds the grid, then picks the cache or the network depending on connectivity. The
 * network path shows a progress dialog and fetches, caches and parses on a worker thread, then
 * posts the list to the handler, which closes the dialog and builds the adapter on the main
 * thread. The activity also requests a banner and an interstitial ad, passes lifecycle events to
 * the ad SDK and records page view, item tap and ad click events.
 */
package com.welnoren.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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

/**
 * 
 * <p>Title: PicListActivity.java</p>
 * <p>Description:今日焦点图片</p> 
 */
public class PicListActivity extends BaseActivity implements View.OnClickListener,AdMarvelView.AdMarvelViewListener,AdMarvelInterstitialAds.AdMarvelInterstitialAdListener{
	/**
	 * Bound in initView. It must be set before setUi runs, because setUi and the adapter's image
	 * callbacks both use it.
	 */
	GridView listview;
	View menu_layout;
	/**
	 * Created anew by openDialog for each fetch; closed by the handler on message 1, or in
	 * onDestroy if it is still showing.
	 */
	ProgressDialog pd;



	/**
	 * Built as a field initializer, so it is tied to the thread that creates the activity, which
	 * is the main thread. handleMessage therefore runs there and may touch views. Any message code
	 * other than 1 is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// what 1 carries the list built by getDataFromNet's worker thread, or null when
				// the fetch or the parse failed.
				ArrayList<News> arrayList = (ArrayList<News>)msg.obj;

				if (arrayList != null) {
					setUi(arrayList);
				}
				break;
			}
		}
	};
	/**
	 * Read from the extra keyed "postion", spelled as it stands; it defaults to 0 when that extra
	 * is absent.
	 */
	int position=0;
	/**
	 * initView must run before either load path, because readFromLocal calls setUi synchronously
	 * and setUi needs the grid.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piclist);
		getDataFromIntent();
		initView();
		if (!NetManger.checkNetWork(this)) {
			Toast.makeText(this, "没有网络,请您连接网络", Toast.LENGTH_LONG).show();
			readFromLocal();
		} else {
			getDataFromNet();
		}
		
		initAdv();
		getEvent();
		
		

	}

	private void getDataFromIntent() {
		Intent in=this.getIntent();
		position =in.getIntExtra("postion", 0);
	}

	
	/**
	 * Records one page-view event per onCreate, with the stored username, the wifi state and the
	 * push setting.
	 */
	private void getEvent() {
		TrackingHelper.trackCustomEvents("event12",
                "page view event", "WSJCN_Android_Photos_Front", "Photos","WSJCNAndroid_slideshow", "", "", "slideshow",
                "", "", SpUtil.readString(this, "username"), NetworkUtil.isWifiActive(this), NetworkUtil.pushEnabled(this),
                "", "", "", false);	
		
	}

	
	/**
	 * Reads the raw response that the network path saved under "pic" and parses it with the same
	 * parser. A parse exception leaves result null, so the grid simply stays empty, as it also
	 * does for an empty list.
	 */
	private void readFromLocal() {
		String todayListData = SpUtil.readCache(this,"pic");
		if (todayListData != null) {
			ResultData<News> result = null;
			try {
				result = ParseManger.getTodayList(todayListData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				ArrayList<News> arrayList = result.getArrayList();
				if (arrayList != null && arrayList.size() > 0) {
					setUi(arrayList);
				}
			}
		}
		
	}

	/**
	 * Stores the screen size in APIContants statics, then picks the banner frame from the width.
	 * For example, width 320 gives "320x50", 720 gives "480x70", and 400 adds no FRAMESIZE entry
	 * at all.
	 */
	private void initAdv() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		APIContants.SCREEN_W = displayMetrics.widthPixels;
		APIContants.SCREEN_H = displayMetrics.heightPixels;
		AdMarvelView ad = (AdMarvelView)this.findViewById(R.id.ad);
		 ad.setEnableClickRedirect(true);
	       ad.setDisableAnimation(false);
	       ad.setListener(this);
	        ad.setEnableInAppBrowser(true); 
	    	Map<String, String> targetParam = new HashMap<String, String>();
			targetParam.put("SIZE", "VIDEOPRE");
			Log.i("info", "portrait");
			if (APIContants.SCREEN_W <= 320) {
				targetParam.put("FRAMESIZE", "320x50");
			} else if (APIContants.SCREEN_W >= 480) {
				targetParam.put("FRAMESIZE", "480x70");
			}
			Log.i("adv...", "targetParams: " + targetParam.toString());
			ad.requestNewAd(targetParam, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_BANNER_SITE_ID");
			
		     // The listener is set before the request so that interstitial callbacks reach this
		     // activity.
		     adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0,7499117, 65280,0);	 
			 adMarvelInterstitialAds.setListener(this);
			 adMarvelInterstitialAds.requestNewInterstitialAd(this,null,"YOUR_ADMARVEL_PARTNER_ID","YOUR_ADMARVEL_INTERSTITIAL_SITE_ID");
			
		}
	AdMarvelInterstitialAds adMarvelInterstitialAds;
	@Override
	public void onPause() {
		super.onPause();
		try {
			Map<SDKAdNetwork, String> pids = new HashMap<SDKAdNetwork, String>();
			pids.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_APP_ID");
			pids.put(SDKAdNetwork.MEDIALETS, "YOUR_ADMARVEL_PARTNER_ID");

			AdMarvelView.pause(this, pids);
			AdMarvelView ad = (AdMarvelView)this.findViewById(R.id.ad);
			if(ad!=null){
				ad.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			Map<SDKAdNetwork, String> pids = new HashMap<SDKAdNetwork, String>();
			pids.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_APP_ID");
			pids.put(SDKAdNetwork.MEDIALETS, "YOUR_ADMARVEL_PARTNER_ID");

			// Resumes the ad SDK with the same network ids that onPause uses.
			AdMarvelView.resume(this, pids);   
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a still-showing dialog from outliving the activity's window while
		// a fetch is in flight.
		super.onDestroy();
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	public void onStop() {
		// Uninitializes the ad SDK using only the GREYSTRIPE id.
		super.onStop();

		Map<SDKAdNetwork, String> pids = new HashMap<SDKAdNetwork, String>();
		try {
			pids.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_APP_ID"); 
			AdMarvelView.uninitialize(this, pids);   
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rechecks connectivity, then hands the fetch and the parse to a new thread. Only the handler
	 * message brings the result back to the UI.
	 */
	private void getDataFromNet() {
		if (!NetManger.checkNetWork(this)) {
			Toast.makeText(this, "没有网络,请您连接网络", Toast.LENGTH_LONG).show();
		} else {
			openDialog();
			new Thread(new Runnable() {
				public void run() {

					String todayListData = null;
					try {
						todayListData = NetManger.doGet("http://news.example/iphone/getphoto.aspx");

						if(todayListData!=null){
							// The cache is written before parsing, so a response that later fails
							// to parse is still stored and will be what readFromLocal meets when
							// offline.
							SpUtil.saveCache(PicListActivity.this,"pic", todayListData);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Parsing has its own try, so a failed fetch still reaches here with null. A
					// failure sends what 1 with no list, so the progress dialog still closes.
					try {
						ResultData<News> result = ParseManger
								.getTodayList(todayListData);

						// If result is null, this call throws a NullPointerException, which the
						// catch below turns into an empty message 1.
						ArrayList<News> arrayList = result.getArrayList();
						Message msg = new Message();
						msg.what = 1;
						msg.obj = arrayList;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				}
			}).start();

		}
	}

	/**
	 * Replaces pd with a new dialog each time, so the handler and onDestroy always act on the
	 * latest one.
	 */
	private void openDialog() {

		pd = new ProgressDialog(this);
		pd.setMessage("请稍候...");
		if (pd != null && !pd.isShowing()) {
			pd.show();
		}
	}

	/**
	 * Builds a new adapter on every call, replacing any earlier one. The click listener reads the
	 * tapped item through getItemAtPosition, which reaches the adapter's getItem.
	 */
	protected void setUi(final ArrayList<News> arrayList) {
		MyImageAndTextListAdapter adapter = new MyImageAndTextListAdapter(this,
				arrayList,listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(PicListActivity.this, PicDetailActivity.class);
				News info = (News) arg0.getItemAtPosition(arg2);
				// An item opens the detail screen only when it has at least one image; a null
				// item, null images or an empty image list shows a toast instead.
				if (info != null&&info.getImages()!=null && info.getImages().size() >0) {
					getTapEvent(info);
					intent.putExtra("news", info);
					startActivity(intent);
				} else {
					Toast.makeText(PicListActivity.this, "没有图片", Toast.LENGTH_SHORT)
							.show();
					

				}
			}
		});
	}
	

	/**
	 * The page name appends the title, so a title "Market" gives "WSJCN_Android_Photos_Market".
	 */
	private void getTapEvent(News info) {
		TrackingHelper.trackCustomEvents("event54",
                "slideshow view", "WSJCN_Android_Photos_"+info.getTitle(),
                "Photos", "WSJCNAndriod_slideshow", info.getTitle(), info.getLink(), "slideshow",
                info.getAuthor(), info.getPublishTime(),SpUtil.readString(this, "username"), NetworkUtil.isWifiActive(this),
                NetworkUtil.pushEnabled(this), "",
                "", "", false);
	}

	@Override
	protected void initView() {
		super.initView();
		listview = (GridView) findViewById(R.id.gridView);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	/**
	 * Backs the grid with the parsed news list and reuses row views through ViewHolder tags. The
	 * list must be non-null; both callers of setUi check this first.
	 */
	class MyImageAndTextListAdapter extends BaseAdapter {
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();
		ArrayList<News> newsList;
		Activity activity;
		GridView listView ;
		public MyImageAndTextListAdapter(Activity context,
				ArrayList<News> products,GridView listView ) {
			this.newsList = products;
			this.activity = context;
			this.listView =listView;
		}

		@Override
		public int getCount() {
			return newsList.size();
		}
		
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so clicks rely on the position rather than the id.
			return 0;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

				// A recycled row already holds its views in the tag, so inflating and looking up
				// views happens only for new rows.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = activity.getLayoutInflater().inflate(R.layout.pic_item, null);
					 holder.pic= (ImageView)convertView.findViewById(R.id.pic);
					 holder.desc =(TextView)convertView.findViewById(R.id.desc);
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				News news = newsList.get(position);

				holder.desc.setText(news.getTitle());
				
					
					String imageSmall = news.getImage_small();
					
					// A null or empty thumbnail URL hides the image. The else branch sets it back
					// to VISIBLE because a recycled row may still be hidden from earlier use.
					if (imageSmall == null || "".equals(imageSmall)) {
						holder.pic.setVisibility(View.GONE);
					} else {
						holder.pic.setVisibility(View.VISIBLE);
						// the image URL is used as tag so the async callback can find this view
						holder.pic.setTag(news.getImage_small());
					
						
								// The returned bitmap, when present, is used at once. The callback
								// finds its target by URL tag through findViewWithTag, so a row
								// that has since been recycled and tagged with another URL is not
								// found and is not overwritten.
								Bitmap cachedImage = AsyncImageLoader
										.loadDrawable(imageSmall,
												new AsyncImageLoader.ImageCallback() {
													@Override
													public void imageLoaded(
															Bitmap imageDrawable,
															String imageUrl) {

														ImageView imageView = (ImageView) listView
																.findViewWithTag(imageUrl);
														if (imageDrawable != null
																&& imageView != null) {
															imageView
																	.setBackgroundDrawable(new BitmapDrawable(
																			imageDrawable));
															
														}
													};
												});
								if (cachedImage != null) {
									holder.pic.setBackgroundDrawable(new BitmapDrawable(cachedImage));
									
								} else {

									// A placeholder is shown until the callback supplies the
									// bitmap.
									holder.pic.setBackgroundResource(R.drawable.no_pic);
								}

						
						
					}
					
					
				

		
			
			

			return convertView;
			
		}
		class ViewHolder {
			ImageView pic;
			TextView desc ;
			
		}
		

		
	}

	/**
	 * Each banner ad click records one ad-click tracking event.
	 */
	@Override
	public void onClickAd(AdMarvelView arg0, String arg1) {
		getAdClickEvent();
	}

	private void getAdClickEvent() {
		TrackingHelper.trackCustomEvents("event92",
                "full page ad event", "WSJCN_Android_Ads", "Advertisement","WSJCNAndriod_advertisement", "",  "", "advertisement",
                "", "", SpUtil.readString(this, "username"), NetworkUtil.isWifiActive(this), NetworkUtil.pushEnabled(this),
                "", "", "", false);
		
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onExpand() {
	}

	/**
	 * A failed banner request takes no action, so the ad view stays as it is.
	 */
	@Override
	public void onFailedToReceiveAd(AdMarvelView arg0, int arg1,
			Utils.ErrorReason arg2) {
	}

	@Override
	public void onReceiveAd(AdMarvelView arg0) {
		
	}

	@Override
	public void onRequestAd(AdMarvelView arg0) {
	}

	@Override
	public void onAdMarvelVideoActivityLaunched(
			AdMarvelVideoActivity arg0) {
	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity arg0) {
	}

	/**
	 * The interstitial callbacks take no action.
	 */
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
