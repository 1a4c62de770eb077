package com.brivovex.sdk.union.ui;

/**
 * Keeps the account just signed up, for the prompt that shows it.
 */
public class SignUpPromptFragment {

    private static String name;
    private static String password;

    public static void signUpInfo(String userName, String userPassword) {
        name = userName;
        password = userPassword;
    }
}
