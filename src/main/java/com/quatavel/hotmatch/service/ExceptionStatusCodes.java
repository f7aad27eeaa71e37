/*
 * Named integer status codes for error conditions: exhausted quota, missing membership, an
 * already-running job and a required login.
 */
package com.quatavel.hotmatch.service;

/**
 * Error Exception status codes
 */
public class ExceptionStatusCodes {
    public static final int QUOTA_IS_OVER = 602;
    public static final int MEMBERSHIP_NOT_FOUND = 602;
    public static final int ALREADY_RUNNING = 602;
    public static final int LOGIN_REQUIRED = 602;
}
