/*
 * Drives the map screen under Robolectric against the local backend. It opens the building ad
 * screen, builds MapsActivity from the intent that BuildingAdActivityTest.click yields for the 地图
 * label, and checks markers, map status, description text and toasts. The checks run as a
 * simulated GPS fix and the two category buttons change the map. Overlays are read by index, so
 * the order in which the activity adds markers is part of what is checked.
 */
package com.cyviza.yuanfang.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.cyviza.yuanfang.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.cyviza.yuanfang.TestSupport.startBackend;
import static com.cyviza.yuanfang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @BeforeClass
    public static void setUp() throws Exception {
        startBackend();
    }

    @Test
    public void marksTheBuildingTheUserAndNearbyPlaces() throws Exception {
        BuildingAdActivity ads = Robolectric.buildActivity(BuildingAdActivity.class,
                new Intent().putExtra("url", "/ads/building/1")).setup().get();
        // Waits until the toolbar title is non-empty, taken as the sign that building 1's ad data
        // has arrived, before moving on to the map screen.
        waitFor(() -> ((TextView) ads.findViewById(R.id.toolbar_title)).getText().length() > 0);
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class,
                BuildingAdActivityTest.click(ads, "地图", MapsActivity.class)).setup().get();
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        TextView desc = (TextView) activity.findViewById(R.id.tv_desc);
        Marker building = (Marker) map.getOverlays().get(0);
        assertEquals(30.2741, building.getPosition().latitude, 1e-9);
        assertEquals(120.1551, map.getMapStatus().target.longitude, 1e-9);

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.27);
        location.setLongitude(120.15);
        // Feeds a GPS fix through Robolectric's LocationManager shadow, then runs the main looper
        // so that posted location work finishes before the overlays are read.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        Marker me = (Marker) map.getOverlays().get(1);
        assertEquals(30.27, me.getPosition().latitude, 1e-9);
        // Two icons mean the marker was built with icons(...), because the stub
        // MarkerOptions.icon(...) always leaves a list of exactly one.
        assertEquals(2, me.getIcons().size());

        // The map text arrives after the screen opens. Both places with 车站 in their name lie within 3000 m; the map is fitted to them.
        waitFor(() -> {
            // Clicking again on each poll repeats the search until the text is present, and idling
            // delivers the PoiSearch result, which the stub posts to the main looper.
            activity.findViewById(R.id.rb_car).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return "地铁2号线文三路站步行5分钟".equals(desc.getText().toString());
        });
        assertEquals(4, map.getOverlays().size());
        assertEquals(30.2800, map.getMapStatus().bound.northeast.latitude, 1e-9);
        assertEquals(120.1300, map.getMapStatus().bound.southwest.longitude, 1e-9);
        map.performMarkerClick((Marker) map.getOverlays().get(3));
        assertEquals("古荡公交车站 地址：文二西路", ShadowToast.getTextOfLatestToast());

        // The building has no business text, and the only 商场 lies further than 3000 m.
        activity.findViewById(R.id.rb_shop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, desc.getVisibility());
        // The stub PoiResult marks an empty list RESULT_NOT_FOUND, which the activity reports with
        // this toast, and the map drops back to the building and user markers.
        assertEquals("未搜索的结果", ShadowToast.getTextOfLatestToast());
        assertEquals(2, map.getOverlays().size());
        assertFalse(map.performMarkerClick(building));

        // Each click must yield an intent for the named activity, and the extras carry building 1
        // onward: the url matches the one Backend builds for the ads data.
        BuildingAdActivityTest.click(activity, "首页", HomeActivity.class);
        assertEquals("1", BuildingAdActivityTest.click(activity, "预约", CallActivity.class).getStringExtra("id"));
        assertEquals("/house/building/1",
                BuildingAdActivityTest.click(activity, "户型", HouseActivity.class).getStringExtra("url"));
    }
}
