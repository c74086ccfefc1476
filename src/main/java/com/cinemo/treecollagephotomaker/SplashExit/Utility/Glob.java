/*
 * Process-wide static strings that are not final, so any assignment changes them for every reader.
 */
package com.cinemo.treecollagephotomaker.SplashExit.Utility;

/**
 * Values shared by the screens: the name and link put in shared posts, and the folder under
 * external storage that holds the saved collages.
 */
public class Glob {
    public static String app_name = "Photo Collage";
    public static String app_link = "https://play.google.com/store/apps/details?id=com.cinemo.treecollagephotomaker";
    /**
     * Resolved against the external storage root when a collage is saved.
     */
    public static String Edit_Folder_name = "PhotoCollage";
}
