/*
 * Talks to the Renren API: reqPin builds the authorization address, getToken trades the returned
 * code for an access token, and update posts a feed item with that token. Each API call is a form
 * POST whose sig parameter is the MD5 of every other parameter, written as key=value in
 * alphabetical key order with no separators and followed by the app secret. getBytesFromFile and
 * parseContentType are standalone helpers: the first reads a file and the second maps an image
 * extension to a MIME type.
 */
package com.welnoren.android.util;

import com.renren.api.client.RenrenApiConfig;
import com.renren.api.client.utils.HttpURLUtils;
import com.renren.api.client.utils.JsonUtils;
import com.renren.api.client.utils.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Renre {

    private static final String CONTENT_TYPE_JPG = "image/jpg";
    private static final String CONTENT_TYPE_PNG = "image/png";
    private static final String CONTENT_TYPE_JPEG = "image/jpeg";
    private static final String CONTENT_TYPE_GIF = "image/gif";
    private static final String CONTENT_TYPE_BMP = "image/bmp";

    /**
     * 生成获取授权码(pin)的地址
     */
    public static String reqPin() {
        // The scope requests feed publishing and photo upload. The redirect address must be the
        // same string getToken sends, because the token exchange checks that it matches.
        return "https://graph.renren.com/oauth/authorize?client_id=" + RenrenApiConfig.renrenApiKey
                + "&scope=publish_feed photo_upload&response_type=code&redirect_uri="
                + URLEncoder.encode("http://203.0.113.10/SNS_/sns/pin.action");
    }
   
    /**
     * 返回token
     */
    public static String getToken(String pin) throws Exception {

        HttpURLUtils httphelper = new HttpURLUtils();
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("grant_type", "authorization_code");
        parameters.put("code", pin);
        parameters.put("client_id", RenrenApiConfig.renrenApiKey);
        parameters.put("client_secret", RenrenApiConfig.renrenApiSecret);
        parameters.put("redirect_uri", "http://203.0.113.10/SNS_/sns/pin.action");
        String res = HttpURLUtils.doPost("https://graph.renren.com/oauth/token", parameters);
        JSONParser jsonParser = new JSONParser();
        // Network or JSON parse failures propagate to the caller through throws Exception.
        JSONObject jsonObject = (JSONObject) jsonParser.parse(res);

        return JsonUtils.getValue(jsonObject, "access_token", String.class);
    }

    /**
     * 发布人人网新鲜事
     */
    public static void update(String content, String token, String picPath) {
        try {
            if (picPath != null && !"".equals(picPath)) {

                HashMap<String, String> parameter = new HashMap<String, String>();
                String link = content.substring(content.indexOf("http://"), content.length());
                String desc = content.substring(0, content.indexOf("http://"));
                // The same fixed name string appears in both branches and must match the value
                // signed below.
                String name = "\u9357\u5ea1\u76b5\u741b\u6941\u67ca\u95c2\u8bf2\u578e\u6d5c?\u9410\u7470\u56ae\u93cc\u30e7\u6e45\u7487\ufe3d\u510f)";

                parameter.put("method", "feed.publishFeed");
                parameter.put("v", "1.0");
                parameter.put("name", name);
                parameter.put("description", desc);
                parameter.put("access_token", token);
                parameter.put("url", link);
                parameter.put("image", picPath);

                // Keys appear in sorted order: access_token, description, image, method, name,
                // url, v. A new parameter must also go in at its sorted place here, or the
                // signature no longer covers the request.
                String sigstr = "access_token=" + token + "description=" + desc + "image=" + picPath + "method=feed.publishFeedname=" + name + "url=" + link + "v=1.0"
                        + RenrenApiConfig.renrenApiSecret;

                String sig = Md5Utils.md5(sigstr);
                parameter.put("sig", sig);
                String response = HttpURLUtils.doPost(RenrenApiConfig.renrenApiUrl, parameter);
                // The response is only printed. update returns nothing, so callers cannot learn
                // whether the post succeeded.
                System.out.println(response);

            } else { //没有图片时直接发布状态内容

                HashMap<String, String> parameter = new HashMap<String, String>();
                String link = content.substring(content.indexOf("http://"), content.length());
                String desc = content.substring(0, content.indexOf("http://"));
                String name = "\u9357\u5ea1\u76b5\u741b\u6941\u67ca\u95c2\u8bf2\u578e\u6d5c?\u9410\u7470\u56ae\u93cc\u30e7\u6e45\u7487\ufe3d\u510f)";

                parameter.put("method", "feed.publishFeed");
                parameter.put("v", "1.0");
                parameter.put("name", name);
                parameter.put("description", desc);
                parameter.put("access_token", token);
                parameter.put("url", link);

                // This uses the same scheme without the image entry, since that key is not sent in
                // this branch.
                String sigstr = "access_token=" + token + "description=" + desc + "method=feed.publishFeedname=" + name + "url=" + link + "v=1.0"
                        + RenrenApiConfig.renrenApiSecret;

                String sig = Md5Utils.md5(sigstr);
                parameter.put("sig", sig);
                String response = HttpURLUtils.doPost(RenrenApiConfig.renrenApiUrl, parameter);
                System.out.println(response);
            }

        } catch (Exception e) {
            // Every exception from either branch ends here and is only logged.
            LogUtil.printError(e.toString());
        }

    }

    /**
     * 读取文件为byte[]
     */
    public static byte[] getBytesFromFile(String filePath) {
        File file = new File(filePath);
        byte[] ret = null;
        try {
            if (file == null) {

            } else {
                FileInputStream in = new FileInputStream(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The buffer is sized from available() and filled by a single read. A missing file
                // raises FileNotFoundException, which is caught below, so the method returns null.
                byte[] b = new byte[in.available()];
                in.read(b);
                in.close();
                out.write(b);
                ret = out.toByteArray();
            }
        } catch (IOException e) {

        }
        return ret;
    }

    private static String parseContentType(String fileName) {
        // Lowercasing makes the check case-insensitive, so photo.JPG maps to image/jpg. An
        // unrecognized or missing extension throws a RuntimeException.
        fileName = fileName.toLowerCase();
        String contentType = "";
        if (fileName.endsWith(".jpg")) {
            contentType = CONTENT_TYPE_JPG;
        } else if (fileName.endsWith(".png")) {
            contentType = CONTENT_TYPE_PNG;
        } else if (fileName.endsWith(".jpeg")) {
            contentType = CONTENT_TYPE_JPEG;
        } else if (fileName.endsWith(".gif")) {
            contentType = CONTENT_TYPE_GIF;
        } else if (fileName.endsWith(".bmp")) {
            contentType = CONTENT_TYPE_BMP;
        } else {
            throw new RuntimeException("\u6d93\u5d86\u656e\u93b8\u4f7a\u6b91\u93c2\u56e6\u6b22\u7eeb\u8bf2\u7037'" + fileName
                    + "'(\u93b4\u6828\u75c5\u93c8\u590b\u6783\u6d60\u8235\u58bf\u705e\u66de\u6095)");
        }
        return contentType;
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfo(String token) {


        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("api_key", RenrenApiConfig.renrenApiKey);
        parameter.put("method", "users.getInfo");

        parameter.put("v", "1.0");

        // This uses the same signing scheme with the sorted keys api_key, method and v.
        String sigstr = "api_key=" + RenrenApiConfig.renrenApiKey + "method=users.getInfov=1.0" + RenrenApiConfig.renrenApiSecret;

        String sig = Md5Utils.md5(sigstr);
        parameter.put("sig", sig);
        String response = HttpURLUtils.doPost(RenrenApiConfig.renrenApiUrl, parameter);
        return null;
    }

}
