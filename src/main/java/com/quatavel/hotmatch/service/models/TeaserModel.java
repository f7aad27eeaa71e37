/*
 * Serializable type and description pair; UserModel.getExtendedInfo joins the descriptions.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class TeaserModel implements Serializable
{
    public String type;
    public String description;
}
