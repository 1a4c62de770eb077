package com.brivovex.sdk.union.ui.floatbutton;

/**
 * Keeps the password last changed, for the account page that shows it.
 */
public class AccountActivity {

    private static String newPass;

    public static void setNewPass(String password) {
        newPass = password;
    }
}
