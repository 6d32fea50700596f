package com.example.taskapptest2

import android.service.notification.NotificationListenerService

/**
 * Once the user enables this listener, MainActivity finds it in "enabled_notification_listeners"
 * and may set the interruption filter for Focus Mode.
 */
class NotificationListener : NotificationListenerService()
