/*
 * Global mutable settings that App.onCreate fills at startup for other code to read.
 */
package com.quatavel.hotmatch;

public class AppSettings {
    public static boolean developmentMode = false;
    public static String language;
}
