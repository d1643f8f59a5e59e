/*
 * Holds the login reply as Gson maps it. The field names must match the JSON keys: session_key,
 * and userinfo with name, username, id, headPic and fxid. The class has only getters, so the
 * values come only from parsing.
 */
package com.selvabex.app.login;

/**
 * The login answer as Gson reads it: the session key and the user's details.
 */
public class UserInfor {
    /**
     * Sent as the first parameter of later server calls, for example add_repair and send_notice.
     */
    private String session_key;
    private Userinfo userinfo;

    public String getSession_key() {
        return session_key;
    }

    public Userinfo getUserinfo() {
        return userinfo;
    }

    public static class Userinfo {
        private String name;
        private String username;
        private String id;
        private String headPic;
        private int fxid;

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public String getId() {
            return id;
        }

        public String getHeadPic() {
            return headPic;
        }

        public int getFxid() {
            return fxid;
        }
    }
}
