/*
 * Empty serializable request type with no fields, so it carries no data of its own.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class StatisticsRequest implements Serializable
{
}
