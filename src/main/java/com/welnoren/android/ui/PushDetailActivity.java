/*
 * Shows one news article, passed in as the serializable "news" intent extra, in a WebView, with a
 * banner ad, a font-size setting, sharing, saving to a local database and a link to comments.
 * onCreate reads the article and sends a tracking event, then initView loads the body HTML and
 * calls downloadImg, and finally initAdv requests an ad. downloadImg fills the shared fields
 * hasImg, bitmap, imgPath and renrenPath, and both the context menu and the share dialog read them
 * to decide whether an image goes along with a share. The article must be loaded before initView
 * runs, because every later step reads it.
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

public class PushDetailActivity extends BaseActivity implements View.OnClickListener,
		AdMarvelView.AdMarvelViewListener,
		AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {

	/**
	 * Set only from the intent in getDataFromIntent; getEvent and initView dereference it
	 * immediately, so a missing extra fails in onCreate.
	 */
	News news;

	/**
	 * The view that receives the article body; setWebview may later point it at whichever child
	 * the flipper is showing.
	 */
	WebView webView;
	WebView webView2;
	/**
	 * Always reset to "1/1", whether set up by initView or by setWebview.
	 */
	TextView curr_page;
	ViewFlipper artflipper;

	/**
	 * Local cache path made from APIContants.imageCachePath plus getFileName of the first image
	 * URL; the Sina, QQ and email shares use it.
	 */
	String imgPath;
	/**
	 * Raw remote URL of the first image; only shareBySohu receives it.
	 */
	String renrenPath;
	Bitmap bitmap;

	/**
	 * Index picked in the font dialog: 0 to 4, or -1 when nothing was stored or picked.
	 */
	int _which;

	/**
	 * Article HTML kept so that a font change can reload it without reading the news object again.
	 */
	String bodyText;

	/**
	 * Touch and scroll bookkeeping written by the touch listener in initWebView and read by
	 * myhandler; moveY is down minus up, so it is positive when the finger moved upward.
	 */
	public int preScrollY = 0;
	public int moveY;
	public int startScrollY = 0;
	public int downMouseY; // 上下移动
	public int upMouseY;

	/**
	 * Runs 200 ms after a finger lifts, compares the settled scroll position with preScrollY, then
	 * stores the new position.
	 */
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int y = webView.getScrollY();
			if (y == preScrollY) {
				if (moveY > 20) {
				}

			}

			preScrollY = y;
		}
	};

	// 广告

	AdMarvelView adMarvelView;

	// 分享
	boolean hasImg = false;
	/**
	 * Rebuilds the article view through setWebview on the thread that created this handler, for
	 * any message it receives.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			setWebview();
		};
	};

	View menu_layout;

	/**
	 * The order matters: getDataFromIntent must run before initView, which reads the news body,
	 * and initAdv must run after setContentView so findViewById can find the ad view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		getDataFromIntent();
		initView();

		initAdv();

	}

	/**
	 * Re-inflating the layout discards the old views, so the view fields are looked up again, the
	 * body is reloaded, and a new ad is requested with a frame size for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		setContentView(R.layout.detail);

		initView();

		initAdv();

	}

	/**
	 * Publishes the screen size into static APIContants fields, then chooses FRAMESIZE from
	 * orientation and size. Landscape: a height under 480 gives 480x50, otherwise 800x70.
	 * Portrait: a width of 320 or less gives 320x50, 480 or more gives 480x70. A portrait width
	 * such as 400 adds no FRAMESIZE, so only SIZE is sent.
	 */
	private void initAdv() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		APIContants.SCREEN_W = dm.widthPixels;
		APIContants.SCREEN_H = dm.heightPixels;

		adMarvelView = (AdMarvelView) findViewById(R.id.ad);

		adMarvelView.setEnableClickRedirect(true);
		adMarvelView.setDisableAnimation(false);
		adMarvelView.setListener(this);
		adMarvelView.setEnableInAppBrowser(true);

		// Create a hashmap to send the targeting parameters to the request
		HashMap<String, String> targetParams = new HashMap<String, String>();

		// Adding targeting parameters to the hashmap
		targetParams.put("SIZE", "VIDEOPRE");

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("info", "landscape");

			if (APIContants.SCREEN_H < 480) {
				targetParams.put("FRAMESIZE", "480x50");
			} else if (APIContants.SCREEN_H >= 480) {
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

		Log.i("adv...", "targetParams: " + targetParams.toString());

		adMarvelView.requestNewAd(targetParams, "YOUR_ADMARVEL_PARTNER_ID", MainActivity.detail_adv_id);

	}

	/**
	 * Pauses the listed ad networks and flushes the ad view. Any exception is caught and printed
	 * so that the pause still completes.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			publisherIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_APP_ID");
			publisherIds.put(SDKAdNetwork.MEDIALETS, "YOUR_ADMARVEL_PARTNER_ID");
			AdMarvelView.pause(this, publisherIds);

			AdMarvelView adMarvelView = (AdMarvelView) findViewById(R.id.ad);

			if (adMarvelView != null)
				adMarvelView.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors onPause with the same network map. Exceptions are only printed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			publisherIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_APP_ID");
			publisherIds.put(SDKAdNetwork.MEDIALETS, "YOUR_ADMARVEL_PARTNER_ID");
			AdMarvelView.resume(this, publisherIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getDataFromIntent() {
		news = (News) getIntent().getSerializableExtra("news");
		getEvent();

	}

	/**
	 * Sends a page-view event with the article's title, link, author and publish time, the stored
	 * username, and the Wi-Fi and push states.
	 */
	private void getEvent() {
		TrackingHelper.trackCustomEvents("event12",
				"page view event", MainActivity.newsNameDetail + "_" + news.getTitle(),
				MainActivity.typeStr, "WSJCNAndroid_article", news.getTitle(),
				news.getLink(), "article", news.getAuthor(),
				news.getPublishTime(), SpUtil.readString(this, "username"),
				NetworkUtil.isWifiActive(this), NetworkUtil.pushEnabled(this),
				"", "", "", true);

	}

	/**
	 * initView registers only the first web view for this menu, so a long press there opens it.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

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

	/**
	 * Item ids 1 to 8 match onCreateContextMenu. Each target takes the image in a different form:
	 * shareByWeixin takes the bitmap, shareBySina and shareByQQ take the cache path, and
	 * shareBySohu takes the remote URL.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		String title = news.getTitle();
		String description = news.getDescription();
		String link = news.getLink();
		// Title and link are joined with no separator between them.
		String content = title + link;

		switch (item.getItemId()) {

		case 1:
			saveToDataBase();
			break;
		case 2:
			if (hasImg) {
				ShareUtil.shareByWeixin(this, null, title, null, link, content,
						bitmap, localyticsSession, "most popular", "article",
						false);
			} else {
				ShareUtil.shareByWeixin(this, null, title, null, link, content,
						null, localyticsSession, "most popular", "article",
						false);
			}
			break;

		case 3:
			if (hasImg) {
				ShareUtil.shareByWeixin(this, null, title, null, link, content,
						bitmap, localyticsSession, "most popular", "article",
						true);
			} else {
				ShareUtil.shareByWeixin(this, null, title, null, link, content,
						null, localyticsSession, "most popular", "article",
						true);
			}
			break;

		case 4:
			if (hasImg) {
				ShareUtil.shareBySina(this, null, title, null, link, content,
						imgPath, localyticsSession, "most popular", "article");
			} else {
				ShareUtil.shareBySina(this, null, title, null, link, content, null,
						localyticsSession, "most popular", "article");
			}
			break;

		case 5:
			if (hasImg) {
				ShareUtil.shareByQQ(this, null, title, null, link, content,
						imgPath, localyticsSession, "most popular", "article");
			} else {
				ShareUtil.shareByQQ(this, null, title, null, link, content, null,
						localyticsSession, "most popular", "article");
			}

			break;
		case 6:
			if (hasImg) {
				ShareUtil.shareBySohu(this, null, title, null, link, content,
						renrenPath, localyticsSession, "most popular", "article");
			} else {
				ShareUtil.shareBySohu(this, null, title, null, link, content, null,
						localyticsSession, "most popular", "article");
			}

			break;
		// The image file is attached only when hasImg is set. Whether the file exists at imgPath
		// is not checked here.
		case 7:
			File file = null;
			if (hasImg) {
				file = new File(imgPath);
			}
			ShareUtil.shareByEmail(this, "华尔街新闻分享", title, description, link,
					file, localyticsSession);
			break;
		case 8:
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("link", link);
			startActivity(intent);
			break;
		}
		// The return value comes from the superclass, not from whether a case above matched.
		return super.onContextItemSelected(item);
	}

	/**
	 * super.initView runs first. The page label is fixed at "1/1", and only webView receives the
	 * body and the context menu.
	 */
	@Override
	protected void initView() {
		super.initView();

		TextView pre = (TextView) findViewById(R.id.pre);
		pre.setOnClickListener(this);

		TextView next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);

		curr_page = (TextView) findViewById(R.id.curr_page);
		curr_page.setText("1/1");

		artflipper = (ViewFlipper) findViewById(R.id.artflipper);
		webView = (WebView) findViewById(R.id.webView);
		webView2 = (WebView) findViewById(R.id.webView2);

		LogUtil.printInfo("webview : " + webView);
		LogUtil.printInfo("webview2 : " + webView2);

		registerForContextMenu(webView);

		initWebView(webView);

		bodyText = news.getBodytext();
		LogUtil.printInfo("bodyText : " + bodyText);

		// 下载图片用于分享
		downloadImg();

		// A stored size such as "3" wraps the body as <font size=3>body</font>. With no stored
		// size, the body loads unchanged. about:blank is the base URL, so relative links have no
		// host.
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

	/**
	 * The client returns true for every URL, so the WebView never navigates by itself. Only a URL
	 * containing ".mp4" after its first character opens VideoPlayer2Activity, passed in the
	 * "vedioUrl" extra.
	 */
	private void initWebView(WebView targetWebView) {

		targetWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.lastIndexOf(".mp4") > 0) {
					Intent intent = new Intent(PushDetailActivity.this,
							VideoPlayer2Activity.class);
					intent.putExtra("vedioUrl", url);
					startActivity(intent);
				}

				return true;

			}

		});

		// Returning false lets the WebView still handle the touch and scroll. The scroll position
		// is read from the field webView, not from v.
		targetWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					
					upMouseY=(int) event.getY();
					
					moveY=downMouseY-upMouseY;
					
					// The 200 ms delay gives a fling time to move before myhandler compares scroll
					// positions.
					myhandler.sendEmptyMessageDelayed(0, 200);
				}else if(event.getAction()==MotionEvent.ACTION_DOWN){
					preScrollY=webView.getScrollY();
					startScrollY=preScrollY;
					downMouseY=(int) event.getY();
				}
				return false;
			}

		});
	}

	/**
	 * Only the first image counts. Both the value returned by loadDrawable and the callback set
	 * bitmap and hasImg, so whichever result arrives last decides. With no images or an empty src,
	 * the fields keep their previous values.
	 */
	private void downloadImg() {
		ArrayList<Image> images = news.getImages();
		if (images != null && images.size() > 0) {
			String url = images.get(0).getSrc();
			if (url != null && !"".equals(url)) {
				renrenPath = url;
				// The path is built even if the image never loads. Readers check hasImg before
				// using it.
				imgPath = APIContants.imageCachePath + getFileName(url);
				bitmap = AsyncImageLoader.loadDrawable(url,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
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

	/**
	 * Joins the last directory name and the file name. For "/a/b/pic.jpg": the part before the
	 * last slash is "/a/b", its last segment is "b", the file is "pic.jpg", so the result is
	 * "bpic.jpg". A URL with no slash throws StringIndexOutOfBoundsException on substring(0, -1).
	 */
	private static String getFileName(String url) {
		String sub1 = url.substring(0, url.lastIndexOf("/"));
		sub1 = sub1.substring(sub1.lastIndexOf("/") + 1, sub1.length());
		String sub2 = url.substring(url.lastIndexOf("/") + 1, url.length());
		return sub1 + sub2;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.pre:

			break;
		case R.id.next:

			break;
		default:
			break;
		}

	}

	/**
	 * The menu is cleared and rebuilt each time it is shown, so items never pile up. Ids 1 to 4
	 * match onOptionsItemSelected.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(0, 1, 1, "文字大小").setIcon(R.drawable.font);
		menu.add(0, 2, 2, "分享").setIcon(R.drawable.share);
		menu.add(0, 3, 3, "保存").setIcon(R.drawable.save);
		menu.add(0, 4, 4, "评论").setIcon(R.drawable.comment);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The static MainActivity counters go up before the share dialog opens or the save runs. The
	 * method always returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		// 字体
		case 1:
			openFontDialog();
			break;

		// 分享
		case 2:
			MainActivity.shared_pages++;
			openShareDialog();
			break;
		// 添加到离线
		case 3:
			MainActivity.saved_pages_count++;
			saveToDataBase();
			break;
		case 4:
			String link = news.getLink();
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("link", link);
			startActivity(intent);
			break;

		}

		return false;
	}

	/**
	 * insertData returning false is reported as "already saved". The database is closed after
	 * either outcome, but not if insertData throws.
	 */
	private void saveToDataBase() {
		// 数据库
		DataBaseUtil dataBaseUtil = new DataBaseUtil(this);
		dataBaseUtil.open();
		boolean flag = dataBaseUtil.insertData(news, "1");
		if (flag) {
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "该新闻已经保存", Toast.LENGTH_SHORT).show();
		}
		dataBaseUtil.closeDataBase();

	}

	/**
	 * A stored size "1" to "5" maps to preselected index 0 to 4 by subtracting one. With no stored
	 * size, nothing is preselected. A non-numeric stored value makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private void openFontDialog() {
		String[] sizes = new String[] { "最小", "小", "中", "大", "最大" };

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("文字大小");
		int checkedItem = -1;
		String size = SpUtil.readFontSize(this);
		if (size != null) {
			checkedItem = Integer.valueOf(size) - 1;
		}
		// start from the preselected item so confirming without a new choice keeps it
		_which = checkedItem;

		ab.setSingleChoiceItems(sizes, checkedItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				_which = which;
			}
		});

		ab.setNegativeButton("取消", null);
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// The saved value is the index plus one, for example index 2 saves "3". When
				// _which is -1, nothing is saved and the current setting stays.
				switch (_which) {
				case 0:
					SpUtil.saveFontSize(PushDetailActivity.this, "1");
					break;
				case 1:
					SpUtil.saveFontSize(PushDetailActivity.this, "2");
					break;
				case 2:
					SpUtil.saveFontSize(PushDetailActivity.this, "3");
					break;
				case 3:
					SpUtil.saveFontSize(PushDetailActivity.this, "4");
					break;
				case 4:
					SpUtil.saveFontSize(PushDetailActivity.this, "5");
					break;
				}

				// The setting is read back after saving, so the view shows what was stored. If
				// nothing is stored, the plain body loads.
				String size = SpUtil.readFontSize(PushDetailActivity.this);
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
	 * List positions 0 to 5 match context-menu ids 2 to 7 minus one, with the same image rules.
	 * Save and comment are not offered here.
	 */
	private void openShareDialog() {
		String[] shareNames = new String[] { "分享到微信", "分享到微信朋友圈", "分享到新浪微博",
				"分享到腾讯微博", "分享到人人网", "分享到邮件" };

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("分享");

		ab.setItems(shareNames, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				String title = news.getTitle();
				String description = news.getDescription();
				String link = news.getLink();
				String content = title + link;

				switch (which) {
				case 0:
					if (hasImg) {
						ShareUtil.shareByWeixin(PushDetailActivity.this, null,
								title, null, link, content, bitmap,
								localyticsSession, "most popular", "article",
								false);
					} else {
						ShareUtil.shareByWeixin(PushDetailActivity.this, null,
								title, null, link, content, null, localyticsSession,
								"most popular", "article", false);
					}
					break;
				case 1:
					if (hasImg) {
						ShareUtil.shareByWeixin(PushDetailActivity.this, null,
								title, null, link, content, bitmap,
								localyticsSession, "most popular", "article",
								true);
					} else {
						ShareUtil.shareByWeixin(PushDetailActivity.this, null,
								title, null, link, content, null, localyticsSession,
								"most popular", "article", true);
					}
					break;
				case 2:
					if (hasImg) {
						ShareUtil.shareBySina(PushDetailActivity.this, null,
								title, null, link, content, imgPath,
								localyticsSession, "most popular", "article");
					} else {
						ShareUtil.shareBySina(PushDetailActivity.this, null,
								title, null, link, content, null, localyticsSession,
								"most popular", "article");
					}
					break;
				case 3:
					if (hasImg) {
						ShareUtil.shareByQQ(PushDetailActivity.this, null,
								title, null, link, content, imgPath,
								localyticsSession, "most popular", "article");
					} else {
						ShareUtil.shareByQQ(PushDetailActivity.this, null,
								title, null, link, content, null, localyticsSession,
								"most popular", "article");
					}
					break;
				case 4:
					if (hasImg) {
						ShareUtil.shareBySohu(PushDetailActivity.this, null,
								title, null, link, content, renrenPath,
								localyticsSession, "most popular", "article");
					} else {
						ShareUtil.shareBySohu(PushDetailActivity.this, null,
								title, null, link, content, null,
								localyticsSession, "most popular", "article");
					}
					break;
				case 5:
					File file = null;
					if (hasImg) {
						file = new File(imgPath);
					}
					ShareUtil.shareByEmail(PushDetailActivity.this, "华尔街新闻分享",
							title, description, link, file, localyticsSession);
					break;
				}
			}
		});

		ab.show();
	}

	/**
	 * Every ad and interstitial callback below is empty, so ad events have no effect on this
	 * screen.
	 */
	@Override
	public void onRequestAd(AdMarvelView view) {

	}

	@Override
	public void onClickAd(AdMarvelView view, String url) {

	}

	@Override
	public void onClose() {

	}

	@Override
	public void onExpand() {

	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView view, int errorCode, Utils.ErrorReason errorReason) {

	}

	@Override
	public void onReceiveAd(AdMarvelView view) {

	}

	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity activity) {

	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity activity) {

	}

	@Override
	public void onCloseInterstitialAd() {

	}

	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork network, String publisherId,
			int errorCode, Utils.ErrorReason errorReason) {

	}

	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork network, String publisherId,
			AdMarvelAd ad) {

	}

	@Override
	public void onRequestInterstitialAd() {

	}

	/**
	 * The flipper's current child must be a WebView or the cast throws. The same loading steps as
	 * initView then run on it.
	 */
	void setWebview() {
		webView = (WebView) artflipper.getCurrentView();
		initWebView(webView);

		curr_page.setText("1/1");

		bodyText = news.getBodytext();

		String size = SpUtil.readFontSize(this);
		if (size != null) {
			String temp = "<font size=" + size + ">" + bodyText + "</font>";
			webView.loadDataWithBaseURL("about:blank", temp, "text/html",
					"utf-8", null);

		} else {
			webView.loadDataWithBaseURL("about:blank", bodyText, "text/html",
					"utf-8", null);

		}
		// Scrolls the reloaded content back to the top so no scroll position carries over from
		// before.
		webView.scrollTo(0, 0);

		// 下载图片用于分享
		downloadImg();
	}

}
