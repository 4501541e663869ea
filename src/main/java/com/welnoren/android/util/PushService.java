/*
 * Polls a push feed once a minute on a background thread and turns each newly seen item into a
 * system notification. Each pass re-reads the openPush setting from SpUtil, fetches a News through
 * XmlParseUtil, and compares its item id with the one stored under itemId, so each item is
 * announced once. convertNews rewrites the body into HTML with a header, inline pictures and an
 * optional video block. The News is then attached to a notification intent for PushDetailActivity.
 * onCreate starts the loop and onDestroy stops it through the shared isRun flag.
 */
package com.welnoren.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.welnoren.android.R;
import com.welnoren.android.bean.Image;
import com.welnoren.android.bean.News;
import com.welnoren.android.ui.PushDetailActivity;

import java.util.ArrayList;

public class PushService extends Service {
    /**
     * onDestroy writes this on the main thread and the worker thread reads it. volatile makes the
     * change visible, and the loop exits once its current sleep ends.
     */
    volatile boolean isRun = true;
    String type = "今日要闻";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startPush();
    }

    private void startPush() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (isRun) {
                    // The setting is read on every pass, so turning push off or on takes effect
                    // within one interval without restarting the service.
                    boolean openPush = SpUtil.readBoolean(PushService.this, "openPush");
                    if (openPush) {
                        getPushMsg();
                    }
                    try {
                        // 60000 ms gives one poll per minute. An interrupt is printed and the loop
                        // simply continues.
                        Thread.sleep(60000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    protected void getPushMsg() {
        String url = "http://news.example/gb/RSSiPhoneFeedPush.xml";
        LogUtil.printInfo("push msg : "+url);
        News news = XmlParseUtil.getPushMsg(url);

        //判断itemid是否已经推送
        if (null != news) {
            String oldItemId = SpUtil.readString(PushService.this, "itemId");
            String itemId = news.getItemId();

            // A missing stored id, as on the first run, always counts as new. The id is saved only
            // after the notification is posted.
            if (oldItemId == null || !oldItemId.equals(itemId)) {
                news = convertNews(news);
                // 通知手机
                sendNotifi(news);
                SpUtil.saveString(PushService.this, "itemId", itemId);
            }
        }
    }

    protected News convertNews(News news) {
        StringBuffer sb = new StringBuffer();
        sb.append("<font Color=#707070 size=2>" + encode(type) + " | " + encode(news.getTime()) + "</font></br>");
        sb.append("<font Color=#000000 size=5>" + encode(news.getTitle()) + "</font></br></br>");
        // The body text must not be null. replaceFirst removes only the first space found anywhere
        // in it.
        StringBuffer bodyTemp = new StringBuffer(news.getBodytext().replaceFirst(" ", ""));

        ArrayList<Image> images = news.getImages();

        int temp = 0;
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                Object obj = images.get(i);
                if (obj instanceof Image) {
                    Image image = (Image) obj;
                    String url = encode(image.getSrc());
                    String alt = encode(image.getAlt());
                    String title = encode(image.getTitle());
                    int position = image.getPosition();

                    String imageHtml = "<div style=\"background:url(file:///android_asset/detail_while_loading.png);width:300px ;height:auto;border:1px solid\">" + "<img src=\""
                            + url
                            + "\" width=\"300\" height=\"auto\" onerror=javascript:this.src=\"file:///android_asset/detail_while_loading.png\">" + "</div>";

                    String altStr = "<div style=\"font-size:11px;color:#666666;font-style:italic;text-align:right;margin:2px 0 4px 0;font-family:Arial;\">"
                            + alt + "</div>";
                    String titleStr = "<div style=\"font-size:14px;color:#000000;margin:10px 0 10px 0;\">" + title + "</div>";

                    imageHtml = imageHtml + altStr + titleStr;
                    // position is an offset into the original body, and temp adds the length of
                    // all HTML already inserted. Example: a 200-character block inserted at 10
                    // makes the next picture at 50 go in at 250. This holds only if pictures come
                    // in ascending position order. A position at or past the current end is
                    // skipped.
                    if (bodyTemp.length() > position + temp) {
                        bodyTemp.insert(position + temp, imageHtml);
                        temp += imageHtml.length();
                    }
                }
            }
        }
                
        // The video block is prepended only after all pictures are placed, so it does not shift
        // the picture offsets.
        if (news.getVideoMp4Url() != null) {
            String mp4ThumUrl = encode(news.getVideoThumUrl());
            String mp4Url = encode(news.getVideoMp4Url());
            String videoHtml = "点击图片可以播放视频:<br>"
                    + "<div style=\"background:url(file:///android_asset/detail_while_loading.png);width:300px ;position:absolute;height:200px;border:1px solid\"><a href=\""
                    + mp4Url
                    + "\">"
                    + "<img src=\""
                    + mp4ThumUrl
                    + "\" width=\"300\" height=\"200\" onerror=javascript:this.src=\"file:///android_asset/detail_while_loading.png\">"
                    + "</div><div style=\"position:absolute;padding-top: 70px;\"><img src=file:///android_asset/img_button_play.png></div></a>"
                    + "<br><div style = \"padding-top: 200px;\">";
            bodyTemp.insert(0, videoHtml);
        }

        // The double-newline replacement also runs over the inserted HTML, not just the original
        // text.
        sb.append(bodyTemp.toString().replaceAll("\n\n", "<br><br>"));
        news.setBodytext(sb.toString());
        return news;
    }

    private static String encode(Object value) {
        // Escapes HTML special characters. null stays null and then appears as the text null when
        // concatenated.
        return value == null ? null : TextUtils.htmlEncode(value.toString());
    }

    private void sendNotifi(News news) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.icon, "华尔街日报新消息", System.currentTimeMillis());
        Intent intent = new Intent(getApplicationContext(), PushDetailActivity.class);
        intent.putExtra("news", news);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the latest item.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;

        notification.setLatestEventInfo(this, news.getTitle(), news.getDescription(), notification.contentIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        long[] vibrate = { 150, 150, 150, 150, 150, 150 };
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Vibration is added only when the ringer is silent or on vibrate. The array alternates
        // off and on durations of 150 ms.
        if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            notification.vibrate = vibrate;
        }
        notification.defaults = Notification.DEFAULT_SOUND;
        // The fixed id 0 makes each new push replace the previous notification instead of
        // stacking.
        manager.notify(0, notification);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRun = false;
    }
}
