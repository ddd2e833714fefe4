/*
 * Constants shared by the push code: the sender id handed to the GCM base service, and the extra
 * keys under which push payload fields arrive.
 */
package com.zalralor.app_2224.gcm;

@SuppressWarnings("UtilityClass")
public final class Config {

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final String C2DM_MESSAGE_EXTRA = "message";
    public static final String C2DM_TITLE_EXTRA = "title";
    public static final String C2DM_ACTION_EXTRA = "action";
    public static final String C2DM_ACCOUNT_EXTRA = "account_name";
	public static final String C2DM_QUEUE_ID = "queue_id";
}
