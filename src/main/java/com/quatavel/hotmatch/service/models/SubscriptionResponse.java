/*
 * Serializable subscription result with start and expiry times as longs and a subscription id,
 * filled by the full constructor or left blank by the empty one.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class SubscriptionResponse implements Serializable
{
    public long expiryTimeMilis;
    public long startTimeMilis;
    public String subscriptionId;

    public SubscriptionResponse(long expiryTimeMilis, long startTimeMilis, String subscriptionId) {
        this.expiryTimeMilis = expiryTimeMilis;
        this.startTimeMilis = startTimeMilis;
        this.subscriptionId = subscriptionId;
    }

    /**
     * No-argument constructor leaves both times at 0 and the id null.
     */
    public SubscriptionResponse() {
    }
}
