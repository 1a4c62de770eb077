package com.norteria.sdkpubliclib.cps;

/**
 * Extra data of a registration report.
 */
public class UserParameter {
}
