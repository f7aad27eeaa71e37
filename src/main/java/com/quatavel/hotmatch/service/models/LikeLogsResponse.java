/*
 * Serializable list of like log entries plus a client match count.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;
import java.util.List;

public class LikeLogsResponse implements Serializable
{
    public List<LikeLogs> data;
    public int clientMatchCount;
}
