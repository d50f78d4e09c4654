/*
 * Builds and posts one ongoing notification with a custom RemoteViews layout, and tapping it sends
 * a broadcast whose intent carries the extra flag set to 2. The manager, the channel and the last
 * built notification are cached in this singleton and reused by later calls. On API 26 and up, a
 * high-importance channel with lights and sound turned off is registered before posting, and older
 * versions build through NotificationCompat. Other code reads the notification and its id through
 * the getters after showNotification has run. cancelNotification needs that first call to have set
 * up the manager.
 */
package com.belnofen.click.ido.screenshotHelper.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.ido.oneclick.screenshotHelper.R

object NotificationHelper {
    /**
     * Created lazily on the first showNotification call, so cancelNotification does nothing before
     * then.
     */
    private var notificationManager: NotificationManager? = null
    private var channel: NotificationChannel? = null
    /**
     * The id never changes, so each repeat call replaces the shown notification instead of adding
     * a second one.
     */
    private var notificationId = 1
    /**
     * Holds the most recently built notification and stays null until showNotification runs.
     */
    private var notification: Notification? = null

    fun showNotification(context: Context) {
        if (notificationManager == null)
            notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        val btnViewIntent = Intent(AnalyticsEvents.showBtnViewAction)
        btnViewIntent.putExtra("flag", 2)
        // FLAG_UPDATE_CURRENT lets a repeat call with the same request code and action reuse the
        // existing PendingIntent and overwrite its extras.
        val pendingBtnViewIntent: PendingIntent = PendingIntent.getBroadcast(
            context.applicationContext,
            222,
            btnViewIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Notification channels and Notification.Builder with a channel id exist only from API 26,
        // so older versions take the NotificationCompat branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channel == null)
                channel = NotificationChannel(
                    AnalyticsEvents.appTag,
                    "截屏通知",
                    NotificationManager.IMPORTANCE_HIGH
                )
            // 关闭指示灯与声音
            channel?.enableLights(false)
            channel?.setSound(null, null)
            // The channel is registered again on every call, and registering an id that already
            // exists does not create a second channel.
            notificationManager?.createNotificationChannel(channel!!)
            val contentView = RemoteViews(
                context.applicationContext.packageName,
                R.layout.notification_layout
            )
            val notificationBuilder: Notification.Builder = Notification.Builder(
                context.applicationContext,
                channel?.getId()
            )
                .setSmallIcon(R.drawable.notification_icon)
                .setTicker("")
                .setCustomContentView(contentView)
                .setOngoing(true)
                .setContentIntent(pendingBtnViewIntent)
            notification = notificationBuilder.build()
            // The assignment replaces the flags the builder set with FLAG_NO_CLEAR alone, which
            // keeps the notification through a clear-all.
            notification?.flags = Notification.FLAG_NO_CLEAR
            notificationManager?.notify(notificationId, notification)
        } else {
            val contentView = RemoteViews(
                context.applicationContext.packageName,
                R.layout.notification_layout
            )
            val mBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(
                    context.applicationContext,
                    AnalyticsEvents.appTag
                )
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContent(contentView)
                    .setTicker("")
                    .setOngoing(true)
                    .setContentIntent(pendingBtnViewIntent)
            notification = mBuilder.build()
            notification?.flags = Notification.FLAG_NO_CLEAR
            notificationManager?.notify(notificationId, notification)
        }
    }

    fun cancelNotification() {
        // cancelAll removes every notification this app has posted, not only the one with
        // notificationId.
        if (notificationManager != null) notificationManager?.cancelAll()
    }

    fun getNotification(): Notification? {
        // Returns null until showNotification has built a notification.
        return notification
    }

    fun getNotificationId(): Int {
        return notificationId
    }
}
