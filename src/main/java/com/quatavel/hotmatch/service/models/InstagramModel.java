/*
 * Serializable Instagram profile data with a photo list, a completed-initial-fetch flag and the
 * last fetch time kept as a string.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;
import java.util.ArrayList;

public class InstagramModel implements Serializable
{
    public String profilePicture;
    public String username;
    public int mediaCount;
    public ArrayList<InstagramPhotosModel> photos;
    public boolean completedInitialFetch;
    public String lastFetchTime;
}
