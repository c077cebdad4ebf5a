// Stand-in for cn.jpush.android.api.CustomMessage (JPush SDK, not served): a custom (pass-through)
// message, shown to no one; the app only logs it.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;

    public CustomMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "CustomMessage{message=" + message + "}";
    }
}
