package com.selvabex.app.login;

/**
 * The user's rights as Gson reads them from get_user_right; ishqadmin is present (not null) for a
 * user who may report repairs.
 */
public class UserAdmin {
    private String ishqadmin;

    public String getIshqadmin() {
        return ishqadmin;
    }
}
