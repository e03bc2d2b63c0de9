package com.landavel.geradordecodiguinff.settings;

/**
 * App-wide settings. The defaults let the screens work until MainActivity.loadSettings replaces
 * them with the remote entry for this package.
 */
public class Config {
    // share-to-unlock
    public static int SHAREDS = 0;
    /**
     * Statics keep runtime changes for the whole process, so tests that change them see each
     * other's values within one JVM.
     */
    public static int MAX_TRY_SHAREDS = 5;
    public static boolean BLOCK_APP_BY_SHARE = true;
    public static boolean STOP_SHARED = false;
    public static String TEXT_TO_SHARE = "Gere codiguins e teste no site com este aplicativo!";

    // remote settings
    public static String JSON_SETTINGS = "";
    public static String FIRST_OPEN_URL = "";
    public static String HOME_URL = "";

    // ads
    public static String SHOW_ADS_INTERSTITIAL = "";
    public static int MAX_QTD_TO_SHOW_ADS_INTERSTITIAL = 0;
    public static int QTD_TO_LOAD_INTER = 0;
    /**
     * A comma-separated list of row positions, e.g. "3,7" for rows 3 and 7. An empty string means
     * no ad rows.
     */
    public static String SHOW_ADS_BETWEEN_MESSAGES_POSITIONS = "";
    public static String SHOW_ADS_BANNER_TOP = "";
}
