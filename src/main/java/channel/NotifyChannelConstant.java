package channel;

/**
 * Notification channel of ordinary push messages.
 */
public final class NotifyChannelConstant {
    public static final String DEFAULT_CHANNEL_ID = "notification_channel_id_fcm_sp_default";
}
