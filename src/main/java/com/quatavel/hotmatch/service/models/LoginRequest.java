/*
 * Login request with a token, a push token and an id, all set through the constructor.
 */
package com.quatavel.hotmatch.service.models;

public class LoginRequest
{
    public String token;
    public String pushToken;
    public String id;

    public LoginRequest(String token, String pushToken, String id)
    {
        this.token = token;
        this.pushToken = pushToken;
        this.id = id;
    }
}
