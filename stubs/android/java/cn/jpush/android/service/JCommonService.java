// Stand-in for cn.jpush.android.service.JCommonService (JPush/JCore SDK, not served): the service the
// app declares for JCore to run in; the stand-in has no long connection, so nothing binds to it.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
