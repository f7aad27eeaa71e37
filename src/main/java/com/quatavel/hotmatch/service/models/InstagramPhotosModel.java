/*
 * Serializable entry for one Instagram photo: link, image, thumbnail and ts strings.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class InstagramPhotosModel implements Serializable
{
    public String link;
    public String image;
    public String thumbnail;
    public String ts;
}
