/*
 * Shows a building's advertising images in a swipeable pager and links that building to its floor
 * plan, booking, map and home screens. The relative "url" intent extra is fetched with xUtils, and
 * Gson parses the reply into BuildingAdData. The result fills the toolbar title and the pager,
 * then the view is reported through a signed POST and recorded in the local "browse" table. A
 * touch listener on the pager treats a fast right swipe on the first page as back and a fast left
 * swipe on the last page as opening the floor plan. Until the reply arrives mData is null, and
 * every navigation except home does nothing.
 */
package com.cyviza.yuanfang.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyviza.yuanfang.R;
import com.cyviza.yuanfang.domain.BuildingAdData;
import com.cyviza.yuanfang.util.BuildingHelper;
import com.cyviza.yuanfang.util.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class BuildingAdActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private CirclePageIndicator mPageIndicator;

    /**
     * Null until a reply with thumbs is parsed; the adapter and the touch listener read it
     * directly, so both must treat null as "no images".
     */
    private ArrayList<String> mThumbs;

    private ViewPagerAdapter mAdapter;

    /**
     * Parsed server reply, shared by the action methods, which all check it and its data field
     * before use.
     */
    private BuildingAdData mData;

    private BuildingHelper helper;

    private TextView mTitle;

    /**
     * Raw screen X of the last ACTION_DOWN and of the latest ACTION_MOVE; their difference is the
     * swipe distance measured at ACTION_UP.
     */
    private float xDown;
    private float xMove;
    /**
     * Thresholds in pixels per second (matching computeCurrentVelocity(1000)) and in pixels.
     */
    private static final int XSPEED_MIN = 200;
    private static final int XDISTANCE_MIN = 150;
    /**
     * Obtained lazily on the first touch event and released only on an ACTION_UP that does not
     * navigate.
     */
    private VelocityTracker mVelocityTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }
    /**
     * 初始化view
     */
    private void initView() {
        setContentView(R.layout.activity_building_ad);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        // Opens the database named "building" at version 1; insert() writes the browse history
        // through it.
        helper = new BuildingHelper(this, "building", null, 1);

        mViewPager = (ViewPager) findViewById(R.id.vp_ad);
        // With no thumbs yet, getCount reports 1, so the pager starts with a single placeholder
        // page.
        mAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mPageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = false;
                // Every event is added before the switch, so the velocity read at ACTION_UP covers
                // the whole gesture.
                createVelocityTracker(event);
                int current = mViewPager.getCurrentItem();
                // Size 0 when nothing is loaded; the last-page branch also requires size != 0, so
                // an empty pager never opens the floor plan.
                int size = mThumbs != null ? mThumbs.size() : 0;
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        xDown = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        xMove = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        //滑动的距离
                        int xSpeed = getScrollVelocity();
                        // Example: down at 100 and last move at 300 give 200, which is above 150
                        // and positive. With a speed of 250 on page 0, the activity finishes.
                        float distanceX = (int) (xMove - xDown);
                        if (Math.abs(distanceX) > XDISTANCE_MIN && distanceX>0&& xSpeed > XSPEED_MIN && current == 0) {
                            finish();
                            res = true;
                        } else if(Math.abs(distanceX) > XDISTANCE_MIN && distanceX<0&&xSpeed > XSPEED_MIN && current == (size-1)&&size!=0) {
                            startHouseActivity();
                            res = true;
                        } else {
                            recycleVelocityTracker();
                        }
                        break;
                }
                // True consumes the ACTION_UP once it has navigated; otherwise false lets the
                // ViewPager handle the event and page normally.
                return res;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without a url no request is made, and the placeholder page stays.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            getDataFromServer(url);
        }
    }

    /**
     * 从服务器获取数据
     *
     * @param url
     */
    private void getDataFromServer(String url) {
        HttpUtils utils = new HttpUtils();
        // The extra is a path appended to the API host, so it must begin with "/".
        utils.send(HttpRequest.HttpMethod.GET, "http://api.realty.example" + url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 解析json数据
                String json = responseInfo.result;
                parseData(json);
            }

            @Override
            public void onFailure(HttpException e, String s) {

                // On failure only a toast is shown; mData stays null and the action buttons stay
                // inert.
                Toast.makeText(BuildingAdActivity.this, "请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseData(String json) {
        // 使用Gson解析json数据
        Gson gson = new Gson();
        // The parse result is null-checked at each level, so a missing name, thumbs or id only
        // skips its own step.
        mData = gson.fromJson(json, BuildingAdData.class);
        if (mData != null && mData.data != null) {
            if (mData.data.name != null) {
                mTitle.setText(mData.data.name + "[产品系]");
            }
            if (mData.data.thumbs != null) {
                mThumbs = mData.data.thumbs;
                // Setting the same adapter again makes the pager rebuild its pages with the new
                // count; the indicator is bound only once real images exist.
                mViewPager.setAdapter(mAdapter);
                mPageIndicator.setViewPager(mViewPager);
            }
            // The id drives both the remote view report and the local history, so neither happens
            // without it.
            if (mData.data.id != null) {
                browse(mData.data.id);
                insert(mData.data.id);
            }
        }
    }

    /**
     * 插入数据库
     * @param buildingID
     */
    public void insert(String buildingID){
        // Deleting any earlier row first keeps one row per building, carrying only the latest view
        // time in milliseconds.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("browse","building_id = ?",new String[]{buildingID});
        db.execSQL("insert into browse(building_id, date) values(?, ?)", new Object[]{buildingID, System.currentTimeMillis()});
        db.close();
    }

    /**
     * Fire-and-forget view report; both callbacks ignore the result.
     */
    private void browse(String id){
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams("UTF-8");
        long time = System.currentTimeMillis();
        // The signature is the MD5 of the id followed by the time digits; for example, id "12" at
        // time 1000 signs "121000".
        String sign = Util.stringToMD5(id+time);
        params.addBodyParameter("building_id", id);
        params.addBodyParameter("time", "" + time);
        params.addBodyParameter("sign", sign);
        utils.send(HttpRequest.HttpMethod.POST, "http://api.realty.example/browse", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    /**
     * 跳转到户型预览界面
     */
    private void startHouseActivity() {
        // Shared by the last-page swipe and the actionHouse button; it does nothing before data
        // has loaded.
        if (mData != null && mData.data != null) {
            Intent intent = new Intent();
            intent.setClass(this, HouseActivity.class);
            intent.putExtra("url", mData.data.url);
            startActivity(intent);
        }
    }

    /**
     * 户型预览，触发效果同viewpager滑动
     *
     * @param v
     */
    public void actionHouse(View v) {
        startHouseActivity();
    }

    /**
     * 跳转到预约咨询电话界面
     *
     * @param v
     */
    public void actionCall(View v) {
        if (mData != null && mData.data != null) {
            Intent intent = new Intent();
            intent.setClass(this, CallActivity.class);
            // CallActivity reads this as its "id" extra to load building info and sign the
            // booking.
            intent.putExtra("id", mData.data.id);
            startActivity(intent);
        }
    }

    /**
     * 跳转到首页
     *
     * @param v
     */
    public void actionHome(View v) {
        startHomeActivity();
    }

    /**
     * 跳转到首页
     */
    private void startHomeActivity() {
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到地图位置界面
     *
     * @param v
     */
    public void actionMaps(View v) {
        // Passes coordinates plus the id and floor-plan url so the map screen can link onward.
        if (mData != null && mData.data != null) {
            Intent intent = new Intent();
            intent.setClass(this, MapsActivity.class);
            intent.putExtra("lng", mData.data.lng);
            intent.putExtra("lat", mData.data.lat);
            intent.putExtra("buildingId", mData.data.id);
            intent.putExtra("houseUrl", mData.data.url);
            startActivity(intent);
        }
    }

    class ViewPagerAdapter extends PagerAdapter {

        /**
         * One loader per adapter; the default image set below shows while each thumb downloads.
         */
        private BitmapUtils utils = new BitmapUtils(BuildingAdActivity.this);

        public ViewPagerAdapter() {
            // 设置默认显示的图片
            utils.configDefaultLoadingImage(R.mipmap.default_building_ad);
        }

        @Override
        public int getCount() {

            // Never returns 0, so an empty or missing list still yields one placeholder page.
            return mThumbs != null && mThumbs.size() > 0 ? mThumbs.size() : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(BuildingAdActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Thumb entries are paths appended to the API host; positions map one-to-one onto
            // mThumbs.
            if (mThumbs != null && mThumbs.size() > 0) {
                utils.display(imageView, "http://api.realty.example"
                        + mThumbs.get(position));
            } else {
                imageView.setImageResource(R.mipmap.default_building_ad);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The ImageView itself is the page key (see isViewFromObject), so removing it is all
            // the cleanup needed.
            container.removeView((View) object);
        }

    }

    /**
     * 创建VelocityTracker对象，并将event添加到VelocityTracker中
     * @param event
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
    /**
     * 回收velocityTracker
     */
    private void recycleVelocityTracker() {
        // Clearing the field makes the next gesture obtain a fresh tracker in
        // createVelocityTracker.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }
    /**
     * 根据VelocityTracker获取X方向上的滑动速度
     * @return 得到的滑动速度
     */
    private int getScrollVelocity() {
        // Units of 1000 give pixels per second, which is the scale of XSPEED_MIN.
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return Math.abs(velocity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; onResume and onPause must stay paired for durations to be
        // counted.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
