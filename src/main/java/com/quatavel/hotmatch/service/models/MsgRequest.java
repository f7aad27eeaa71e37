/*
 * Serializable request pairing a user id with message text, both set in the constructor.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class MsgRequest implements Serializable
{
    public String userId;
    public String message;

    public MsgRequest(String userId, String message)
    {
        this.userId = userId;
        this.message = message;
    }
}
