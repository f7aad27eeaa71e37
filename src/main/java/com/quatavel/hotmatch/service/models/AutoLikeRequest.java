/*
 * Serializable request carrying an auto-message text and two toggles for automatic super likes and
 * automatic messages; the public fields are set by the three-argument constructor or directly.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class AutoLikeRequest implements Serializable
{
    public String autoMessage;
    public boolean isAutoSuperLikeEnabled;
    public boolean isAutoMessageEnabled;

    public AutoLikeRequest(String autoMessage, boolean isAutoSuperLikeEnabled, boolean isAutoMessageEnabled) {
        this.autoMessage = autoMessage;
        this.isAutoSuperLikeEnabled = isAutoSuperLikeEnabled;
        this.isAutoMessageEnabled = isAutoMessageEnabled;
    }

    /**
     * No-argument constructor leaves the message null and both toggles false.
     */
    public AutoLikeRequest() {
    }
}
