package com.norteria.sdkpubliclib.cps;

/**
 * Extra data of a login report.
 */
public class LoginParameter {
}
