/*
 * Serializable response holding one integer status, compared against the STOP (-1) and START (1)
 * constants.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class AutoLikeStatusResponse implements Serializable
{
    public static final int STOP = -1;
    public static final int START = 1;

    public int status;

    public AutoLikeStatusResponse(int status) {
        this.status = status;
    }
}
