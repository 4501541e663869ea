/*
 * Runs the news front screen: it fetches one section's article feed and a two-index market ticker
 * on worker threads, caches the raw responses, and renders both on the UI thread. Worker threads
 * never touch views; they post numbered messages to the shared handler, which applies the result
 * and closes the progress dialog. Every tap on an article, a section tab or a menu item first
 * checks for a stored username and otherwise offers registration or login dialogs, whose network
 * replies come back through the same handler. Section tabs switch several shared fields together
 * (section code, cache key, header label and tracking names) before reloading, and each loaded
 * article body is turned into HTML by convertNews before display.
 */
package com.welnoren.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.welnoren.android.bean.Bond;
import com.welnoren.android.bean.Image;
import com.welnoren.android.bean.News;
import com.welnoren.android.bean.ResultData;
import com.welnoren.android.net.NetManger;
import com.welnoren.android.net.ParseManger;
import com.welnoren.android.util.DataBaseUtil;
import com.welnoren.android.util.LogUtil;
import com.welnoren.android.util.NetworkUtil;
import com.welnoren.android.util.PushService;
import com.welnoren.android.util.ShareUtil;
import com.welnoren.android.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends BaseActivity implements AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener{
	
	TextView update_time,name;
	TextView name1,name2,value1,value2;
	ListView listView;
	/**
	 * Overwritten in onCreate with the display height in pixels; the 480 is only the value before
	 * that.
	 */
	int height=480;
	TextView jr_news,china_news,addition_news,zx_news,ss_news,bk_news,sh_news,tz_news,kj_news,today_news,zc_news,article_type;
	/**
	 * Static so it outlives this activity instance; list taps and context-menu actions index into
	 * it by row position, so it must be the same list the adapter is showing.
	 */
	public static ArrayList<News> _arrayList;
	/**
	 * Section code sent as the c query parameter of the feed request; onClick sets it per tab and
	 * setUi compares it with "6" to route slideshow articles.
	 */
	String newsType="0";
	/**
	 * Static and rewritten by onClick on each tab change; getTapEvent prefixes article titles with
	 * it when tracking.
	 */
	public static String newsNameDetail="WSJCN_Android_Today";
	String newsName="WSJCN_Android_Today_Front";
	public static String typeStr="Today";
	/**
	 * Static value that onClick sets per section alongside the banner ad request; nothing in this
	 * class reads it.
	 */
	public static String detail_adv_id = "27900";
	HorizontalScrollView horiz;
	LinearLayout lin;
	ImageView hor_scr_back,hor_scr_forward;
	/**
	 * Suffix of the feed cache key, so every section keeps its own cached JSON under "main" plus
	 * this value.
	 */
	String cacheType="today";
	
	HorizontalScrollView horiz1;
	
	/**
	 * Shared between the dialogs and the handler: the submit handlers store the typed values here,
	 * the handler saves them on success, and openReg/openLoginIn use them to prefill a reopened
	 * dialog before they are cleared.
	 */
	String emailStr;
	String pswStr;
	String userFirstName;
	String userLastName;
	
	/**
	 * Static counters that the exit confirmation resets to zero before the process is killed.
	 */
	public static int saved_pages_count = 0;
	public static int shared_pages = 0; 
	int readCount;
	
	/**
	 * Progress dialog from openDialog; the handler cancels it when any request result arrives.
	 */
	ProgressDialog pd;
	int screenWidth;
	int textWidth;
	/**
	 * True while the ticker scroll loop in startAuto runs; onDestroy clears it to end the loop,
	 * and setBond starts a new loop only while it is false.
	 */
	boolean isRun = false;
	/**
	 * Keeps the once-a-second arrow refresh thread alive; set in onCreate before that thread
	 * starts, cleared in onDestroy.
	 */
	boolean isRunnable = false;
	/**
	 * Written by the ticker thread and sent as arg1 of message 3; the UI thread only reads the
	 * value from the message.
	 */
	int scrollX = 0;
	
	/**
	 * Every worker thread reports here, so every view update in this class runs on the main
	 * thread; msg.what picks the action: 1 feed loaded, 2 ticker loaded, 3 ticker scroll step, 4
	 * registration reply, 5 login reply, 6 password-reset reply, 7 arrow refresh tick.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Messages 3 and 7 are periodic ticks that do not come from a request, so only the
			// request replies close the spinner; otherwise a tick every second would dismiss a
			// spinner while a request is still pending.
			if(msg.what!=3 && msg.what!=7){
				if(pd!=null){
					if(pd.isShowing()){
						pd.cancel();
					}
				}
			}
			
			switch (msg.what) {
			case 1:
				// the list that a tap indexes changes only here, with the rows
				if(msg.obj!=null){
					_arrayList = ((ResultData<News>) msg.obj).getArrayList();
				}
				// The ticker is fetched again after every feed load, so a tab change or refresh
				// also refreshes the index values.
				setUi();
				getBond();
				break;
			case 2:
				setBond();
				break;
			case 3:
				// One step of the ticker's back-and-forth scroll; the position comes from
				// startAuto's thread, which cannot scroll the view itself.
				horiz1.scrollTo(msg.arg1, 0);
				break;
			case 4:
				// The reply body has its newlines removed before it is compared with the fixed
				// status words; null means the POST threw, which is reported as a network failure
				// and reopens the form.
				String result = (String)msg.obj;
				if(result!=null){
					result = result.replaceAll("\n", "");
					// On success the entered email is stored as both the saved login email and the
					// username, and that username is what checkIsLogin looks for from then on.
					if(result.equals("OK")){
						Toast.makeText(MainActivity.this, "注册成功!", Toast.LENGTH_LONG).show();
						SpUtil.saveString(MainActivity.this,"emailStr", emailStr);
						SpUtil.saveString(MainActivity.this,"pswStr", pswStr);
						SpUtil.saveString(MainActivity.this, "username", emailStr);
					}else if(result.equals("UsernameExisted")){
						Toast.makeText(MainActivity.this, "用户名已经存在!", Toast.LENGTH_LONG).show();
						openReg();
					}else if(result.equals("EmailExisted")){
						Toast.makeText(MainActivity.this, "Email已经存在!", Toast.LENGTH_LONG).show();
						openReg();
					}else if(result.equals("InValidEmail")){
						Toast.makeText(MainActivity.this, "Email格式不对！", Toast.LENGTH_LONG).show();
						openReg();
					}else if(result.equals("InValid")){
						Toast.makeText(MainActivity.this, "用户名,email,密码 不能为空！", Toast.LENGTH_LONG).show();
						openReg();
					}
				}else{
					Toast.makeText(MainActivity.this, "由于网络不稳定导致注册失败，请重试", Toast.LENGTH_LONG).show();
					openReg();
				}
				// Cleared after any reopened dialog has read them, so an unrelated later dialog
				// does not show stale input.
				emailStr = null;
				userFirstName = null;
				userLastName = null;
				break;
			case 5: // doLogin
				// Same trimming as registration; only the exact word "Okay" counts as success and
				// anything else, including null, reopens the login form prefilled.
				String login_result = (String)msg.obj;
				if(login_result!=null){
					login_result = login_result.replaceAll("\n", "");
					if(login_result.equals("Okay")){
						Toast.makeText(MainActivity.this, "登录成功!", Toast.LENGTH_LONG).show();
						SpUtil.saveString(MainActivity.this,"pswStr", pswStr);
						SpUtil.saveString(MainActivity.this, "username", emailStr);
						// After login, the push prompt is shown and the current section is loaded
						// again, from the network or from the cache when offline, and the login is
						// tracked.
						openPushDialog();
					
						if (!NetManger.checkNetWork(MainActivity.this)) {
							readFromLocal();
						}else{
							getDataFromNet();
						}
						getLoginEvent();
					}else{
						Toast.makeText(MainActivity.this, "用户名或密码错误，请重试！", Toast.LENGTH_LONG).show();
						openLoginIn();
					}
				}else{
					Toast.makeText(MainActivity.this, "用户名或密码错误，请重试", Toast.LENGTH_LONG).show();
					openLoginIn();
				}
				// pswStr is cleared here too, unlike after registration, so a later login dialog
				// opens with an empty password.
				emailStr = null;
				pswStr = null;
				break;
				
			case 6://forgetPassWord
				// Only the exact reply "Sent" counts as delivered; any other reply or a failed
				// request reopens the reset form.
				String send_result = (String)msg.obj;
				if(send_result!=null){
					send_result = send_result.replaceAll("\n", "");
					if(send_result.equals("Sent")){
						Toast.makeText(MainActivity.this, "请查收邮件！", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(MainActivity.this, "请重试！", Toast.LENGTH_LONG).show();
						openForgetPass();
					}
				}else{
					Toast.makeText(MainActivity.this, "请重试！", Toast.LENGTH_LONG).show();
					openForgetPass();
				}
				break;
			
			case 7:
				// Sent every second by setHorScrollListener to keep the tab-bar arrows matched to
				// the current scroll position.
				refreshHorUi();
				break;
			
			default:
				break;
			}
		};
		
	};
	
	/**
	 * Offline path: shows the no-network toast and rebuilds the list and ticker from the JSON last
	 * saved for the current section and for the ticker.
	 */
	private void readFromLocal() {
		Toast.makeText(MainActivity.this, "没有网络,请您连接网络", Toast.LENGTH_LONG).show();
		
		// Key is "main" plus cacheType, the same key getDataFromNet writes, so each section
		// restores its own last feed.
		String json = SpUtil.readCache(MainActivity.this, "main"+cacheType);
		if(json!=null){
			ResultData<News> resultData = null;
			try {
				resultData = ParseManger.getTodayList(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(resultData!=null){
				_arrayList = resultData.getArrayList();
				if(_arrayList!=null && _arrayList.size()>0){
					// convertNews changes each News in place, so the items in _arrayList get HTML
					// bodies even though the returned reference is dropped.
					for (int i = 0; i < _arrayList.size(); i++) {
						News news = _arrayList.get(i);
						news = convertNews(news);
					}
				}
			}
			// Runs even when parsing failed; _arrayList then still holds the previous section's
			// items and setUi shows those again.
			setUi();
			
			// The ticker cache is read only when a section cache exists; with no section cache the
			// list is emptied and the ticker is left as it is.
			String json_bond = SpUtil.readCache(MainActivity.this, "bond");
			if(json_bond!=null){
				try {
					bondList = ParseManger.getBond(json_bond);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				setBond();
			}
		}else{
			// A null adapter empties the list when this section has never been cached.
			listView.setAdapter(null);
		}
	}
	
	/**
	 * Online path: shows the spinner, downloads and converts the feed on a worker thread and hands
	 * the result to the handler as message 1; with no network it shows only a toast.
	 */
	private void getDataFromNet() {
		if(!NetManger.checkNetWork(this)){
			Toast.makeText(MainActivity.this, "没有网络,请您连接网络", Toast.LENGTH_LONG).show();
		}else{
			openDialog();
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					String json = null;
					try {
						// newsType is read when the thread runs, so the request uses the section
						// selected at that moment.
						json = NetManger.doGet("http://feed.news.example/iphone/GetIndex.aspx" +
								"?c="+newsType);
						if(json!=null){
							// Only non-null raw JSON is cached, so a failed download leaves the
							// section's previous cache in place for offline use.
							SpUtil.saveCache(MainActivity.this, "main"+cacheType, json);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					ResultData<News> resultData = null;
					try {
						// A null or unparsable body leaves resultData null; message 1 is still
						// sent so the spinner closes and the previous list is redrawn.
						resultData = ParseManger.getTodayList(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(resultData!=null){
						ArrayList<News> arrayList = resultData.getArrayList();
						if(arrayList!=null && arrayList.size()>0){
							// The HTML conversion runs on the worker thread so long bodies do not
							// block the UI; it uses the type field, so the section label must be
							// set before this fetch starts.
							for (int i = 0; i < arrayList.size(); i++) {
								News news = arrayList.get(i);
								news = convertNews(news);
								if(i==19){
									Log.e("NewsDebug", news.getBodytext());
								}
							}
						}
					}
					
					// The whole ResultData travels in msg.obj, and the handler copies its list
					// into _arrayList.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = resultData;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	/**
	 * Stores the screen size in APIContants, configures the banner view, and requests a banner and
	 * an interstitial ad with size targeting taken from orientation and width.
	 */
	private void initAdv(){
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Shared static screen size, refreshed on each call, including after rotation back to
		// portrait.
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
		// Frame size is picked from width and orientation: a 320-pixel portrait screen gets
		// "320x50", an 800-pixel landscape screen gets "800x70"; a portrait width between 321 and
		// 479 matches neither branch and sends no FRAMESIZE.
		if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
			if(APIContants.SCREEN_W<=320){
				targetParams.put("FRAMESIZE", "320x50");
			}else if(APIContants.SCREEN_W>=480){
				targetParams.put("FRAMESIZE", "480x70");
			}
		}else{
			if(APIContants.SCREEN_W<=480){
				targetParams.put("FRAMESIZE", "480x50");
			}else if(APIContants.SCREEN_W>480){
				targetParams.put("FRAMESIZE", "800x70");
			}
		}
		
		Log.i("adv...", "targetParams: "+targetParams.toString());
		// Requests the banner for the first section's ad slot; onClick sends a new request with
		// each section's own slot.
		adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PUBLISHER_ID","27886");
		
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this,
				0, 7499117, 65280, 0);
		AdMarvelInterstitialAds.setListener(this);
		adMarvelInterstitialAds.requestNewInterstitialAd(this, null,
				"YOUR_ADMARVEL_PUBLISHER_ID", "9633");
	}
	
	AdMarvelInterstitialAds adMarvelInterstitialAds;
	AdMarvelView adMarvelView;
	Map<String,String> targetParams;
	
	/**
	 * Passes the pause to the ad SDK with its network id map, then flushes the banner view; errors
	 * are only logged so a failure in the ad SDK cannot stop the activity's pause.
	 */
	public void onPause() {
		super.onPause();
		try{
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			publisherIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_APP_ID");
			publisherIds.put(SDKAdNetwork.MEDIALETS, "YOUR_ADMARVEL_PUBLISHER_ID");
			AdMarvelView.pause(this, publisherIds);
			AdMarvelView ad = (AdMarvelView) findViewById(R.id.ad);
			if (ad != null)
				ad.flush();
		}catch(Exception e){
			e.printStackTrace();
		}
    }
	
	
	/**
	 * Mirrors onPause for the same network map; exceptions are logged and ignored.
	 */
	public void onResume() {
		super.onResume();
		try {
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			publisherIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_APP_ID");
			publisherIds.put(SDKAdNetwork.MEDIALETS, "YOUR_ADMARVEL_PUBLISHER_ID");
			AdMarvelView.resume(this, publisherIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uninitializes the ad networks each time the activity stops; the map here carries only one
	 * network.
	 */
	public void onStop() {
        super.onStop();
		try {
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			publisherIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_APP_ID");
			AdMarvelView.uninitialize(this, publisherIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	 /**
	  * Startup order matters: the layout and views must exist before the arrow-refresh thread
	  * posts message 7, and initAdv must create the ad objects before onClick or the data load can
	  * use them.
	  */
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Set before setHorScrollListener so its loop condition is already true when the thread
		// starts.
		isRunnable = true;
		height = this.getWindowManager().getDefaultDisplay().getHeight();
		initView();	
		setHorScrollListener();
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		
		// Resets the section to the first tab on every create; cacheType and the other section
		// fields keep their start values.
		newsType = "0";
		
	    Intent intent = new Intent(this, PushService.class);
	    startService(intent);
		
		// Tracks the first section page view with the start values of newsName and typeStr.
		getEvent();
		
		initAdv();
		// Loads the first section whether or not the user is logged in; login only decides whether
		// the sign-up dialog is shown too.
		checkIsLoginOnCreate();
		PackageManager pm=getPackageManager();
		try {
			// Stored in a shared static field; if the package lookup fails the previous value
			// stays.
			APIContants.CURR_VERSION = pm.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TrackingHelper.trackCustomEvents("event17", "page view event", "CWSJ_Android_Today_Front", "Today",
				"WSJCNAndriod_section front", "", "", "section front", "", "",
				SpUtil.readString(this, "username"),
				NetworkUtil.isWifiActive(this),
				NetworkUtil.pushEnabled(this), "", "", "", false);
	}
	
	/**
	 * 检查是否有登录
	 * */
	private boolean checkIsLoginOnCreate(){
		// Both branches load the feed, from the network or from cache; the result tells whether a
		// username is stored, and with none the register/login dialog is also opened.
		final String preUserName = SpUtil.readString(MainActivity.this, "username");
		if(preUserName==null || "".equals(preUserName)){
			openLoginDialog();
			
			if (!NetManger.checkNetWork(MainActivity.this)) {
				readFromLocal();
			}else{
				getDataFromNet();
			}
			
			return false;
		}else{
			
			if (!NetManger.checkNetWork(MainActivity.this)) {
				readFromLocal();
			}else{
				getDataFromNet();
			}
			return true;
		}
	}
	
	/**
	 * Gate used before opening an article, switching a tab or using the options menu: without a
	 * stored non-empty username it shows the login prompt and returns false, so the caller does
	 * nothing.
	 */
	private boolean checkIsLogin(){
		final String preUserName = SpUtil.readString(MainActivity.this, "username");
		if(preUserName==null || "".equals(preUserName)){
			openLoginDialog();
			return false;
		}else{
			return true;
		}
	}
	
	View view1,view2;
	
	/**
	 * The layout is inflated again on rotation, so initView must rebind every view field before
	 * setUi and setBond draw the kept list and ticker into the new views.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.main);
		initView();
		setUi();
		setBond();
        // Ads are set up again only in portrait; after a rotation to landscape the new layout's ad
        // view is not configured.
        if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
        	initAdv();
        }
	}
	
	@Override
	protected void onDestroy() {
		// Clearing both flags ends the ticker loop and the arrow-refresh loop on their next pass.
		super.onDestroy();
		isRun = false;
		isRunnable = false;
	}
	
	/**
	 * Tracks a successful login with the username just saved.
	 */
	protected void getLoginEvent() {
		TrackingHelper.trackCustomEvents("event94", "login event", 
				"WSJCN_Android_login","Login",
				"WSJCNAndriod_login", "", "", "login","", "",
				SpUtil.readString(this, "username"),
				NetworkUtil.isWifiActive(this),
				NetworkUtil.pushEnabled(this), "", "", "", false);
	};
	
	/**
	 * Choosing to enable stores the openPush preference as true; declining writes nothing, so an
	 * earlier setting stays.
	 */
	protected void openPushDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage("是否开启推送服务?");
		ab.setPositiveButton("开启", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SpUtil.saveBoolean(MainActivity.this, "openPush", true);
				Toast.makeText(MainActivity.this, "推送服务已开启", Toast.LENGTH_LONG).show();
			}
		});
		ab.setNegativeButton("不开启", null);
		ab.show();
	}

	/**
	 * Shows both tab-bar arrows, then hides the back arrow when the bar is within 5 pixels of its
	 * left edge and the forward arrow when its right edge reaches the end of the content.
	 */
	protected void refreshHorUi() {
		
		int horScrWidth = horiz.getWidth();
		int scrX = horiz.getScrollX();
		
		int linInt = lin.getWidth();
		
		hor_scr_back.setVisibility(View.VISIBLE);
		hor_scr_forward.setVisibility(View.VISIBLE);

		// A threshold of 5 instead of 0 hides the back arrow when the bar is only nudged, e.g.
		// scrollX 3.
		if(scrX<5){
			hor_scr_back.setVisibility(View.INVISIBLE);
		}
		// Exact equality: with a 480-pixel bar over 900 pixels of tabs, the forward arrow hides
		// only at scrollX 420.
		if(scrX + horScrWidth == linInt){
			hor_scr_forward.setVisibility(View.INVISIBLE);
		}
		
	}
	
	
	/**
	 * Written by the ticker worker thread and by readFromLocal, and read by setBond on the UI
	 * thread.
	 */
	ArrayList<Bond> bondList;
	/**
	 * Fetches the index quotes with a POST without parameters, caches the raw reply under "bond",
	 * parses it and posts message 2.
	 */
	protected void getBond() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String bond_result = null;
				try {
					bond_result = NetManger.doPost("http://feed.news.example/iphone/getstock.aspx", null);
					if(bond_result!=null) SpUtil.saveCache(MainActivity.this, "bond", bond_result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Parsing runs even when the download failed, and message 2 is always sent, so
					// setBond runs and skips drawing when the list is null or empty.
					bondList = ParseManger.getBond(bond_result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(2);
			}
		}).start();
	}
	
	/**
	 * Adapter for the article rows, reusing row views through a ViewHolder and loading thumbnails
	 * through AsyncImageLoader.
	 */
	class MyImageAndTextListAdapter extends BaseAdapter{
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();
		private ListView listView;
		ArrayList<News> newsList;
		Activity activity;
		
		/**
		 * Holds the given list by reference, so setUi builds a new adapter when _arrayList is
		 * replaced.
		 */
		public MyImageAndTextListAdapter(Activity activity,ArrayList<News> _arrayList,ListView listView ) {
			this.listView=listView;
			this.newsList = _arrayList;
			this.activity=activity;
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
			// Every row reports id 0; clicks and context menus use the position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when the list offers no recycled view; the holder stored
			// as the tag saves repeated findViewById calls.
			ViewHolder viewHolder = null;
			
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(R.layout.news_item, null);
				viewHolder.news_item_image = (ImageView) convertView.findViewById(R.id.news_item_image);
				viewHolder.news_item_time = (TextView) convertView.findViewById(R.id.news_item_time);
				viewHolder.news_item_title = (TextView) convertView.findViewById(R.id.news_item_title);
			
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			News news = newsList.get(position);
			viewHolder.news_item_time.setText(news.getTime());
			viewHolder.news_item_title.setText(news.getTitle());
			
			String url = news.getImage_small();
			
			// Rows without a thumbnail URL hide the image entirely, so recycled rows must set
			// visibility again each time.
			if(url==null || "".equals(url)){//gone
				viewHolder.news_item_image.setVisibility(View.GONE);
			}else{// load
				viewHolder.news_item_image.setVisibility(View.VISIBLE);
				// The URL tag marks which image a row is waiting for; the load callback looks the
				// view up by this tag, so an image arriving after the row was recycled for another
				// URL finds no match and is dropped.
				viewHolder.news_item_image.setTag(news.getImage_small());
				
				// A bitmap comes back at once when the loader already has it; otherwise null is
				// returned and the callback fires later.
				Bitmap bitmap = AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if (imageDrawable != null && imageViewByTag != null) {
							imageViewByTag.setImageBitmap(imageDrawable);
						}
					}
				});
				
				// The placeholder is shown until the callback supplies the real image.
				if (bitmap != null) {
					viewHolder.news_item_image.setImageBitmap(bitmap);
				} else {
					viewHolder.news_item_image.setImageResource(R.drawable.no_pic);
				}
			}
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView news_item_image;
			TextView news_item_time,news_item_title;
		}
	}
	
	/**
	 * Rebuilds the list from _arrayList and stamps the header with the current local time as
	 * month, day, hour and minute; with a null or empty list nothing changes.
	 */
	protected void setUi() {
		if(_arrayList!=null&&_arrayList.size()>0){
			Date date = new Date();
			SimpleDateFormat myFormatter = new SimpleDateFormat("MM月dd日HH点mm分");
			String result = myFormatter.format(date);
			update_time.setText("更新于 "+result);
			// A fresh adapter on each call, because the adapter keeps a reference to the list it
			// was given.
			MyImageAndTextListAdapter adapter = new MyImageAndTextListAdapter(this,_arrayList,listView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					
					// Opening an article requires a stored username; otherwise the login prompt
					// appears and the tap does nothing else.
					if(checkIsLogin()){
						News news = _arrayList.get(position);
						getTapEvent(news.getTitle(),news.getLink(),news.getAuthor(),news.getPublishTime());
						readCount ++;
						// Only in section "6", items whose onlyslideshow value is "1" open the
						// picture viewer; every other item opens DetailActivity.
						if(newsType.equals("6")){
							if(news.getOnlyslideshow()!=null && news.getOnlyslideshow().equals("1")){
								// The picture viewer receives the whole News object, with its
								// images list replaced by images2 before it is sent.
								news.setImages(news.getImages2());
								Intent intent = new Intent(MainActivity.this, PicDetailActivity.class);
								intent.putExtra("news", news);
								startActivity(intent);
							}else{
								Intent intent = new Intent(MainActivity.this,DetailActivity.class);
								// DetailActivity receives only the row index under the key
								// "postion", not the article itself.
								intent.putExtra("postion",position);
								startActivity(intent);
							}
						}else{
							Intent intent = new Intent(MainActivity.this,DetailActivity.class);
							intent.putExtra("postion",position);
							startActivity(intent);	
						}
					}
				}
			});
		}
	}
	
	/**
	 * Tracks an article view under the section's static detail name joined with the title.
	 */
	private void getTapEvent(String title, String link,String author,String time) {
		TrackingHelper.trackCustomEvents("event18", "article view", 
				newsNameDetail+"_"+title,typeStr,
				"WSJCNAndroid_article", title,link,"article",
				author, time,
				SpUtil.readString(this, "username"),
				NetworkUtil.isWifiActive(this),
				NetworkUtil.pushEnabled(this), "", "", "", false);
	}
	
	/**
	 * Kept so openLoginDialog can tell whether its prompt is already on screen.
	 */
	AlertDialog dialog;
	
	protected void openLoginDialog() {
		// Several paths can request the prompt at once, e.g. startup and a tap; a second prompt is
		// shown only when none is visible.
		if(dialog==null||!dialog.isShowing()){
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage("成为注册用户，免费使用华尔街日报中文版的更多功能与内容");
			ab.setPositiveButton("免费注册", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openReg();
				}
			});
			ab.setNegativeButton("登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openLoginIn();
				}
			});
			dialog = ab.show();
		}
	}
	
	/**
	 * Reuses the login layout as a registration form: name, email and confirm-password fields are
	 * shown, the username field is hidden, and fields are prefilled from the shared values left by
	 * a failed attempt.
	 */
	protected void openReg() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("注册");
		View view = getLayoutInflater().inflate(R.layout.login_sina_view, null);
		TextView alert = (TextView) view.findViewById(R.id.alert);
		alert.setVisibility(View.VISIBLE);
		alert.setText("注册用户，即刻体验华尔街日报中文版阅读");
		
		final TextView mXing = (TextView) view.findViewById(R.id.xing);
		// Prefill values are used once and cleared; emailStr is left for the handler to clear.
		if(userFirstName!=null&&userFirstName.length()>0){
			mXing.setText(userFirstName);
			userFirstName = null;
		}
		final TextView mMing = (TextView) view.findViewById(R.id.ming);
		if(userLastName!=null&&userLastName.length()>0){
			mMing.setText(userLastName);
			userLastName = null;
		}
		
		final TextView psw = (TextView) view.findViewById(R.id.psw);
		final TextView confrim_psw = (TextView) view.findViewById(R.id.confrim_psw);
		confrim_psw.setVisibility(View.VISIBLE);
		
		LinearLayout xingming = (LinearLayout) view.findViewById(R.id.xingming);
		xingming.setVisibility(View.VISIBLE);
		
		TextView surnametishi = (TextView) view.findViewById(R.id.surnametishi);
		surnametishi.setVisibility(View.VISIBLE);
		
		final TextView surname = (TextView) view.findViewById(R.id.surname);
		surname.setVisibility(View.VISIBLE);
		
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setVisibility(View.GONE);
		
		// The username field is hidden here, so prefilling it shows nothing; the email is typed
		// into the surname field and read from there on submit.
		final TextView username = (TextView) view.findViewById(R.id.username);
		username.setVisibility(View.GONE);
		
		if(emailStr!=null&&emailStr.length()>0){
			username.setText(emailStr);
		}
		
		ab.setView(view);
		ab.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				String mXingStr = mXing.getText().toString();
				String mMingStr = mMing.getText().toString();
				String pswStr = psw.getText().toString();
				String confrim_pswStr = confrim_psw.getText().toString();
				String emailStr = surname.getText().toString();
				
				// Stored before validation so that any failing branch below reopens the form with
				// this input.
				MainActivity.this.emailStr = emailStr;
				MainActivity.this.userFirstName= mXingStr;
				MainActivity.this.userLastName = mMingStr;
				
				// Non-short-circuit & evaluates every check; it passes only when all five fields
				// are non-empty.
				if(checkNull(emailStr)&checkNull(pswStr)&checkNull(confrim_pswStr)&checkNull(mXingStr)&checkNull(mMingStr)){
					if(checkNull(mXingStr)&checkNull(mMingStr)){
						if(checkEmail(emailStr)){
							if(pswStr.equals(confrim_pswStr)){
								// The last name field goes out as gname and the first name field
								// as fname.
								submitReg(emailStr,pswStr,MainActivity.this.userLastName,MainActivity.this.userFirstName);
							}else{
								Toast.makeText(MainActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
								openReg();
							}
						}else{
							Toast.makeText(MainActivity.this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
							openReg();
						}
					}else{
						Toast.makeText(MainActivity.this, "请输入正确的真实姓名", Toast.LENGTH_SHORT).show();
						openReg();
					}
				}else{
					Toast.makeText(MainActivity.this, "真实姓名、邮箱或密码不能为空", Toast.LENGTH_SHORT).show();
					openReg();
				}
			}
		});
		ab.show();
	}
	
	
	/**
	 * Posts the registration form on a worker thread and returns the raw reply, or null when the
	 * request throws, as message 4.
	 */
	protected void submitReg(final String emailStr, final String pswStr, final String gname, final String fname) {
		
		openDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("andEmail", emailStr);
				hashMap.put("andPassword", pswStr);
				hashMap.put("gname", gname);
				hashMap.put("fname", fname);
				
				String response = null;
				
				try {
					response = NetManger.doPost("https://portal.news.example/gb/sysasp/android_registering.asp", hashMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtil.printInfo("response : "+response);
				
				Message msg = new Message();
				msg.what = 4;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * Login form with a forgot-password button; the shared email and password prefill the fields
	 * once, then are cleared.
	 */
	protected void openLoginIn() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("登录");
		View view = getLayoutInflater().inflate(R.layout.login_sina_view, null);
		TextView alert = (TextView) view.findViewById(R.id.alert);
		TextView alert2 = (TextView) view.findViewById(R.id.alert2);
		final TextView username = (TextView) view.findViewById(R.id.username);
		final TextView psw = (TextView) view.findViewById(R.id.psw);
		
		if(emailStr != null && emailStr.length() > 0){
			username.setText(emailStr);
			emailStr = null;
		}
		
		
		if(pswStr != null && pswStr.length() > 0){
			psw.setText(pswStr);
			pswStr = null;
		}
		
		alert.setVisibility(View.VISIBLE);
		alert2.setVisibility(View.VISIBLE);
		alert.setText("请输入您的登录名及密码");
		alert2.setText("如果你已经拥有华尔街日报中文版（portal.news.example）的注册帐户，使用该账户即可登陆。");
		ab.setView(view);
		ab.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String usernameStr = username.getText().toString();
				String pswStr = psw.getText().toString();
				
				// Stored before the check so a failed or rejected login reopens the form with what
				// was typed.
				MainActivity.this.emailStr = usernameStr;
				MainActivity.this.pswStr = pswStr;
				
				// Both fields must be non-empty; otherwise the form is shown again at once without
				// a request.
				if(checkNull(usernameStr)&checkNull(pswStr)){
					doLogin(usernameStr,pswStr);
				}else{
					Toast.makeText(MainActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
					openLoginIn();
				}
			}
		});
		ab.setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openForgetPass();
			}
		});
		ab.show();
	}
	
	/**
	 * Posts the credentials on a worker thread and reports the reply, or null when the request
	 * throws, as message 5.
	 */
	protected void doLogin(final String usernameStr,final String password) {
		openDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("user", usernameStr);
				hashMap.put("password", password);
				String response = null;
				try {
					response = NetManger.doPost("https://portal.news.example/gb/sysasp/2008authen.asp", hashMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtil.printInfo("response : "+response);
				
				Message msg = new Message();
				msg.what = 5;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).start();
	
	}
	
	/**
	 * Returns true when the string is non-null and non-empty, e.g. "" gives false and "a" gives
	 * true.
	 */
	public static boolean checkNull(String s){
		if(s==null || "".equals(s)){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 验证邮箱是否正确
	 * */
	public static boolean checkEmail(String email){
		boolean isMatched= false;
		String check = "^([a-z0-9A-Z]+[-|\\._]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		isMatched = matcher.matches();
		return isMatched;
	}
	
	/**
	 * Reset form built from the same layout with the password hidden; the entered address must
	 * pass checkNull and checkEmail before a request goes out, and each failure reopens the form.
	 */
	protected void openForgetPass() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("忘记密码");
		View view = getLayoutInflater().inflate(R.layout.login_sina_view, null);
		view.findViewById(R.id.psw).setVisibility(View.GONE);
		TextView alert = (TextView) view.findViewById(R.id.alert);
		alert.setVisibility(View.VISIBLE);
		final EditText username = (EditText) view.findViewById(R.id.username);
		// Caps the address at 100 characters.
		username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		username.setHint("您的注册邮箱");
		alert.setText("请输入您的邮箱账户用以找回密码");
		ab.setView(view);
		ab.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String usernameStr = username.getText().toString();
				if(checkNull(usernameStr)){
					if(checkEmail(usernameStr)){
						doForgetPassWord(usernameStr);
					}else{
						Toast.makeText(MainActivity.this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
						openForgetPass();
					}
				}else{
					Toast.makeText(MainActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
					openForgetPass();
				}
			}
		});
		// Cancel goes back to the register/login prompt instead of just closing.
		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openLoginDialog();
			}
		});
		ab.show();
	}
	
	/**
	 * Posts the address on a worker thread and reports the reply, or null when the request throws,
	 * as message 6.
	 */
	protected void doForgetPassWord(final String usernameStr) {
		openDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("YourEmail", usernameStr);
				String response = null;
				try {
					response = NetManger.doPost("http://portal.news.example/gb/sysasp/2011getpassword.asp", hashMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtil.printInfo("response : "+response);
				
				Message msg = new Message();
				msg.what = 6;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Builds one ticker line for the first two quotes and colours each quote's change and percent,
	 * green for the first and red for the second.
	 */
	protected void setBond() {
		if(bondList!=null&&bondList.size()>0){
			Bond bond1 = bondList.get(0);
			// The trailing spaces after the first quote separate the two quotes on the scrolling
			// line.
			String str1 = "道琼斯指数 "+bond1.getValue()+" "+bond1.getExtent()+" "+bond1.getPercent()+" ▲      ";
			int start1 = str1.indexOf(bond1.getExtent());
			// The span ends two characters after the percent so it also covers the space and the
			// arrow; with extent "+50" and percent "0.4%", green runs from "+50" through "0.4% ▲".
			int end1 = str1.indexOf(bond1.getPercent())+bond1.getPercent().length()+2;
			Bond bond2 = bondList.get(1);
			String str2 = "恒生指数 "+bond2.getValue()+" "+bond2.getExtent()+" "+bond2.getPercent()+" ▲";
			
			String str = str1+str2;
			
			// lastIndexOf searches from the end so the second span lands in the second quote even
			// when both quotes share the same text.
			int start2 = str.lastIndexOf(bond2.getExtent());
			int end2 = str.lastIndexOf(bond2.getPercent())+bond2.getPercent().length()+2;
			SpannableString sp = new SpannableString(str);
			sp.setSpan(new ForegroundColorSpan(Color.GREEN), start1, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.RED), start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			name.setText(sp);
			
			// One scroll loop at a time; a later ticker refresh only replaces the text while the
			// loop is running.
			if(!isRun){
				startAuto();
			}
		}
	}
	
	/**
	 * Scroll direction, kept across loop passes: true moves the ticker toward its right end, false
	 * back toward the start.
	 */
	boolean scrollLeft = true;
	
	/**
	 * Starts the ticker scroll thread; it waits one second so the new text has been laid out
	 * before its width is measured.
	 */
	private void startAuto(){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				textWidth = name.getWidth();
				// The loop runs only when the ticker is wider than the screen; otherwise the
				// thread ends, isRun stays false, and the next setBond call tries again.
				if(screenWidth<textWidth){
					isRun = true;
					// 指数栏来回滚动，到两端时停顿2秒
					while(isRun){
						try {
							Message msg = new Message();
							msg.what = 3;
							scrollX = horiz1.getScrollX();
							// Moves one pixel per 20 ms step and pauses 2 seconds at each end;
							// with text 800 pixels wide on a 480-pixel screen a pass covers 320
							// pixels in about 6.4 seconds.
							if(scrollLeft){
								if(textWidth-screenWidth>scrollX){
									scrollX++;
								}else if(textWidth-screenWidth<=scrollX){
									// At the right end the thread pauses, turns around and steps
									// back one pixel at once.
									Thread.sleep(2000);
									scrollLeft = false;
									scrollX--;
								}
							}else{
								if(scrollX<=0){
									Thread.sleep(2000);
									scrollLeft = true;
									scrollX++;
								}else if(scrollX>0){
									scrollX--;
								}
							}
							msg.arg1 = scrollX;
							// The scroll itself happens in the handler on the UI thread; this
							// thread only computes the target position.
							handler.sendMessage(msg);
							Thread.sleep(20);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
	
	
	/**
	 * Counts banner clicks for the life of this activity; each click is also tracked.
	 */
	int adClickCount;
	
	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity arg0) {

	}

	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity arg0) {

	}

	@Override
	public void onClickAd(AdMarvelView adView, String url) {
		adClickCount ++;
		getAdClickEvent();
	}

	@Override
	public void onClose() {
	}
	
	/**
	 * Section label written into each article's HTML header by convertNews; onClick changes it per
	 * tab, so it must be set before the fetch starts.
	 */
	public String type="今日要闻";
	@Override
	public void onExpand() {
	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView adView, int reason, Utils.ErrorReason errorReason) {
	}

	@Override
	public void onReceiveAd(AdMarvelView adView) {
	}

	@Override
	public void onRequestAd(AdMarvelView adView) {
	}

	@Override
	public void onCloseInterstitialAd() {
	}

	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork network, String source, int reason, Utils.ErrorReason errorReason) {
	}

	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork network, String source, AdMarvelAd ad) {
	}

	@Override
	public void onRequestInterstitialAd() {
	}
		

	
	/**
	 * Turns the article into one HTML body: a header with the section label and time, the title,
	 * then the body with each image block inserted at its character position and a video block in
	 * front, and the result replaces bodytext on the same object, so converting an item twice
	 * would wrap it twice.
	 */
	protected News convertNews(News news) {				
		StringBuffer sb = new StringBuffer();
		sb.append("<font Color=#707070 size=2>"+type+" | "+ news.getTime()+"</font></br>");
		sb.append("<font Color=#000000 size=5>"+news.getTitle()+"</font></br></br>");
		
		// A missing body falls back to the description, or to "" when that is missing too, so the
		// following string calls always have text.
		if(news.getBodytext()==null){
			news.setBodytext(news.getDescription()==null ? "" : news.getDescription());
		}
		// Removes only the first space in the body, wherever it occurs.
		StringBuffer bodyTemp = new StringBuffer(news.getBodytext().replaceFirst(" ", ""));
		ArrayList<Image> images = news.getImages();
		
		// Running offset: each inserted block pushes later text right, so positions are moved by
		// the length already inserted; with positions 10 and 50 and a 400-character first block,
		// the second block goes in at 450.
		int temp = 0;
		if(images!=null&&images.size()>0){
			for (int i = 0; i < images.size(); i++) {
				
				Object obj = images.get(i);
				if(obj instanceof Image){
					Image image = (Image) obj;
					String url = image.getSrc();
					
					String alt = image.getAlt();
					String title = image.getTitle();
					int position = image.getPosition();
					
					String str;
					if(news!=null && news.getImages2()!=null && news.getImages2().size()>0 && news.getImages2().get(0).getSrc()!=null){
						Log.i("ImageDebug", " news.getLink() : "+news.getImages2().get(0).getSrc());
					}
					
					// GIF images are wrapped in a link to their own URL; other images are not
					// linkable.
					if(url.lastIndexOf(".gif")>0){
						
						// The first image in images2, when present, becomes the block background;
						// otherwise a bundled loading image is used, and a broken image switches
						// to that same asset through onerror.
						if(news!=null && news.getImages2()!=null && news.getImages2().size()>0 && news.getImages2().get(0).getSrc()!=null){
							str = "<div style=\"background:url("+news.getImages2().get(0).getSrc()
									+");width:300px ;height:auto;border:1px solid\">"
									+"<a href=\""+url+"\"><img src=\""+url+"\" width=\"300\" height=\"auto\" onerror=javascript:this.src=\"file:///android_asset/detail_while_loading.png\">"
									+"</a></div>";
						}else{
							str = "<div style=\"background:url(file:///android_asset/detail_while_loading.png);width:300px ;height:auto;border:1px solid\">"
								+"<a href=\""+url+"\"><img src=\""+url+"\" width=\"300\" height=\"auto\" onerror=javascript:this.src=\"file:///android_asset/detail_while_loading.png\">"
								+"</a></div>";
						}
					}else{
						
						if(news!=null && news.getImages2()!=null && news.getImages2().size()>0 && news.getImages2().get(0).getSrc()!=null){
							str = "<div style=\"background:url("+news.getImages2().get(0).getSrc()
							+");width:300px ;height:auto;border:1px solid\">"
							+"<img src=\""+url+"\" width=\"300\" height=\"auto\" onerror=javascript:this.src=\"file:///android_asset/detail_while_loading.png\"></div>";
						}else{
							str = "<div style=\"background:url(file:///android_asset/detail_while_loading.png);width:300px ;height:auto;border:1px solid\">"
							+"<img src=\""+url+"\" width=\"300\" height=\"auto\" onerror=javascript:this.src=\"file:///android_asset/detail_while_loading.png\"></div>";
						}
					}
					// The alt text goes below the image as a small italic caption and the title
					// below that.
					String altStr = "<div style=\"font-size:11px;color:#666666;font-style:italic;text-align:right;margin:2px 0 4px 0;font-family:Arial;\">"+alt+"</div>";
					String titleStr = "<div style=\"font-size:14px;color:#000000;margin:10px 0 10px 0;\">"+title+"</div>";
					str = str +altStr+titleStr;
					
					if(bodyTemp.length()>position+temp){ //下标超出正文长度时不插入
						bodyTemp.insert(position+temp, str);
						// The offset grows only when a block was inserted, so a skipped image
						// shifts nothing.
						temp = temp+str.length();
					}
				}
			}
		}
		
		if(news.getVideoMp4Url()!=null){//视频图片
			
			String mp4ThumUrl = news.getVideoThumUrl();
			String mp4Url =news.getVideoMp4Url();
			
			String str = "点击图片可以播放视频:<br>" +
					"<div style=\"background:url(file:///android_asset/detail_while_loading.png);width:300px ;position:absolute;height:200px;border:1px solid\">" +
					"<a href=\""+mp4Url+"\"><img src=\""+mp4ThumUrl+"\" width=\"300\" height=\"200\" onerror=javascript:this.src=\"file:///android_asset/detail_while_loading.png\">" +
					"</div><div style=\"position:absolute;padding-top: 70px;\"><img src=file:///android_asset/img_button_play.png></div>" +
					"</a><br><div style = \"padding-top: 200px;\">";
			// The video block goes in at offset 0 after all image inserts, so image positions are
			// unaffected by it.
			bodyTemp.insert(0, str);
		}
		
		// Blank-line paragraph breaks become HTML line breaks only after all inserts, so image
		// positions count the original newline characters.
		sb.append(bodyTemp.toString().replaceAll("\n\n", "<br><br>"));
		news.setBodytext(sb.toString());
		
		return news;
	}
	
	/**
	 * Wraps the first character in a large floating coloured div and appends the rest unchanged;
	 * an empty string makes substring(0, 1) throw.
	 */
	public static String getFirst(String str){
		String add1= "<div style='float:left;width:28px;color:#c74b15;border:0px solid #000000;margin:0px 0px 0px 0px;padding: 0px 0px 0px 0px;line-height:140%;font-size:28px;font-weight:bolder'>";
		String add2="</div>";
		String str1=  str.substring(0, 1);
		String str2= str.substring(1, str.length());
		
		String result = add1+str1+add2+str2;
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation instead of being passed to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			openConfirmDialog();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Exit confirmation: confirming resets the static page counters, finishes the activity and
	 * kills the process.
	 */
	private void openConfirmDialog() {
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("退出华尔街日报中文版安卓应用？");
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.create().dismiss();
			}
		});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						saved_pages_count = 0;
						shared_pages = 0;
						
						finish();
						// Killing the process also ends every worker thread and clears the static
						// fields.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		builder.show();
		
		
	}
	
	/**
	 * Cancelable, so the user can dismiss the spinner; the request keeps running and its reply is
	 * still handled.
	 */
	private void openDialog(){
		pd = ProgressDialog.show(this, null, "请稍候...");
		pd.setCancelable(true);
	}
	
	/**
	 * Saves the article at that row with the flag "1"; a false result from insertData is reported
	 * as already saved, and the database is closed afterwards either way.
	 */
	private void saveToDataBase(int position){
		News news = _arrayList.get(position);
		DataBaseUtil dataBaseUtil = new DataBaseUtil(this);
		dataBaseUtil.open();
		boolean flag = dataBaseUtil.insertData(news, "1");
		if(flag){
			Toast.makeText(MainActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(MainActivity.this, "该新闻已经保存", Toast.LENGTH_SHORT).show();
		}
		dataBaseUtil.closeDataBase();
	}
	
	/**
	 * Records the row last saved from the context menu.
	 */
	private int pos=0;
	/**
	 * The item ids are those added in initView's context-menu listener, and the row comes from the
	 * long-pressed position in _arrayList.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int position = menuInfo.position;
		String title = _arrayList.get(position).getTitle();
		String description = _arrayList.get(position).getDescription();
		String link = _arrayList.get(position).getLink();
		// Share text is the title followed directly by the link.
		String content = title+link;
		switch (item.getItemId()) {
		case 1://保存
			pos = position;
			saveToDataBase(position);
			
			break;
		case 2://新浪
			ShareUtil.shareBySina(this, null, title, null, link, content, null, localyticsSession, typeStr, "article");
			break;
		case 3://腾讯
			ShareUtil.shareByQQ(this, null, title, null, link, content, null, localyticsSession, typeStr, "article");
			break;
		case 4://搜狐
			ShareUtil.shareBySohu(this, null, title, null, link, content, null, localyticsSession, typeStr, "article");
			break;
		case 5://邮件
			ShareUtil.shareByEmail(this, "华尔街新闻分享", title, description, link, null, localyticsSession);
			break;
		case 6://评论
			Intent intent = new Intent(this,CommentActivity.class);
			intent.putExtra("link",link);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	};
	
	
	/**
	 * Binds every view field of the current layout and makes this activity the click listener of
	 * all section tabs, which routes tab taps to onClick; it runs again after rotation.
	 */
	@Override
	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.listview);
		// Long-pressing a row builds this menu; ids 1 to 6 are the cases handled in
		// onContextItemSelected.
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("分享");
				menu.add(0, 1, 0, "保存");
				menu.add(0, 2, 0, "分享到新浪微博");
				menu.add(0, 3, 0, "分享到腾讯微博");
				menu.add(0, 4, 0, "分享到人人网");
				menu.add(0, 5, 0, "分享到邮件");
				menu.add(0, 6, 0, "评论");
			}
		});
		update_time = (TextView) findViewById(R.id.update_time);
		name= (TextView) findViewById(R.id.name);
		
		hor_scr_back  = (ImageView) findViewById(R.id.hor_scr_back);
		hor_scr_forward = (ImageView) findViewById(R.id.hor_scr_forward);
		
		horiz= (HorizontalScrollView) findViewById(R.id.horiz);
		lin= (LinearLayout) findViewById(R.id.lin);
		
		horiz1= (HorizontalScrollView) findViewById(R.id.horiz1);
		
		today_news = (TextView) findViewById(R.id.today_news);
		today_news.setOnClickListener(this);
		
		china_news = (TextView) findViewById(R.id.china_news);
		china_news.setOnClickListener(this);
		
		addition_news = (TextView) findViewById(R.id.addition_news);
		addition_news.setOnClickListener(this);
		
		jr_news = (TextView) findViewById(R.id.jr_news);
		jr_news.setOnClickListener(this);
		
		zx_news = (TextView) findViewById(R.id.zx_news);
		zx_news.setOnClickListener(this);
		
		ss_news = (TextView) findViewById(R.id.ss_news);
		ss_news.setOnClickListener(this);
		
		bk_news = (TextView) findViewById(R.id.bk_news);
		bk_news.setOnClickListener(this);
		
		sh_news = (TextView) findViewById(R.id.sh_news);
		sh_news.setOnClickListener(this);
		
		tz_news = (TextView) findViewById(R.id.tz_news);
		tz_news.setOnClickListener(this);
		
		kj_news = (TextView) findViewById(R.id.kj_news);
		kj_news.setOnClickListener(this);
		
		zc_news = (TextView) findViewById(R.id.zc_news);
		zc_news.setOnClickListener(this);
		
		article_type = (TextView) findViewById(R.id.article_type);
		article_type.setOnClickListener(this);
	}
	
	/**
	 * Drives refreshHorUi once a second through message 7 rather than from a scroll listener; the
	 * loop ends when onDestroy clears isRunnable.
	 */
	private void setHorScrollListener(){
		new Thread(new Runnable() { 	
			@Override
			public void run() {
				while(isRunnable){
					handler.sendEmptyMessage(7);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}).start();
	}
	
	/**
	 * Resets every tab to the normal colour so onClick can then mark only the selected tab red.
	 */
	void setStateTextView(){
		today_news.setTextColor(getResources().getColor(R.color.txt_normal));
		china_news.setTextColor(getResources().getColor(R.color.txt_normal));
		jr_news.setTextColor(getResources().getColor(R.color.txt_normal));
		zx_news.setTextColor(getResources().getColor(R.color.txt_normal));
		ss_news.setTextColor(getResources().getColor(R.color.txt_normal));
		bk_news.setTextColor(getResources().getColor(R.color.txt_normal));
		sh_news.setTextColor(getResources().getColor(R.color.txt_normal));
		tz_news.setTextColor(getResources().getColor(R.color.txt_normal));
		kj_news.setTextColor(getResources().getColor(R.color.txt_normal));
		zc_news.setTextColor(getResources().getColor(R.color.txt_normal));
		addition_news.setTextColor(getResources().getColor(R.color.txt_normal));
		article_type.setTextColor(getResources().getColor(R.color.txt_normal));
		
	}
	
	/**
	 * Without a stored username a tab tap only shows the login prompt; otherwise each tab sets its
	 * label, tracking names, ad slots, section code and cache key together, highlights itself and
	 * reloads from the network or from cache.
	 */
	@Override
	public void onClick(View v) {
		if(checkIsLogin()){
			super.onClick(v);
			switch (v.getId()) {
			case R.id.today_news:
				type = "今日要闻";
				typeStr="Today";
				detail_adv_id = "27900";
				adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PUBLISHER_ID","27886");
				adMarvelInterstitialAds.requestNewInterstitialAd(this, null,
						"YOUR_ADMARVEL_PUBLISHER_ID", "9633");
				setStateTextView();
				today_news.setTextColor(getResources().getColor(R.color.red));
				// Section code for the feed request; "6" also turns on slideshow routing in setUi.
				newsType = "0";
				newsName = "WSJCN_Android_Today_Front";
				newsNameDetail = "WSJCN_Android_Today";
				// Changing cacheType keeps each section's offline copy separate.
				cacheType = "today";
				if (!NetManger.checkNetWork(MainActivity.this)) {
					readFromLocal();
				}else{
					getDataFromNet();
				}
				break;
			case R.id.article_type:
				type = "热门文章";
				typeStr="Most_Popular";
				detail_adv_id = "27901";
				adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PUBLISHER_ID","27887");
				adMarvelInterstitialAds.requestNewInterstitialAd(this, null,
						"YOUR_ADMARVEL_PUBLISHER_ID", "9633");
				setStateTextView();
				article_type.setTextColor(getResources().getColor(R.color.red));
				newsType = "11";
				newsName = "WSJCN_Android_Most_Popular_Front";
				newsNameDetail = "WSJCN_Android_Most_Popular";
				cacheType = "article";


				if (!NetManger.checkNetWork(MainActivity.this)) {
					readFromLocal();
				}else{
					getDataFromNet();
				}
				break;
			case R.id.addition_news:
				type = "奢华人生";
				typeStr="Luxury";
				detail_adv_id = "40192";
				adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PUBLISHER_ID","40191");
				adMarvelInterstitialAds.requestNewInterstitialAd(this, null,
						"YOUR_ADMARVEL_PUBLISHER_ID", "9633");
				setStateTextView();
				addition_news
				.setTextColor(getResources().getColor(R.color.red));
				newsType = "12";
				cacheType = "luxury";
				newsName = "WSJCN_Android_Luxury_Front";
				newsNameDetail = "WSJCN_Android_Luxury";

				if (!NetManger.checkNetWork(MainActivity.this)) {
					readFromLocal();
				}else{
					getDataFromNet();
				}
				break;
			case R.id.china_news:
				type = "中国";
				typeStr="China";
				detail_adv_id = "27903";
				adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PUBLISHER_ID","27889");
				adMarvelInterstitialAds.requestNewInterstitialAd(this, null,
						"YOUR_ADMARVEL_PUBLISHER_ID", "9633");
				setStateTextView();
				china_news.setTextColor(getResources().getColor(R.color.red));
				newsType = "1";
				newsName = "WSJCN_Android_China_Front";
				newsNameDetail = "WSJCN_Android_China";
				cacheType = "china";


				if (!NetManger.checkNetWork(MainActivity.this)) {
					readFromLocal();
				}else{
					getDataFromNet();
				}
				break;
			case R.id.jr_news:
				type = "金融市场";
				typeStr="Finanical_Market";
				detail_adv_id = "27908";
				adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PUBLISHER_ID","27894");
				adMarvelInterstitialAds.requestNewInterstitialAd(this, null,
						"YOUR_ADMARVEL_PUBLISHER_ID", "9633");
				setStateTextView();
				jr_news.setTextColor(getResources().getColor(R.color.red));
				newsType = "2";
				newsName = "WSJCN_Android_Finanical_Market_Front";
				newsNameDetail = "WSJCN_Android_Finanical_Market";
				cacheType = "jr";


				if (!NetManger.checkNetWork(MainActivity.this)) {
					readFromLocal();
				}else{
					getDataFromNet();
				}
				break;
			case R.id.zx_news:
				type = "最新专栏";
				typeStr="Column";
				detail_adv_id = "27904";
				adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PUBLISHER_ID","27890");
				adMarvelInterstitialAds.requestNewInterstitialAd(this, null,
						"YOUR_ADMARVEL_PUBLISHER_ID", "9633");
				setStateTextView();
				zx_news.setTextColor(getResources().getColor(R.color.red));
				newsType = "3";
				newsName = "WSJCN_Android_Column_Front";
				newsNameDetail = "WSJCN_Android_Column";
				cacheType = "zx";


				if (!NetManger.checkNetWork(MainActivity.this)) {
					readFromLocal();
				}else{
					getDataFromNet();
				}
				break;
			case R.id.ss_news:
				type = "中国实时报";
				typeStr="China_Real_Time";
				detail_adv_id = "27905";
				adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PUBLISHER_ID","27891");
				adMarvelInterstitialAds.requestNewInterstitialAd(this, null,
						"YOUR_ADMARVEL_PUBLISHER_ID", "9633");
				setStateTextView();
				ss_news.setTextColor(getResources().getColor(R.color.red));
				newsType = "4";
				newsName = "WSJCN_Android_China_Real_Time_Front";
				newsNameDetail = "WSJCN_Android_China_Real_Time";
				cacheType = "ss";


				if (!NetManger.checkNetWork(MainActivity.this)) {
					readFromLocal();
				}else{
					getDataFromNet();
				}
				break;
			case R.id.bk_news:
				type = "博客圈";
				typeStr="Blog";
				detail_adv_id = "27901";
				adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PUBLISHER_ID","27887");
				adMarvelInterstitialAds.requestNewInterstitialAd(this, null,
						"YOUR_ADMARVEL_PUBLISHER_ID", "9633");
				setStateTextView();
				bk_news.setTextColor(getResources().getColor(R.color.red));
				newsType = "5";
				newsName = "WSJCN_Android_Blog_Front";
				newsNameDetail = "WSJCN_Android_Blog";
				cacheType = "bk";


				if (!NetManger.checkNetWork(MainActivity.this)) {
					readFromLocal();
				}else{
					getDataFromNet();
				}
				break;
			case R.id.sh_news:
				type = "生活休闲";
				typeStr="Leisure_And_Life";
				detail_adv_id = "27907";
				adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PUBLISHER_ID","27893");
				adMarvelInterstitialAds.requestNewInterstitialAd(this, null,
						"YOUR_ADMARVEL_PUBLISHER_ID", "9633");
				setStateTextView();
				sh_news.setTextColor(getResources().getColor(R.color.red));
				newsType = "6";
				newsName = "WSJCN_Android_Leisure_And_Life_Front";
				newsNameDetail = "WSJCN_Android_Leisure_And_Life";
				cacheType = "sh";


				if (!NetManger.checkNetWork(MainActivity.this)) {
					readFromLocal();
				}else{
					getDataFromNet();
				}
				break;
			case R.id.tz_news:
				type = "投资";
				typeStr="Investment";
				detail_adv_id = "27906";
				adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PUBLISHER_ID","27892");
				adMarvelInterstitialAds.requestNewInterstitialAd(this, null,
						"YOUR_ADMARVEL_PUBLISHER_ID", "9633");
				setStateTextView();
				tz_news.setTextColor(getResources().getColor(R.color.red));
				newsType = "7";
				newsName = "WSJCN_Android_Investment_Front";
				newsNameDetail = "WSJCN_Android_Investment";
				cacheType = "tz";


				if (!NetManger.checkNetWork(MainActivity.this)) {
					readFromLocal();
				}else{
					getDataFromNet();
				}
				break;
			case R.id.kj_news:
				type = "科技";
				typeStr="Science_And_Tech";
				detail_adv_id = "27909";
				adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PUBLISHER_ID","27895");
				adMarvelInterstitialAds.requestNewInterstitialAd(this, null,
						"YOUR_ADMARVEL_PUBLISHER_ID", "9633");
				setStateTextView();
				kj_news.setTextColor(getResources().getColor(R.color.red));
				newsType = "8";
				newsName = "WSJCN_Android_Science_And_Tech_Front";
				newsNameDetail = "WSJCN_Android_Science_And_Tech";
				cacheType = "kj";

				if (!NetManger.checkNetWork(MainActivity.this)) {
					readFromLocal();
				}else{
					getDataFromNet();
				}
				break;
			case R.id.zc_news:
				type = "职场";
				typeStr="Workplace";
				detail_adv_id = "27902";
				adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PUBLISHER_ID","27888");
				adMarvelInterstitialAds.requestNewInterstitialAd(this, null,
						"YOUR_ADMARVEL_PUBLISHER_ID", "9633");
				setStateTextView();
				zc_news.setTextColor(getResources().getColor(R.color.red));
				newsType = "9";
				newsName = "WSJCN_Android_Workplace_Front";
				newsNameDetail = "WSJCN_Android_Workplace";
				cacheType = "zc";

				if (!NetManger.checkNetWork(MainActivity.this)) {
					readFromLocal();
				}else{
					getDataFromNet();
				}
				break;
			default:
				break;
			}
			// Page view is tracked after the switch so it reports the newly selected section's
			// names; taps on ids not in the switch also land here.
			getEvent();
		}
		
		
	}
	
	/**
	 * The menu is cleared and rebuilt each time it opens, so items never pile up.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {	
		menu.clear();		
		menu.add(0, 1, 1, "刷新").setIcon(R.drawable.refresh);
		menu.add(0, 2, 2, "设置").setIcon(R.drawable.settings);
		menu.add(0, 3, 3, "关于").setIcon(R.drawable.about);		
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Refresh reloads the current section; every item requires a stored username, and false is
	 * returned in all cases.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if(checkIsLogin()){
			switch (item.getItemId()) {
			case 1:
				getDataFromNet();
				break;
			case 2:
				startActivity(new Intent(this,SettingActivity.class));
				break;
			case 3:
				startActivity(new Intent(this,AboutActivity.class));
				break;
			default:
				break;
			}
		}
		return false;
	}
	
	/**
	 * Tracks a menu or overlay view for the current section under the given menu name.
	 */
	private void sendMenuEvent(String menuName) {
		TrackingHelper.trackCustomEvents("event90", "menu or scrim view event", 
				newsName, typeStr,
				"WSJCNAndriod_section front", "", "","section front", 
				"", "", SpUtil.readString(this, "username"), 
				NetworkUtil.isWifiActive(this),
				NetworkUtil.pushEnabled(this),
				"", "", menuName, false);
	}


	/**
	 * Sent from onClickAd for each banner click.
	 */
	private void getAdClickEvent() {
		TrackingHelper.trackCustomEvents("event92", "full page ad event", 
				"WSJCN_Android_Ads", "Advertisement",
				"WSJCNAndriod_advertisement", "", "", "advertisement",
				"", "", SpUtil.readString(this, "username"),
				NetworkUtil.isWifiActive(this), 
				NetworkUtil.pushEnabled(this),
				"","","",false);
	}

	/**
	 * Tracks a section front page view with the current newsName and typeStr and the stored
	 * username.
	 */
	private void getEvent() {
		String userName = SpUtil.readString(this, "username");
		TrackingHelper.trackCustomEvents("event12", "page view event", 
				newsName, typeStr,
				"WSJCNAndriod_section front", "", "","section front", 
				"", "", userName, 
				NetworkUtil.isWifiActive(this),
				NetworkUtil.pushEnabled(this),
				"", "", "", false);
	}
}
