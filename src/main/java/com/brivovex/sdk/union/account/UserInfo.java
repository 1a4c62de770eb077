package com.brivovex.sdk.union.account;

/**
 * A logged-in account. The password is the one the server checks (its MD5).
 */
public class UserInfo {

    private final String userName;
    private String password;

    public UserInfo(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    /** The account name the server knows; a login here carries only that one name. */
    public String getRealUserName() {
        return userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "UserInfo{" + userName + "}";
    }
}
