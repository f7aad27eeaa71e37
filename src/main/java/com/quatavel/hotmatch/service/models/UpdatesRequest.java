/*
 * Serializable request with one last activity date string, private and readable only through its
 * getter.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class UpdatesRequest implements Serializable
{
    private String lastActivityDate;

    public UpdatesRequest(String lastActivityDate)
    {
        this.lastActivityDate = lastActivityDate;
    }

    public String getLastActivityDate() {
        return lastActivityDate;
    }
}
