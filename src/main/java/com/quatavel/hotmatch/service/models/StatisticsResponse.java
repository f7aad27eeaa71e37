/*
 * Serializable counts that start at -1, so an instance whose counts were never assigned reads -1
 * rather than 0.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class StatisticsResponse implements Serializable
{
    public int likeCount=-1;
    public int matchCount=-1;
}
