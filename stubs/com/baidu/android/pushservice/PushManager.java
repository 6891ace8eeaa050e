// Stand-in for Baidu push's PushManager (com.baidu.android.pushservice): the push SDK and its
// service are not served here. startWork binds at once: the app's PushMessageReceiver subclass,
// declared in the manifest for PushMessageReceiver.ACTION_RECEIVE, gets onBind with error code 0,
// the API key as app id, and a user id and channel id made once per installation and kept in the
// shared preferences "pushservice", so they stay the same for the app. deliverNotification (not
// in the SDK) stands for the push server: tests and the launcher call it to have a notification
// arrive (onNotificationArrived). Delivery: the package manager names the app's receivers for
// the action; each is created and its onReceive gets the intent, posted to the main thread
// (a test idles the main looper to see it), as the system does for a manifest receiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.UUID;

public final class PushManager {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * loginType is ignored; apiKey is always taken as the API key.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        String channelId = prefs.getString("channel_id", null);
        if (userId == null || channelId == null) {
            userId = randomDigits(18);
            channelId = randomDigits(19);
            prefs.edit().putString("user_id", userId).putString("channel_id", channelId).apply();
        }
        Intent intent = receiverIntent(context, PushMessageReceiver.METHOD_BIND);
        intent.putExtra("error_code", 0);
        intent.putExtra("app_id", apiKey);
        intent.putExtra("user_id", userId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("request_id", UUID.randomUUID().toString());
        deliver(context, intent);
    }

    /**
     * Delivers a notification to the app's receiver, which gets onNotificationArrived(context,
     * title, description, customContentJson) on the main thread.
     */
    public static void deliverNotification(Context context, String title, String description,
                                           String customContentJson) {
        Intent intent = receiverIntent(context, PushMessageReceiver.METHOD_NOTIFICATION_ARRIVED);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("custom_content", customContentJson);
        deliver(context, intent);
    }

    private static void deliver(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            String receiverClass = info.activityInfo.name;
            mainHandler.post(() -> {
                PushMessageReceiver receiver;
                try {
                    receiver = (PushMessageReceiver) Class.forName(receiverClass).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("push receiver " + receiverClass + " cannot be created", e);
                }
                receiver.onReceive(appContext, intent);
            });
        }
    }

    private static Intent receiverIntent(Context context, String method) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, method);
        return intent;
    }

    /** A number of the given length that does not start with 0. */
    private static String randomDigits(int length) {
        StringBuilder digits = new StringBuilder().append(1 + RANDOM.nextInt(9));
        while (digits.length() < length) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }
}
