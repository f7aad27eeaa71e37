/*
 * Serializable super-like quota: remaining counts, allotment, reset time as a string, and the
 * refresh amount, interval and interval unit.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class SuperLikeModel implements Serializable
{
    public int alcRemaining;
    public int remaining;
    public int allotment;
    public String resetsAt;
    public int newAlcRemaining;
    public int superLikeRefreshAmount;
    public int superLikeRefreshInterval;
    public String superLikeRefreshIntervalUnit;
}
