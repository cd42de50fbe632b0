package com.jaltenor.sharevideos.exit.services;

/**
 * One of the maker's other apps, as the list that SettingService reads names it.
 */
public class CommonAllApp {

    private final String appName;
    private final String packageName;
    private final String icon;

    public CommonAllApp(String appName, String packageName, String icon) {
        this.appName = appName;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }
}
