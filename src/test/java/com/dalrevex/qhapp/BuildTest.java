package com.dalrevex.qhapp;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void appFromManifestInflatesItsOwnLayout() {
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout bar = new LinearLayout(app);
        // The layout comes from the uni.UNI0DC5FBF resource class and the id from the app's R, so
        // the view is found only if both give the same id.
        LayoutInflater.from(app).inflate(uni.UNI0DC5FBF.R.layout.baritem_layout, bar);
        assertNotNull(bar.findViewById(R.id.name_text));
    }
}
