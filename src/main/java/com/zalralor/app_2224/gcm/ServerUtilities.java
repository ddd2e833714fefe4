package com.zalralor.app_2224.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.ThreadFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Helper class used to communicate with the push server.
 */
public final class ServerUtilities {

    // identifier for Logs
    public static final String TAG = ServerUtilities.class.getName();

    /**
     * Register this account with the server.
     * @param context application's context.
     * @param registrationId push registration ID obtained from the GCM service.
     */
    public static void register(final Context context, final String registrationId) {
        // Only building the request is inside this try. Exceptions thrown on the posting thread
        // are not caught here.
        try {
            ConfigManager confMan = ConfigManager.get();

            String dataSource = confMan.getPushServiceSaveUrl();

            // The server keys a registration by device ID, app ID and GCM token. unregister sends
            // the same three fields.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("device_id", confMan.getDeviceId()));
            params.add(new BasicNameValuePair("band_id", confMan.getAppId()));
            params.add(new BasicNameValuePair("token", registrationId));

            final HttpClient httpClient = HttpClient.get();
            
            // The post runs on its own thread, so register returns before the server has answered.
            Runnable registerRunnable = new Runnable() {
				@Override
				public void run() {
		            //sends to push services
		            httpClient.postRequest(dataSource, params);
		            // Both registered flags are set only after postRequest returns without
		            // throwing.
		            GCMRegistrar.setRegisteredOnServer(context, true);
		            PreferenceManager.get().setBoolean("registered_gcm", true);
				}
			};
            
			// The thread name carries the class tag so it can be found in logs.
			Thread registerThread = ThreadFactory.newThread(registerRunnable, 
					Strings.build(TAG, "->onRegistered().register"));
			registerThread.start();
            
        } catch (Exception e) {
            Log.e(TAG, "An error occured while sending push registrationId to server for onRegistered()", e);
        }
    }

    /**
     * Unregister this account/registrationId pair from the server.
     * @param context application's context.
     * @param registrationId push registration ID obtained from the GCM service.
     */
    public static void unregister(final Context context, final String registrationId) {
        try {
            ConfigManager confMan = ConfigManager.get();

            // Make connection string from web service
            String dataSource = confMan.getPushServiceDeleteUrl();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("device_id", confMan.getDeviceId()));
            params.add(new BasicNameValuePair("band_id", confMan.getAppId()));
            params.add(new BasicNameValuePair("token", registrationId));

            final HttpClient httpClient = HttpClient.get();
            
            // Like register, this returns before the post has finished.
            Runnable unregisterRunnable = new Runnable() {
				@Override
				public void run() {
		            //sends to push services
		            httpClient.postRequest(dataSource, params);
		            // Only the GCMRegistrar flag is cleared here. The registered_gcm preference
		            // keeps its value.
		            GCMRegistrar.setRegisteredOnServer(context, false);
				}
			};
            
			Thread unregisterThread = ThreadFactory.newThread(unregisterRunnable, 
					Strings.build(TAG, "->onUnregistered().unregister"));
			unregisterThread.start();
            
        } catch (Exception e) {
            Log.e(TAG, "An error occured while sending push registrationId to server for unregister()", e);
        }
    }
}
