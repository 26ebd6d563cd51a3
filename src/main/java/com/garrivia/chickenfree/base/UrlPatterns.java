/*
 * Holds precompiled regular expressions for path fragments; none contain metacharacters, so each
 * matches its text literally wherever it appears.
 */
package com.garrivia.chickenfree.base;

import java.util.regex.Pattern;

public class UrlPatterns {

    /**
     * Unanchored: a find with recipe/ also hits any longer text that ends in recipe/ before the
     * slash.
     */
    public static final Pattern RECIPE = Pattern.compile("recipe/");
    public static final Pattern CATEGORY = Pattern.compile("category/");
    /**
     * Kept apart from CATEGORY: category/ does not occur inside category2/, so a find for CATEGORY
     * does not hit category2 paths.
     */
    public static final Pattern CATEGORY2 = Pattern.compile("category2/");
    public static final Pattern SEARCH = Pattern.compile("search/");
    public static final Pattern CATLIST = Pattern.compile("catlist/");
    public static final Pattern REFERRAL_URL = Pattern.compile("referralurl/");
    public static final Pattern OPEN_URL = Pattern.compile("openurl/");
    public static final Pattern UPLOAD_RECIPE_IMAGE = Pattern.compile("uploadrecipeimage/");
    public static final Pattern SHARE = Pattern.compile("share/");

    static {
        Pattern.compile("appinvites");
    }

    /**
     * Likewise, openurl/ does not occur inside openurl2/ or openurlexternally/, since each differs
     * before the slash.
     */
    public static final Pattern OPEN_URL2 = Pattern.compile("openurl2/");
    public static final Pattern IMAGE_UPLOADS = Pattern.compile("imageuploads/");
    public static final Pattern OPEN_URL_EXTERNALLY = Pattern.compile("openurlexternally/");
    public static final Pattern SPEAK = Pattern.compile("speak/");
    public static final Pattern LISTEN_NEW = Pattern.compile("listennew/");
    public static final Pattern MAKE_OFFLINE = Pattern.compile("makeoffline/");
    public static final Pattern DELETE_OFFLINE = Pattern.compile("deleteoffline/");
    public static final Pattern YOUTUBE_PLAYER = Pattern.compile("youtubeplayer/");

    static {
        Pattern.compile("youtubeplayer2/");
        Pattern.compile("setpreference/");
    }

}
