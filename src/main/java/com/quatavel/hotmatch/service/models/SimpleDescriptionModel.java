/*
 * Serializable id and name pair; UserModel.getExtendedInfo joins the names of common interests.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class SimpleDescriptionModel implements Serializable
{
    public String id;
    public String name;
}
