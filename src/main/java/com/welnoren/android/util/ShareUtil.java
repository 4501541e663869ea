/*
 * Static helpers that start sharing an article by email, by an in-app share screen for three
 * microblog targets, or by sending a web-page message through the WeChat SDK, plus a plain email
 * invitation. Every share method first records a tracking event through getEvent, which reads the
 * Wi-Fi and push state and the saved username. The WeChat method records it only after its install
 * and version checks pass. After tracking, each method builds and launches an Intent or an SDK
 * request. The WeChat path stores its scaled thumbnail in the static thumbData before attaching it
 * to the message, and uses the app icon when there is no bitmap.
 */
package com.welnoren.android.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welnoren.android.R;
import com.welnoren.android.TrackingHelper;
import com.welnoren.android.WsjApplication;
import com.welnoren.android.ui.ShareToWeiBoActivity;
import com.localytics.android.LocalyticsSession;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareUtil {

	/**
	 * Thumbnails are scaled to a 150 by 150 square without keeping the aspect ratio, so a 600x300
	 * image becomes 150x150.
	 */
	private static final int THUMB_SIZE = 150;
	/**支持朋友圈分享所需的最低微信API版本*/
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * This holds the last thumbnail bytes. shareByWeixin writes it, and so does the background
	 * thread in getSharePic, so whichever writes last wins.
	 */
	private static byte[] thumbData = null;
	/**
	 * 采用用户默认手机邮箱分享
	 * 
	 * @param con
	 */
	public static void shareByEmail(Activity con, String subject, String title,
			String description, String link, File file, LocalyticsSession s) {
		/***** 社交媒体统计 ******/
		getEvent(con, title, link, "WSJCN_Android_Popup_Share Email", s, "most popular", "article", "email");
		
		/********* end ********************/

		Intent emailintent = new Intent(Intent.ACTION_SEND); //创建实例
		emailintent.setType("plain/text");
		
		// A null title is joined into the subject as the text null, by Java string concatenation.
		emailintent.putExtra(Intent.EXTRA_SUBJECT, "《华尔街日报》中文版新闻 - " + title);
		//填充内容
		
		emailintent.putExtra(Intent.EXTRA_TEXT, Html
				.fromHtml("<a href=http://news.example/gb/mobileapp/android/smartphone/index.shtml>此分享文章来自《华尔街日报》中文版安卓移动应用。</a><br><br><B>"
						+ title + "</B><br><br>" + description + "<br><br>"
						+ "详情请看 :" + link
						+ "<br><br>更多新闻请访问《华尔街日报》中文版网站：http://news.example/<br>了解更多《华尔街日报》中文版安卓移动应用，请访问：http://news.example/gb/mobileapp/android/smartphone/index.shtml"));
		// With an attachment, the type set after the stream replaces the earlier text type, so the
		// chooser lists apps that accept images.
		if (file != null) {
			emailintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			emailintent.setType("image/*");
		}

		// Request code 0 is also used by the three microblog shares, so a caller's
		// onActivityResult cannot tell them apart by code.
		con.startActivityForResult(emailintent, 0);
	}

	/**
	 * 采用用户默认手机邮箱关于
	 * 
	 * @param con
	 */
	public static void aboutByEmail(Activity con) {
		Intent emailintent = new Intent(Intent.ACTION_SEND); //创建实例
		emailintent.setType("plain/text");
		//填充标题

		emailintent.putExtra(Intent.EXTRA_SUBJECT, "华尔街Android客户端");
		//填充内容
		emailintent
				.putExtra(Intent.EXTRA_TEXT, "你好，我正在使用华尔街Android客户端，你也一起来用吧！");
		// Started without a result and without any tracking event, unlike the share methods.
		con.startActivity(emailintent);

	}
	
	/**
	 * Sends event89 through TrackingHelper with the given label, content type, title, URL and
	 * social-media name. It also passes the saved username, which is an empty string when none was
	 * saved, and the Wi-Fi and push flags from NetworkUtil.
	 */
	private static void getEvent(final Activity activity, String title, String url,
			String eventString, LocalyticsSession s, String category, String contenttype, String socialMedia) {
	    
		String wifi = NetworkUtil.isWifiActive(activity);
		String push = NetworkUtil.pushEnabled(activity);
		
		TrackingHelper.trackCustomEvents("event89",
				"social share event", eventString, "Social Media", "WSJCNAndriod_" + contenttype, title, url, contenttype, "", "", SpUtil.readString(activity, "username"), wifi,
				push, "", socialMedia, "", false);
	}
	
	/**
	 * The three microblog methods differ only in the type extra and the tracking label; the text
	 * to post arrives already built in content.
	 */
	public static void shareBySina(Activity con, String subject, String title,
			String description, String link, String content, String filePath,
			LocalyticsSession s, String category, String contenttype) {

		/***** 社交媒体统计 ******/
		getEvent(con, title, link, "WSJCN_Android_Popup_Share Sina", s, category, contenttype, "sina");

		/********* end ********************/
		Intent intent = new Intent(con,ShareToWeiBoActivity.class);
		intent.putExtra("type", "Sina");
		intent.putExtra("content", content);
		if (filePath != null) {
			intent.putExtra("filePath",  filePath);
		}
		// Clears the static type on ShareToWeiBoActivity before the launch, while the type for
		// this share travels in the Intent extra.
		ShareToWeiBoActivity.type = null;
		con.startActivityForResult(intent, 0);
	}
	
	public static void shareBySohu(Activity con, String subject, String title,
			String description, String link, String content, String filePath,
			LocalyticsSession s, String category, String contenttype) {

		/***** 社交媒体统计 ******/
		getEvent(con, title, link, "WSJCN_Android_Popup_Share Sohu", s, category, contenttype, "sohu");

		/********* end ********************/
		Intent intent = new Intent(con,ShareToWeiBoActivity.class);
		// The type strings differ in case (Sina, sohu, QQ) and have to stay exactly as written for
		// whatever reads the extra.
		intent.putExtra("type", "sohu");
		intent.putExtra("content", content);
		if (filePath != null) {
			intent.putExtra("filePath",  filePath);
		}
		ShareToWeiBoActivity.type = null;
		con.startActivityForResult(intent, 0);
	}
	
	 /**
     * 分享文章到腾讯微博
     * @param con
     * @param subject
     * @param title
     * @param description
     * @param link
     * @param filePath
     * @param s
     */
	public static void shareByQQ(Activity con, String subject, String title,
			String description, String link, String content, String filePath,
			LocalyticsSession s, String category, String contenttype) {

		/***** 社交媒体统计 ******/
		getEvent(con, title, link, "WSJCN_Android_Popup_Share_Tencent", s, category, contenttype, "tencent");

		/********* end ********************/
		Intent intent = new Intent(con,ShareToWeiBoActivity.class);
		intent.putExtra("type", "QQ");
		intent.putExtra("content", content);
		if (filePath != null) {
			intent.putExtra("filePath",  filePath);
		}
		ShareToWeiBoActivity.type = null;
		con.startActivityForResult(intent, 0);
	}
	
	 /**
     * 分享文章到微信好友或朋友圈
     * @param con
     * @param title
     * @param link
     * @param content
     * @param imgBitmap
     * @param s
     * @param isSharePengyou
     */
	public static void shareByWeixin(Activity con, Object subject, String title,
			Object description, String link, String content, Bitmap imgBitmap,
			LocalyticsSession s, String categoryStr, String contenttype, boolean isSharePengyou) {

		//判断用户是否装有微信
		if(!WsjApplication.api.isWXAppInstalled()){
			// Both checks return before getEvent, so no tracking event is recorded when the app is
			// missing or too old for a timeline share.
			Toast.makeText(con, "你的手机当前没有安装微信客户端，当前不能进行微信分享！",Toast.LENGTH_SHORT).show();
			return;
		} else {
			//判断当前微信版本
			if (isSharePengyou) {
				if (!isSupportFriendShare()) {
					Toast.makeText(con, "你的当前微信客户端版本太低，不支持朋友圈的分享！",Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		
		getEvent(con, title, link, "WSJCN_Android_Popup_Share Wechat", s, categoryStr, contenttype, "wechat");
		
		if (imgBitmap != null) {
			// thumbData is overwritten on every call, including with null below, so a thumbnail
			// from an earlier share does not carry over.
			thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(imgBitmap, THUMB_SIZE, THUMB_SIZE, true), true);
		} else {
			thumbData = null;
		}
		
		//初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;

		//用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		
		if (thumbData != null) {
			msg.thumbData = thumbData; // 设置缩略图
		} else {
			// Without a bitmap, the app icon resource is decoded and used as the thumbnail.
			msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(con.getResources(),R.drawable.icon),true);
		}
		

		//构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// buildTransaction joins the text webpage with the current millisecond time, for example
		// webpage123456789.
		req.transaction = buildTransaction("webpage"); //transaction字段用于唯一标识一个请求
		req.message = msg;

		// isSharePengyou picks the timeline scene; otherwise the message goes to a single chat.
		if (isSharePengyou) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}

		//调用api接口发送数据到微信
		WsjApplication.api.sendReq(req);
	
	}
	
	/**
	 * 判断当前微信版本是否支持朋友圈分享
	 * @return
	 */
	private static boolean isSupportFriendShare() {
		int wxSdkVersion = WsjApplication.api.getWXAppSupportAPI();
		// Compares the API level reported by the installed app with the minimum for timeline
		// sharing; any lower value means unsupported.
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			return true;
		} else {
			return false;
		}
	}

	private static String buildTransaction(final String type) {
		// A null type gives only the millisecond time as a string.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
/**
 * Downloads the image at imgPath on a new thread, scales it to the thumbnail size and stores the
 * bytes in thumbData. The caller returns at once and gets no result or completion signal.
 */
private static void getSharePic(final String imgPath) {
		
		new Thread(new Runnable() {
			
			public void run() {
				try {
		            
					Log.e("getsharePic:","weixinShare:"+imgPath);
					// A null or empty path skips the download and leaves thumbData as it was.
					if(!TextUtils.isEmpty(imgPath)){
					Log.e("getsharePic:","weixinShare:"+imgPath);
					thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(BitmapFactory.decodeStream(new URL(imgPath).openStream()), THUMB_SIZE, THUMB_SIZE, true), true);
					Log.e("shareDebug","getsharePic:bmpToByteArray"+thumbData);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					Log.e("shareDebug","MalformedURLException"+e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("shareDebug","MalformedURLException"+e.getMessage());
				}
			}
		}).start();
	}
	
}
