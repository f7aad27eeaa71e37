/*
 * Serializable match record with dates as strings, message and common counts, status flags, the
 * matched person and the match's messages.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;
import java.util.List;

public class MatchModel implements Serializable
{
    public String id;
    public String createdDate;
    public String lastActivityDate;
    public int messageCount;
    public boolean closed;
    public boolean pending;
    public boolean dead;
    public int commonLikeCount;
    public int commonFriendCount;
    public boolean following;
    public boolean followingMoments;
    /**
     * The person is a UserModel, so its helpers such as getShortInfo and getAvatarUrl apply to a
     * match's profile.
     */
    public UserModel person;
    public List<MessageModel> messages;
    public boolean isSuperLike;
    public boolean isBoostMatch;
    public boolean isNewMessage;
}
