// Stand-in for the school's web service (the SOAP/WCF service the app calls): its data and what
// each of its methods does. Not part of the app; it lets the app and its tests run on this machine.
package wcfstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The service's state: the seed data (accounts with rights, columns, grades and classes, news,
 * comments, favourites, letters, contacts, homework, notices, repairs) as one JSON tree that every
 * write changes, plus the sessions made at login and the uploaded pictures. Every answer is a JSON
 * text computed from the request and this state. Status values: "1" published, "0" forbidden or
 * waiting; "2" sent to a status method deletes.
 */
public class SchoolState {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** The data, in the seed file's shape. */
	public final JsonObject data;
	/** session key -> username. */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** picture name -> bytes, served at /img/name. */
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final String base;

	public SchoolState(String seedJson, String base) {
		this.data = JsonParser.parseString(seedJson).getAsJsonObject();
		this.base = base;
	}

	/** Runs one method with its parameters by name; null for a method the service does not have. */
	public synchronized String call(String method, Map<String, String> p) {
		JsonObject acc = account(p.get("session_key"));
		switch (method) {
		case "login": return login(p);
		case "logout": return sessions.remove(p.get("session_key")) != null ? ok() : fail("未登录");
		case "getmenu": return menu(p.get("no"));
		case "getbj": return grades(null).toString();
		case "getnewslist": return newsList(p);
		case "getadminmenu": return adminMenu(acc);
		case "getadminclassmenu1": return acc == null ? fail("未登录") : grades(acc).toString();
		case "isBoss": return isBoss(acc) ? ok() : fail("不是校长");
		case "getpagewords": return letters(true, p, acc);
		case "getwords": return isBoss(acc) ? letters(false, p, acc) : fail("没有权限");
		case "words": return words(p, acc);
		case "reply_words": return reply(p, acc);
		case "installCommentStatus": return commentStatus(p, acc);
		case "getnewsrep": return newsComments(p);
		case "sendrep": return sendComment(p);
		case "getMyComment": return comments(p, acc, true);
		case "getAdmComment": return comments(p, acc, false);
		case "getfav": return favorites(p, acc);
		case "isfav": return isFavorite(p, acc);
		case "delfav": return deleteFavorite(p, acc);
		case "getAdmNews": return adminNews(p, acc, false);
		case "getclassNews": return adminNews(p, acc, true);
		case "installNewsStatu": return newsStatus(p, acc);
		case "add_news": return addNews(p, acc);
		case "get_user_right": return userRight(acc);
		case "get_contacts_tea": return contacts(acc, "teachers");
		case "get_contacts_stu": return contacts(acc, "students");
		case "addphoto": return addPhoto(p, acc);
		case "send_notice": return sendNotice(p, acc);
		case "get_homework": return homework(acc);
		case "add_repair": return addRepair(p, acc);
		default: return null;
		}
	}

	// ---- accounts and rights

	private String login(Map<String, String> p) {
		JsonObject acc = find("accounts", "username", p.get("account"));
		if (acc == null || !str(acc, "password").equals(p.get("password"))) {
			return fail("用户名或密码错误");
		}
		if (!str(acc, "type").equals(p.get("type"))) {
			return fail("用户类型不正确");
		}
		String key = "k" + UUID.randomUUID().toString().replace("-", "");
		sessions.put(key, str(acc, "username"));
		JsonObject info = new JsonObject();
		info.addProperty("name", str(acc, "name"));
		info.addProperty("username", str(acc, "username"));
		info.addProperty("id", str(acc, "id"));
		info.add("headPic", acc.get("headPic"));
		info.addProperty("fxid", acc.get("fxid").getAsInt());
		JsonObject answer = new JsonObject();
		answer.addProperty("success", true);
		answer.addProperty("session_key", key);
		answer.add("userinfo", info);
		return answer.toString();
	}

	private JsonObject account(String key) {
		String username = key == null ? null : sessions.get(key);
		return username == null ? null : find("accounts", "username", username);
	}

	private static JsonObject rights(JsonObject acc) {
		return acc.getAsJsonObject("rights");
	}

	private static boolean isBoss(JsonObject acc) {
		return acc != null && rights(acc).get("boss").getAsBoolean();
	}

	private static boolean has(JsonObject acc, String list, String id) {
		return acc != null && id != null && rights(acc).getAsJsonArray(list).contains(new JsonPrimitive(id));
	}

	/** A school column in the account's rights, or a column of a class in its rights. */
	private boolean managesColumn(JsonObject acc, String columnId) {
		JsonObject c = classOfColumn(columnId);
		return has(acc, "columns", columnId) || (c != null && has(acc, "classes", str(c, "id")));
	}

	private String userRight(JsonObject acc) {
		if (acc == null) {
			return fail("未登录");
		}
		JsonObject answer = new JsonObject();
		answer.add("ishqadmin", rights(acc).get("ishqadmin"));
		return answer.toString();
	}

	// ---- columns, grades and classes

	private String menu(String no) {
		JsonArray out = new JsonArray();
		for (JsonObject c : objects(data.getAsJsonArray("columns"))) {
			if (str(c, "id").equals(no)) {
				for (JsonObject child : objects(c.getAsJsonArray("list"))) {
					out.add(menuItem(str(child, "id"), str(child, "name")));
				}
			}
		}
		return out.toString();
	}

	private static JsonObject menuItem(String id, String name) {
		JsonObject o = new JsonObject();
		o.addProperty("programa_id", id);
		o.addProperty("programa_name", name);
		o.addProperty("islast", "true");
		o.add("list", new JsonArray());
		return o;
	}

	private String adminMenu(JsonObject acc) {
		if (acc == null) {
			return fail("未登录");
		}
		JsonArray out = new JsonArray();
		for (JsonObject c : objects(data.getAsJsonArray("columns"))) {
			for (JsonObject child : objects(c.getAsJsonArray("list"))) {
				if (has(acc, "columns", str(child, "id"))) {
					out.add(menuItem(str(child, "id"), str(child, "name")));
				}
			}
		}
		return out.toString();
	}

	/** Grades with their classes and class columns; only the account's classes when acc is given. */
	private JsonArray grades(JsonObject acc) {
		JsonArray out = new JsonArray();
		for (JsonObject g : objects(data.getAsJsonArray("grades"))) {
			JsonArray classes = new JsonArray();
			for (JsonObject c : objects(g.getAsJsonArray("classes"))) {
				if (acc != null && !has(acc, "classes", str(c, "id"))) {
					continue;
				}
				JsonArray menus = new JsonArray();
				for (JsonObject m : objects(c.getAsJsonArray("columns"))) {
					menus.add(menuItem(str(m, "id"), str(m, "name")));
				}
				JsonObject o = new JsonObject();
				o.addProperty("classid", str(c, "id"));
				o.addProperty("classname", str(c, "name"));
				o.add("menulist", menus);
				classes.add(o);
			}
			if (classes.size() > 0) {
				JsonObject o = new JsonObject();
				o.addProperty("gradename", str(g, "name"));
				o.add("classlist", classes);
				out.add(o);
			}
		}
		return out;
	}

	private JsonObject classById(String classId) {
		for (JsonObject g : objects(data.getAsJsonArray("grades"))) {
			for (JsonObject c : objects(g.getAsJsonArray("classes"))) {
				if (str(c, "id").equals(classId)) {
					return c;
				}
			}
		}
		return null;
	}

	private JsonObject classOfColumn(String columnId) {
		for (JsonObject g : objects(data.getAsJsonArray("grades"))) {
			for (JsonObject c : objects(g.getAsJsonArray("classes"))) {
				if (find(c.getAsJsonArray("columns"), "id", columnId) != null) {
					return c;
				}
			}
		}
		return null;
	}

	private String gradeClassName(String classId) {
		for (JsonObject g : objects(data.getAsJsonArray("grades"))) {
			for (JsonObject c : objects(g.getAsJsonArray("classes"))) {
				if (str(c, "id").equals(classId)) {
					return str(g, "name") + str(c, "name");
				}
			}
		}
		return "null";
	}

	private boolean isColumn(String columnId) {
		for (JsonObject c : objects(data.getAsJsonArray("columns"))) {
			if (find(c.getAsJsonArray("list"), "id", columnId) != null) {
				return true;
			}
		}
		return classOfColumn(columnId) != null;
	}

	// ---- news

	public String newsUrl(String id) {
		return base + "/news/" + id;
	}

	private String newsList(Map<String, String> p) {
		String search = p.get("search") == null ? "" : p.get("search");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : newest(objects(data.getAsJsonArray("news")), "time")) {
			if (str(n, "column").equals(p.get("no")) && "1".equals(str(n, "status"))
					&& str(n, "title").contains(search)) {
				list.add(n);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject n : page(list, p, "page", "size")) {
			JsonArray photos = n.getAsJsonArray("photos");
			JsonObject o = new JsonObject();
			o.addProperty("news_id", str(n, "id"));
			o.addProperty("newslist_image", photos.size() > 0
					? base + "/img/" + str(photos.get(0).getAsJsonObject(), "file")
					: base + "/cover/" + str(n, "id") + ".png");
			o.addProperty("newslist_head", str(n, "title"));
			o.addProperty("newslist_point", str(n, "point"));
			o.addProperty("newslist_time", str(n, "time"));
			o.addProperty("news_info_detailed", newsUrl(str(n, "id")));
			out.add(o);
		}
		return out.toString();
	}

	private String adminNews(Map<String, String> p, JsonObject acc, boolean ofClass) {
		String no = p.get("no");
		JsonObject c = ofClass ? classById(no) : null;
		if (ofClass ? !has(acc, "classes", no) || c == null : !has(acc, "columns", no)) {
			return fail("您没有管理此栏目的权限");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : newest(objects(data.getAsJsonArray("news")), "time")) {
			String column = str(n, "column");
			if (ofClass ? find(c.getAsJsonArray("columns"), "id", column) != null : column.equals(no)) {
				list.add(n);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject n : page(list, p, "pagesize", "pagecount")) {
			JsonObject o = new JsonObject();
			o.addProperty("id", str(n, "id"));
			o.addProperty("title", str(n, "title"));
			o.addProperty("date", str(n, "time"));
			o.addProperty("url", newsUrl(str(n, "id")));
			o.addProperty("status", str(n, "status"));
			out.add(o);
		}
		return out.toString();
	}

	private String newsStatus(Map<String, String> p, JsonObject acc) {
		JsonObject n = find("news", "id", p.get("id"));
		if (n == null || !managesColumn(acc, str(n, "column"))) {
			return "false";
		}
		return setStatus("news", n, p.get("status"));
	}

	private String setStatus(String list, JsonObject item, String status) {
		if ("2".equals(status)) {
			data.getAsJsonArray(list).remove(item);
		} else if ("0".equals(status) || "1".equals(status)) {
			item.addProperty("status", status);
		} else {
			return "false";
		}
		return "true";
	}

	/** A news item from an upload: the photos come as a Base64 zip with a "description.txt" JSON map. */
	private String addNews(Map<String, String> p, JsonObject acc) {
		String column = p.get("classId");
		if (acc == null) {
			return fail("未登录");
		}
		if (!isColumn(column) || !managesColumn(acc, column)) {
			return fail("您没有管理此栏目的权限");
		}
		String title = p.get("title") == null ? "" : p.get("title").trim();
		String content = p.get("content") == null ? "" : p.get("content");
		String zip = p.get("zipFile");
		if (title.isEmpty() || (content.isEmpty() && (zip == null || zip.isEmpty()))) {
			return fail("标题和内容不能为空");
		}
		String id = nextId("news", "");
		JsonArray photos = new JsonArray();
		if (zip != null && !zip.isEmpty()) {
			try {
				Map<String, byte[]> files = new HashMap<String, byte[]>();
				List<String> order = new ArrayList<String>();
				ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(zip)));
				for (ZipEntry e; (e = in.getNextEntry()) != null;) {
					files.put(e.getName(), readAll(in));
					order.add(e.getName());
				}
				in.close();
				byte[] desc = files.get("description.txt");
				JsonObject descriptions = desc == null ? new JsonObject()
						: JsonParser.parseString(new String(desc, UTF8)).getAsJsonObject();
				for (String name : order) {
					if (name.equals("description.txt")) {
						continue;
					}
					String file = id + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
					images.put(file, files.get(name));
					JsonObject photo = new JsonObject();
					photo.addProperty("file", file);
					photo.addProperty("description", str(descriptions, name) == null ? "" : str(descriptions, name));
					photos.add(photo);
				}
			} catch (IOException | RuntimeException e) {
				return fail("图片解析失败");
			}
		}
		JsonObject n = new JsonObject();
		n.addProperty("id", id);
		n.addProperty("column", column);
		n.addProperty("title", title);
		n.addProperty("point", content.length() > 40 ? content.substring(0, 40) : content);
		n.addProperty("content", content);
		n.addProperty("time", now());
		n.addProperty("status", "1");
		n.addProperty("author", p.get("username") == null ? str(acc, "name") : p.get("username"));
		n.addProperty("zip", p.get("zipTitle"));
		n.add("photos", photos);
		data.getAsJsonArray("news").add(n);
		return ok();
	}

	/** The page of a news item, or null when there is none. */
	public synchronized String newsPage(String id) {
		JsonObject n = find("news", "id", id);
		if (n == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(html(str(n, "title"))).append("</title></head><body><h2>").append(html(str(n, "title")))
				.append("</h2><p>").append(html(str(n, "time"))).append(' ').append(html(str(n, "author")))
				.append("</p>");
		for (String line : str(n, "content").split("\n")) {
			sb.append("<p>").append(html(line)).append("</p>");
		}
		for (JsonObject photo : objects(n.getAsJsonArray("photos"))) {
			sb.append("<p><img src=\"/img/").append(html(str(photo, "file"))).append("\" style=\"max-width:100%\"><br>")
					.append(html(str(photo, "description"))).append("</p>");
		}
		return sb.append("</body></html>").toString();
	}

	// ---- comments

	private String newsComments(Map<String, String> p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : newest(objects(data.getAsJsonArray("comments")), "date")) {
			if (str(c, "newsId").equals(p.get("newsId")) && "1".equals(str(c, "status"))) {
				list.add(c);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject c : page(list, p, "page", "size")) {
			JsonObject o = new JsonObject();
			o.addProperty("name", str(c, "name"));
			o.addProperty("date", str(c, "date"));
			o.addProperty("content", str(c, "content"));
			out.add(o);
		}
		return out.toString();
	}

	/** A new comment waits for review (status "0"). */
	private String sendComment(Map<String, String> p) {
		String content = p.get("content");
		if (find("news", "id", p.get("newsId")) == null || content == null || content.trim().isEmpty()) {
			return fail("评论失败");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", nextId("comments", "c"));
		c.addProperty("newsId", p.get("newsId"));
		c.addProperty("name", p.get("userName"));
		c.addProperty("userid", p.get("userid"));
		c.addProperty("userType", p.get("userType"));
		c.addProperty("content", content);
		c.addProperty("date", now());
		c.addProperty("status", "0");
		data.getAsJsonArray("comments").add(c);
		return ok();
	}

	/** The account's own comments (by the name it comments under), or those it may review. */
	private String comments(Map<String, String> p, JsonObject acc, boolean mine) {
		if (acc == null) {
			return fail("未登录");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : newest(objects(data.getAsJsonArray("comments")), "date")) {
			JsonObject n = find("news", "id", str(c, "newsId"));
			if (mine ? str(acc, "name").equals(str(c, "name")) : n != null && managesColumn(acc, str(n, "column"))) {
				list.add(c);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject c : page(list, p, "pagesize", "pagecount")) {
			JsonObject n = find("news", "id", str(c, "newsId"));
			JsonObject o = new JsonObject();
			o.addProperty("id", str(c, "id"));
			o.addProperty("title", n == null ? null : str(n, "title"));
			o.addProperty("date", str(c, "date"));
			o.addProperty("comment_content", str(c, "content"));
			o.addProperty("status", str(c, "status"));
			o.addProperty("url", newsUrl(str(c, "newsId")));
			o.addProperty("newsId", str(c, "newsId"));
			out.add(o);
		}
		return out.toString();
	}

	/** Status of a letter (the principal) or of a comment (who manages its news' column). */
	private String commentStatus(Map<String, String> p, JsonObject acc) {
		JsonObject letter = find("letters", "id", p.get("id"));
		if (letter != null) {
			return isBoss(acc) ? setStatus("letters", letter, p.get("status")) : "false";
		}
		JsonObject c = find("comments", "id", p.get("id"));
		JsonObject n = c == null ? null : find("news", "id", str(c, "newsId"));
		if (c == null || !(isBoss(acc) || (n != null && managesColumn(acc, str(n, "column"))))) {
			return "false";
		}
		return setStatus("comments", c, p.get("status"));
	}

	// ---- favourites

	private String favorites(Map<String, String> p, JsonObject acc) {
		if (acc == null) {
			return fail("未登录");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject f : objects(data.getAsJsonArray("favorites"))) {
			if (str(f, "username").equals(str(acc, "username")) && find("news", "id", str(f, "newsId")) != null) {
				list.add(0, f);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject f : page(list, p, "page", "size")) {
			JsonObject o = new JsonObject();
			o.addProperty("news_id", str(f, "newsId"));
			o.addProperty("title", str(find("news", "id", str(f, "newsId")), "title"));
			o.addProperty("url", newsUrl(str(f, "newsId")));
			out.add(o);
		}
		return out.toString();
	}

	private JsonObject favorite(JsonObject acc, String key, String value) {
		for (JsonObject f : objects(data.getAsJsonArray("favorites"))) {
			if (acc != null && str(f, "username").equals(str(acc, "username")) && str(f, key).equals(value)) {
				return f;
			}
		}
		return null;
	}

	private String isFavorite(Map<String, String> p, JsonObject acc) {
		JsonObject f = favorite(acc, "newsId", p.get("newsId"));
		if (f == null) {
			return fail("未收藏");
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("success", true);
		answer.addProperty("id", str(f, "id"));
		return answer.toString();
	}

	private String deleteFavorite(Map<String, String> p, JsonObject acc) {
		JsonObject f = favorite(acc, "id", p.get("id"));
		return f != null && data.getAsJsonArray("favorites").remove(f) ? ok() : fail("删除失败");
	}

	// ---- the principal's mailbox

	/** Published letters for everybody (guests too), or all letters for the principal. */
	private String letters(boolean published, Map<String, String> p, JsonObject acc) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject l : newest(objects(data.getAsJsonArray("letters")), "date")) {
			if (!published || "1".equals(str(l, "status"))) {
				list.add(l);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject l : page(list, p, "pagesize", "pagecount")) {
			JsonObject o = new JsonObject();
			o.addProperty("id", str(l, "id"));
			o.addProperty("words_content", str(l, "content"));
			o.add("reply_content", l.get("reply"));
			o.addProperty("status", str(l, "status"));
			out.add(o);
		}
		return out.toString();
	}

	/** A new letter waits until the principal publishes it. */
	private String words(Map<String, String> p, JsonObject acc) {
		String name = p.get("name"), content = p.get("content");
		if (name == null || name.trim().isEmpty() || content == null || content.trim().isEmpty()) {
			return fail("请输入姓名和留言内容");
		}
		JsonObject l = new JsonObject();
		l.addProperty("id", nextId("letters", "w"));
		l.addProperty("username", acc == null ? null : str(acc, "username"));
		l.addProperty("name", name);
		l.addProperty("email", p.get("email"));
		l.addProperty("tel", p.get("tel"));
		l.addProperty("content", content);
		l.add("reply", JsonNull.INSTANCE);
		l.addProperty("status", "0");
		l.addProperty("date", now());
		data.getAsJsonArray("letters").add(l);
		return ok();
	}

	private String reply(Map<String, String> p, JsonObject acc) {
		JsonObject l = find("letters", "id", p.get("id"));
		String reply = p.get("reply");
		if (!isBoss(acc) || l == null || reply == null || reply.isEmpty()) {
			return fail("回复失败");
		}
		l.addProperty("reply", reply);
		return ok();
	}

	// ---- user centre and the OA side

	private String addPhoto(Map<String, String> p, JsonObject acc) {
		if (acc == null) {
			return fail("未登录");
		}
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(p.get("photo") == null ? "" : p.get("photo"));
		} catch (IllegalArgumentException e) {
			return fail("图片解析失败");
		}
		if (bytes.length == 0) {
			return fail("图片为空");
		}
		String name = p.get("fileName") == null ? "head.jpg" : p.get("fileName");
		String file = "head_" + str(acc, "username") + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		images.put(file, bytes);
		acc.addProperty("headPic", base + "/img/" + file);
		return ok();
	}

	private String contacts(JsonObject acc, String kind) {
		return acc == null ? fail("未登录") : data.getAsJsonObject("contacts").getAsJsonArray(kind).toString();
	}

	/** receivers: comma-joined member ids from the contacts. */
	private String sendNotice(Map<String, String> p, JsonObject acc) {
		if (acc == null) {
			return fail("未登录");
		}
		String title = p.get("title"), content = p.get("content");
		JsonArray receivers = new JsonArray();
		for (String id : (p.get("receivers") == null ? "" : p.get("receivers")).split(",")) {
			if (!id.trim().isEmpty() && isMember(id.trim())) {
				receivers.add(id.trim());
			}
		}
		if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
			return fail("请输入主题和内容");
		}
		if (receivers.size() == 0) {
			return fail("请选择联系人");
		}
		JsonObject n = new JsonObject();
		n.addProperty("id", nextId("notices", "n"));
		n.addProperty("from", str(acc, "username"));
		n.addProperty("title", title);
		n.addProperty("content", content);
		n.add("receivers", receivers);
		n.addProperty("time", now());
		data.getAsJsonArray("notices").add(n);
		return ok();
	}

	private boolean isMember(String id) {
		for (Map.Entry<String, JsonElement> kind : data.getAsJsonObject("contacts").entrySet()) {
			for (JsonObject g : objects(kind.getValue().getAsJsonArray())) {
				if (find(g.getAsJsonArray("members"), "id", id) != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A student's homework of his class (handed in or not), or the homework a teacher set (handed
	 * in when every student of the class in the contacts has). "submitted" holds member ids.
	 */
	private String homework(JsonObject acc) {
		if (acc == null) {
			return fail("未登录");
		}
		JsonArray out = new JsonArray();
		for (JsonObject h : newest(objects(data.getAsJsonArray("homework")), "time")) {
			JsonArray submitted = h.getAsJsonArray("submitted");
			String classname = gradeClassName(str(h, "classid"));
			boolean done;
			if ("1".equals(str(acc, "type"))) {
				if (!str(h, "classid").equals(str(acc, "classid"))) {
					continue;
				}
				done = submitted.contains(new JsonPrimitive(str(acc, "id")));
			} else {
				if (!str(h, "teacher").equals(str(acc, "username"))) {
					continue;
				}
				JsonObject group = find(data.getAsJsonObject("contacts").getAsJsonArray("students"), "groupname", classname);
				done = group != null && group.getAsJsonArray("members").size() > 0;
				for (JsonObject m : group == null ? new ArrayList<JsonObject>() : objects(group.getAsJsonArray("members"))) {
					done &= submitted.contains(new JsonPrimitive(str(m, "id")));
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("title", str(h, "title"));
			o.addProperty("classname", classname);
			o.addProperty("issumbit", done ? "是" : "否");
			o.addProperty("time", str(h, "time"));
			out.add(o);
		}
		return out.toString();
	}

	private String addRepair(Map<String, String> p, JsonObject acc) {
		if (acc == null || str(rights(acc), "ishqadmin") == null) {
			return fail("没有报修权限");
		}
		String content = p.get("content"), place = p.get("place");
		if (content == null || content.trim().isEmpty() || place == null || place.trim().isEmpty()) {
			return fail("请输入报修内容和地点");
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", nextId("repairs", "r"));
		r.addProperty("username", str(acc, "username"));
		r.addProperty("content", content);
		r.addProperty("place", place);
		r.addProperty("time", now());
		data.getAsJsonArray("repairs").add(r);
		return ok();
	}

	// ---- helpers

	private static String ok() {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		return o.toString();
	}

	private static String fail(String error) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("error", error);
		return o.toString();
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private JsonObject find(String list, String key, String value) {
		return find(data.getAsJsonArray(list), key, value);
	}

	private static JsonObject find(JsonArray array, String key, String value) {
		for (JsonObject o : objects(array)) {
			if (value != null && value.equals(str(o, key))) {
				return o;
			}
		}
		return null;
	}

	/** Newest first by the time field, later entries first on equal times. */
	private static List<JsonObject> newest(List<JsonObject> list, final String key) {
		Collections.reverse(list);
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return String.valueOf(str(b, key)).compareTo(String.valueOf(str(a, key)));
			}
		});
		return list;
	}

	/** Page "page index" (0-based) of "size" items. */
	private static List<JsonObject> page(List<JsonObject> list, Map<String, String> p, String page, String size) {
		int index = number(p.get(page), 0), count = number(p.get(size), 10);
		int from = Math.max(0, index) * Math.max(0, count);
		return from >= list.size() ? new ArrayList<JsonObject>() : list.subList(from, Math.min(list.size(), from + count));
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private String nextId(String list, String prefix) {
		int max = 0;
		for (JsonObject o : objects(data.getAsJsonArray(list))) {
			String id = str(o, "id");
			if (id != null && id.startsWith(prefix)) {
				max = Math.max(max, number(id.substring(prefix.length()), 0));
			}
		}
		return prefix + (max + 1);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static byte[] readAll(java.io.InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
