/*
 * Turns incoming FCM messages into system notifications. onMessageReceived hands the message to
 * handleRemoteMessage, which uses the notification payload when one is present; otherwise it
 * builds from the data map only in the Taiwan-legacy region. sendNotification reads the
 * "custom_params" JSON: two check-in business types switch on a high-importance mode with a
 * fallback sound and channel. In the legacy region, that mode also drops the notification when no
 * FCM token is stored or when the message's point ID differs from the logged-in user's. It then
 * resolves sound and channel, creates the channel, and posts a notification that opens the app's
 * intent with the message's info ID and custom params.
 */
package com.dalveren.servicepoint.base.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import app.region.RegionCheck;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalveren.servicepoint.base.bean.params.NotifyCustomParams;
import com.dalveren.servicepoint.base.router.routerprovider.app.IAppProvider;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;
import com.dalveren.servicepoint.base.utils.BizUiUtils;

import app.core.DrawableRes2;
import app.core.IconResources;
import app.core.ConfigKeys;
import app.core.RiskEventNames;

import app.router.Router2;

import app.json.AppUtils;
import app.json.GsonUtils2;
import app.json.ParseUtils;

import app.offline.config.CrashReporter;

import channel.NotifyChannelConstant;

import fcm.FcmManager;

import java.util.Map;
import java.util.Objects;

import logcore.Logger2;

/**
 * Receive FCM message
 * <p>
 * Tag: FcmManager
 */
public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * notificationData must be non-null, because it is read right away. Its "info_id" and
     * "custom_params" values are copied into the tap intent whether or not they parsed.
     */
    public void sendNotification(String title,
            String body,
            String soundPath,
            String channelId,
            Map<String, String> notificationData) {
        Logger2.info("FcmManager", "sendNotification() fcmNotification title:" + title
                + " body:" + body + " sound：" + soundPath + " channelId:" + channelId);
        Context context = AppUtils.getAppContext().getApplicationContext();
        String notificationStrId = notificationData.get("info_id");
        String customParamsStr = notificationData.get("custom_params");
        Logger2.info("FcmManager",
                "sendNotification() notificationStrId:" + notificationStrId + " customParams:" + customParamsStr);
        // Set only for the two check-in business types. It drives the sound fallback, the channel
        // choice, the channel importance and the pre-Oreo priority further down.
        boolean enableNotificationVisibilityAndDoNotDisturb = false;
        if (!TextUtils.isEmpty(customParamsStr)) {
            NotifyCustomParams params = null;
            try {
                // Malformed JSON is reported and leaves params null, so the message is still shown
                // as an ordinary notification.
                params = GsonUtils2.getDefaultGson().fromJson(customParamsStr, NotifyCustomParams.class);
            } catch (Exception e) {
                Logger2.error("FcmManager", "sendNotification() parse NotifyCustomParams error");
                CrashReporter.reportNativeException("NATIVE_NOTIFY",
                        "sendNotification() parse NotifyCustomParams error", e);
            }
            if (params != null) {
                String businessType = params.getBusinessType();
                if (TextUtils.equals("collection_buyer_checkin", businessType)
                        || TextUtils.equals("locker_collection_buyer_checkin", businessType)) {
                    enableNotificationVisibilityAndDoNotDisturb = true;
                    // The early returns below only happen in this region. Elsewhere, check-in
                    // messages are always shown in the high-importance mode.
                    if (RegionCheck.isTaiwanLegacy()) {
                        String lastTokenUpload = FcmManager.getInstance().getToken();
                        if (TextUtils.isEmpty(lastTokenUpload)) {
                            Logger2.info("FcmManager", "sendNotification() getLastUploadedToken null");
                            return;
                        }
                        ILoginProvider loginProvider = (ILoginProvider) Router2.navigate(
                                "/login/provider/login");
                        // Without a login provider or user info the point check is skipped and the
                        // notification is shown.
                        if (loginProvider != null && loginProvider.getUserInfo() != null) {
                            long currentPointId = loginProvider.getUserInfo().getCurrentPointId();
                            String pointIdStr = params.getPointId();
                            // A missing or unparsable point ID is compared using the fallback -1L.
                            // For example, "12" against current point 15 drops the message, and
                            // "15" shows it.
                            if (currentPointId != ParseUtils.parseLong(pointIdStr, -1L)) {
                                Logger2.info("FcmManager",
                                        "sendNotification() point ID not match, noti point id: " + pointIdStr
                                                + " ,current point id: " + currentPointId);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Sound and channel are resolved before the channel is created because the channel carries
        // both.
        Uri soundUri = resolveSoundUri(context, soundPath, enableNotificationVisibilityAndDoNotDisturb);
        channelId = resolveChannelId(channelId, enableNotificationVisibilityAndDoNotDisturb);
        Logger2.info("FcmManager", "sendNotification() soundUri:" + soundUri + " channelId:" + channelId);
        createNotificationChannel(context, channelId, soundUri, enableNotificationVisibilityAndDoNotDisturb);
        // Identical title and body give the same ID, so a repeat replaces the earlier
        // notification. The ID is also the PendingIntent request code, so FLAG_UPDATE_CURRENT
        // refreshes that intent's extras.
        int notifyId = Objects.hash(title, body);
        IAppProvider appProvider = Router2.getService(IAppProvider.class);

        PendingIntent intent = null;
        if (appProvider != null) {
            Intent notifyIntent = appProvider.createIntent();
            notifyIntent.putExtra("info_id", notificationStrId);
            notifyIntent.putExtra("custom_params", customParamsStr);
            // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT
            // alone.
            int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            intent = PendingIntent.getActivity(context, notifyId, notifyIntent, pendingFlags);
        }

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(IconResources.notificationSmallIcon)
                .setContentTitle(title)
                .setContentText(body)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        builder.setColor(context.getResources().getColor(DrawableRes2.notificationColor));

        // Below Oreo there are no channels, so priority and sound must go on the builder itself.
        // From Oreo on, the channel created above controls them.
        adaptNotifyBelowOreo(builder, soundUri, enableNotificationVisibilityAndDoNotDisturb);

        // Notification intent
        if (intent != null) {
            builder.setContentIntent(intent);
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, builder.build());
        Logger2.info("FcmManager",
                "sendNotification() notify success notifyId:" + notifyId + " title:" + title + " body:" + body);
    }

    /**
     * Data-only path: title, body, sound and channelId come from data keys of those names, and the
     * full map is passed on for the info ID and custom params.
     */
    public void sendNotificationFromData(Map<String, String> data) {
        if (data == null) {
            Logger2.warn("FcmManager", "sendNotification():fcmNotification & data null");
            return;
        }
        String title = data.get("title");
        String body = data.get("body");
        String sound = data.get("sound");
        String channelId = data.get("channelId");
        sendNotification(title, body, sound, channelId, data);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Logger2.info("FcmManager", "onMessageReceived remoteMessage = " + remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification fcmNotification = remoteMessage.getNotification();
        handleRemoteMessage(fcmNotification, data);
    }

    /**
     * Without a notification payload, nothing is shown outside the Taiwan-legacy region.
     */
    public final void handleRemoteMessage(RemoteMessage.Notification fcmNotification,
            Map<String, String> data) {
        if (fcmNotification == null) {
            Logger2.info("FcmManager", "sendNotification():fcmNotification为空");
            if (RegionCheck.isTaiwanLegacy()) {
                sendNotificationFromData(data);
            }
            return;
        }
        String sound = fcmNotification.getSound();
        String title = fcmNotification.getTitle();
        String body = fcmNotification.getBody();
        // An empty title or body is replaced with the same default string resource.
        if (TextUtils.isEmpty(title)) {
            title = getApplicationContext().getString(ConfigKeys.defaultText);
        }
        if (TextUtils.isEmpty(body)) {
            body = getApplicationContext().getString(ConfigKeys.defaultText);
        }
        sendNotification(title, body, sound, fcmNotification.getChannelId(), data);
    }

    /**
     * Hands a refreshed FCM token to {@link FcmManager}.
     *
     * @param refreshedToken refreshedToken
     */
    @Override
    public void onNewToken(@NonNull String refreshedToken) {
        Logger2.debug("FcmManager", "onNewToken() FCM:Refreshed token received");
        FcmManager.getInstance().onTokenChanged(refreshedToken);
    }


    /**
     * Returns at once on Oreo and later. Any builder exception is logged and reported, and posting
     * continues without the sound.
     */
    public final void adaptNotifyBelowOreo(NotificationCompat.Builder notificationBuilder,
            Uri soundUri,
            boolean enableNotificationVisibilityAndDoNotDisturb) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        try {
            if (enableNotificationVisibilityAndDoNotDisturb) {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }
            // Sound
            if (soundUri != null) {
                notificationBuilder.setSound(soundUri);
            }
        } catch (Exception e) {
            Logger2.error("Service_Point_APP", "adaptNotifyBelowOreo error", e);
            CrashReporter.reportNativeException("NATIVE_NOTIFY", "NotificationBuilder.setSound() error", e);
        }
    }

    /**
     * Only an empty ID is replaced. A sender-supplied channel is kept even in the high-importance
     * mode, and it is then created with that mode's name and importance.
     */
    public final String resolveChannelId(String channelId, boolean enableNotificationVisibilityAndDoNotDisturb) {
        if (TextUtils.isEmpty(channelId)) {
            if (enableNotificationVisibilityAndDoNotDisturb) {
                channelId = "notification_channel_id_fcm_sp_parcel_search";
            } else {
                channelId = NotifyChannelConstant.DEFAULT_CHANNEL_ID;
            }
        }
        return channelId;
    }

    /**
     * The default-sound resource name is used only when no sound was sent and the flag is set.
     * With no sound and no flag the result is null, and the channel and builder get no custom
     * sound.
     */
    public final Uri resolveSoundUri(Context context, String sound, boolean enableNotificationVisibilityAndDoNotDisturb) {
        if (TextUtils.isEmpty(sound) && enableNotificationVisibilityAndDoNotDisturb) {
            sound = context.getResources().getResourceName(RiskEventNames.defaultSound);
        }

        Uri soundUri = null;
        if (!TextUtils.isEmpty(sound)) {
            soundUri = BizUiUtils.getSoundUri(context, sound);
        }
        return soundUri;
    }

    /**
     * isCollectError receives sendNotification's high-importance flag and selects IMPORTANCE_HIGH
     * with one channel name, or IMPORTANCE_DEFAULT with another.
     */
    public final void createNotificationChannel(Context context, String channelId, Uri soundUri, boolean isCollectError) {
        int importance;
        String name;
        if (isCollectError) {
            importance = NotificationManager.IMPORTANCE_HIGH;
            name = "sp_notify_parcel_search";
        } else {
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            name = "sp_notify_default";
        }
        AppUtils.createNotificationChannel(context, channelId, name, importance, soundUri);
    }
}
