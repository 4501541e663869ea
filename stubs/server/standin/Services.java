// The services that the stand-in of StandInServer plays, answered by host and path from the data
// files of stubs/server/data: news.xml (the items of the feeds, each with its categories: a feed
// number, "photo", "video", "push"), stocks.xml, update.xml and files/ (the update check and its
// download), img/ (the images), pages/ (the terms pages), accounts.xml and comments.xml (what the
// portal and the comment server hold at start) and apps.xml (the app's keys at Sina, Tencent and
// Renren). Accounts, comments, tokens and posts made while it runs are kept in memory.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

class Services {
	private final Path data;
	private final List<Element> items;
	private final Map<String, String> passwords = new HashMap<String, String>();
	/** Comments by article id, each {date, username, text}. */
	private final Map<String, List<String[]>> comments = new HashMap<String, List<String[]>>();
	private final Map<String, Element> apps = new HashMap<String, Element>();
	/** The tokens issued, each to its service ("sina", "qq" or "renren"). */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** What was posted, by token: {text, image} with the image's size or address. */
	private final Map<String, List<String[]>> posts = new HashMap<String, List<String[]>>();
	private final AtomicInteger serial = new AtomicInteger(1000);

	Services(Path data) throws Exception {
		this.data = data;
		items = children(read("news.xml"), "item");
		for (Element account : children(read("accounts.xml"), "account")) {
			passwords.put(account.getAttribute("email"), account.getAttribute("password"));
		}
		for (Element comment : children(read("comments.xml"), "comment")) {
			commentsOf(comment.getAttribute("article")).add(new String[] { comment.getAttribute("date"),
					comment.getAttribute("username"), comment.getTextContent() });
		}
		for (Element app : children(read("apps.xml"), "app")) {
			apps.put(app.getAttribute("service"), app);
		}
	}

	synchronized Response handle(Request r) throws Exception {
		String where = r.host + r.path;
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (name.matches(".*\\.(jpg|png|gif)")) {
			return file("img/" + name, "image/" + name.substring(name.lastIndexOf('.') + 1));
		}
		if (!r.secure && (where.endsWith("/android_registering.asp") || where.endsWith("/2008authen.asp"))) {
			// the portal takes passwords over TLS only
			return Response.text(403, "text/plain", "Forbidden\n");
		}
		switch (where) {
		case "feed.news.example/iphone/GetIndex.aspx":
			return json(feed(r.params.getOrDefault("c", "0")));
		case "feed.news.example/iphone/getstock.aspx":
			return json("{\"stocks\":" + array(children(read("stocks.xml"), "stock")) + "}");
		case "news.example/iphone/getphoto.aspx":
			return json(feed("photo"));
		case "news.example/iphone/getvideo.aspx":
			return json(feed("video"));
		case "news.example/gb/RSSiPhoneFeedPush.xml":
			return push();
		case "news.example/gb/sysasp/privacy.html":
		case "news.example/gb/sysasp/agreement.asp":
			return file("pages/" + name.replace(".asp", ".html"), "text/html; charset=UTF-8");
		case "203.0.113.19/android/aversion.txt":
			return json(object(read("update.xml")));
		case "portal.news.example/gb/sysasp/android_registering.asp":
			return register(r.params);
		case "portal.news.example/gb/sysasp/2008authen.asp":
			boolean known = r.params.get("password") != null && r.params.get("password").equals(passwords.get(r.params.get("user")));
			return Response.text(200, "text/plain", known ? "Okay\n" : "Failed\n");
		case "portal.news.example/gb/sysasp/2011getpassword.asp":
			return Response.text(200, "text/plain", passwords.containsKey(r.params.get("YourEmail")) ? "Sent\n" : "NotFound\n");
		case "203.0.113.10/gb/comments/acreate.asp":
			return postComment(r.params);
		default:
			break;
		}
		if (r.host.equals("203.0.113.19") && r.path.startsWith("/android/")) {
			return file("files/" + name, "application/octet-stream");
		}
		if (r.path.endsWith("-android.xml")) {
			return commentFeed("http://" + r.host + r.path);
		}
		return social(where, r);
	}

	// ---- the feeds

	/** The items of one category, in the order of the data, as the feed's JSON. */
	private String feed(String category) {
		List<Element> chosen = new ArrayList<Element>();
		for (Element item : items) {
			if ((" " + item.getAttribute("categories") + " ").contains(" " + category + " ")) {
				chosen.add(item);
			}
		}
		return "{\"items\":" + array(chosen) + "}";
	}

	/** The newest item marked for push, as the push feed's XML. */
	private Response push() {
		Element newest = null;
		for (Element item : items) {
			if ((" " + item.getAttribute("categories") + " ").contains(" push ")
					&& (newest == null || date(item).isAfter(date(newest)))) {
				newest = item;
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel>");
		if (newest != null) {
			xml.append("<item itemId=\"").append(newest.getAttribute("id")).append("\">");
			for (String member : new String[] { "title", "link", "description", "bodytext", "image", "pubDate" }) {
				xml.append('<').append(member).append('>').append(escape(member(newest, member))).append("</").append(member).append('>');
			}
			xml.append("</item>");
		}
		return Response.text(200, "text/xml", xml.append("</channel></rss>").toString());
	}

	private static ZonedDateTime date(Element item) {
		return ZonedDateTime.parse(item.getAttribute("pubDate"), DateTimeFormatter.RFC_1123_DATE_TIME);
	}

	// ---- the portal

	private Response register(Map<String, String> form) {
		String email = form.getOrDefault("andEmail", "");
		String answer;
		if (email.isEmpty() || form.getOrDefault("andPassword", "").isEmpty() || form.getOrDefault("gname", "").isEmpty()
				|| form.getOrDefault("fname", "").isEmpty()) {
			answer = "InValid";
		} else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			answer = "InValidEmail";
		} else if (passwords.containsKey(email)) {
			answer = "EmailExisted";
		} else {
			passwords.put(email, form.get("andPassword"));
			answer = "OK";
		}
		return Response.text(200, "text/plain", answer + "\n");
	}

	// ---- comments: the feed at the address that the app derives from an article's link, and
	// the posts whose subject the app derives from it too

	private Response commentFeed(String address) {
		for (Element item : items) {
			String link = member(item, "link");
			if (link.contains(".com/") && address.equals(link.substring(0, link.lastIndexOf('/') + 1) + "comments/"
					+ link.substring(link.indexOf(".com/") + 5, link.length() - 4).replace('/', '-') + "-android.xml")) {
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><comments>");
				for (String[] comment : commentsOf(item.getAttribute("id"))) {
					xml.append("<comment><date>").append(comment[0]).append("</date><username>").append(escape(comment[1]))
							.append("</username><commentContent>").append(escape(comment[2])).append("</commentContent></comment>");
				}
				return Response.text(200, "text/xml", xml.append("</comments>").toString());
			}
		}
		return Response.text(404, "text/plain", "no such article");
	}

	private Response postComment(Map<String, String> form) {
		for (Element item : items) {
			String link = member(item, "link");
			String folder = link.substring(0, link.lastIndexOf('/'));
			if ((folder.substring(folder.lastIndexOf('/') + 1) + link.substring(link.lastIndexOf('/'))).equals(form.get("subject"))) {
				commentsOf(item.getAttribute("id")).add(new String[] { new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date()),
						form.get("username"), form.get("message") });
				return Response.text(200, "text/plain", "OK");
			}
		}
		return Response.text(404, "text/plain", "no such article");
	}

	private List<String[]> commentsOf(String article) {
		return comments.computeIfAbsent(article, id -> new ArrayList<String[]>());
	}

	// ---- Sina Weibo, Tencent Weibo and Renren: sign-in, posts, and what was posted

	private Response social(String where, Request r) throws Exception {
		Map<String, String> p = r.params;
		switch (where) {
		case "api.weibo.com/oauth2/authorize":
			return signIn("sina", p, "weiboandroidsdk://TimeLineActivity", "&expires_in=157680000");
		case "open.t.qq.com/cgi-bin/oauth2/authorize":
			return signIn("qq", p, "qweibo4android://oauthactivity", "&openid=" + serial.incrementAndGet());
		case "graph.renren.com/oauth/authorize":
			if (!apps.get("renren").getAttribute("key").equals(p.get("client_id"))) {
				return Response.text(400, "application/json", "{\"error\":\"invalid_client\"}");
			}
			return Response.redirect(p.get("redirect_uri") + "?code=" + serial.incrementAndGet());
		case "graph.renren.com/oauth/token":
			Element renren = apps.get("renren");
			// Any non-empty code passes, even one never issued, unlike an OAuth 2 token endpoint
			// such as Renren's, which takes only a code it handed out, and only once.
			if (!renren.getAttribute("key").equals(p.get("client_id")) || !renren.getAttribute("secret").equals(p.get("client_secret"))
					|| p.getOrDefault("code", "").isEmpty() || !"authorization_code".equals(p.get("grant_type"))) {
				return Response.text(400, "application/json", "{\"error\":\"invalid_grant\"}");
			}
			return json("{\"access_token\":\"" + issue("renren") + "\",\"expires_in\":2592000}");
		case "api.weibo.com/2/statuses/update.json":
		case "api.weibo.com/2/statuses/upload.json":
			return post("sina", p.get("access_token"), p.get("status"), r.files.get("pic"), null);
		case "api.weibo.com/2/statuses/user_timeline.json":
		case "open.t.qq.com/api/statuses/broadcast_timeline":
			return timeline(p.get("access_token"));
		case "open.t.qq.com/api/t/add":
		case "open.t.qq.com/api/t/add_pic":
			return post("qq", p.get("access_token"), p.get("content"), r.files.get("pic"), null);
		case "api.renren.com/restserver.do":
			// feed.get is answered without checking sig, where Renren's REST API checks the
			// signature on every call.
			if ("feed.get".equals(p.get("method"))) {
				return timeline(p.get("access_token"));
			}
			if (!signature(p).equals(p.get("sig"))) {
				return json("{\"error_code\":104,\"error_msg\":\"Incorrect signature\"}");
			}
			return post("renren", p.get("access_token"), p.get("description") + p.get("url"), null, p.get("image"));
		default:
			return Response.text(404, "text/plain", "not found: " + where);
		}
	}

	/** The sign-in page, played: it returns to the app's callback address with a new token. */
	private Response signIn(String service, Map<String, String> p, String callback, String extra) {
		// No account or password is asked for and the redirect comes at once, unlike the Sina and
		// Tencent authorize pages, which show a sign-in form first.
		if (!apps.get(service).getAttribute("key").equals(p.get("client_id")) || !callback.equals(p.get("redirect_uri"))) {
			return Response.text(400, "application/json", "{\"error\":\"invalid_client\"}");
		}
		return Response.redirect(callback + "?access_token=" + issue(service) + extra);
	}

	private String issue(String service) {
		String token = service + "-token-" + serial.incrementAndGet();
		tokens.put(token, service);
		return token;
	}

	private Response post(String service, String token, String text, byte[] pic, String imageAddress) {
		// Tokens never expire here, whatever expires_in was sent at sign-in, unlike the real
		// services' tokens.
		if (!service.equals(tokens.get(token))) {
			return Response.text(401, "application/json", "{\"error\":\"invalid_access_token\"}");
		}
		String image = pic != null ? pic.length + " bytes" : imageAddress;
		posts.computeIfAbsent(token, t -> new ArrayList<String[]>()).add(new String[] { text, image });
		// The reply holds only id and text. For Sina it lacks the user, creation time and other
		// fields of a real status. For Tencent it lacks the ret, errcode and data wrapper that API
		// puts round each reply.
		return json("{\"id\":" + serial.incrementAndGet() + ",\"text\":\"" + quote(text) + "\"}");
	}

	/**
	 * Lists only the posts made with this token since start, as {posts:[...]}, unlike Weibo's
	 * user_timeline, which answers with a statuses array of full statuses.
	 */
	private Response timeline(String token) {
		List<String> shown = new ArrayList<String>();
		for (String[] post : posts.getOrDefault(token, new ArrayList<String[]>())) {
			shown.add("{\"text\":\"" + quote(post[0]) + "\",\"image\":" + (post[1] == null ? "null" : "\"" + quote(post[1]) + "\"") + "}");
		}
		return json("{\"posts\":[" + String.join(",", shown) + "]}");
	}

	/** Renren's sig: the MD5 of the parameters but sig, as name=value in name order, then the secret. */
	private String signature(Map<String, String> p) throws Exception {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
			if (!e.getKey().equals("sig")) {
				text.append(e.getKey()).append('=').append(e.getValue());
			}
		}
		text.append(apps.get("renren").getAttribute("secret"));
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	// ---- data files, and XML made JSON

	private Element read(String file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data.resolve(file).toFile()).getDocumentElement();
	}

	private Response file(String file, String type) throws Exception {
		Path path = data.resolve(file);
		return Files.isRegularFile(path) ? new Response(200, type, Files.readAllBytes(path)) : Response.text(404, "text/plain", "no " + file);
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tag == null || tag.equals(node.getNodeName()))) {
				list.add((Element) node);
			}
		}
		return list;
	}

	/** An item's member: its attribute, else the text of its child element, else "". */
	private static String member(Element item, String name) {
		if (item.hasAttribute(name)) {
			return item.getAttribute(name);
		}
		List<Element> child = children(item, name);
		return child.isEmpty() ? "" : child.get(0).getTextContent().trim();
	}

	/**
	 * An element as a JSON object: attributes (but categories) and text children as strings, a
	 * child holding elements (images, images2) as an array of objects.
	 */
	private static String object(Element element) {
		Map<String, String> members = new TreeMap<String, String>();
		for (int i = 0; i < element.getAttributes().getLength(); i++) {
			Node attribute = element.getAttributes().item(i);
			if (!attribute.getNodeName().equals("categories")) {
				members.put(attribute.getNodeName(), "\"" + quote(attribute.getNodeValue()) + "\"");
			}
		}
		for (Element child : children(element, null)) {
			List<Element> inner = children(child, null);
			members.put(child.getNodeName(), inner.isEmpty() ? "\"" + quote(child.getTextContent().trim()) + "\"" : array(inner));
		}
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> member : members.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append('"').append(member.getKey()).append("\":").append(member.getValue());
		}
		return json.append('}').toString();
	}

	private static String array(List<Element> elements) {
		List<String> objects = new ArrayList<String>();
		for (Element element : elements) {
			objects.add(object(element));
		}
		return "[" + String.join(",", objects) + "]";
	}

	private static Response json(String body) {
		return Response.text(200, "application/json", body);
	}

	private static String quote(String text) {
		StringBuilder quoted = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				quoted.append('\\').append(c);
			} else if (c < ' ') {
				quoted.append(String.format("\\u%04x", (int) c));
			} else {
				quoted.append(c);
			}
		}
		return quoted.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
