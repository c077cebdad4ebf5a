// Stand-in for cn.jpush.android.api.NotificationMessage (JPush SDK, not served): a notification push;
// notificationExtras is the JSON of the extras it was sent with.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;

    public NotificationMessage(String notificationExtras) {
        this.notificationExtras = notificationExtras;
    }

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras=" + notificationExtras + "}";
    }
}
