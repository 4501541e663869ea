/*
 * Lists the user's saved items from the local database. Rows of type "1", "2" and "3" go into
 * three lists, and tabs show one list at a time; the screen also shows an AdMarvel banner and
 * interstitial ad. onCreate finds views, loads and sorts the saved items, shows the first list,
 * requests ads and sends a page-view tracking event. A tab click in onClick points the ListView at
 * one of the three lists. An item click opens a detail, picture or video activity chosen by the
 * item's type. pause, resume and uninitialize are passed to the ad SDK in onPause, onResume and
 * onStop, and the static _arrayList exposes the article list to other screens.
 */
package com.welnoren.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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
import com.welnoren.android.util.DataBaseUtil;
import com.welnoren.android.util.NetworkUtil;
import com.welnoren.android.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavActivity extends BaseActivity implements AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener
{
	/**
	 * The three lists are filled by getDataFromDataBase and emptied at the start of each load.
	 */
	ArrayList<News> articleList = new ArrayList<News>();
	ArrayList<News> picList = new ArrayList<News>();
	ArrayList<News> videoList = new ArrayList<News>();
	/**
	 * Always the same object as articleList, so every reload refills it too. A type "1" click passes
	 * its index into this list.
	 */
	public static ArrayList<News> _arrayList;
	ListView listView;
	ProgressDialog pd;
	/**
	 * Tab labels are recolored in onClick to mark the selected tab.
	 */
	TextView artice_txt,pic_txt,video_txt;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav);
		initView();
		getDataFromDataBase();
		initAdv();
		getEvent();
	}
	private void getEvent()
	{
		// Sends a page-view event that includes the stored username and the Wi-Fi and push states;
		// the other arguments are fixed.
		TrackingHelper.trackCustomEvents("event12", "page view event", "WSJCN_Android_SavedArticleView",
				"Saved items", "WSJCNAndriod_section front", "", "", "section front", "", "", SpUtil.readString(this, "username"), NetworkUtil.isWifiActive(this), NetworkUtil.pushEnabled(this), "", "", "", false);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The database is reloaded and the article list is shown again, whichever tab was
		// selected. initAdv is not called, so no new ad request is made.
		setContentView(R.layout.fav);
		initView();
		getDataFromDataBase();
	}

	private void initAdv() {
		DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        // The screen size is stored in static fields on APIContants, which the size choice below
        // reads.
        APIContants.SCREEN_W = dm.widthPixels; 
        APIContants.SCREEN_H = dm.heightPixels; 
		AdMarvelView adView = (AdMarvelView) findViewById(R.id.ad);
		adView.setEnableClickRedirect(true);
		adView.setDisableAnimation(false);
		adView.setListener(this);
		adView.setEnableInAppBrowser(true);
		Map<String, String> targetParams = new HashMap<String,String>();
		targetParams.put("SIZE", "VIDEOPRE" );
		
		// Portrait: a width of 320 or less gives "320x50", and 480 or more gives "480x70"; a width
		// such as 400 sets no FRAMESIZE. Landscape: 480 or less gives "480x50", and anything wider
		// gives "800x70".
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if ( APIContants.SCREEN_W <= 320 )
			{
				targetParams.put("FRAMESIZE", "320x50" );
			}
			else if ( APIContants.SCREEN_W >= 480 )
			{
				targetParams.put("FRAMESIZE", "480x70" );
			}
		}
		else
		{
			if ( APIContants.SCREEN_W <= 480 )
				targetParams.put("FRAMESIZE", "480x50" );
			else if ( APIContants.SCREEN_W > 480 )
				targetParams.put("FRAMESIZE", "800x70" );
		}
		Log.i("adv...", "targetParams: " + targetParams.toString() );
		adView.requestNewAd(targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 
				0, 7499117, 65280,
				0);
		// The interstitial listener is set through a static method on the class, not on the
		// instance just created.
		AdMarvelInterstitialAds.setListener(this);
		adMarvelInterstitialAds.requestNewInterstitialAd(this, null,"YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_INTERSTITIAL_SITE_ID");
	}
	
	AdMarvelInterstitialAds adMarvelInterstitialAds;
	
	@Override
	public void onPause() {
		super.onPause();
		// Ad networks are paused and the banner is flushed. Any exception is printed and
		// swallowed, so onPause still completes.
		try {
			Map<SDKAdNetwork, String> appIds = new HashMap<SDKAdNetwork, String>();
			appIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_APP_ID");
			appIds.put(SDKAdNetwork.MEDIALETS,
					"YOUR_ADMARVEL_PARTNER_ID");
			AdMarvelView.pause(this, appIds);
			AdMarvelView adView = (AdMarvelView) findViewById(R.id.ad);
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
			Map<SDKAdNetwork, String> appIds = new HashMap<SDKAdNetwork, String>();
			appIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_APP_ID");
			appIds.put(SDKAdNetwork.MEDIALETS,
					"YOUR_ADMARVEL_PARTNER_ID");
			AdMarvelView.resume(this, appIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		try {
			Map<SDKAdNetwork, String> appIds = new HashMap<SDKAdNetwork, String>();
			appIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_APP_ID");
			// Unlike pause and resume, uninitialize is given only the Greystripe id.
			AdMarvelView.uninitialize(this, appIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	  
	}
	
	private void getDataFromDataBase()
	{
		// The database opened here is closed at the end of this method, after the lists are built.
		DataBaseUtil dataBaseUtil = new DataBaseUtil(this);
		dataBaseUtil.open();
		ArrayList<News> newsList = dataBaseUtil.selectAllData();
		// Reloaded on configuration changes, so start from empty lists
		articleList.clear();
		picList.clear();
		videoList.clear();
		
		if ( newsList!=null && newsList.size()>0 ){
			for (int i = 0; i < newsList.size(); i++) {
				News n = newsList.get(i);
				String type = n.getType();
				// Each row needs a non-null type. Rows whose type is not "1", "2" or "3" go into
				// none of the lists.
				if ( type.equals("1")) 
				{
					articleList.add(n);
				}else if ( type.equals("2")) {
					picList.add(n);
				}else if ( type.equals("3")) {
					videoList.add(n);
				}
			}
			// Only articles are shown after a load. If there are none, the toast appears even when
			// pictures or videos were saved.
			if ( articleList.size()>0) 
			{
				 setUi(articleList);
			}
			else
			{
				showToast();
			}
		}
		else
		{
			showToast();
		}
		// Set on every load, even an empty one, so it always refers to the current article list.
		_arrayList = articleList;
		dataBaseUtil.closeDataBase();
	}



	private void showToast() 
	{
		Toast toast = Toast.makeText(FavActivity.this, "您目前没有保存信息", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void setUi( final ArrayList<News> newsList )
	{
		// Each call installs a new adapter and a new click listener on the same ListView.
		MyImageAndTextListAdapter adapter = new MyImageAndTextListAdapter(FavActivity.this, newsList, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> abs, View v, int index,long d) 
			{
				// getItemAtPosition returns the adapter's getItem, which here is the entry of the
				// list being shown.
				final News news = (News) abs.getItemAtPosition(index);
				String type = news.getType();
				Intent intent = new Intent();
				intent.putExtra("news", news);
				if ( type.equals("1") ) {
					// The key is spelled "postion", and the receiver must read it under that
					// spelling. For type "1" the list shown is articleList, so the index matches
					// _arrayList.
					intent.putExtra("postion", index);
					intent.setClass(FavActivity.this, DetailFavActivity.class);
				}
				else if ( type.equals("2") ){
					intent.setClass(FavActivity.this, PicDetailActivity.class);
				}else if ( type.equals("3") ){
					 intent.setClass(FavActivity.this, VideoPlayerActivity.class);
				}
				startActivity(intent);
			}
		});
	}

	private void openDialog() {
		pd = new ProgressDialog(this);
		pd.setMessage("请稍候...");
		pd.show();
	}

	@Override
	protected void initView() 
	{
		super.initView();
		listView = (ListView) findViewById(R.id.listview);
		View article = findViewById(R.id.artice_lay);
		article.setOnClickListener(this);
		View pic = findViewById(R.id.pic_lay);
		pic.setOnClickListener(this);
		View video = findViewById(R.id.video_lay);
		video.setOnClickListener(this);
		artice_txt = (TextView) findViewById(R.id.artice_txt);
		pic_txt = (TextView) findViewById(R.id.pic_txt);
		video_txt = (TextView) findViewById(R.id.video_txt);
 
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId()) {
		case R.id.artice_lay:
			// The selected tab label gets txt_press, and the other two get txt_normal.
			artice_txt.setTextColor(getResources().getColor(R.color.txt_press));
			pic_txt.setTextColor(getResources().getColor(R.color.txt_normal));
			video_txt.setTextColor(getResources().getColor(R.color.txt_normal));
			if(articleList.size()>0){
			// With an empty list, the adapter is cleared so that rows from the previous tab do not
			// stay on screen.
			setUi(articleList);}else{showToast();listView.setAdapter(null);}
			break;
		case R.id.pic_lay:
			artice_txt.setTextColor(getResources().getColor(R.color.txt_normal));
			pic_txt.setTextColor(getResources().getColor(R.color.txt_press));
			video_txt.setTextColor(getResources().getColor(R.color.txt_normal));
			if(picList.size()>0){
			setUi(picList);}else{showToast();listView.setAdapter(null);}
			break;
		case R.id.video_lay:
			artice_txt.setTextColor(getResources().getColor(R.color.txt_normal));
			pic_txt.setTextColor(getResources().getColor(R.color.txt_normal));
			video_txt.setTextColor(getResources().getColor(R.color.txt_press));
			if(videoList.size()>0){
			setUi(videoList);}else{showToast();listView.setAdapter(null);}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The ad listener callbacks have no body; ad events cause no change on this screen.
	 */
	@Override
	public void onClickAd(AdMarvelView adMarvelView, String clickUrl) {
		
	}
	@Override
	public void onClose() {
		
	}
	@Override
	public void onExpand() {
		
	}
	@Override
	public void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode,Utils.ErrorReason errorReason) {
		
	}
	@Override
	public void onReceiveAd(AdMarvelView adMarvelView) {
		
	}
	@Override
	public void onRequestAd(AdMarvelView adMarvelView) {
		
	}
	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity videoActivity) {
		
	}
	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity) {
		
	}
	@Override
	public void onCloseInterstitialAd() {
		
	}
	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork adNetwork, String publisherId, int errorCode, Utils.ErrorReason errorReason) {
		
	}
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork adNetwork, String publisherId, AdMarvelAd adMarvelAd) {
		
	}
	@Override
	public void onRequestInterstitialAd() {
		
	}

	class MyImageAndTextListAdapter extends BaseAdapter {
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();
		private ListView listView;
		ArrayList<News> newsList;
		Activity activity;
 
		public MyImageAndTextListAdapter(Activity activity, ArrayList<News> newsList, ListView listView) {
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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled, and the ViewHolder kept in the tag saves repeated findViewById
			// calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(R.layout.news_item, null);
				viewHolder.news_item_image = (ImageView) convertView.findViewById(R.id.news_item_image);
				viewHolder.news_item_time = (TextView) convertView.findViewById(R.id.news_item_time);
				viewHolder.news_item_title = (TextView) convertView.findViewById(R.id.news_item_title);
 
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final News news = newsList.get(position);
			
			viewHolder.news_item_time.setText( news.getTime() );
			viewHolder.news_item_title.setText( news.getTitle() );

			String url = news.getImage_small();
			if ( url!=null && !"".equals(url) )
			{
				viewHolder.news_item_image.setVisibility(View.VISIBLE);
				// The image view is tagged with its URL, so the load callback can find the row
				// with findViewWithTag. A recycled row now tagged with another URL is not found,
				// so a late image does not land in the wrong row.
				viewHolder.news_item_image.setTag( news.getImage_small() );
				Bitmap imageDrawable = AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if (imageDrawable != null && imageViewByTag != null) {
							imageViewByTag.setImageBitmap(imageDrawable);
						}
					}
				});
				// A bitmap returned at once is shown directly. Otherwise the no_pic image is shown
				// until the callback sets the loaded one.
				if (imageDrawable != null) {
					viewHolder.news_item_image .setImageBitmap(imageDrawable);
				} else {
					viewHolder.news_item_image .setImageResource(R.drawable.no_pic);
				}
			}
			else
			{
				// Items without a small image URL hide the image view, so the row shows only text.
				viewHolder.news_item_image.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView news_item_image;
			TextView news_item_time;
			TextView news_item_title;
		}
	}
}
