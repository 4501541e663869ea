/*
 * Fetches an XML document over HTTP and turns it into beans: a list of Comment objects from the
 * comment elements, or one News object from the first item element. Both methods open the
 * connection with a 10 second connect timeout and build a DOM parser with external entities turned
 * off. They then walk each element's direct children by tag name. On any exception they log it,
 * disconnect and return null.
 */
package com.welnoren.android.util;

import com.welnoren.android.bean.Comment;
import com.welnoren.android.bean.News;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParseUtil {
	public static ArrayList<Comment> getComments(String murl) {

		ArrayList<Comment> commentList = null;
		HttpURLConnection conn = null;
		try {
			// The list exists before connecting, but a failure returns null rather than a partial
			// list; a document with no comment elements gives an empty list.
			commentList = new ArrayList<Comment>();
			URL url = new URL(murl);
			conn = (HttpURLConnection) url.openConnection();
			// 10 * 1000 is 10000 ms and bounds only the connect step, not the reads that follow.
			conn.setConnectTimeout(10 * 1000);
			InputStream inStream = conn.getInputStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Has to run before newDocumentBuilder, because the builder takes the factory's
			// features when it is created.
			disableExternalEntities(factory);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inStream);
			Element root = document.getDocumentElement();
			// Matches comment elements at any depth under the root, in document order.
			NodeList commentNodes = root.getElementsByTagName("comment");
			for (int i = 0; i < commentNodes.getLength(); i++) {
				Element commentNode = (Element) commentNodes.item(i);
				Comment comment = new Comment();
				NodeList childNodes = commentNode.getChildNodes();
				// Only direct children are examined, and only element nodes among them, so text
				// between tags is skipped.
				for (int j = 0; j < childNodes.getLength(); j++) {
					Node childNode = childNodes.item(j);
					if (childNode.getNodeType() == Node.ELEMENT_NODE) {
						Element element = (Element) childNode;
						if (null != element) {

							// An empty date or username element has no first child. That comment
							// is left out, and the others are kept.
							if (("date".equals(childNode.getNodeName()) || "username".equals(childNode.getNodeName()))
									&& element.getFirstChild() == null) {
								comment = null;
								break;
							}
							// Date and username are known to have a first child here;
							// commentContent is optional, and an empty one leaves msg unset.
							if ("date".equals(childNode.getNodeName())) {
								String datetime = element.getFirstChild().getNodeValue();
								comment.setDatetime(datetime);
							} else if ("username".equals(childNode.getNodeName())) {
								String author = element.getFirstChild().getNodeValue();
								comment.setAuthor(author);
							} else if ("commentContent".equals(childNode.getNodeName())) {
								if (element.getFirstChild() != null) {
								String msg = element.getFirstChild().getNodeValue();
								comment.setMsg(msg);	
								}
							}

						}
					}

				}
				// comment is null only when the break above dropped it.
				if (comment != null) {
					commentList.add(comment);
				}
			}
			inStream.close();
			conn.disconnect();
			return commentList;
		} catch (Exception e) {
			LogUtil.printError(e.toString());
			// disconnect closes the connection under the stream that the failed read left open.
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		}

	}

	public static News getPushMsg(String murl) {

		News news = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(murl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10 * 1000);
			InputStream inStream = conn.getInputStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			disableExternalEntities(factory);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inStream);
			Element root = document.getDocumentElement();
			// Only the first item is read, even when there are several; a document with no item
			// gives null without an error.
			NodeList itemNodes = root.getElementsByTagName("item");
			if (itemNodes != null && itemNodes.getLength() > 0) {
				news = new News();
				Element itemElement = (Element) itemNodes.item(0);
				// A missing itemId attribute gives an empty string, which is stored as is.
				String itemId = itemElement.getAttribute("itemId");
				news.setItemId(itemId);
				NodeList childNodes = itemElement.getChildNodes();
				for (int j = 0; j < childNodes.getLength(); j++) {
					Node childNode = childNodes.item(j);
					if (childNode.getNodeType() == Node.ELEMENT_NODE) {
						Element element = (Element) childNode;
						if (null != element) {

							if ("title".equals(childNode.getNodeName())) {
								// Title and link have no empty check, so an empty title or link
								// element throws and the whole call returns null.
								String title = element.getFirstChild().getNodeValue();
								news.setTitle(title);
							} else if ("link".equals(childNode.getNodeName())) {
								String link = element.getFirstChild().getNodeValue();
								news.setLink(link);
							} else if ("description".equals(childNode.getNodeName())) {
								if (element.getFirstChild() != null) {

									String description = element.getFirstChild().getNodeValue();
									news.setDescription(description);
								}
							} else if ("bodytext".equals(childNode.getNodeName())) {
								if (element.getFirstChild() != null) {

									String bodytext = element.getFirstChild().getNodeValue();
									news.setBodytext(bodytext);
								}
							} else if ("image".equals(childNode.getNodeName())) {
								if (element.getFirstChild() != null) {

									String imageSmall = element.getFirstChild().getNodeValue();
									news.setImage_small(imageSmall);
								}
							} else if ("pubDate".equals(childNode.getNodeName())) {
								if (element.getFirstChild() != null) {
									String pubDate = element.getFirstChild().getNodeValue();
									// A non-empty pubDate sets both the time parsed by
									// DateUtils.getTime and the raw string; an empty one leaves
									// both unset.
									if (pubDate != null && !"".equals(pubDate)) {
										news.setTime(DateUtils.getTime(pubDate));
										news.setPublishTime(pubDate);
									}

								}
							}

						}
					}

				}
			}

			inStream.close();
			conn.disconnect();
			return news;
		} catch (Exception e) {
			LogUtil.printError(e.toString());
			// disconnect closes the connection under the stream that the failed read left open.
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		}

	}

	// 关闭外部实体解析，防止远程XML读取本地或外部资源
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		// If the parser rejects a feature, the exception ends the try, so a failure on the first
		// call also skips the second.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性时保持默认设置
		}
	}
}
