package com.brivovex.sdk.union.account;

import android.content.Context;

import com.brivovex.sdk.union.database.PersonService;

/**
 * Knows the current user, and keeps the accounts of this device in the database.
 */
public class UserManager {

    private static final UserManager instance = new UserManager();

    private UserInfo userInfo;

    public static UserManager getInstance() {
        return instance;
    }

    /** The current user, null before a login. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** Makes userInfo current and keeps its name with password in the "user" table. */
    public void storeUserInfo(Context context, UserInfo userInfo, String password) {
        this.userInfo = userInfo;
        new PersonService(context).saveUserInfo(userInfo.getUserName(), password);
    }
}
