/*
 * Shows a building on a Baidu map and lets the user search nearby places by category. onCreate
 * first reads the coordinates, building id and detail url from the Intent and starts an HTTP
 * request for the building's surroundings text. It then builds the views, centres the map on the
 * building and drops a marker there. Each time the base class delivers the user's location, an
 * animated marker is added for it. Each category radio button shows the matching fetched text, if
 * any, and runs a 3000 m nearby POI search around the building; the result listener clears the
 * map, redraws both markers and overlays the results.
 */
package com.cyviza.yuanfang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cyviza.yuanfang.R;
import com.cyviza.yuanfang.domain.MapData;
import com.cyviza.yuanfang.util.overlayutil.PoiOverlay;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MapsActivity extends BaseLocationActivity implements View.OnClickListener {
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private String mUrl;
    private LatLng mPoint;
    private double mLng;
    private double mLat;
    private RadioButton mRBCar;
    private RadioButton mRBHospital;
    private RadioButton mRBSChool;
    private RadioButton mRBShop;
    private RadioButton mRBvegetable;
    private String mBuildingId;
    /**
     * Holds the building's surroundings descriptions. It stays null until the request succeeds,
     * and while it is null the category buttons hide the text view.
     */
    private MapData.Data mData;
    private TextView mViewDesc;
    /**
     * Only one search is alive at a time; it is destroyed on the next search and in onDestroy.
     */
    PoiSearch mPoisearch;
    /**
     * The user's position as delivered by the base class; it is null until the first location
     * arrives.
     */
    private LatLng mMyPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs first because init builds mPoint from mLat and mLng. The request it may
        // start is asynchronous and only sets mData.
        initData();
        init();
    }

    @Override
    void onGetLocationListener(LatLng latLng, String address) {
        // Stores the latest location and marks it. Earlier position markers stay on the map until
        // a search clears it.
        mMyPoint = latLng;
        showMyPosition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    private void init() {
        setContentView(R.layout.activity_maps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);//去掉显示标题
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示导航按钮

        mRBCar = (RadioButton) findViewById(R.id.rb_car);
        mRBCar.setOnClickListener(this);
        mRBHospital = (RadioButton) findViewById(R.id.rb_hospital);
        mRBHospital.setOnClickListener(this);
        mRBSChool = (RadioButton) findViewById(R.id.rb_school);
        mRBSChool.setOnClickListener(this);
        mRBShop = (RadioButton) findViewById(R.id.rb_shop);
        mRBShop.setOnClickListener(this);
        mRBvegetable = (RadioButton) findViewById(R.id.rb_vegetable);
        mRBvegetable.setOnClickListener(this);
        mViewDesc = (TextView) findViewById(R.id.tv_desc);

        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        //普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Missing extras default to 0, which centres the map on latitude 0, longitude 0.
        mPoint = new LatLng(mLat, mLng);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mPoint));

        showBuildingPosition();
    }

    private void showBuildingPosition() {
        //定点
        BitmapDescriptor marka = BitmapDescriptorFactory.fromResource(R.mipmap.ic_marka);
        // This marks the building's own coordinates. It is redrawn after every search, because the
        // result listener clears the map.
        OverlayOptions overlayOptions = new MarkerOptions().position(mPoint).icon(marka);
        mBaiduMap.addOverlay(overlayOptions);
    }

    private void showMyPosition() {
        // Skipped when no location has arrived yet or the map does not exist yet; the search
        // listener calls it again after clearing.
        if (mMyPoint != null && mBaiduMap != null) {
            ArrayList<BitmapDescriptor> listBitmaps = new ArrayList<>();
            listBitmaps.add(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marka));
            listBitmaps.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_geo));
            //动画
            OverlayOptions overlayOptions = new MarkerOptions().position(mMyPoint).icons(listBitmaps).period(10);
            mBaiduMap.addOverlay(overlayOptions);
        }

    }

    private void initData() {
        mLng = getIntent().getDoubleExtra("lng", 0);
        mLat = getIntent().getDoubleExtra("lat", 0);
        mBuildingId = getIntent().getStringExtra("buildingId");
        mUrl = getIntent().getStringExtra("houseUrl");
        // Without a building id no request is made, so mData stays null and no category shows any
        // text.
        if (mBuildingId != null) {
            getMapData();
        }

    }

    private void getMapData() {
        HttpUtils httpUtils = new HttpUtils();
        // A failure is ignored silently; the map and the searches still work without mData.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.estate.example/map/building/" + mBuildingId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                parseData(json);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void parseData(String result) {
        Gson gson = new Gson();
        MapData data = gson.fromJson(result, MapData.class);
        // If the response has no data object, any earlier mData is kept.
        if (data != null && data.data != null) {
            mData = data.data;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // The search object is released together with the map.
        if (mPoisearch != null) {
            mPoisearch.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        MobclickAgent.onResume(this);// umeng
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        MobclickAgent.onPause(this);// umeng
    }

    /**
     * 返回主界面
     */
    public void actionHome(View v) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
    }

    /**
     * 拨打电话
     */
    public void actionCall(View v) {
        Intent intent = new Intent();
        intent.setClass(MapsActivity.this, CallActivity.class);
        // The call screen gets the same building id that was used for the map request.
        intent.putExtra("id", mBuildingId);
        startActivity(intent);
    }

    /**
     * 跳转到详情页面
     */
    public void actionHouse(View v) {
        // Reopens the detail screen with the url that screen passed here; nothing happens without
        // it.
        if (mUrl != null) {
            Intent intent = new Intent();
            intent.setClass(this, HouseActivity.class);
            intent.putExtra("url", mUrl);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        String text = null;
        // In every case, the category's text is shown when present, and otherwise the text view is
        // made INVISIBLE, which keeps its space. Each case also picks a Chinese keyword for the
        // nearby search.
        switch (v.getId()) {
            case R.id.rb_car:
                if (mData != null && mData.traffic != null) {
                    mViewDesc.setVisibility(View.VISIBLE);
                    mViewDesc.setText(mData.traffic);
                } else {
                    mViewDesc.setVisibility(View.INVISIBLE);
                }
                text = "车站";
                break;
            case R.id.rb_hospital:
                if (mData != null && mData.hospital != null) {
                    mViewDesc.setVisibility(View.VISIBLE);
                    mViewDesc.setText(mData.hospital);
                } else {
                    mViewDesc.setVisibility(View.INVISIBLE);
                }
                text = "医院";
                break;
            case R.id.rb_school:
                if (mData != null && mData.school != null) {
                    mViewDesc.setVisibility(View.VISIBLE);
                    mViewDesc.setText(mData.school);
                } else {
                    mViewDesc.setVisibility(View.INVISIBLE);
                }
                text = "学校";
                break;
            case R.id.rb_shop:
                if (mData != null && mData.business != null) {
                    mViewDesc.setVisibility(View.VISIBLE);
                    mViewDesc.setText(mData.business);
                } else {
                    mViewDesc.setVisibility(View.INVISIBLE);
                }
                text = "商场";
                break;
            case R.id.rb_vegetable:
                if (mData != null && mData.market != null) {
                    mViewDesc.setVisibility(View.VISIBLE);
                    mViewDesc.setText(mData.market);
                } else {
                    mViewDesc.setVisibility(View.INVISIBLE);
                }
                text = "菜场";
                break;
        }
        // text stays null for any other view id, so no search starts.
        if (text != null) {
            search(text);
        }

    }

    private void search(String text) {
        // A new search object and listener are created on every click; the previous one is
        // destroyed.
        if (mPoisearch != null) {
            mPoisearch.destroy();
        }
        mPoisearch = PoiSearch.newInstance();
        mPoisearch.setOnGetPoiSearchResultListener(new PoiSearchListener());
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        // The search centres on the building, not on the user, with a 3000 metre radius.
        option.location(mPoint);
        option.radius(3000);
        option.keyword(text);
        mPoisearch.searchNearby(option);

    }

    class PoiSearchListener implements OnGetPoiSearchResultListener {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            //获取POI检索结果
            mBaiduMap.clear();
            // clear() removes every overlay, so both markers are redrawn before any results are
            // added.
            showBuildingPosition();
            showMyPosition();
            // A null result or any error code shows a toast and leaves only the two markers on the
            // map.
            if (poiResult == null || SearchResult.ERRORNO.NO_ERROR != poiResult.error) {
                Toast.makeText(MapsActivity.this, "未搜索的结果", Toast.LENGTH_SHORT).show();
                return;
            } else {
                //创建PoiOverlay
                MyPoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
                //设置overlay可以处理标注点击事件
                mBaiduMap.setOnMarkerClickListener(overlay);
                //设置PoiOverlay数据
                overlay.setData(poiResult);
                //添加PoiOverlay到地图中
                overlay.addToMap();
                // Zooms the map so that all result markers fit in view.
                overlay.zoomToSpan();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }
    }

    class MyPoiOverlay extends PoiOverlay {
        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            PoiResult result = getPoiResult();
            // index is the tapped marker's position within getAllPoi, so the toast names that
            // place and its address.
            PoiInfo info = result.getAllPoi().get(index);
            String text = info.name + " 地址：" + info.address;
            Toast.makeText(MapsActivity.this, text, Toast.LENGTH_LONG).show();
            return super.onPoiClick(index);
        }
    }

}
