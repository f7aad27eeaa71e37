/*
 * Request carrying only a locale string, set in the constructor.
 */
package com.quatavel.hotmatch.service.models;

public class RecsRequest
{
    public String locale;

    public RecsRequest(String locale)
    {
        this.locale = locale;
    }
}
