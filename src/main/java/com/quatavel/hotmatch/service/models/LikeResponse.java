/*
 * Serializable response holding the number of likes remaining.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class LikeResponse implements Serializable
{
    public int likesRemaining;
}
