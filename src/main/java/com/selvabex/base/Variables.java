/*
 * Static, app-wide mutable state: the signed-in user and rights, cached news, grade and menu
 * lists, and the photos, contacts and classes picked while composing. Nothing here is
 * synchronized, so every caller reads and changes the same lists directly. Each clear method
 * resets a different subset of these fields, so pick the one whose scope matches what should be
 * forgotten.
 */
package com.selvabex.base;

import com.selvabex.app.login.UserAdmin;
import com.selvabex.app.notice.bean.ContactGroup;
import com.selvabex.app.notice.bean.ContactMember;
import com.selvabex.beans.NewsMenu;
import com.selvabex.beans.Photo;
import com.selvabex.beans.PhotoAlbum;
import com.selvabex.beans.SchoolClass;
import com.selvabex.beans.SchoolGrade;
import com.selvabex.beans.SchoolNews;
import com.selvabex.greendao.User;
import com.selvabex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Variables {

    public static String wcfInfo = "";

    public static String wcfJson = "";

    public static int screenWidth = 0;

    public static int screenHeight = 0;

    public static float density = 0;

    public static User userInfo = null;

    public static String isBoss = null;

    public static String userType = "";

    public static List<Photo> selectedPhotoList = new ArrayList<Photo>();

    /**
     * Null rather than empty until loaded, as are the other lists initialised to null here, so
     * readers must null-check; clear sets it back to null.
     */
    public static List<PhotoAlbum> allPhotoAlbumList = null;

    /**
     * Starts empty and is emptied, not nulled, by clear, so it stays non-null unless reassigned.
     */
    public static Map<String, List<SchoolNews>> newsMap = new HashMap<String, List<SchoolNews>>();

    public static List<SchoolGrade> schoolGradeList = null;

    public static List<SchoolGrade> mainGradeList = null;

    public static List<NewsMenu> adminSchoolMenuList = null;

    public static List<NewsMenu> adminClassMenuList = null;

    public static List<NewsMenu> schoolMenuList = null;

    public static List<NewsMenu> classMenuList = null;

    public static List<ContactGroup> teaContactList = new ArrayList<ContactGroup>();

    public static List<ContactGroup> stuContactList = new ArrayList<ContactGroup>();

    public static List<ContactMember> teaSelectedList = new ArrayList<ContactMember>();

    public static List<ContactMember> stuSelectedList = new ArrayList<ContactMember>();

    public static List<SchoolClass> selectedClassList = new ArrayList<SchoolClass>();

    public static List<SchoolGrade> userSchoolGradeList = null;

    public static String subject = "";

    public static UserAdmin admin = null;

    /**
     * Undoes the selection state on each picked photo and deletes the backing file of temporary
     * ones before forgetting them.
     */
    public static void clearPhotoList() {
        for (Photo p : selectedPhotoList) {
            p.setSelected(false);
            p.setDescription("");
            if (p.isTemporary()) {
                Utils.delteFile(p.getPath());
            }
        }
        // Emptied only after the loop, because removing inside a for-each over the same list would
        // throw ConcurrentModificationException.
        selectedPhotoList.clear();
    }

    /**
     * Drops only these admin lists; the other menus stay cached.
     */
    public static void clearAdmin() {
        mainGradeList = null;
        adminSchoolMenuList = null;
        adminClassMenuList = null;
    }
    /**
     * Empties the selected photos without resetting their flags or deleting temporary files,
     * unlike clearPhotoList. The rights (admin) go with the user; contact lists, subject and screen
     * metrics are left untouched.
     */
    public static void clear() {
        userInfo = null;
        admin = null;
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

    /**
     * Resets a notice being composed: drops the picked photos through clearPhotoList, then unticks
     * every selected teacher and student contact before emptying both selection lists.
     */
    public static void clearAddNotice() {
        clearPhotoList();
        // These lists start as empty lists, so the null checks only matter if the public fields
        // are reassigned to null.
        if (teaSelectedList != null) {
            for (ContactMember member : teaSelectedList) {
                member.setSelected(false);
            }
            teaSelectedList.clear();
        }
        if (stuSelectedList != null) {
            for (ContactMember member : stuSelectedList) {
                member.setSelected(false);
            }
            stuSelectedList.clear();
        }
    }

    /**
     * Empties the list of picked classes.
     */
    public static void clearClassCache() {
        for (SchoolClass schoolClass : selectedClassList) {
        }
        selectedClassList.clear();
    }
}
