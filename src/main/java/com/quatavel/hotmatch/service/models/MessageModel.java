/*
 * Read-only serializable message: every field is private with a getter only, and no constructor or
 * setter in this class assigns them, so values must come from outside the class.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class MessageModel implements Serializable
{
    private String id;
    private String matchId;
    private String from;
    private String sentDate;
    /**
     * As a primitive long, timeStamp reads 0 when never assigned, while the string fields read
     * null.
     */
    private long timeStamp;
    private String message;
    private String createdDate;
    private String to;

    public String getId() {
        return id;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    public String getSentDate() {
        return sentDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
