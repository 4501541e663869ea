/*
 * Shows one article from the shared list MainActivity._arrayList, picked by the position field, as
 * HTML in a WebView, wrapped in a font tag when a font size is saved. The pre and next buttons
 * move position within the list and reload the body, page counter, scroll and image state.
 * Slideshow-only articles open a picture screen instead, and its result closes this screen. The
 * context menu and the options menu share the current article through ShareUtil, save it to the
 * local database or open comments; the hasImg, bitmap, imgPath and renrenPath fields set by
 * downloadImg decide whether an image goes with a share. A banner ad is requested with a frame
 * size chosen by orientation and is paused and resumed with the activity, and tracking events go
 * out on page view, navigation, save and ad click.
 */
package com.welnoren.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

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
import com.welnoren.android.bean.Image;
import com.welnoren.android.bean.News;
import com.welnoren.android.util.DataBaseUtil;
import com.welnoren.android.util.LogUtil;
import com.welnoren.android.util.NetworkUtil;
import com.welnoren.android.util.ShareUtil;
import com.welnoren.android.util.SpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is the click listener for the pre and next buttons and the listener for banner and
 * interstitial ad callbacks; of those callbacks only onClickAd does any work.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener, AdMarvelView.AdMarvelViewListener ,AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
	/**
	 * Row picked in the font dialog, shared between the row listener and the positive button.
	 */
	int _which;
	/**
	 * HTML body of the article on screen, kept so the font dialog can reload it at a new size.
	 */
	String bodyText;
	/**
	 * Cache file path of the current first image, built from APIContants.imageCachePath plus
	 * getFileName(url); some shares and the email attachment use it.
	 */
	String imgPath;
	/**
	 * URL of the current article's first image, or null; downloadImg also compares it to drop late
	 * image callbacks.
	 */
	String renrenPath;
	/**
	 * The WebView articles load into; setWebview can point this field at the flipper's current
	 * child instead.
	 */
	WebView webView;
	WebView webView2;
	View menu_layout;
	TextView curr_page;
	/**
	 * Last image bitmap, passed to the shareByWeixin calls only when hasImg is true.
	 */
	Bitmap bitmap;
	/**
	 * Scroll offset taken at touch-down and refreshed by myhandler after each touch-up.
	 */
	public int preScrollY = 0;
	public int startScrollY = 0;
	/**
	 * Finger y at touch-down and touch-up; moveY is down minus up, so it is positive when the
	 * finger moved toward the top of the screen.
	 */
	public int downMouseY ;
	public int upMouseY;
	public int moveY;
	/**
	 * 手势检测的距离
	 */
	private final static int SWIPE_MIN_DISTANCE = 120;
	/**
	 * 手势检测的速度
	 */
	private final static int SWIPE_THRESHOLD_VELOCITY = 100;
	/**
	 * 手势检测的角度
	 */
	private final static int SWIPE_MAX_OFF_PATH = 180;
	AdMarvelView adMarvelView;
	/**
	 * Runs 200 ms after each touch-up, posted by the touch listener, and stores the WebView's
	 * scroll offset in preScrollY.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			int y = webView.getScrollY();
			if (y == preScrollY && moveY > 20) {
			}

			preScrollY = y;

		}
	};
	/**
	 * True only while a bitmap for the current article's first image is in hand; every share
	 * branch checks it before adding bitmap, imgPath or renrenPath.
	 */
	boolean hasImg = false;
	/**
	 * Messages to this handler switch to the flipper's current view and reload the article at
	 * position.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setWebview();

		};
	};

	ViewFlipper artflipper;
	/**
	 * Index into MainActivity._arrayList of the article shown; the navigation buttons keep it
	 * between 0 and size-1.
	 */
	int position;
	News news;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView and initAdv, since both look up their views by
		// id.
		setContentView(R.layout.detail);
	
		getDataFromIntent();
		initView();
		initAdv();
	
		
	}
	/**
	 * The views are inflated again here, so initView reloads the article at the current position
	 * and initAdv asks for an ad sized for the new orientation.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.detail);
		initView();
		initAdv();
		
	}
	/**
	 * Stores the screen size in the shared APIContants fields, sets up the banner view and
	 * requests an ad. The frame size depends on orientation: in portrait a width of 320 gives
	 * 320x50 and 480 or more gives 480x70, while a width such as 400 adds no FRAMESIZE key. In
	 * landscape a height under 480 gives 480x50 and anything else gives 800x70.
	 */
	private void initAdv(){
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		APIContants.SCREEN_W = dm.widthPixels;
		APIContants.SCREEN_H = dm.heightPixels;
			
		adMarvelView = (AdMarvelView) findViewById(R.id.ad);
        adMarvelView.setEnableClickRedirect(true);
        adMarvelView.setDisableAnimation(false);
		adMarvelView.setListener(this);
        adMarvelView.setEnableInAppBrowser(true);

        HashMap<String, String> targetParams = new HashMap<String, String>();
        targetParams.put("SIZE", "VIDEOPRE");
        
        
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	Log.i("info","portrait" );
        	if (APIContants.SCREEN_W <= 320) {
            	targetParams.put("FRAMESIZE", "320x50");
			}else if (APIContants.SCREEN_W >= 480) {
				targetParams.put("FRAMESIZE", "480x70");
			}
        }else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	Log.i("info","landscape" );
        	if (APIContants.SCREEN_H < 480) {
				targetParams.put("FRAMESIZE", "480x50");
			}else if (APIContants.SCREEN_H >= 480) {
				targetParams.put("FRAMESIZE", "800x70");
			}		
		}
        Log.i("Morgan","targetParams: " + targetParams.toString());
        
        // This local variable hides the news field. An article whose innovator field equals
        // "innovator" gets a different site id, kept in the static MainActivity.detail_adv_id.
        News news = MainActivity._arrayList.get(position);
        Log.i("Morgan","innovator : " + news.innovator);
        if(news.innovator.equals("innovator")){
        	MainActivity.detail_adv_id = "YOUR_INNOVATOR_SITE_ID";
        }else{
        	MainActivity.detail_adv_id = "YOUR_DETAIL_SITE_ID";
        }
        Log.i("Morgan","MainActivity.detail_adv_id : " + MainActivity.detail_adv_id);
        adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PARTNER_ID", MainActivity.detail_adv_id);
		

	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Pauses the ad networks with their publisher ids and then flushes the banner. Any
		// exception is printed so the activity's pause still completes.
		try{				
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
	        publisherIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_ID");
	        publisherIds.put(SDKAdNetwork.MEDIALETS, "YOUR_ADMARVEL_PARTNER_ID");
	        AdMarvelView.pause(this, publisherIds);
	        
	        // The banner is looked up again by id, and the null check covers a layout that has no
	        // ad view.
	        AdMarvelView adv = (AdMarvelView) findViewById(R.id.ad);
	        if (adv != null ){
	        	adv.flush();
	        }
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Resumes the ad networks with the same publisher id map that onPause uses; exceptions are
		// only printed.
		try{
	        Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
	        publisherIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_ID");
	        publisherIds.put(SDKAdNetwork.MEDIALETS, "YOUR_ADMARVEL_PARTNER_ID");
	        AdMarvelView.resume(this, publisherIds);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	/** 从intent接收信息 */
	private void getDataFromIntent() {
		// Falls back to the first article when the extra is missing. This must run before initView
		// and initAdv, which both index MainActivity._arrayList by position.
		position = getIntent().getIntExtra("postion", 0);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("分享");
		menu.add(0, 1, 0, "保存");
		menu.add(0, 2, 0, "分享到微信");
		menu.add(0, 3, 0, "分享到微信朋友圈");
		menu.add(0, 4, 0, "分享到新浪微博");
		menu.add(0, 5, 0, "分享到腾讯微博");
		menu.add(0, 6, 0, "分享到人人网");
		menu.add(0, 7, 0, "分享到邮件");
		menu.add(0, 8, 0, "评论");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The title, description and link are read at selection time, so they always belong to the
		// article currently at position. content is the title followed straight by the link, with
		// no separator.
		String title = MainActivity._arrayList.get(position).getTitle();
		String description = MainActivity._arrayList.get(position).getDescription();
		String link = MainActivity._arrayList.get(position).getLink();
		String content = title + link;
		switch (item.getItemId()) {
		case 1:
			saveToDataBase();
			break;
		case 2:
			// The two shareByWeixin calls differ only in the last flag: false for item 2 and true
			// for item 3.
			if (hasImg) {
				ShareUtil.shareByWeixin(this, null, title, null, link, content, bitmap, localyticsSession, "photos", "article",false);
			} else {
				ShareUtil.shareByWeixin(this, null, title, null, link, content, null, localyticsSession, "photos", "article",false);
			}
			break;
		case 3:
			if (hasImg) {
				ShareUtil.shareByWeixin(this, null, title, null, link, content, bitmap, localyticsSession, "photos", "article",true);
			} else {
				ShareUtil.shareByWeixin(this, null, title, null, link, content, null, localyticsSession, "photos", "article",true);
			}
			break;
		case 5:
			if (hasImg) {
				// The QQ and Sina shares get the cached file path, while the Sohu share gets the
				// image URL in renrenPath.
				ShareUtil.shareByQQ(this, null, title, null, link, content, imgPath, localyticsSession, "photos", "article");
			} else {
				ShareUtil.shareByQQ(this, null, title, null, link, content, null, localyticsSession, "photos", "article");
			}

			break;
		case 4:
			if (hasImg) {
				ShareUtil.shareBySina(this, null, title, null, link, content, imgPath, localyticsSession, "photos", "article");
			} else {
				ShareUtil.shareBySina(this, null, title, null, link, content, null, localyticsSession, "photos", "article");
			}

			break;
		case 6:
			if (hasImg) {
				ShareUtil.shareBySohu(this, null, title, null, link, content, renrenPath, localyticsSession, "photos", "article");
			} else {
				ShareUtil.shareBySohu(this, null, title, null, link, content, null, localyticsSession, "photos", "article");
			}
			break;
			
		case 7:
			File file = null;
			// Without an image, file stays null and is passed on as null.
			if (hasImg) {
				 file = new File(imgPath);
			} 
			ShareUtil.shareByEmail(this, "华尔街新闻分享", title, description, link, file, localyticsSession);
			break;
		case 8:
			// The comments screen receives the article link under the "link" extra.
			String commentLink = MainActivity._arrayList.get(position).getLink();
			Intent intent=new Intent(this, CommentActivity.class);
			intent.putExtra("link", commentLink);
			startActivity(intent);
			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	protected void initView() {
		super.initView();
		TextView pre = (TextView) findViewById(R.id.pre);
		pre.setOnClickListener(this);
		TextView next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);
		curr_page = (TextView) findViewById(R.id.curr_page);
		if (MainActivity._arrayList != null && MainActivity._arrayList.size() > 0) {
			// The counter is one-based: position 2 in a list of 10 shows "3/10".
			curr_page.setText((position + 1) + "/" + MainActivity._arrayList.size());
		}
		artflipper = (ViewFlipper) findViewById(R.id.artflipper);
		webView = (WebView) findViewById(R.id.webView);
		webView2 = (WebView) findViewById(R.id.webView2);
		LogUtil.printInfo("webview : "+webView);
		LogUtil.printInfo("webview2 : "+webView2);
		registerForContextMenu(webView);

		initWebView(webView);
		if (MainActivity._arrayList != null && MainActivity._arrayList.size() > 0 && position >= 0) {
			// Only a non-empty body replaces bodyText; otherwise the field keeps whatever it
			// already held.
			if (MainActivity._arrayList.get(position).getBodytext() != null && MainActivity._arrayList.get(position).getBodytext().length() > 0) {
				bodyText = MainActivity._arrayList.get(position).getBodytext();
				LogUtil.printInfo("bodyText : "+bodyText);
			}
		}
		getEvent();
		downloadImg();
		String size = SpUtil.readFontSize(this);
		// an article without body text shows an empty page
		String replaceBodyText = bodyText == null ? "" : bodyText.replace("null", "");
		if (size != null) {
			// A saved size of "3" produces <font size=3>body</font>. Only this load strips "null"
			// from the body; the pre, next, setWebview and font dialog paths load bodyText as it
			// is.
			String temp = "<font size="+size+">"+replaceBodyText+"</font>";
			webView.loadDataWithBaseURL("about:blank", temp, "text/html", "utf-8", null);
		} else {
			webView.loadDataWithBaseURL("about:blank", replaceBodyText, "text/html", "utf-8", null);
		}
		
	}

	private void initWebView(WebView targetWebView){
		
		targetWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.lastIndexOf(".mp4") > 0) {
					Intent intent = new Intent(DetailActivity.this, VideoPlayer2Activity.class);
					intent.putExtra("vedioUrl", url);
					startActivity(intent);
				} else if (url.lastIndexOf(".gif") > 0) {
					News news = MainActivity._arrayList.get(position);
					// This changes the News object inside the shared list, so later reads of
					// getImages for this position, such as in downloadImg, see the images2 list.
					news.setImages(news.getImages2());
					Intent intent = new Intent(DetailActivity.this, PicDetailActivity.class);
					intent.putExtra("news", news);
					startActivity(intent);
				}
				return true;
			}
		});
		targetWebView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					upMouseY = (int) event.getY();
					moveY = downMouseY - upMouseY;
					myhandler.sendEmptyMessageDelayed(0, 200);
					
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// This reads the webView field, not the targetWebView parameter.
					preScrollY = webView.getScrollY();
					startScrollY = preScrollY;
					downMouseY = (int) event.getY();
				}
				return false;
			}
		});
	}
	/**
	 * Add trackCustomEvents(page view )
	 */
	private void getEvent() {
		News news = MainActivity._arrayList.get(position);
		// The page name is MainActivity.newsNameDetail, an underscore and the title.
		String pvt = MainActivity.newsNameDetail + "_" + news.getTitle();
		TrackingHelper.trackCustomEvents("event12", "page view event", pvt, MainActivity.typeStr, "WSJCNAndroid_article", news.getTitle(),
				news.getLink(), "article", news.getAuthor(), news.getPublishTime(), SpUtil.readString(this, "username"),
				NetworkUtil.isWifiActive(this), NetworkUtil.pushEnabled(this), "", "", "", false);
	}

	/**
	 * 下载图片
	 */
	private void downloadImg() {
		// Each call first clears hasImg and renrenPath, then looks only at the first image.
		// imgPath and bitmap are not cleared, but with hasImg false no share uses them.
		News news = MainActivity._arrayList.get(position);
		ArrayList<Image> images = news.getImages();
		// Nothing of the article shown before stays for the shares.
		hasImg = false;
		renrenPath = null;
		if (images != null && images.size() > 0) {
			String url = images.get(0).getSrc();
			if (url != null && !"".equals(url)) {
				renrenPath = url;
				// For a source of a/b/c/d.jpg this gives imageCachePath + "cd.jpg".
				imgPath = APIContants.imageCachePath + getFileName(url);
				// loadDrawable can return a cached bitmap at once, or null and deliver the image
				// later through the callback. So hasImg is set both here and in the callback, and
				// the share actions see whichever result is current when they run. A late image
				// of an article shown before is dropped.
				bitmap = AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						if (!imageUrl.equals(renrenPath)) {
							return;
						}
						if (imageDrawable != null) {
							bitmap = imageDrawable;
							hasImg = true;
						} else {
							hasImg = false;
						}
					}
				});
				if (bitmap != null) {
					hasImg = true;
				} else {
					hasImg = false;
				}
			}
		}

	}

	private static String getFileName(String url) {
		// Joins the last directory name with the file name: a/b/c/d.jpg gives "c" + "d.jpg" =
		// "cd.jpg". The URL must contain at least one '/', because otherwise substring(0, -1)
		// throws StringIndexOutOfBoundsException.
		String sub1 = url.substring(0, url.lastIndexOf("/"));
		sub1 = sub1.substring(sub1.lastIndexOf("/") + 1, sub1.length());
		String sub2 = url.substring(url.lastIndexOf("/") + 1, url.length());
		return sub1 + sub2;
	}
	/**
	 * article view
	 */
	private void getTapEvent(String title, String author , String date ,String link ){
		// Same fields as the page-view event in getEvent, but sent as event18 with the values
		// passed in by the navigation buttons.
		String pvt = MainActivity.newsNameDetail + "_" + title;
		TrackingHelper.trackCustomEvents("event18", "article view", pvt, MainActivity.typeStr, "WSJCNAndroid_article", title,
				link, "article", author, date, SpUtil.readString(this, "username"),
				NetworkUtil.isWifiActive(this), NetworkUtil.pushEnabled(this), "", "", "", false);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.pre:	
			// position stays within 0 to size-1. The ends show a toast instead of moving.
			if (position == 0) {
				Toast.makeText(this, "已经是第一页了", Toast.LENGTH_SHORT).show();
			} else {
				position--;
				News news = MainActivity._arrayList.get(position);
				//web pic detail 切换点击事件
				getTapEvent(news.getTitle(),news.getAuthor(), news.getPublishTime() , news.getLink());
				// Slideshow-only articles open the picture screen for a result, and
				// onActivityResult then finishes this screen. position has already moved, but the
				// counter and WebView are not updated on this path.
				if (news.getOnlyslideshow() != null && news.getOnlyslideshow().equals("1")) {
					news.setImages(news.getImages2());
					intent = new Intent(DetailActivity.this, PicDetailActivity.class);
					intent.putExtra("news", news);
					startActivityForResult(intent, 0);
				} else {
					curr_page.setText((position + 1) + "/" + MainActivity._arrayList.size());
					bodyText = MainActivity._arrayList.get(position).getBodytext();
					String size = SpUtil.readFontSize(this);
					if (size != null) {
						String temp = "<font size="+size+">"+bodyText+"</font>";
						webView.loadDataWithBaseURL("about:blank", temp, "text/html", "utf-8", null);
					} else {
						webView.loadDataWithBaseURL("about:blank", bodyText, "text/html", "utf-8", null);
					}	
					// Scrolls to the top so the new article starts at its beginning and not at the
					// old offset.
					webView.scrollTo(0, 0);
					// Refreshes the image state so shares use the new article's image or none.
					downloadImg();
				}

			}
			break;
		case R.id.next:
			// With the list's last index reached, a toast is shown and position stays unchanged.
			if (position == MainActivity._arrayList.size() - 1) {
				Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
			} else {
				position++;
				News news = MainActivity._arrayList.get(position);
				getTapEvent(news.getTitle(),news.getAuthor(), news.getPublishTime() , news.getLink());
				if (news.getOnlyslideshow() != null && news.getOnlyslideshow().equals("1")) {
					news.setImages(news.getImages2());
					intent = new Intent(DetailActivity.this, PicDetailActivity.class);
					intent.putExtra("news", news);
					startActivityForResult(intent, 0);
				} else {
					curr_page.setText((position + 1) + "/" + MainActivity._arrayList.size());
					bodyText = MainActivity._arrayList.get(position).getBodytext();

					String size = SpUtil.readFontSize(this);
					if (size != null) {
						String temp = "<font size="+size+">"+bodyText+"</font>";
						webView.loadDataWithBaseURL("about:blank", temp, "text/html", "utf-8", null);
					} else {
						webView.loadDataWithBaseURL("about:blank", bodyText, "text/html", "utf-8", null);
					}	
					webView.scrollTo(0, 0);
					downloadImg();
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This method runs before each showing of the menu, so the menu is cleared first;
		// otherwise the items would pile up. Its ids 1 to 4 mean font, share, save and comment,
		// which differ from the context menu ids.
		menu.clear();
		menu.add(0, 1, 1, "文字大小").setIcon(R.drawable.font);
		menu.add(0, 2, 2, "分享").setIcon(R.drawable.share);
		menu.add(0, 3, 3, "保存").setIcon(R.drawable.save);
		menu.add(0, 4, 4, "评论").setIcon(R.drawable.comment);
		return super.onPrepareOptionsMenu(menu);
	}
	private void sendMenuEvent(String menuName){
		// Sends event90 with the given menu name in the field where the other tracking calls pass
		// an empty string.
		News news = MainActivity._arrayList.get(position);
		String pvt = MainActivity.newsNameDetail + "_" + news.getTitle();
		TrackingHelper.trackCustomEvents("event90","menu or scrim view event", pvt, MainActivity.typeStr, "WSJCNAndroid_article", news.getTitle(), news.getLink(), "article", news.getAuthor()
				, news.getPublishTime(), SpUtil.readString(this, "username"), NetworkUtil.isWifiActive(this)
				, NetworkUtil.pushEnabled(this), "", "", menuName, false);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The static counters in MainActivity are raised before the dialog opens or the save runs.
		// The method returns false for every item.
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
		case 1:
			openFontDialog();
			break;
		case 2:
			//page track
			MainActivity.shared_pages ++;
			 openShareDialog();
			break;
		case 3:
			//page track
			MainActivity.saved_pages_count ++;
			getSaveEvent();
			saveToDataBase();
			break;
		case 4:
			String link = MainActivity._arrayList.get(position).getLink();
			Intent intent=new Intent(this,CommentActivity.class);
			intent.putExtra("link", link);
			startActivity(intent);
			break;
			default:
				break;
		}	
		return false;
	}
	/**
	 * add saved item 
	 * to 
	 * my wsj
	 */
	private void getSaveEvent() {
		News news = MainActivity._arrayList.get(position);
		TrackingHelper.trackCustomEvents("event93","save to favorites", "WSJCN_Android_SavedArticles", "Saved items", "WSJCNAndroid_article", news.getTitle(), news.getLink(), "article", news.getAuthor()
				, news.getPublishTime(), SpUtil.readString(this, "username"), NetworkUtil.isWifiActive(this)
				, NetworkUtil.pushEnabled(this), "", "", "", false);
	}
	private void saveToDataBase(){
		// Opens and closes the database for each save. A false result from insertData is shown as
		// the already-saved message.
		News news = MainActivity._arrayList.get(position);
		DataBaseUtil dataBaseUtil=new DataBaseUtil(this);
		dataBaseUtil.open();
		boolean flag = dataBaseUtil.insertData(news,"1");
		if (flag) {
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(this, "该新闻已经保存", Toast.LENGTH_SHORT).show();
		}
		dataBaseUtil.closeDataBase();
		
	}
	private void openFontDialog() {
		// The five labels map to saved sizes "1" to "5". A saved "3" checks row 2, and with no
		// saved size checkedItem stays -1 so no row is checked. Integer.valueOf expects the saved
		// value to be numeric.
		String[] sizes = { "最小", "小", "中", "大", "最大" };
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("文字大小");
		String size = SpUtil.readFontSize(this);
		int checkedItem = -1;
		if (size != null) {
			checkedItem = Integer.valueOf(size) - 1;
		}
		_which = checkedItem;
		ab.setSingleChoiceItems(sizes, checkedItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				_which = which;
			}
		});
		// The negative button has no listener and only dismisses the dialog.
		ab.setNegativeButton("取消", null);
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// _which starts at the checked row when the dialog opens, so pressing the positive
				// button without tapping a row keeps the size shown (-1 saves nothing). Index n is
				// saved as n+1.
				switch (_which) {
				case 0:
					SpUtil.saveFontSize(DetailActivity.this, "1");
					break;
				case 1:
					SpUtil.saveFontSize(DetailActivity.this, "2");
					break;
				case 2:
					SpUtil.saveFontSize(DetailActivity.this, "3");
					break;
				case 3:
					SpUtil.saveFontSize(DetailActivity.this, "4");
					break;
				case 4:
					SpUtil.saveFontSize(DetailActivity.this, "5");
					break;

				default:
					break;
				}

				// Reads the size back from storage, not from _which, and reloads the current
				// bodyText with it.
				String size = SpUtil.readFontSize(DetailActivity.this);
				if (size != null) {
					String temp = "<font size="+size+">"+bodyText+"</font>";
					webView.loadDataWithBaseURL("about:blank", temp, "text/html", "utf-8", null);
				} else {
					webView.loadDataWithBaseURL("about:blank", bodyText, "text/html", "utf-8", null);
				}
			}
		});
		ab.show();
	}

	private void openShareDialog() {
		// The row indexes 0 to 5 here differ from the context menu ids: 0 and 1 are the two
		// shareByWeixin variants, 2 Sina, 3 QQ, 4 Sohu and 5 email. This dialog passes
		// MainActivity.typeStr where the context menu passes "photos".
		String[] shareNames = { "分享到微信","分享到微信朋友圈", "分享到新浪微博", "分享到腾讯微博", "分享到人人网", "分享到邮件" };
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("分享");
		ab.setItems(shareNames, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Article fields are read when a row is clicked, so they follow the current
				// position.
				String title = MainActivity._arrayList.get(position).getTitle();
				String description = MainActivity._arrayList.get(position).getDescription();
				String link = MainActivity._arrayList.get(position).getLink();
				String content = title + link;

				switch (which) {
				case 0:
					if (hasImg) {
						ShareUtil.shareByWeixin(DetailActivity.this, null, title, null, link, content, bitmap, localyticsSession, MainActivity.typeStr, "article",false);
					} else {
						ShareUtil.shareByWeixin(DetailActivity.this, null, title, null, link, content, null, localyticsSession, MainActivity.typeStr, "article",false);
					}
					break;
				case 1:					
					if (hasImg) {
						ShareUtil.shareByWeixin(DetailActivity.this, null, title, null, link, content, bitmap, localyticsSession, MainActivity.typeStr, "article",true);
					} else {
						ShareUtil.shareByWeixin(DetailActivity.this, null, title, null, link, content, null, localyticsSession, MainActivity.typeStr, "article",true);
					}
					break;
				case 2:
					if (hasImg) {
						ShareUtil.shareBySina(DetailActivity.this, null, title, null, link, content, imgPath, localyticsSession, MainActivity.typeStr, "article");
					} else {
						ShareUtil.shareBySina(DetailActivity.this, null, title, null, link, content, null, localyticsSession, MainActivity.typeStr, "article");
					}
					break;
				case 3:
					if (hasImg) {
						ShareUtil.shareByQQ(DetailActivity.this, null, title, null, link, content, imgPath, localyticsSession, MainActivity.typeStr, "article");
					} else {
						ShareUtil.shareByQQ(DetailActivity.this, null, title, null, link, content, null, localyticsSession, MainActivity.typeStr, "article");
					}

					break;
				case 4:
					if (hasImg) {
						ShareUtil.shareBySohu(DetailActivity.this, null, title, null, link, content, renrenPath, localyticsSession, MainActivity.typeStr, "article");
					} else {
						ShareUtil.shareBySohu(DetailActivity.this, null, title, null, link, content, null, localyticsSession, MainActivity.typeStr, "article");
					}
					break;
				case 5:
					File file = null;
					if (hasImg) {
						 file = new File(imgPath);
					} 
					ShareUtil.shareByEmail(DetailActivity.this, "华尔街新闻分享", title, description, link, file, localyticsSession);
					break;
				}
			}
		});
		ab.show();

	}

	@Override
	public void onClickAd(AdMarvelView arg0, String arg1) {
		getAdClickEvent();
		
	}
	/**
	 * full page ad  click event 
	 */
	private void getAdClickEvent() {
		TrackingHelper.trackCustomEvents("event92","full page ad event", "WSJCN_Android_Ads", "Advertisement", "WSJCNAndriod_advertisement", "", "", "advertisement", "",""
				, SpUtil.readString(this, "username"), NetworkUtil.isWifiActive(this)
				, NetworkUtil.pushEnabled(this), "", "", "", false);
	}
	/**
	 * The remaining banner and interstitial callbacks have empty bodies.
	 */
	@Override
	public void onClose() {
		
	}
	@Override
	public void onExpand() {
		
	}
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
	
	void setWebview(){
		// Casts the flipper's current child to WebView, so that child must be a WebView. It then
		// repeats the same load, scroll-to-top and image refresh steps as the navigation buttons.
		webView = (WebView) artflipper.getCurrentView();
		
		initWebView(webView);
		curr_page.setText((position + 1) + "/" + MainActivity._arrayList.size());
		bodyText = MainActivity._arrayList.get(position).getBodytext();

		String size = SpUtil.readFontSize(this);
		if (size != null) {
			String temp = "<font size="+size+">"+bodyText+"</font>";
			webView.loadDataWithBaseURL("about:blank", temp, "text/html", "utf-8", null);
		} else {
			webView.loadDataWithBaseURL("about:blank", bodyText, "text/html", "utf-8", null);
		}	
		webView.scrollTo(0, 0);
		downloadImg();
	}
}
