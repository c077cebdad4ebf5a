// Stand-in for cn.jpush.android.api.CmdMessage (JPush SDK, not served): the result of an SDK command;
// command 10000 carries a vendor channel's token and platform in extra.
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
    public int cmd;
    public Bundle extra;

    public CmdMessage(int cmd, Bundle extra) {
        this.cmd = cmd;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", extra=" + extra + "}";
    }
}
