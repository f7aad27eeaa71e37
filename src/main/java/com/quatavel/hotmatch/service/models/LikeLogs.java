/*
 * Serializable like log entry with a boxed id that may be null and a long like time.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class LikeLogs implements Serializable
{
    public Long likeLogId;
    public String photoId;
    public long likeTime;
    public String name;
}
