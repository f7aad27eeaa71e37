/*
 * Serializable login result: token, session id, profile fields, a new-user flag, the membership
 * list and the current auto-like running state with its super-like and message toggles.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;
import java.util.List;

public class LoginResponse implements Serializable
{
    public String token;
    public String sessionId;
    public String email;
    public String name;
    public String imageUrl;
    public boolean isNewUser;
    public List<MembershipModel> membershipModels;
    public boolean isAutoLikeRunning;
    public boolean isAutoSuperLikeEnabled;
    public boolean isAutoMessageEnabled;
}
