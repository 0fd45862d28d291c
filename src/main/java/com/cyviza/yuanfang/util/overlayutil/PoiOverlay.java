/*
 * Draws a Baidu POI search result as map markers and routes marker clicks back to the result.
 * setData stores the result, and addToMap adds one marker for each POI that has coordinates and
 * remembers it. zoomToSpan fits the map to the remembered markers. onMarkerClick maps a click on
 * one of them back to the POI's index and calls onPoiClick, a hook that by default handles
 * nothing.
 */
package com.cyviza.yuanfang.util.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.cyviza.yuanfang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 把POI检索结果显示在地图上：每个POI一个标注，点击标注回调onPoiClick(该POI在getAllPoi()中的序号)
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

    private BaiduMap mBaiduMap;

    private PoiResult mPoiResult;

    /**
     * Markers added by this overlay, used both to fit the view and to tell this overlay's markers
     * from others on the same map. Each addToMap call appends to this list.
     */
    private List<Marker> mMarkers = new ArrayList<>();

    public PoiOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        mPoiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    /**
     * 添加标注，每个有坐标的POI一个
     */
    public void addToMap() {
        // setData must have been called first, because the result is read here and not in setData.
        List<PoiInfo> pois = mPoiResult.getAllPoi();
        for (int i = 0; i < pois.size(); i++) {
            if (pois.get(i).location == null) {
                continue;
            }
            Bundle bundle = new Bundle();
            // The stored index is the position in getAllPoi, counting skipped POIs. For example,
            // if POI 1 of three has no location, the markers carry 0 and 2.
            bundle.putInt("index", i);
            Overlay marker = mBaiduMap.addOverlay(new MarkerOptions().position(pois.get(i).location)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marka)).extraInfo(bundle));
            mMarkers.add((Marker) marker);
        }
    }

    /**
     * 缩放地图，使所有标注都在视野内
     */
    public void zoomToSpan() {
        if (mMarkers.isEmpty()) {
            // Returns early when no marker was added, since there is nothing to fit.
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : mMarkers) {
            builder.include(marker.getPosition());
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * 点击某个POI的标注
     *
     * @param index 该POI在getAllPoi()中的序号
     * @return 是否处理了点击
     */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A click on a marker this overlay did not add returns false without calling onPoiClick.
        if (!mMarkers.contains(marker)) {
            return false;
        }
        return onPoiClick(marker.getExtraInfo().getInt("index"));
    }
}
