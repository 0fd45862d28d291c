/*
 * Robolectric tests for the home screen: the building list loaded from the backend, the intent for
 * a tapped building, and the toast shown when the request fails.
 */
package com.cyviza.yuanfang.activity;

import android.content.Intent;
import android.widget.ListView;

import com.cyviza.yuanfang.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.cyviza.yuanfang.TestSupport.startBackend;
import static com.cyviza.yuanfang.TestSupport.waitFor;
import static com.cyviza.yuanfang.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void setUp() throws Exception {
        startBackend();
    }

    @Test
    public void listsBuildingsAndOpensTheTappedOnesAds() throws Exception {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_building);
        waitFor(() -> list.getAdapter() != null);
        // The backend serves three buildings; row 1 is the second one.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("江畔花园", list.getAdapter().getItem(1));

        // Clicking row 1 must open the ads path of the second building.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuildingAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/ads/building/2", intent.getStringExtra("url"));
    }

    @Test
    public void failedRequestShowsAToast() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // HTTP requests go through the proxy port in this property, so port 1 makes the request
        // fail. The previous value is restored even if the wait times out.
        System.setProperty("http.proxyPort", "1");
        try {
            Robolectric.setupActivity(HomeActivity.class);
            waitForToast("请求失败，请检查网络");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
