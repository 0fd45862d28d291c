/*
 * Robolectric tests for the unit types screen, opened with a house path and run against the
 * backend that the class starts once. For building 1 they check the header, info rows, unit rows
 * and photo pager. They also check the placeholders shown without a path or without unit types,
 * and that a tapped photo opens the gallery at that photo. Buttons are found and clicked through
 * the helpers in BuildingAdActivityTest.
 */
package com.cyviza.yuanfang.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyviza.yuanfang.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.cyviza.yuanfang.TestSupport.startBackend;
import static com.cyviza.yuanfang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HouseActivityTest {

    @BeforeClass
    public static void setUp() throws Exception {
        startBackend();
    }

    /**
     * Builds and starts the screen with the given path, which may be null.
     */
    private static HouseActivity open(String url) {
        return Robolectric.buildActivity(HouseActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBuildingItsUnitTypesAndPhotos() throws Exception {
        HouseActivity activity = open("/house/building/1");
        ListView list = (ListView) activity.findViewById(R.id.lv_house);
        // Waits for the loaded list; ListView's count includes any header rows.
        waitFor(() -> list.getCount() == 4);
        assertEquals("翠湖新城[产品系]", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("楼盘地址：西湖区文三路100号", text(activity.getWindow().getDecorView(), R.id.tv_address));

        LinearLayout info = (LinearLayout) activity.findViewById(R.id.ll_building_info);
        // Ten info rows; rows 8 and 9 are checked for their label and value text.
        assertEquals(10, info.getChildCount());
        assertEquals("绿化率", text(info.getChildAt(8), R.id.tv_desc));
        assertEquals("35%", text(info.getChildAt(8), R.id.tv_content));
        assertEquals("3.5元", text(info.getChildAt(9), R.id.tv_content));

        // The list has header views, so its adapter is wrapped, and the unit rows come from the
        // inner adapter.
        ListAdapter units = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = units.getView(0, null, list);
        assertEquals("套　　型：3室2厅1厨2卫", text(row, R.id.tv_size));
        assertEquals("面　　积：120m2", text(row, R.id.tv_area));
        assertEquals("参考总价：336万", text(row, R.id.tv_total_price));

        ViewPager photos = (ViewPager) activity.findViewById(R.id.vp_detail);
        assertEquals(4, photos.getAdapter().getCount());
        // Each photo page takes 0.33 of the pager's width, so about three fit on screen at once.
        assertEquals(0.33f, photos.getAdapter().getPageWidth(0), 0);

        BuildingAdActivityTest.click(activity, "首页", HomeActivity.class);
        assertEquals("1", BuildingAdActivityTest.click(activity, "预约", CallActivity.class).getStringExtra("id"));
        Intent maps = BuildingAdActivityTest.click(activity, "地图", MapsActivity.class);
        assertEquals("/house/building/1", maps.getStringExtra("houseUrl"));
        assertEquals(30.2741, maps.getDoubleExtra("lat", 0), 1e-9);
    }

    @Test
    public void withoutUrlShowsNoContent() {
        HouseActivity activity = open(null);
        ListView list = (ListView) activity.findViewById(R.id.lv_house);
        ListAdapter units = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Without a path, the unit list shows a single placeholder text row instead of units.
        assertEquals("暂无内容！", ((TextView) units.getView(0, null, list)).getText().toString());
        ViewPager photos = (ViewPager) activity.findViewById(R.id.vp_detail);
        // Even without photos, the pager holds a text placeholder page.
        TextView page = (TextView) photos.getAdapter().instantiateItem(photos, 0);
        assertEquals("暂无图片", page.getText().toString());
        // Without building data, the booking and map buttons start nothing.
        BuildingAdActivityTest.clickOpensNothing(activity, "预约");
        BuildingAdActivityTest.clickOpensNothing(activity, "地图");
    }

    @Test
    public void buildingWithoutUnitTypesShowsNoContent() throws Exception {
        HouseActivity activity = open("/house/building/3");
        waitFor(() -> "云栖雅苑[产品系]".equals(text(activity.getWindow().getDecorView(), R.id.toolbar_title)));
        ListView list = (ListView) activity.findViewById(R.id.lv_house);
        ListAdapter units = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Building 3 loads but has no unit types, so the placeholder row is shown.
        assertEquals("暂无内容！", ((TextView) units.getView(0, null, list)).getText().toString());
    }

    @Test
    public void tappedPhotoOpensTheGalleryThere() throws Exception {
        HouseActivity activity = open("/house/building/1");
        ViewPager photos = (ViewPager) activity.findViewById(R.id.vp_detail);
        waitFor(() -> photos.getAdapter().getCount() == 4);
        ((View) photos.getAdapter().instantiateItem(photos, 2)).performClick();
        // The tap on the third photo page must start the gallery.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pages = (ViewPager) gallery.findViewById(R.id.vp_gallery);
        assertEquals(4, pages.getAdapter().getCount());
        // The gallery receives all four photos and starts on the tapped one.
        assertEquals(2, pages.getCurrentItem());
        // The photo is fetched from the backend: its 64 px wide picture replaces the failed image.
        waitFor(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 64);
    }
}
