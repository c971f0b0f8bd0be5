package com.caltevan.theme;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.caltevan.flower.embroidery";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0";
    public static final String FLAVOR = "R8FlowerEmbroidery";
    public static final int VERSION_CODE = 1;

    public static final String StartappId = "YOUR_STARTAPP_APP_ID";

}
