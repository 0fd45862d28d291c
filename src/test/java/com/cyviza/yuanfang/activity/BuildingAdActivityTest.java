/*
 * Robolectric tests for the building ads screen, run against the backend that the class starts
 * once. Before each test, an ads screen for building 1 is opened and the test waits for three
 * pages and one more recorded view. The tests cover the title, page indicator, browse record and
 * up button, swipes past either end, the buttons that open other screens, screens without data or
 * ads, and every screen's lifecycle. The click and clickOpensNothing helpers find a button by its
 * text and check what it started; HouseActivityTest uses them too.
 */
package com.cyviza.yuanfang.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyviza.yuanfang.R;
import com.cyviza.yuanfang.util.BuildingHelper;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import backend.Backend;

import static com.cyviza.yuanfang.TestSupport.startBackend;
import static com.cyviza.yuanfang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuildingAdActivityTest {

    private BuildingAdActivity activity;
    private ViewPager pager;

    @BeforeClass
    public static void setUp() throws Exception {
        startBackend();
    }

    @Before
    public void openAds() throws Exception {
        // Read before the screen opens, so the wait below can tell that opening the ads added
        // exactly one view.
        int views = Backend.views("1");
        activity = Robolectric.buildActivity(BuildingAdActivity.class,
                new Intent().putExtra("url", "/ads/building/1")).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.vp_ad);
        // Waiting for both conditions ensures that neither the ads load nor the view report is
        // still pending when a test starts.
        waitFor(() -> pager.getAdapter().getCount() == 3 && Backend.views("1") == views + 1);
    }

    @Test
    public void showsTheAdsAndRecordsTheView() {
        assertEquals("翠湖新城[产品系]", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        CirclePageIndicator indicator = (CirclePageIndicator) activity.findViewById(R.id.indicator);
        // Selecting page 2 on the indicator must also move the pager to page 2.
        indicator.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());

        // After insert, the query must find exactly one browse row for building 1.
        activity.insert("1");
        Cursor cursor = new BuildingHelper(activity, "building", null, 1).getReadableDatabase()
                .rawQuery("select date from browse where building_id = ?", new String[]{"1"});
        assertEquals(1, cursor.getCount());
        cursor.close();

        // The toolbar's home item finishes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fastSwipesLeaveTheAdsAtEitherEnd() {
        pager.setCurrentItem(2);
        // From the last page, a quick drag to the left opens the unit types screen for the same
        // building, and the ads screen stays open.
        swipe(500, 100);
        Intent house = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseActivity.class.getName(), house.getComponent().getClassName());
        assertEquals("/house/building/1", house.getStringExtra("url"));
        assertFalse(activity.isFinishing());

        pager.setCurrentItem(0);
        // From the first page, a quick drag to the right closes the screen.
        swipe(100, 500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonsOpenTheOtherScreens() {
        Intent house = click(activity, "户型", HouseActivity.class);
        assertEquals("/house/building/1", house.getStringExtra("url"));
        assertEquals("1", click(activity, "预约", CallActivity.class).getStringExtra("id"));
        click(activity, "首页", HomeActivity.class);
        Intent maps = click(activity, "地图", MapsActivity.class);
        // The coordinates come from the building data and are compared within 1e-9.
        assertEquals(30.2741, maps.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(120.1551, maps.getDoubleExtra("lng", 0), 1e-9);
        assertEquals("1", maps.getStringExtra("buildingId"));
        assertEquals("/house/building/1", maps.getStringExtra("houseUrl"));
    }

    @Test
    public void withoutDataOrAdsShowsTheDefaultAdAndWaitsForData() throws Exception {
        // Opened without a url, the screen has no building data, so the booking and map buttons
        // must start nothing.
        BuildingAdActivity unloaded = Robolectric.buildActivity(BuildingAdActivity.class).setup().get();
        clickOpensNothing(unloaded, "预约");
        clickOpensNothing(unloaded, "地图");

        BuildingAdActivity noAds = Robolectric.buildActivity(BuildingAdActivity.class,
                new Intent().putExtra("url", "/ads/building/3")).setup().get();
        TextView title = (TextView) noAds.findViewById(R.id.toolbar_title);
        waitFor(() -> "云栖雅苑[产品系]".equals(title.getText().toString()));
        ViewPager ads = (ViewPager) noAds.findViewById(R.id.vp_ad);
        // Building 3 has no ads, so the pager falls back to one page showing the default ad image,
        // identified by its resource id.
        assertEquals(1, ads.getAdapter().getCount());
        assertEquals(R.mipmap.default_building_ad,
                shadowOf(((ImageView) ads.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void screensReportResumeAndPause() {
        // Each screen is built without extras and taken through pause, resume, pause, stop and
        // destroy; the test passes if none of these calls throws.
        for (Class<? extends Activity> screen : new Class[]{HomeActivity.class, BuildingAdActivity.class,
                HouseActivity.class, GalleryActivity.class, CallActivity.class, MapsActivity.class}) {
            Robolectric.buildActivity(screen).setup().pause().resume().pause().stop().destroy();
        }
    }

    /**
     * Sends a horizontal drag at y 300: down, two moves through the midpoint and up, all within
     * 110 ms.
     */
    private void swipe(float from, float to) {
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, to, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, to, 300, 0));
    }

    /** Clicks the button with that word and returns the intent it started, which must open screen. */
    static Intent click(Activity activity, String word, Class<?> screen) {
        assertTrue(find(activity.getWindow().getDecorView(), word).performClick());
        // getNextStartedActivity removes the intent it returns, so each click is checked only
        // against the intent it started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks the button with that word, which must open no screen. */
    static void clickOpensNothing(Activity activity, String word) {
        assertTrue(find(activity.getWindow().getDecorView(), word).performClick());
        // A null result means the click started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Depth-first search that returns the first Button whose text equals word, or null. A missing
     * button makes performClick throw, which fails the test.
     */
    private static View find(View view, String word) {
        if (view instanceof Button && word.equals(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
