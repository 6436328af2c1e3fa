package com.talrezo.fullscreencallerid;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener whose access lets CallIncoming reach the telecom media session to
 * answer a call.
 */
public class NotificationReceiverService extends NotificationListenerService {
}
