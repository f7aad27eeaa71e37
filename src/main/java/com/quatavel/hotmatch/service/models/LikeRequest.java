/*
 * Like request built from a UserModel, copying its content hash, number and id plus the id of its
 * first photo.
 */
package com.quatavel.hotmatch.service.models;

public class LikeRequest
{
    public String contentHash;
    public String number;
    public String photoId;
    public String userId;

    public LikeRequest(UserModel userModel)
    {
        contentHash = userModel.contentHash;
        number = userModel.number;
        // Falls back to "0" when photos is null, empty or starts with a null entry, so the
        // constructor avoids index and null errors in those cases.
        photoId = (userModel.photos == null || userModel.photos.isEmpty() || userModel.photos.get(0) == null) ? "0" : userModel.photos.get(0).id;
        userId = userModel.id;
    }
}
