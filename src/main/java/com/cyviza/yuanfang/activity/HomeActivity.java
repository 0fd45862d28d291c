/*
 * Loads the building list from the server once, when the screen is created, and shows the building
 * names in a plain ListView. The HTTP callback passes the JSON to parseData. parseData keeps the
 * parsed items in mList and builds the adapter from their names in the same order. Because of
 * this, a tapped row's position picks the matching item, whose ads path is passed to
 * BuildingAdActivity. A failed request only shows a toast, and no retry is made.
 */
package com.cyviza.yuanfang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cyviza.yuanfang.R;
import com.cyviza.yuanfang.domain.BuildingData;
import com.cyviza.yuanfang.global.GlobalConstants;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 首页：楼盘列表，点击进入该楼盘的广告页
 */
public class HomeActivity extends AppCompatActivity {

    private ListView mListView;

    private ArrayList<BuildingData.Item> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mListView = (ListView) findViewById(R.id.lv_building);
        // Rows exist only after parseData has set mList and the adapter together, so position
        // always indexes a loaded item.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, BuildingAdActivity.class);
                intent.putExtra("url", mList.get(position).building_ads);
                startActivity(intent);
            }
        });
        getDataFromServer();
    }

    private void getDataFromServer() {
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.GET, GlobalConstants.BUILDING_URL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only a successful response reaches parseData; failures end in the toast below.
                parseData(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(HomeActivity.this, "请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseData(String json) {
        BuildingData data = new Gson().fromJson(json, BuildingData.class);
        // When the response lacks data or its list, nothing changes: any earlier list and adapter
        // stay in place.
        if (data.data != null && data.data.list != null) {
            mList = data.data.list;
            ArrayList<String> names = new ArrayList<>();
            for (BuildingData.Item item : mList) {
                // Names are added in list order, which keeps the row index equal to the mList
                // index.
                names.add(item.name);
            }
            mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
