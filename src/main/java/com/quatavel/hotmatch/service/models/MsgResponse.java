/*
 * Serializable message result with id, from and to ids, message text and two date strings.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class MsgResponse implements Serializable
{
    public String id;
    public String from;
    public String to;
    public String sentDate;
    public String message;
    public String createdDate;
}
