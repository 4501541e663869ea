/*
 * Shows one saved article at a time from the shared list FavActivity._arrayList, with position as
 * the index that every step reads. initView loads that article's HTML into a WebView, logs a view
 * event and starts fetching the first image; the previous and next buttons move position and
 * repeat the same load steps. Both share paths use the hasImg, bitmap, imgPath and renrenPath
 * fields that downloadImg set for the current article. A banner ad is requested with a frame size
 * chosen from orientation and screen size, and pause and resume are passed on to AdMarvel.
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

public class DetailFavActivity extends BaseActivity implements
		View.OnClickListener, AdMarvelView.AdMarvelViewListener,
		AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {

	AdMarvelView adMarvelView;
	WebView webView2;
	/**
	 * Row picked in the font dialog (0 to 4, or -1 when no size was ever stored); the OK button
	 * turns it into the stored size.
	 */
	int _which;
	TextView curr_page;

	int position;
	/**
	 * Local cache path built from the first image URL; the Sina, QQ and email shares use this path
	 * rather than the URL.
	 */
	String imgPath;
	/**
	 * Raw URL of the current article's first image. The Sohu share sends it, and the image
	 * callback compares against it to tell whose image arrived.
	 */
	String renrenPath;
	Bitmap bitmap;

	/**
	 * Scroll offset of the web view, taken when a finger goes down and read again 200 ms after it
	 * lifts.
	 */
	public int preScrollY = 0;
	public int startScrollY = 0;

	/* onTouch */
	public int moveY;
	/**
	 * Finger y values of the last touch; moveY is down minus up, so a drag from y=500 to y=300
	 * gives moveY=200 (finger moved up).
	 */
	public int downMouseY;
	public int upMouseY;
	WebView webView;
	/**
	 * Runs on the main thread once the touch listener posts message 0. It stores the web view's
	 * current scroll offset in preScrollY.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int y = webView.getScrollY();
			if ((y == preScrollY) && moveY > 20) {// 上拉
			}
			preScrollY = y;
		};
	};
	/**
	 * HTML body of the article at position, kept so the font dialog can reload it without reading
	 * the list again.
	 */
	String bodyText;
	/**
	 * True only while a bitmap for the current article's first image is in hand; each share path
	 * sends an image only when it is set.
	 */
	boolean hasImg = false;
	// ViewFlipper
	ViewFlipper artflipper;
    View menu_layout;
    
	/**
	 * The intent has to be read before initView, because initView indexes the list with position.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		getDataFromIntent();
		initView();
		initAdv();

	}

	/**
	 * Inflating the layout again replaces every view reference, so initView and initAdv run again.
	 * position stays in its field, so the same article comes back with an ad sized for the new
	 * orientation.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.detail);
		initView();
		initAdv();
	}

	/**
	 * Stores the screen size in the static APIContants fields and then asks AdMarvel for a banner
	 * in the R.id.ad view.
	 */
	private void initAdv() {

		DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    APIContants.SCREEN_W=dm.widthPixels;
	    APIContants.SCREEN_H=dm.heightPixels;
	    
		adMarvelView = (AdMarvelView) findViewById(R.id.ad);
        adMarvelView.setEnableClickRedirect(true);
		adMarvelView.setDisableAnimation(false);

		adMarvelView.setListener(this);
		adMarvelView.setEnableInAppBrowser(true);
		HashMap<String, String> targetParams = new HashMap<String, String>();
		// Landscape checks the height and portrait checks the width. A landscape height of 320
		// gives "480x50", a height of 480 or more gives "800x70". A portrait width from 321 to 479
		// matches neither branch and sends no FRAMESIZE.
		targetParams.put("SIZE", "VIDEOPRE");
		// Check for the phone's orientation
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)// 横屏
		{
			Log.i("info", "landscape");
			if (APIContants.SCREEN_H < 480) {
				targetParams.put("FRAMESIZE", "480x50");
			} else if (APIContants.SCREEN_H >= 480)
			{
				targetParams.put("FRAMESIZE", "800x70");
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("info", "portrait");
			if (APIContants.SCREEN_W <= 320) {
				targetParams.put("FRAMESIZE", "320x50");
			} else if (APIContants.SCREEN_W >= 480) {
				targetParams.put("FRAMESIZE", "480x70");
			}
		}
		Log.i("adv...","targetParams: "+targetParams.toString());
		// Sends the size hints together with the site id and the zone id held in
		// MainActivity.detail_adv_id.
		adMarvelView.requestNewAd(targetParams,
				"YOUR_ADMARVEL_SITE_ID", MainActivity.detail_adv_id);
	}

	/**
	 * The ad SDK is paused with a map of network publisher ids, and the banner is flushed. Any
	 * exception from the SDK is printed and swallowed so the activity still pauses.
	 */
	public void onPause() {
		super.onPause();
		try {
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			publisherIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_PUBLISHER_ID");
			publisherIds.put(SDKAdNetwork.MEDIALETS,
					"YOUR_ADMARVEL_SITE_ID");

			AdMarvelView.pause(this, publisherIds);
			AdMarvelView adMarvelView = (AdMarvelView) findViewById(R.id.ad);
			if (adMarvelView != null)
				adMarvelView.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches onPause: the same publisher map is passed to resume. Errors are printed and
	 * swallowed.
	 */
	public void onResume() {
		super.onResume();
		try {
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			publisherIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_PUBLISHER_ID");
			publisherIds.put(SDKAdNetwork.MEDIALETS,
					"YOUR_ADMARVEL_SITE_ID");
			AdMarvelView.resume(this, publisherIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The extra key is spelled "postion" here, and the sender has to use that same spelling or the
	 * index falls back to 0.
	 */
	private void getDataFromIntent() {
		// position indexes FavActivity._arrayList. It defaults to 0 and must stay inside the list
		// for every later get(position).
		position = getIntent().getIntExtra("postion", 0);
	}

	/** context menu **/
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids 1 to 8 are the values onContextItemSelected switches on. The menu only opens on
		// the main web view (see initView).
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
		// Reads the article when an item is chosen, so it follows any page turns. The type must be
		// non-null: "1" maps to article, "2" to slideshow, and any other value to video.
		News news = FavActivity._arrayList.get(position);
		String title = news.getTitle();
		String description = news.getDescription();
		String link = news.getLink();
		String type = news.getType();
		String contentType = "";
		if (type.equals("1")) {// article
			contentType = "article";
		} else if (type.equals("2")) {// slideshow
			contentType = "slideshow";
		} else {// video
			contentType = "video";
		}

		// Title and link are joined with no separator; this text is the share body.
		String content = title + link;
		switch (item.getItemId()) {
		case 1:
			saveToDataBase();
			break;
		// Id 2 passes false as the last argument and id 3 passes true. That flag is the only
		// difference between the two WeChat entries. The bitmap is passed only when hasImg is set.
		case 2:
			if (hasImg)
				ShareUtil.shareByWeixin(this, null, title, null, link, content,
						bitmap, localyticsSession, contentType, contentType,
						false);
			else
				ShareUtil.shareByWeixin(this, null, title, null, link, content,
						null, localyticsSession, contentType, contentType,
						false);
			break;
		case 3:
			if (hasImg)
				ShareUtil.shareByWeixin(this, null, title, null, link, content,
						bitmap, localyticsSession, contentType, contentType,
						true);
			else
				ShareUtil.shareByWeixin(this, null, title, null, link, content,
						null, localyticsSession, contentType, contentType,
						true);
			break;
		// Sina and QQ get the local cache path imgPath. The Sohu entry (id 6) gets the raw image
		// URL instead.
		case 4:
			if (hasImg)
				ShareUtil.shareBySina(this, null, title, null, link, content,
						imgPath, localyticsSession, contentType, contentType);
			else
				ShareUtil.shareBySina(this, null, title, null, link, content,
						null, localyticsSession, contentType, contentType);
			break;
		case 5:
			if (hasImg)
				ShareUtil.shareByQQ(this, null, title, null, link, content,
						imgPath, localyticsSession, contentType, contentType);
			else
				ShareUtil.shareByQQ(this, null, title, null, link, content,
						null, localyticsSession, contentType, contentType);
			break;
		case 6:
			if (hasImg)
				ShareUtil.shareBySohu(this, null, title, null, link, content,
						renrenPath, localyticsSession, contentType,
						contentType);
			else
				ShareUtil.shareBySohu(this, null, title, null, link, content,
						null, localyticsSession, contentType, contentType);
			break;
		// Email attaches a File for imgPath only when an image was loaded; otherwise it sends a
		// null attachment.
		case 7:
			File file = null;
			if (hasImg)
				file = new File(imgPath);
			ShareUtil.shareByEmail(this, "华尔街新闻分享", title, description, link,
					file, localyticsSession);
			break;
		// Comments open in CommentActivity, keyed by the article link.
		case 8:
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("link", link);
			startActivity(intent);
			break;
		}
		// Handled items still go on to the superclass, and its result is returned.
		return super.onContextItemSelected(item);
	}

	/** init widget **/
	protected void initView() {
		// The superclass sets up its own views first; onClick passes ids it does not handle on to
		// that superclass.
		super.initView();

		TextView pre = (TextView) findViewById(R.id.pre);
		pre.setOnClickListener(this);

		TextView next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);

		curr_page = (TextView) findViewById(R.id.curr_page);// 第几页
		// This check guards only the page counter. The lines below still read the list at position.
		if(FavActivity._arrayList!=null){
			if(FavActivity._arrayList.size()>0)
				curr_page.setText((position + 1) + "/"
						+ FavActivity._arrayList.size());
		}
		artflipper = (ViewFlipper) findViewById(R.id.artflipper);// flipper
		webView = (WebView) findViewById(R.id.webView);
		webView2 = (WebView) findViewById(R.id.webView2);

		LogUtil.printInfo("webview : " + webView);
		LogUtil.printInfo("webview2 : " + webView2);

		// Long presses on the first web view open the share context menu. webView2 is looked up
		// but gets no listener in this method.
		registerForContextMenu(webView);// add context menu

		initWebView(webView);

		bodyText = FavActivity._arrayList.get(position).getBodytext();
		LogUtil.printInfo("bodyText : " + bodyText);
		
		// Tracking, image fetch and page load all run for the article at position, in this order,
		// each time the page is built.
		getEvent();

		downloadImg();

		// A stored size such as "3" wraps the body as <font size=3>…</font>. When no size has been
		// stored (null) the body loads unchanged. The about:blank base URL means the HTML has no
		// site to resolve relative links against.
		String size = SpUtil.readFontSize(this);
		if (size != null) {
			String temp = "<font size=" + size + ">" + bodyText + "</font>";
			webView.loadDataWithBaseURL("about:blank", temp, "text/html",
					"utf-8", null);
		} else {
			webView.loadDataWithBaseURL("about:blank", bodyText, "text/html",
					"utf-8", null);
		}
	}

	private void initWebView(WebView targetWebView) {
		// Returning true means the web view never follows a link itself. A URL with ".mp4" after
		// its first character, even before a query string, opens VideoPlayer2Activity under the
		// extra "vedioUrl"; every other link is ignored.
		targetWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.lastIndexOf(".mp4") > 0) {
					Intent intent = new Intent(DetailFavActivity.this,
							VideoPlayer2Activity.class);
					intent.putExtra("vedioUrl", url);
					startActivity(intent);
				}
				return true;
			}
		});

		// Returns false so the web view still scrolls normally. On up, the drag distance is stored
		// and a check is posted 200 ms later to myhandler.
		targetWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					upMouseY = (int) event.getY();
					moveY = downMouseY - upMouseY;
					myhandler.sendEmptyMessageDelayed(0, 200);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					preScrollY = webView.getScrollY();
					startScrollY = preScrollY;
					downMouseY = (int) event.getY();
				}
				return false;
			}
		});
	}

	/**
	 * Sends an article-view tracking event for the item at position. It carries the user name from
	 * preferences and the Wi-Fi and push states, and runs on open and on each page turn.
	 */
	private void getEvent() {
		News news=FavActivity._arrayList.get(position);
		String title=news.getTitle();
    	TrackingHelper.trackCustomEvents("event18", "article view", MainActivity.newsNameDetail+"_"+title, MainActivity.typeStr, "WSJCNAndroid_articlepreview", title, news.getLink(), "articlepreview", news.getAuthor(), news.getPublishTime(), SpUtil.readString(this, "username"), NetworkUtil.isWifiActive(this), NetworkUtil.pushEnabled(this),"", "","",false);
	}

	/**
	 * Only the first image of the article is used. If the article has no image, the old bitmap and
	 * imgPath stay in place, but hasImg is false so no share uses them.
	 */
	private void downloadImg() {
		ArrayList<Image> images = FavActivity._arrayList.get(position)
				.getImages();
		// Nothing of the article shown before stays for the shares.
		hasImg = false;
		renrenPath = null;

		if (images != null && images.size() > 0) {
			String url = images.get(0).getSrc();
			if (url != null && !"".equals(url)) {
				// 需要对图片路径进行切割处理
				renrenPath = url;
				// The cache file name comes from getFileName, so two URLs that end in the same
				// folder and file name map to the same path.
				imgPath = APIContants.imageCachePath + getFileName(url);
				// download image dealy
				bitmap = AsyncImageLoader.loadDrawable(url,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								// a late image of an article shown before is dropped
								if (!imageUrl.equals(renrenPath))
									return;
								if (imageDrawable != null) {
									bitmap = imageDrawable;
									hasImg = true;
								} else
									hasImg = false;
							}
						});
				if (bitmap != null)
					hasImg = true;
				else
					hasImg = false;
			}
		}
	}

	private static String getFileName(String url) {
		String sub1 = url.substring(0, url.lastIndexOf("/"));
		sub1 = sub1.substring(sub1.lastIndexOf("/") + 1, sub1.length());
		String sub2 = url.substring(url.lastIndexOf("/") + 1, url.length());
		return sub1 + sub2;
	}

	/** 实现接口 **/
	@Override
	public void onClick(View v) {
		// The superclass handles its own ids first, and the switch below only acts on pre and
		// next.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pre:
			// Index 0 is the first article, so the move is refused with a toast and nothing is
			// reloaded.
			if (position == 0) {
				Toast.makeText(this, "已经是第一页了", Toast.LENGTH_SHORT).show();
				return ;
			}
			// The same steps as initView, except that the view is scrolled back to the top so the
			// new article starts at its beginning.
			position--;
			getEvent();
			curr_page.setText((position + 1) + "/"
					+ FavActivity._arrayList.size());
			bodyText = FavActivity._arrayList.get(position).getBodytext();

			String size = SpUtil.readFontSize(this);
			if (size != null) {
				String temp = "<font size=" + size + ">" + bodyText + "</font>";
				webView.loadDataWithBaseURL("about:blank", temp, "text/html",
						"utf-8", null);
			} else {
				webView.loadDataWithBaseURL("about:blank", bodyText,
						"text/html", "utf-8", null);
			}
			webView.scrollTo(0, 0);
			downloadImg();
			break;
		case R.id.next:
			// The last valid index is size - 1. Going past it would make get(position) throw.
			if (position == FavActivity._arrayList.size() - 1){
				Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
				return ;
			}
			position++;
			getEvent();
			curr_page.setText((position + 1) + "/"
					+ FavActivity._arrayList.size());
			bodyText = FavActivity._arrayList.get(position).getBodytext();
			String size2 = SpUtil.readFontSize(this);
			if (size2 != null) {
				String temp = "<font size=" + size2 + ">" + bodyText + "</font>";
				webView.loadDataWithBaseURL("about:blank", temp, "text/html",
						"utf-8", null);
			} else {
				webView.loadDataWithBaseURL("about:blank", bodyText,
						"text/html", "utf-8", null);
			}
			webView.scrollTo(0, 0);
			downloadImg();
			break;

		}
	}

	/** option menu **/
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is built again each time it is shown; clear stops the items from piling up.
		// These ids differ from the context menu: save is 3 here but 1 there.
		menu.clear();
		menu.add(0, 1, 1, "文字大小").setIcon(R.drawable.font);
		menu.add(0, 2, 2, "分享").setIcon(R.drawable.share);
		menu.add(0, 3, 3, "保存").setIcon(
				R.drawable.save);
		menu.add(0, 4, 4, "评论").setIcon(
				R.drawable.comment);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 1:
			openFontDialog();
			break;
		case 2:
			// The share counter rises when the dialog opens, even if the user then cancels it.
			++MainActivity.shared_pages;
			openShareDialog();
			break;
		case 3:
			++MainActivity.saved_pages_count;
			getSaveEvent();
			saveToDataBase();
			break;
		case 4:
			String link = FavActivity._arrayList.get(position).getLink();
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("link", link);
			startActivity(intent);
			break;
		}
		// Returns false for every item, including those handled above.
		return false;
	}

	/**
	 * Sends the save-to-favorites tracking event for the current article. It runs just before the
	 * insert, whether or not the insert succeeds.
	 */
	private void getSaveEvent() {
		News news = FavActivity._arrayList.get(position);
		TrackingHelper.trackCustomEvents("event93", "save to favorites", "WSJCN_Android_SavedArticles", MainActivity.typeStr, "WSJCNAndroid_article", news.getTitle(), news.getLink(), "article", news.getAuthor(), news.getPublishTime(), SpUtil.readString(this, "username"), NetworkUtil.isWifiActive(this), NetworkUtil.pushEnabled(this),"", "","",false);
	}

	/**
	 * Opens the database, inserts the current article with the value "1", and closes it. A false
	 * result from insertData shows the already-saved toast instead of the success toast.
	 */
	private void saveToDataBase() {
		News news = FavActivity._arrayList.get(position);

		DataBaseUtil dataBaseUtil = new DataBaseUtil(this);
		dataBaseUtil.open();
		boolean flag = dataBaseUtil.insertData(news, "1");
		if (flag)
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, "该新闻已经保存", Toast.LENGTH_SHORT).show();
		dataBaseUtil.closeDataBase();
	}

	private void openFontDialog() {
		// Rows 0 to 4 are stored as "1" to "5". A stored "4" therefore preselects row 3, and a
		// non-numeric stored value would make Integer.valueOf throw.
		String[] sizes = { "最小", "小", "中", "大", "最大" };
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("文字大小");
		int checkedItem = -1;
		String size = SpUtil.readFontSize(this);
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
		ab.setNegativeButton("取消", null);
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// _which starts at the checked row when the dialog opens, so pressing OK without
				// tapping a row keeps the size shown (-1 saves nothing).
				switch (_which) {
				case 0:
					SpUtil.saveFontSize(DetailFavActivity.this, "1");
					break;
				case 1:
					SpUtil.saveFontSize(DetailFavActivity.this, "2");
					break;
				case 2:
					SpUtil.saveFontSize(DetailFavActivity.this, "3");
					break;
				case 3:
					SpUtil.saveFontSize(DetailFavActivity.this, "4");
					break;
				case 4:
					SpUtil.saveFontSize(DetailFavActivity.this, "5");
					break;
				}
				// The size is read back from storage, not taken from _which, so the page always
				// matches what was saved. It reloads bodyText, which keeps the current article.
				String size = SpUtil.readFontSize(DetailFavActivity.this);
				if (size != null) {
					String temp = "<font size=" + size + ">" + bodyText
							+ "</font>";
					webView.loadDataWithBaseURL("about:blank", temp,
							"text/html", "utf-8", null);
				} else {
					webView.loadDataWithBaseURL("about:blank", bodyText,
							"text/html", "utf-8", null);
				}
			}
		});
		ab.show();
	}

	/**
	 * A plain item list with no menu ids; the tapped index picks the share target.
	 */
	private void openShareDialog() {
		final String[] shareNames = { "分享到微信", "分享到微信朋友圈", "分享到新浪微博", "分享到腾讯微博",
				"分享到人人网", "分享到邮件" };
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("分享");
		ab.setItems(shareNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The article is read when a row is tapped, so it is the one shown at that moment.
				News news = FavActivity._arrayList.get(position);
				String title = news.getTitle();
				String description = news.getDescription();
				String link = news.getLink();
				String type = news.getType();
				String contentType = "";
				if (type.equals("1")) {// article
					contentType = "article";
				} else if (type.equals("2")) {// slideshow
					contentType = "slideshow";
				} else {// video
					contentType = "video";
				}

				String content = title + link;
				// Indices 0..5 follow the order of shareNames. They differ from the context-menu
				// ids, which start at 2 for WeChat.
				switch (which) {
				case 0:
					if (hasImg)
						ShareUtil
								.shareByWeixin(DetailFavActivity.this, null,
										title, null, link, content, bitmap,
										localyticsSession, contentType,
										contentType, false);
					else
						ShareUtil.shareByWeixin(DetailFavActivity.this, null,
								title, null, link, content, null,
								localyticsSession, contentType, contentType,
								false);
					break;
				case 1:
					if (hasImg)
						ShareUtil
								.shareByWeixin(DetailFavActivity.this, null,
										title, null, link, content, bitmap,
										localyticsSession, contentType,
										contentType, true);
					else
						ShareUtil.shareByWeixin(DetailFavActivity.this, null,
								title, null, link, content, null,
								localyticsSession, contentType, contentType,
								true);
					break;
				case 2:
					if (hasImg)
						ShareUtil.shareBySina(DetailFavActivity.this, null,
								title, null, link, content, imgPath,
								localyticsSession, contentType, contentType);
					else
						ShareUtil.shareBySina(DetailFavActivity.this, null,
								title, null, link, content, null,
								localyticsSession, contentType, contentType);
					break;
				case 3:
					if (hasImg)
						ShareUtil.shareByQQ(DetailFavActivity.this, null,
								title, null, link, content, imgPath,
								localyticsSession, contentType, contentType);
					else
						ShareUtil.shareByQQ(DetailFavActivity.this, null,
								title, null, link, content, null,
								localyticsSession, contentType, contentType);
					break;
				// Like the context menu, the Sohu row sends the raw image URL renrenPath, and the
				// email row attaches a File built from imgPath.
				case 4:
					if (hasImg)
						ShareUtil.shareBySohu(DetailFavActivity.this, null,
								title, null, link, content, renrenPath,
								localyticsSession, contentType, contentType);
					else
						ShareUtil.shareBySohu(DetailFavActivity.this, null,
								title, null, link, content, null,
								localyticsSession, contentType, contentType);
					break;
				case 5:
					File file = null;
					if (hasImg)
						file = new File(imgPath);
					ShareUtil.shareByEmail(DetailFavActivity.this, "华尔街新闻分享",
							title, description, link, file, localyticsSession);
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
	 * Sends a full-page ad tracking event with fixed labels plus the user name and the Wi-Fi and
	 * push states; nothing here refers to the article.
	 */
	private void getAdClickEvent() {
		TrackingHelper.trackCustomEvents("event92", "full page ad event", "WSJCN_Android_Ads", "Advertisement", "WSJCNAndriod_advertisement", "", "", "advertisement", "", "", SpUtil.readString(this, "username"), NetworkUtil.isWifiActive(this), NetworkUtil.pushEnabled(this),"", "","",false);
	}

	/**
	 * These banner and interstitial callbacks are required by the two listener interfaces and take
	 * no action.
	 */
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
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork arg0,
			String arg1, int arg2, Utils.ErrorReason arg3) {
		
	}

	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork arg0, String arg1,
			AdMarvelAd arg2) {
		
	}

	@Override
	public void onRequestInterstitialAd() {
		
	}
	
	/**
	 * Created on the main thread with the activity, so any message it gets rebuilds the page
	 * through setWebview on that thread.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			
			setWebview();
		};
	};
	/**
	 * Takes the flipper's current child as the web view, so that child must be a WebView. It then
	 * gives that view the link and touch handlers and reloads the counter, body, font wrapper,
	 * scroll position and image for position.
	 */
	void setWebview() {
		webView = (WebView) artflipper.getCurrentView();
		initWebView(webView);
		curr_page.setText((position + 1) + "/" + FavActivity._arrayList.size());
		bodyText = FavActivity._arrayList.get(position).getBodytext();
		String size = SpUtil.readFontSize(this);
		if (size != null) {
			String temp = "<font size=" + size + ">" + bodyText + "</font>";
			webView.loadDataWithBaseURL("about:blank", temp, "text/html",
					"utf-8", null);
		} else {
			webView.loadDataWithBaseURL("about:blank", bodyText,
					"text/html", "utf-8", null);
		}

		webView.scrollTo(0, 0);
		downloadImg();
	}
}
