package com.quatavel.hotmatch.service.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotosModel implements Serializable
{
    public String id;
    public String url;
    public ArrayList<PhotoDetailModel> processedFiles;

    /**
     * Returns "" for a null or empty list or a null entry. index must still be within bounds.
     */
    public String getPhotoUrlAt(int index){
        return processedFiles!=null && !processedFiles.isEmpty() && processedFiles.get(index)!=null?processedFiles.get(index).url:"";
    }
}
