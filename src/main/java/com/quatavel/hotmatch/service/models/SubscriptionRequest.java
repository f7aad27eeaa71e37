/*
 * Serializable request pairing a token with a product id, both set through the constructor.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class SubscriptionRequest implements Serializable
{
    public String token;
    public String productId;

    public SubscriptionRequest(String token, String productId) {
        this.token = token;
        this.productId = productId;
    }
}
