/*
 * Turns the text answers of the school's web service into flags, strings and bean lists, catching
 * parse failures instead of throwing them. isSuccess, getErrorCode, getUserInfo and getFavId each
 * read one JSON object. On failure they fall back to false, the raw text or null. Every list
 * reader goes through the private array helper, which turns unreadable text into an empty array,
 * so such text yields an empty list, not null. The recursive menus helper builds the column trees
 * used by the menu and grade readers.
 */
package com.selvabex.utils;

import com.selvabex.app.notice.bean.ContactGroup;
import com.selvabex.app.notice.bean.ContactMember;
import com.selvabex.app.work.beans.HomeWork;
import com.selvabex.beans.AdminNews;
import com.selvabex.beans.BoxLetter;
import com.selvabex.beans.Comment;
import com.selvabex.beans.Favorite;
import com.selvabex.beans.NewsComment;
import com.selvabex.beans.NewsMenu;
import com.selvabex.beans.SchoolClass;
import com.selvabex.beans.SchoolGrade;
import com.selvabex.beans.SchoolNews;
import com.selvabex.greendao.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the answers of the school's web service. A write answers an object
 * {"success":true|false, "error":"..."} (login adds "session_key" and "userinfo", isfav adds "id");
 * a list answers a JSON array. An answer that is not what is expected gives false, null text or an
 * empty list, never an exception.
 */
public class JsonParser {

	/**
	 * A missing "success" key, or text that is not a JSON object (null included), reads as
	 * failure.
	 */
	public static boolean isSuccess(String result) {
		try {
			return new JSONObject(result).optBoolean("success", false);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Falls back to the whole answer text both when "error" is absent and when the text is not
	 * JSON, so a plain-text failure message still reaches the caller unchanged.
	 */
	public static String getErrorCode(String result) {
		try {
			return new JSONObject(result).optString("error", result);
		} catch (Exception e) {
			return result;
		}
	}

	/**
	 * The user of a login answer.
	 */
	public static User getUserInfo(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// getJSONObject throws when "userinfo" is missing or not an object, and the catch then
			// returns null rather than a half-filled User.
			JSONObject info = obj.getJSONObject("userinfo");
			// The session key comes from the outer answer and the rest from userinfo. isNull also
			// holds for an absent key, so a missing or JSON-null headPic stays a Java null. fxid
			// reads as 0 when absent.
			return new User(null, info.optString("name"), info.optString("username"), info.optString("id"),
					obj.optString("session_key"), info.isNull("headPic") ? null : info.optString("headPic"), null, info.optInt("fxid"),
					null, null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The id of the favourite in an isfav answer.
	 */
	public static String getFavId(String result) {
		try {
			// Null when the answer has no "id" or is not JSON.
			return new JSONObject(result).optString("id", null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Null, empty or non-array text becomes an empty array, so each list reader below loops zero
	 * times and returns an empty list.
	 */
	private static JSONArray array(String result) {
		try {
			return new JSONArray(result);
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	/**
	 * Columns: [{"programa_id","programa_name","islast","list":[columns]}].
	 */
	public static List<NewsMenu> getNewsMenuList(String result) {
		return menus(array(result));
	}

	/**
	 * Admin columns share the public columns' answer shape, so the same parser serves both.
	 */
	public static List<NewsMenu> getAdminNewsMenuList(String result) {
		return menus(array(result));
	}

	/**
	 * Builds one NewsMenu per object entry and recurses into its "list", skipping entries that are
	 * not objects. A missing "list" recurses on an empty array, so every node gets a non-null,
	 * possibly empty child list, and a missing "islast" reads as "true". Example:
	 * [{"programa_id":"1","list":[{"programa_id":"2"}]}] gives one node whose single child has no
	 * children, and both have islast "true".
	 */
	private static List<NewsMenu> menus(JSONArray array) {
		List<NewsMenu> list = new ArrayList<NewsMenu>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			JSONArray children = o.optJSONArray("list");
			list.add(new NewsMenu(o.optString("programa_id"), o.optString("programa_name"),
					o.optString("islast", "true"), menus(children == null ? new JSONArray() : children)));
		}
		return list;
	}

	/**
	 * Grades: [{"gradename","classlist":[{"classid","classname","menulist":[columns]}]}].
	 */
	public static List<SchoolGrade> getSchoolGradeList(String result) {
		// The grade name is passed to each of its classes as well as to the grade itself.
		List<SchoolGrade> list = new ArrayList<SchoolGrade>();
		JSONArray array = array(result);
		for (int i = 0; i < array.length(); i++) {
			JSONObject g = array.optJSONObject(i);
			if (g == null)
				continue;
			String gradename = g.optString("gradename");
			List<SchoolClass> classes = new ArrayList<SchoolClass>();
			JSONArray cs = g.optJSONArray("classlist");
			// A grade without "classlist" is still listed, with no classes, because cs is checked
			// before it is read.
			for (int j = 0; cs != null && j < cs.length(); j++) {
				JSONObject c = cs.optJSONObject(j);
				if (c == null)
					continue;
				JSONArray ms = c.optJSONArray("menulist");
				classes.add(new SchoolClass(c.optString("classid"), c.optString("classname"), gradename,
						menus(ms == null ? new JSONArray() : ms)));
			}
			list.add(new SchoolGrade(gradename, classes));
		}
		return list;
	}

	/**
	 * The grades as a column tree for the upload picker: grade, then class, then the class's columns,
	 * which are the leaves news is sent to.
	 */
	public static List<NewsMenu> changeGradeToNewsMenu(List<SchoolGrade> gradeList) {
		// Grades carry no id, so the grade name is both id and name. Grade and class nodes get
		// islast "false", which leaves the class's own columns as the only leaves. For example, 2
		// grades of 3 classes each give 2 nodes with 3 children apiece. A null list gives an empty
		// tree. Each grade needs a non-null class list, as getSchoolGradeList supplies.
		List<NewsMenu> list = new ArrayList<NewsMenu>();
		if (gradeList == null)
			return list;
		for (SchoolGrade grade : gradeList) {
			List<NewsMenu> classes = new ArrayList<NewsMenu>();
			for (SchoolClass c : grade.getSchoolClassList()) {
				classes.add(new NewsMenu(c.getClassid(), c.getClassname(), "false", c.getNewsMenuList()));
			}
			list.add(new NewsMenu(grade.getGradename(), grade.getGradename(), "false", classes));
		}
		return list;
	}

	/**
	 * News: [{"news_id","newslist_image","newslist_head","newslist_point","newslist_time","news_info_detailed"}].
	 */
	public static List<SchoolNews> getSchoolNewsList(String result) {
		List<SchoolNews> list = new ArrayList<SchoolNews>();
		JSONArray array = array(result);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			// The constructor takes news_id last, unlike the JSON order, and absent fields read as
			// empty strings.
			list.add(new SchoolNews(o.optString("newslist_image"), o.optString("newslist_head"),
					o.optString("newslist_point"), o.optString("newslist_time"),
					o.optString("news_info_detailed"), o.optString("news_id")));
		}
		return list;
	}

	/**
	 * Letters: [{"id","words_content","reply_content","status"}]; reply_content null while unanswered, shown empty.
	 */
	public static List<BoxLetter> getBoxLetterList(String result) {
		List<BoxLetter> list = new ArrayList<BoxLetter>();
		JSONArray array = array(result);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			// An unanswered letter has a JSON null reply, which becomes an empty string so the
			// reply text is never null.
			list.add(new BoxLetter(o.optString("id"), o.optString("words_content"),
					o.isNull("reply_content") ? "" : o.optString("reply_content"), o.optString("status")));
		}
		return list;
	}

	/**
	 * Comments of one news item: [{"name","date","content"}].
	 */
	public static List<NewsComment> getNewsCommentList(String result) {
		List<NewsComment> list = new ArrayList<NewsComment>();
		JSONArray array = array(result);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			list.add(new NewsComment(o.optString("name"), o.optString("date"), o.optString("content")));
		}
		return list;
	}

	/**
	 * Comments to manage: [{"id","title","date","comment_content","status","url","newsId"}].
	 */
	public static List<Comment> getCommentList(String result) {
		List<Comment> list = new ArrayList<Comment>();
		JSONArray array = array(result);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			// Unlike a letter's reply, a null title stays a Java null here.
			list.add(new Comment(o.optString("id"), o.isNull("title") ? null : o.optString("title"),
					o.optString("date"), o.optString("comment_content"), o.optString("status"),
					o.optString("url"), o.optString("newsId")));
		}
		return list;
	}

	/**
	 * Favourites: [{"news_id","title","url"}]. The item opens and is looked up by its news id.
	 */
	public static List<Favorite> getFavoriteList(String result) {
		List<Favorite> list = new ArrayList<Favorite>();
		JSONArray array = array(result);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			String newsId = o.optString("news_id");
			list.add(new Favorite(newsId, newsId, o.optString("title"), o.optString("url")));
		}
		return list;
	}

	/**
	 * News to manage: [{"id","title","date","url","status"}].
	 */
	public static List<AdminNews> getAdminNewsList(String result) {
		List<AdminNews> list = new ArrayList<AdminNews>();
		JSONArray array = array(result);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			list.add(new AdminNews(o.optString("id"), o.optString("title"), o.optString("date"),
					o.optString("url"), o.optString("status")));
		}
		return list;
	}

	/**
	 * Contacts: [{"groupname","members":[{"id","name"}]}], teachers by department, students by class.
	 */
	public static List<ContactGroup> getTeacherContactsList(String result) {
		List<ContactGroup> list = new ArrayList<ContactGroup>();
		JSONArray array = array(result);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			List<ContactMember> members = new ArrayList<ContactMember>();
			JSONArray ms = o.optJSONArray("members");
			// A group without "members" is kept with an empty member list, and members that are
			// not objects are dropped.
			for (int j = 0; ms != null && j < ms.length(); j++) {
				JSONObject m = ms.optJSONObject(j);
				if (m != null)
					members.add(new ContactMember(m.optString("id"), m.optString("name")));
			}
			list.add(new ContactGroup(o.optString("groupname"), members));
		}
		return list;
	}

	/**
	 * Homework: [{"title","classname","issumbit","time"}].
	 */
	public static List<HomeWork> getHomeWorkList(String result) {
		List<HomeWork> list = new ArrayList<HomeWork>();
		JSONArray array = array(result);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			// The key "issumbit" is read exactly as written, so any other spelling in the answer
			// reads as an empty string.
			list.add(new HomeWork(o.optString("title"), o.optString("classname"), o.optString("issumbit"),
					o.optString("time")));
		}
		return list;
	}
}
