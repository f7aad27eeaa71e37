/*
 * Package-private serializable photo variant with a url, width and height;
 * PhotosModel.getPhotoUrlAt reads its url.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

class PhotoDetailModel implements Serializable
{
    public String url;
    public int width;
    public int height;
}
