/*
 * Serializable membership with an expiration time, daily limit, boxed id that may be null and
 * product id.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class MembershipModel implements Serializable
{
    public long expirationTime;
    public int dailyLimit;
    public Long membershipId;
    public String productId;

    public MembershipModel() {
    }

    /**
     * Sets only productId; the other fields stay at 0 or null.
     */
    public MembershipModel(String productId) {
        this.productId = productId;
    }
}
