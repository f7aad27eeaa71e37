/*
 * Serializable user profile that also derives display strings from its raw fields. getExtendedInfo
 * builds a text from bio, teasers and common interests unless a non-empty cached value exists.
 * isExcluded stores that text in the private cache and then searches it, so after that call
 * getExtendedInfo keeps returning the cached text even if the lists change. getShortInfo and
 * getLastSeenTimeInfo turn ISO date strings into an age and an elapsed time through DateUtils, and
 * the URL helpers read photo URLs through PhotosModel.
 */
package com.quatavel.hotmatch.service.models;

import android.text.TextUtils;

import com.quatavel.hotmatch.util.DateUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class UserModel implements Serializable
{
    public String id;
    public String name;
    public String bio;
    public String contentHash;
    public String number;
    public String birthDate;
    public String birthDateInfo;
    public int distanceMile;
    public int gender;
    public int connectionCount;
    public String pingTime;
    public List<PhotosModel> photos;
    public List<TeaserModel> teasers;
    public List<SimpleDescriptionModel> commonInterests;
    public List<SimpleDescriptionModel> schools;
    public boolean isGroupMatched;
    public boolean clientIsLiked = false;
    public boolean clientIsSuperLiked = false;
    /**
     * Cache for getExtendedInfo, written only by isExcluded; once non-empty it wins over bio,
     * teasers and interests.
     */
    private String clientExtendedInfo;
    public InstagramModel instagram;

    public String getExtendedInfo()
    {
        String extendedInfo;
        // An empty or null cache is ignored and the text is rebuilt from the raw fields.
        if (!TextUtils.isEmpty(clientExtendedInfo)) extendedInfo = clientExtendedInfo;
        else
        {
            // Example: bio "Hi", teasers A and B, interests C gives "Hi\n\nA, B\n\nC"; a null bio
            // starts from "", so the result can open with the blank line.
            extendedInfo = bio == null ? "" : bio;
            if (teasers != null && !teasers.isEmpty())
            {
                extendedInfo += "\n\n";
                // firstItem puts the comma separator before every item except the first.
                boolean firstItem = true;
                for (TeaserModel teaserModel : teasers)
                {
                    extendedInfo += ((firstItem ? "" : ", ") + teaserModel.description);
                    firstItem = false;
                }
            }

            if (commonInterests != null && !commonInterests.isEmpty()) {
                extendedInfo += "\n\n";
                boolean firstItem = true;
                for (SimpleDescriptionModel interest : commonInterests) {
                    extendedInfo += ((firstItem ? "" : ", ") + interest.name);
                    firstItem = false;
                }
            }
        }
        return extendedInfo;
    }

    public String getShortInfo()
    {
        int age = getAge();
        // An age of 0 is left out, e.g. "Ann, 24" versus just "Ann".
        return name + (age > 0 ? ", " + age : "");
    }

    /**
     * Age in whole 365-day years from birthDate to now, ignoring leap days; returns 0 when
     * birthDate is null or empty.
     */
    private int getAge()
    {
        int age = 0;
        if (!TextUtils.isEmpty(birthDate))
        {
            Calendar birth = DateUtils.parseIsoDate(birthDate);
            long diffMillis = DateUtils.diffMillis(Calendar.getInstance(), birth);
            // Long division happens before the int cast and truncates, e.g. 9,000 days gives 24
            // years.
            age = (int) (diffMillis / 1000 / 60 / 60 / 24 / 365);
        }
        return age;
    }

    public String getLastSeenTimeInfo()
    {
        // Returns "" when pingTime is null or empty; otherwise the elapsed time since pingTime as
        // formatted by DateUtils.formatElapsed.
        String formattedTime = "";
        if (!TextUtils.isEmpty(pingTime))
        {
            Calendar lastSeen = DateUtils.parseIsoDate(pingTime);
            long sinceLastSeen = DateUtils.diffMillis(Calendar.getInstance(), lastSeen);
            formattedTime = DateUtils.formatElapsed(sinceLastSeen);
        }
        return formattedTime;
    }

    public String getDistance()
    {
        // Whole number followed by "mil", e.g. 12 gives "12mil".
        return distanceMile + "mil";
    }

    public String getAvatarUrl()
    {
        // The avatar is the first processed file of the first photo.
        return getUrlAt(0);
    }

    /**
     * A null photo at index also gives "", but on a non-empty list the index must be within bounds
     * or List.get throws IndexOutOfBoundsException.
     */
    public String getUrlAt(int index)
    {
        // Only the first processed file of photo index is used. Returns "" when there are no photos.
        return (photos!=null && !photos.isEmpty() && photos.get(index)!=null)?photos.get(index).getPhotoUrlAt(0):"";
    }

    // Caches the extended info before checking it for the keyword.
    public boolean isExcluded()
    {
        // The assignment runs on every call, but because getExtendedInfo returns a non-empty cache
        // as it is, the stored text stays fixed after the first non-empty result.
        clientExtendedInfo = getExtendedInfo();
        // Case-sensitive substring match on the keyword; an empty text is never excluded.
        return !TextUtils.isEmpty(clientExtendedInfo) && clientExtendedInfo.contains("travest");
    }
}
