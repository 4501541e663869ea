/*
 * Shows one news item's photo gallery one image at a time, taking the News object from the
 * launching intent and keeping the index of the current entry in position. In landscape the
 * entries come from imagesTemp, where an Integer 0 follows every third image and shows the ad
 * layout instead of a picture; in portrait they come from images. Horizontal flings move position,
 * and setUi then either starts an AsyncImageLoader load (updating bitmap, imgPath and renrenPath,
 * which sharing reads) or shows the ad page. getDataFromIntent must run before iniView, because
 * iniView reads news and imagesTrue, and position starts at its default 0.
 */
package com.welnoren.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.welnoren.android.bean.Image;
import com.welnoren.android.bean.News;
import com.welnoren.android.net.NetManger;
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
 * 单张图片详情页
 */
public class PicDetailActivity extends BaseActivity implements View.OnClickListener,
		GestureDetector.OnGestureListener, AdMarvelView.AdMarvelViewListener,
		AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
	TextView title;// 图片标题
	TextView time;// 图片新闻创建时间
	TextView curr_page;// 图片当前页数
	TextView desc;// 图片描述
	TextView credit;// 图片来源作者
	ImageView pic;// 显示图片
	ProgressBar pb;// 进度条
	View pic_layout, ad_layout;
	News news;// 获取新闻的各种属性
	ArrayList images;// 新闻中所有图片的集合
	/**
	 * Always the same list object as images or imagesTemp, never a copy, so swapping it changes
	 * what every index in position refers to.
	 */
	ArrayList imagesTrue; // 当前使用的集合，竖屏为images，横屏为imagesTemp
	ArrayList imagesTemp;// 横屏时所有图片加广告的集合
	/**
	 * Treated as 1-based: it is shown as "curImagePos/total" and mapped back to a portrait index
	 * by subtracting one.
	 */
	int curImagePos;// 当前界面是第几张图片
	/**
	 * Index into imagesTrue, not images; valid values run from 0 to imagesTrue.size() - 1, which
	 * onFling enforces.
	 */
	int position;// 当前图片的下标
	AdMarvelView adMarvelView;// AdMarvel广告
	AdMarvelInterstitialAds adMarvelInterstitialAds;
	GestureDetector mGestureDetector;// 手势，实现左右翻页
	String imgPath;// 自定义存储图片路径
	String renrenPath;// 分享到人人网的图片路径
	View top;// 头部的布局
	// 分享图片
	Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加手势控制器
		mGestureDetector = new GestureDetector(this);
		// Must come before iniView, whose findViewById calls return views only from the layout
		// that is set.
		setContentView(R.layout.picdetail);
		// 获取新闻来源及当前界面图片的位置
		getDataFromIntent();
		// 初始化控件设备
		iniView();

		// 如果是横屏
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 初始化广告控件
			initAdv();
		}

		// 提交页面浏览统计事件
		getEvent();
		// 如果没有网络，则提示
		if (!NetManger.checkNetWork(this)) {
			Toast.makeText(this, "没有网络，请连接网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Records the screen size in the static APIContants fields for all callers, then configures
	 * and requests the banner only when in landscape, so a portrait call just updates the size.
	 */
	private void initAdv() {
		// 获取屏幕尺寸，以便适应各个分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		APIContants.SCREEN_W = dm.widthPixels;
		APIContants.SCREEN_H = dm.heightPixels;
		// 如果是横屏，请求加载广告
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			adMarvelView = (AdMarvelView) findViewById(R.id.ad);
			adMarvelView.setEnableClickRedirect(true);
			adMarvelView.setDisableAnimation(false);
			adMarvelView.setListener(this);
			adMarvelView.setEnableInAppBrowser(true);
			adMarvelView.setHorizontalScrollBarEnabled(false);
			adMarvelView.setVerticalScrollBarEnabled(false);
			Map<String, String> targetParams = new HashMap<String, String>();

			Log.i("info", "landscape");
			// Chooses the frame by pixel width; for example a 800-pixel-wide landscape screen
			// takes the second branch and asks for "800x367", while 480 asks for "480x240".
			if (APIContants.SCREEN_W <= 480) {
				targetParams.put("FRAMESIZE", "480x240");
			} else if (APIContants.SCREEN_W > 480) {
				targetParams.put("FRAMESIZE", "800x367");
			}
			Log.i("adv...", "targetParams: " + targetParams.toString());

			adMarvelView.requestNewAd(targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");
		}
	}

	// 暂停广告
	@Override
	public void onPause() {
		super.onPause();
		// Any exception from the ad SDK is printed and swallowed so that onPause always completes
		// after super.onPause.
		try {
			// Pause/Stop third party ads
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			publisherIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_APP_ID");
			publisherIds.put(SDKAdNetwork.MEDIALETS, "YOUR_ADMARVEL_PARTNER_ID");
			AdMarvelView.pause(this, publisherIds);

			// Looked up again rather than reading the field, because rotation replaces the layout;
			// the null check skips the flush when the current layout has no ad view.
			AdMarvelView adMarvelView = (AdMarvelView) findViewById(R.id.ad);
			if (adMarvelView != null)
				adMarvelView.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 开始广告
	@Override
	public void onResume() {
		super.onResume();

		// Resumes the same networks with the same ids that onPause paused, so the two maps must be
		// kept in step.
		try {
			// Resume third party ads
			Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
			publisherIds.put(SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_APP_ID");
			publisherIds.put(SDKAdNetwork.MEDIALETS, "YOUR_ADMARVEL_PARTNER_ID");
			AdMarvelView.resume(this, publisherIds);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void getEvent() {
		// Sends the page-view event once per onCreate; swipes and rotations do not send it again.
		TrackingHelper.trackCustomEvents("event12", "page view event",
				"WSJCN_Android_Photos_" + news.getTitle(), "Photos",
				"WSJCNAndroid_slideshow", news.getTitle(), news.getLink(),
				"slideshow", news.getAuthor(), news.getPublishTime(),
				SpUtil.readString(this, "username"),
				NetworkUtil.isWifiActive(this),
				NetworkUtil.pushEnabled(this), "", "", "", false);
	}

	// 上下文菜单
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Menu items are added only once the picture has loaded (progress bar gone, bitmap set), so
		// sharing has a bitmap and file path. The menu is registered on pic, which is visible only for Image
		// entries, so the Image cast in onContextItemSelected holds.
		if (pb.getVisibility() == View.GONE && bitmap != null) {
			menu.setHeaderTitle("分享");
			// Item ids 1 to 7 are matched by the switch in onContextItemSelected, so a new or
			// reordered item must be changed in both places.
			menu.add(0, 1, 0, "保存");
			menu.add(0, 2, 0, "分享到微信");
			menu.add(0, 3, 0, "分享到微信朋友圈");
			menu.add(0, 4, 0, "分享到新浪微博");
			menu.add(0, 5, 0, "分享到腾讯微博");
			menu.add(0, 6, 0, "分享到人人网");
			menu.add(0, 7, 0, "分享到邮件");
		}
		
	}

	// 条目被选中事件
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		String alt = ((Image) imagesTrue.get(position)).getAlt();
		String credit = ((Image) imagesTrue.get(position)).getCredit();
		String src = ((Image) imagesTrue.get(position)).getSrc();
		// The shared link is the caption plus the news link, as in the share dialog.
		String link = alt + news.getLink();

		// Id 1 saves the whole news item; the WeChat options pass the in-memory bitmap, Sina and
		// QQ pass the cached file path imgPath, id 6 passes renrenPath (the large-image URL), and
		// email wraps imgPath in a File.
		switch (item.getItemId()) {
		case 1:
			// 保存图片信息到数据库
			saveToDataBase();
			break;
		case 2:
			// 分享到微信
			ShareUtil.shareByWeixin(PicDetailActivity.this, null, alt, null,
					src, link, bitmap, localyticsSession, "photos",
					"slideshow", false);
			break;
		case 3:
			// 分享到微信朋友圈
			ShareUtil.shareByWeixin(PicDetailActivity.this, null, alt, null,
					src, link, bitmap, localyticsSession, "photos",
					"slideshow", true);
			break;
		case 4:
			// 分享到新浪微博
			ShareUtil.shareBySina(PicDetailActivity.this, null, alt, null, src,
					link, imgPath, localyticsSession, "photos", "slideshow");
			break;
		case 5:
			// 分享到腾讯微博
			ShareUtil.shareByQQ(PicDetailActivity.this, null, alt, null, src,
					link, imgPath, localyticsSession, "photos", "slideshow");
			break;
		case 6:
			// 分享到人人网
			ShareUtil.shareBySohu(PicDetailActivity.this, null, alt, null, src,
					link, renrenPath, localyticsSession, "photos", "slideshow");
			break;
		case 7:// 分享到邮件
			File file = new File(imgPath);
			ShareUtil.shareByEmail(PicDetailActivity.this, "华尔街图片分享",
					alt, credit, src, file, localyticsSession);
			break;

		}
		// Returns the superclass result, so this handler does not itself mark the event as
		// consumed.
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Lets the gesture detector see every touch before normal dispatch, so flings work
		// anywhere on screen, while child views still receive the event.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	// 初始化控件并加载图片
	private void iniView() {
		// Looks up every view again on each call; it runs from onCreate and again after
		// setContentView in onConfigurationChanged, so its fields always point at the current
		// layout.
		pic = (ImageView) findViewById(R.id.pic);
		// 注册触摸监听
		pic.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		// 注册上下文菜单
		registerForContextMenu(pic);
		top = findViewById(R.id.top);
		findViewById(R.id.menubutton).setVisibility(View.GONE);
		pic_layout = findViewById(R.id.pic_layout);
		ad_layout = findViewById(R.id.ad_layout);
		ad_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//手势控制
				return mGestureDetector.onTouchEvent(event);
			}
		});
		pb = (ProgressBar) findViewById(R.id.probar);
		//取出当前下标对应的条目
		Object obj = imagesTrue.get(position);
		//只有图片条目才显示图片
		if (obj instanceof Image) {

			final Image image = (Image) obj;
			String url = image.getSrc();

			time = (TextView) findViewById(R.id.time);
			//取出news里的时间
			time.setText(news.getTime());
			curr_page = (TextView) findViewById(R.id.curr_page);
			//取出图片在image集合中的位置
			curImagePos = image.getPosition();
			// The total is images.size(), which excludes ad placeholders; for example the third of
			// ten images shows "3/10" in both orientations.
			curr_page.setText(curImagePos + "/" + images.size());
			title = (TextView) findViewById(R.id.title);
			//取到标题
			title.setText(news.getTitle());
			desc = (TextView) findViewById(R.id.desc);
			//取到描述
			desc.setText(image.getAlt());

			credit = (TextView) findViewById(R.id.credit);
			//取到来源
			credit.setText(image.getCredit());
			// For a src ending in "x/photos/abc.jpg" this yields "x/photos/mobile/abc_F.jpg", and
			// getFileName then gives "photosabc_F.jpg" as the cache file name stored in imgPath.
			url = getLargeImageUrl(url);//调到大尺寸大链接
			renrenPath = url;
			imgPath = APIContants.imageCachePath + getFileName(url);
			LogUtil.printInfo("url : " + url);

			// A non-null return is shown at once without a progress bar; a null return leaves the
			// bar visible until the callback either sets the bitmap or opens the retry dialog.
			bitmap = AsyncImageLoader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
							if (imageDrawable != null) {
								bitmap = imageDrawable;
								pic.setImageBitmap(imageDrawable);
							} else {// 如果为空，就出弹出框
								openDialog();
							}
							// Hidden on success and on failure alike, which re-allows swipes in
							// onFling; the context menu still needs a non-null bitmap.
							pb.setVisibility(View.GONE);
						}
					});
			
			// 如果是从缓存中读出的数据，就没有进度条
			if (bitmap != null) {
				pic.setImageBitmap(bitmap);
				pb.setVisibility(View.GONE);
			} else {
				pb.setVisibility(View.VISIBLE);
			}

		}
	}

	// 打开dialog提示的对应的方法
	protected void openDialog() {
		// Retry calls setUi with the current position, which clears the picture and starts the
		// load again; Cancel leaves the picture blank with the progress bar hidden.
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage("由于网络原因，图片下载失败 重新下载");

		ab.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			// 重试的事件
			public void onClick(DialogInterface dialog, int which) {
				setUi(position);
			}
		});
		ab.setNegativeButton("取消", null);
		ab.show();
	}

	// 根据图片地址获取文件名称
	private static String getFileName(String path) {
		// Joins the parent folder name, skipping a trailing "/mobile" folder, to the file name;
		// "x/photos/mobile/abc_F.jpg" gives "photos" plus "abc_F.jpg", that is "photosabc_F.jpg".
		String s = path.substring(0, path.lastIndexOf("/"));
		if (s.lastIndexOf("/mobile") != -1)
			s = s.substring(0, s.lastIndexOf("/mobile"));
		s = s.substring(s.lastIndexOf("/") + 1, s.length());
		String ss = path.substring(path.lastIndexOf("/") + 1, path.length());
		return s + ss;
	}

	// 根据下标设置UI界面
	private void setUi(int position) {
		// Clears the picture before branching, so neither an image page nor an ad page shows the
		// previous bitmap while the next one loads.
		Object obj = imagesTrue.get(position);

		// 将之前的清空，防止之前一张图片的缓存
		pic.setImageBitmap(null);
		if (obj instanceof Image) {
			ad_layout.setVisibility(View.GONE);
			pic_layout.setVisibility(View.VISIBLE);
			// The header is hidden on image pages and shown only on ad pages, together with
			// ad_layout.
			top.setVisibility(View.GONE);

			Image image = (Image) obj;
			curImagePos = image.getPosition();
			curr_page.setText(curImagePos + "/" + images.size());
			desc.setText(image.getAlt());
			credit.setText(image.getCredit());
			String url = image.getSrc();
			//调到大图
			url = getLargeImageUrl(url);
			renrenPath = url;
			imgPath = APIContants.imageCachePath + getFileName(url);
			LogUtil.printInfo("url : " + url);

			bitmap = AsyncImageLoader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {

					
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							if (imageDrawable != null) {
								pic.setImageBitmap(imageDrawable);
								bitmap = imageDrawable;

							} else {
								// 如果为空，就出弹出框
								openDialog();
							}
							pb.setVisibility(View.GONE);
						}
					});

			// Same cached-versus-pending rule as in iniView: the progress bar stays visible only
			// while the callback is outstanding.
			if (bitmap != null) {
				pic.setImageBitmap(bitmap);
				pb.setVisibility(View.GONE);
			} else {
				pb.setVisibility(View.VISIBLE);
			}

		} else {
			top.setVisibility(View.VISIBLE);
			ad_layout.setVisibility(View.VISIBLE);
			pic_layout.setVisibility(View.GONE);
			Toast.makeText(this, "左右滑动可以翻页", Toast.LENGTH_LONG).show();
		}
	}

	// 转变url路径：在文件名前插入/mobile目录，并在.jpg前加_F，得到大尺寸图片地址
	private String getLargeImageUrl(String src) {

		// Requires src to contain both "/" and ".jpg", or insert receives -1 and throws. The
		// second lastIndexOf runs on the already modified builder, which still works because
		// ".jpg" lies after the last "/".
		StringBuilder sb = new StringBuilder(src);
		sb.insert(sb.lastIndexOf("/"), "/mobile");
		sb.insert(sb.lastIndexOf(".jpg"), "_F");
		return sb.toString();
	}

	// 创建选项菜单
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilds the menu each time it opens, and adds Share and Save only while an image page
		// is visible, so ad pages offer neither.
		menu.clear();
		if (pic_layout.getVisibility() == View.VISIBLE) {
			menu.add(0, Menu.FIRST, 1, "分享").setIcon(R.drawable.share);
			menu.add(0, Menu.FIRST + 1, 2, "保存").setIcon(R.drawable.save);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	// 点击菜单后提交统计事件
	private void sendMenuEvent(String label) {

		TrackingHelper.trackCustomEvents("event90", "menu or scrim view event",
				MainActivity.newsNameDetail + "_" + news.getTitle(), "Photos",
				"WSJCNAndroid_slideshow", news.getTitle(), news.getLink(),
				"slideshow", news.getAuthor(), news.getPublishTime(),
				SpUtil.readString(this, "username"),
				NetworkUtil.isWifiActive(this),
				NetworkUtil.pushEnabled(this), "", "", label, false);

	}

	// 选项菜单相应点击事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The ids Menu.FIRST and Menu.FIRST + 1 match those added in onPrepareOptionsMenu. The
		// method always returns false whichever item was chosen.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case Menu.FIRST:
			// 进行分享，计数加1
			MainActivity.shared_pages++;
			openShareDialog();
			break;
		case Menu.FIRST + 1:
			// 保存到数据库中
			getSaveEvent();
			MainActivity.saved_pages_count++;
			saveToDataBase();
			break;
		}

		return false;
	}

	private void getSaveEvent() {

		// Logs the save event before the database insert, so it is sent even when the item was
		// saved before.
		TrackingHelper.trackCustomEvents("event93", "save to favorites",
				"WSJCN_Android_SavedPhotos", "Saved items",
				"WSJCNAndroid_slideshow", news.getTitle(), news.getLink(),
				"slideshow", news.getAuthor(), news.getPublishTime(),
				SpUtil.readString(this, "username"),
				NetworkUtil.isWifiActive(this),
				NetworkUtil.pushEnabled(this), "", "", "", false);

	}

	// 用于将该条新闻中的图片信息保存到数据库
	private void saveToDataBase() {
		// Saves the whole news item with type "2" rather than a single image; a false insert
		// result is reported as already saved, and the database is closed on both paths.
		DataBaseUtil dataBaseUtil = new DataBaseUtil(this);
		dataBaseUtil.open();
		boolean b = dataBaseUtil.insertData(news, "2");
		if (b) {
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "该图片已经保存", Toast.LENGTH_SHORT).show();
		}
		dataBaseUtil.closeDataBase();
	}

	// 分享dialog
	private void openShareDialog() {

		// The dialog indexes 0 to 5 follow this array's order and match the context menu ids 2 to
		// 7 less one.
		String[] items = new String[] {
				"分享到微信",
				"分享到微信朋友圈",
				"分享到新浪微博",
				"分享到腾讯微博",
				"分享到人人网",
				"分享到邮件" };
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("分享");
		ab.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// The Image casts hold because Share is offered only while pic_layout is visible,
				// that is, on an Image entry.
				String alt = ((Image) imagesTrue.get(position)).getAlt();
				String credit = ((Image) imagesTrue.get(position)).getCredit();
				String src = ((Image) imagesTrue.get(position)).getSrc();
				String link = alt + news.getLink();
				// 处理点击事件
				switch (which) {
				case 0:
					// 分享到微信
					ShareUtil.shareByWeixin(PicDetailActivity.this, null, alt,
							null, src, link, bitmap, localyticsSession, "photos",
							"slideshow", false);
					break;
				case 1:
					// 分享到朋友圈
					ShareUtil.shareByWeixin(PicDetailActivity.this, null, alt,
							null, src, link, bitmap, localyticsSession, "photos",
							"slideshow", true);
					break;
				case 2:
					// 分享到新浪微博
					ShareUtil.shareBySina(PicDetailActivity.this, null, alt,
							null, src, link, imgPath, localyticsSession, "photos",
							"slideshow");
					break;
				case 3:
					// 分享到腾讯微博
					ShareUtil.shareByQQ(PicDetailActivity.this, null, alt,
							null, src, link, imgPath, localyticsSession, "photos",
							"slideshow");
					break;
				case 4:
					// 分享到人人网
					ShareUtil.shareBySohu(PicDetailActivity.this, null, alt,
							null, src, link, renrenPath, localyticsSession, "photos",
							"slideshow");
					break;
				case 5:
					// 分享到邮件
					File file = new File(imgPath);
					ShareUtil.shareByEmail(PicDetailActivity.this, "华尔街图片分享",
							alt, credit, src, file, localyticsSession);
					break;
				}
			}
		});
		ab.show();
	}

	// 初始化数据
	private void getDataFromIntent() {
		// 先取得新闻的来源
		news = (News) getIntent().getSerializableExtra("news");
		// Requires the "news" extra; everything else in the activity reads this object and its
		// image list.
		images = news.getImages();
		imagesTemp = new ArrayList();
		// 每三张图片后插入一个广告占位
		for (int i = 0; i < images.size(); i++) {
			imagesTemp.add(images.get(i));
			// Adds an Integer 0 after every third image; seven images become i1 i2 i3 0 i4 i5 i6 0
			// i7, and a count that is a multiple of three ends with a placeholder.
			if (i != 0 && (i + 1) % 3 == 0) 
				imagesTemp.add(0);
		}

		// position always indexes imagesTrue, not images. Any code that swaps the list must also
		// remap position, as onConfigurationChanged does.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			imagesTrue = images;
		} else {
			imagesTrue = imagesTemp;
		}
	}

	// 屏幕旋转后执行的方法
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Sets the layout again in place, so initAdv, iniView and setUi all run after it and
		// re-find views; the lists and position are swapped before iniView reads them.
		super.onConfigurationChanged(newConfig);
		// 改页面的横竖屏
		setContentView(R.layout.picdetail);
		// 横屏
		if (Configuration.ORIENTATION_PORTRAIT != newConfig.orientation) {
			// 使用带广告的集合，并找到当前图片的下标
			imagesTrue = imagesTemp;
			// Finds the entry holding the image that was last shown, because indexes shift once
			// placeholders are added. With curImagePos 4 the order is i1,i2,i3,0,i4, so position
			// becomes 4. If no entry matches, position is left as it was.
			for (int i = 0; i < imagesTrue.size(); i++) {
				Object obj = imagesTrue.get(i);
				if (obj instanceof Image) {
					Image image = (Image) obj;
					int tempPos = image.getPosition();
					if (tempPos == curImagePos) {
						position = i;
						break;
					}
				}
			}
			// 初始化广告view
			initAdv();
		} else {
			// 竖屏时position值应该减一才是真实图片坐标
			imagesTrue = images;
			// images has no placeholders, so the 1-based image number maps directly: curImagePos 4
			// gives position 3. On an ad page curImagePos still holds the last image shown.
			position = curImagePos - 1;
		}
		// 渲染界面
		iniView();
		// Sets ad or picture layout visibility for the entry type, which iniView does not do, and
		// loads that entry's image.
		setUi(position);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
	}

	// 触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child consumes go to the same detector, so swipes also work on empty
		// areas.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {

		// Returning false from onDown does not stop onFling here, because the detector is fed from
		// dispatchTouchEvent.
		return false;
	}

	/**
	 * Limits the "still downloading" toast to at most one per three seconds; handler resets it.
	 */
	boolean isShow = false;

	// 手势分类控制
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 从左往右滑
		if (e2.getX() - e1.getX() > 150) {
			if (position == 0) {
				Toast.makeText(this, "已经是第一张图片了", Toast.LENGTH_SHORT).show();
			} else {
				getSwipeEvent("tap_footer_left");
				// While an image is loading the swipe is refused and position is left unchanged;
				// the user is shown a toast at most once per three seconds.
				if (pb.getVisibility() == View.VISIBLE) {
					if (!isShow) {
						Toast.makeText(this, "正在下载图片，请耐心等待...",
								Toast.LENGTH_LONG).show();
						handler.sendEmptyMessageDelayed(1, 3000);
						isShow = true;
					}
				} else {
					position--;
					setUi(position);
				}
			}
			// 从右往左滑
		} else if (e1.getX() - e2.getX() > 150) {
			// The upper bound uses imagesTrue, so in landscape a trailing placeholder counts as
			// the last page.
			if (position == imagesTrue.size() - 1) {
				Toast.makeText(this, "已经是最后一张图片了", Toast.LENGTH_SHORT).show();
			} else {
				getSwipeEvent("tap_footer_right");
				if (pb.getVisibility() == View.VISIBLE) {
					if (!isShow) {
						Toast.makeText(this, "正在下载图片，请耐心等待...",
								Toast.LENGTH_LONG).show();
						handler.sendEmptyMessageDelayed(1, 3000);
						isShow = true;
					}
				} else {
					position++;
					setUi(position);
				}

			}
		}

		// Always returns false, even after a page change.
		return false;
	}

	// 延时后允许再次提示正在下载
	Handler handler = new Handler() {
		// Any message clears the flag; only what = 1, sent three seconds after a refused swipe, is
		// posted.
		public void handleMessage(Message msg) {
			isShow = false;
		};
	};

	private void getSwipeEvent(String tapName) {
	}

	/**
	 * The remaining gesture callbacks do nothing; onFling alone handles swipes.
	 */
	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	/**
	 * The ad listener callbacks are empty, so the ad view works only with the settings made in
	 * initAdv.
	 */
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
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork network,
			String arg1, int arg2, Utils.ErrorReason reason) {

	}

	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork network, String arg1,
			AdMarvelAd arg2) {

	}

	@Override
	public void onRequestInterstitialAd() {

	}

	@Override
	public void onClickAd(AdMarvelView arg0, String arg1) {

	}

	@Override
	public void onClose() {

	}

	@Override
	public void onExpand() {

	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView arg0, int arg1,
			Utils.ErrorReason reason) {

	}

	@Override
	public void onReceiveAd(AdMarvelView arg0) {

	}

	@Override
	public void onRequestAd(AdMarvelView arg0) {

	}

}
