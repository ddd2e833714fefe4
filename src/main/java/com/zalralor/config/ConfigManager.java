/*
 * A singleton that builds every server URL from a base plus path parts. The base is read on every
 * call, so a changed system property takes effect at once. It also gives the device's ANDROID_ID
 * and the app_id resource.
 */
package com.zalralor.config;

import android.provider.Settings;

import com.zalralor.app_2224.R;
import com.zalralor.helpers.App;
import com.zalralor.helpers.Strings;

import java.net.URI;

/**
 * Builds every server URL from one setting: the system property "server_url" when it is set,
 * else the string resource server_url.
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager get() {
        return instance;
    }

    private String url(Object... path) {
        // The default is evaluated even when the property is set, so App.get() must already be
        // non-null, that is, after Application.onCreate.
        String server = System.getProperty("server_url", App.get().getString(R.string.server_url));
        return Strings.build(server, Strings.build(path));
    }

    /**
     * The url, resolved against the server's when it is relative.
     */
    public String resolve(String url) {
        // Calling url() with no parts gives the base. URI.resolve keeps an absolute url as it is
        // and resolves a relative one against the base's path: "img/a.png" against a base ending
        // in "/api/" gives ".../api/img/a.png". An invalid url makes URI.create throw
        // IllegalArgumentException.
        return URI.create(url()).resolve(url).toString();
    }

    public String getPushServiceSaveUrl() {
        return url("push/save");
    }

    public String getPushServiceDeleteUrl() {
        return url("push/delete");
    }

    public String getLikeUrl() {
        return url("like");
    }

    public String getGeoFencesUrl() {
        return url("geofences.plist");
    }

    public String getRosterUrl(String categoryId) {
        return url("roster/", categoryId, ".plist");
    }

    public String getSongsUrl() {
        return url("songs.plist");
    }

    public String getAthleteProfileUrl(String id) {
        return url("athlete.html?id=", id);
    }

    public String getSportsGameDetailUrl(String id) {
        return url("game.html?id=", id);
    }

    public String getSportsScheduleUrl() {
        return url("schedule.html");
    }

    public String getSportsStandingsUrl() {
        return url("standings.html");
    }

    public String getDeviceId() {
        // Read from the secure settings through the application's content resolver.
        return Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAppId() {
        return App.get().getString(R.string.app_id);
    }
}
