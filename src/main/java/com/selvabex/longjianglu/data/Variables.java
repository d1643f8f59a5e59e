/*
 * Process-wide static state shared by all screens: screen metrics, the logged-in user and role
 * strings, the photo picker's selected list, cached news lists and the grade and menu lists for
 * teachers and admins. Values live until the process dies or one of the clear methods runs, and
 * nothing here synchronizes access. clear() resets everything after logout, clearAdmin() drops
 * only the admin caches, and clearPhotoList() empties the picker selection.
 */
package com.selvabex.longjianglu.data;

import com.selvabex.longjianglu.bean.NewsMenu;
import com.selvabex.longjianglu.bean.Photo;
import com.selvabex.longjianglu.bean.PhotoAlbum;
import com.selvabex.longjianglu.bean.SchoolGrade;
import com.selvabex.longjianglu.bean.SchoolNews;
import com.selvabex.longjianglu.bean.UserInfo;
import com.selvabex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Variables {
	
	/**
	 * 设备屏幕尺寸
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * 设备像素密度
	 */
	public static float density = 0f;
	
	/**
	 * 接口返回JSON串
	 */
	public static String wcfJson = "";
	
	/**
	 * 当前登录用户信息
	 */
	public static UserInfo userInfo = null;

	public static String isBoss = null;
	
	/**
	 * Reset to an empty string, not null, so callers can compare it without a null check.
	 */
	public static String userType = "";

	/**
	 * 图片选择器选中图片列表
	 */
	public static List<Photo> selectedPhotoList = new ArrayList<Photo>();

	/**
	 * 图片选择器专辑列表
	 */
	public static List<PhotoAlbum> allPhotoAlbumList = null;

	/**
	 * 新闻列表
	 */
	public static Map<String, List<SchoolNews>> newsMap = new HashMap<String, List<SchoolNews>>();

	/**
	 * 所有老师年级信息
	 */
	public static List<SchoolGrade> schoolGradeList = null;
	
	/**
	 * 管理员年级信息
	 */
	public static List<SchoolGrade> mainGradeList = null;
	
	/**
	 * 管理员学校跟菜单
	 */
	public static List<NewsMenu> adminSchoolMenuList = null;
	
	/**
	 * 管理员班级跟菜单
	 */
	public static List<NewsMenu> adminClassMenuList = null;
	
	/**
	 * 学校跟菜单
	 */
	public static List<NewsMenu> schoolMenuList = null;
	
	/**
	 * 班级跟菜单
	 */
	public static List<NewsMenu> classMenuList = null;
	
	
	/**
	 * 清空所有图片选择器内容(临时图片文件一并删除)
	 */
	public static void clearPhotoList(){
		// Resets each Photo object itself, so the same object held in other lists no longer shows
		// as selected; temporary photos also have their file deleted.
		for(Photo photo : selectedPhotoList){
			photo.setSelected(false);
			photo.setDescription("");
			if(photo.isTemporary()) Utils.delteFile(photo.getPath());
		}
		selectedPhotoList.clear();
	}
	
	/**
	 * 清空管理员数据
	 */
	public static void clearAdmin(){
		mainGradeList = null;
		adminSchoolMenuList = null;
		adminClassMenuList = null;
	}
	
	/**
	 * 清空变量
	 */
	public static void clear(){
		userInfo = null;
		isBoss = null;
		userType = "";
		selectedPhotoList.clear();
		allPhotoAlbumList = null;
		newsMap.clear();
		schoolGradeList = null;
		
		mainGradeList = null;
		adminSchoolMenuList = null;
		adminClassMenuList = null;
		schoolMenuList = null;
		classMenuList = null;
	}
}
