/*
 * Shows one housing project's detail page: it reads a relative path from the launching Intent,
 * fetches JSON for it over HTTP with xUtils, parses it with Gson into HouseData, and fills the
 * toolbar title, a header image and address, a list of unit layouts, a footer strip of detail
 * photos and a container of labelled property facts. The list adapter and the pager adapter both
 * read the activity's mList and mDetail fields directly. Until parseData stores data and
 * re-attaches the adapters, each shows a single placeholder. The public View-taking action methods
 * open the home, call and map screens, and call and map do nothing before data has arrived.
 */
package com.cyviza.yuanfang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.SuperscriptSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyviza.yuanfang.R;
import com.cyviza.yuanfang.domain.HouseData;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HouseActivity extends AppCompatActivity {
    private ListView mListView;
    private TextView mTitle;
    private TextView mTvAddress;
    private BitmapUtils utils;
    private myAdapter mAdapter;
    private ImageView mIvHeader;
    private String mUrl;
    private HouseData mData;
    /**
     * Unit layouts shown as list rows; this stays null until a non-empty list arrives, and while
     * it is null myAdapter shows one placeholder row.
     */
    private ArrayList<HouseData.Data.Item> mList;
    /**
     * Detail image paths for the footer pager; null means a single placeholder page. The whole
     * list is also handed to the gallery screen when a page is tapped.
     */
    private ArrayList<String> mDetail;
    private View mFooterView;
    private ViewPager mVpdetail;
    private ViewPagerAdapter mVpAdapter;
    /**
     * Built in initView as "m2" with the 2 in superscript: the span from index 1 to 2 covers only
     * the second character.
     */
    SpannableString msp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because the response handling writes into the views
        // and adapters created there.
        initView();
        initData();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        // The toolbar's up arrow, enabled in initView, simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }


    private void initView() {
        setContentView(R.layout.activity_house);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);//去掉显示标题
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示导航按钮
        msp = new SpannableString("m2");
        msp.setSpan(new SuperscriptSpan(), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);


        mListView = (ListView) findViewById(R.id.lv_house);
        //设置listview头布局
        View headerView = View.inflate(this, R.layout.lv_header_house, null);
        mIvHeader = (ImageView) headerView.findViewById(R.id.iv_header);
        mTvAddress = (TextView) headerView.findViewById(R.id.tv_address);
        // The header and footer are added before setAdapter, which older Android versions require.
        // The list places them around the adapter rows, so adapter position 0 is still the first
        // unit row.
        mListView.addHeaderView(headerView);

        //设置listview中的底布局
        mFooterView = View.inflate(this, R.layout.lv_footer_house, null);
        mVpdetail = (ViewPager) mFooterView.findViewById(R.id.vp_detail);
        //设置图片之间的间距
        mVpdetail.setPageMargin(10);
        // The pager gets its adapter right away, so it shows the "no image" placeholder page until
        // detail paths arrive.
        mVpAdapter = new ViewPagerAdapter();
        mVpdetail.setAdapter(mVpAdapter);
        mListView.addFooterView(mFooterView);

        mAdapter = new myAdapter();
        mListView.setAdapter(mAdapter);

        // One image loader is shared by the header, the list rows and the pager pages, and any
        // failed load falls back to the default house image.
        utils = new BitmapUtils(this);
        utils.configDefaultLoadFailedImage(R.mipmap.default_house_top);

    }

    private void initData() {
        // The extra is a path relative to the API host. When it is missing or empty, no request is
        // made and the screen keeps its placeholders.
        mUrl = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(mUrl)) {
            //连接服务器获取数据
            getDataFromServer(mUrl);
        }
    }


    private void getDataFromServer(String url) {
        HttpUtils utils = new HttpUtils();
        // The request is asynchronous and the path is appended directly to a fixed host prefix, so
        // the caller's path has to start with a slash. onSuccess hands the raw body to parseData,
        // and onFailure only shows a toast.
        utils.send(HttpRequest.HttpMethod.GET, "http://api.estate.example" + url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                parseData(result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(HouseActivity.this, "请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void parseData(String json) {
        Gson gson = new Gson();
        // Gson returns null for an empty body, so the null checks below also cover a blank
        // response.
        mData = gson.fromJson(json, HouseData.class);
        if (mData != null && mData.data != null) {
            // A missing or empty list leaves mList null, so the adapter keeps showing the
            // placeholder row instead of zero rows.
            if (mData.data.list != null && mData.data.list.size() != 0) {
                mList = mData.data.list;
            }
            //加载图片
            if (mData.data.detail != null) {
                mDetail = mData.data.detail;
                // Setting the same adapter again makes the pager rebuild its pages from the new
                // mDetail instead of keeping the placeholder page.
                mVpdetail.setAdapter(mVpAdapter);
            }

            if (mData.data != null) {
                //标题设定
                mTitle.setText(mData.data.name + "[产品系]");
                // Each non-null field below appends one label/value row to this container in the
                // fixed order shown, and a null field adds no row.
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_building_info);
                if (mData.data.property_type != null) {
                    addView(linearLayout, "物业类别", mData.data.property_type);
                }
                if (mData.data.building_type != null) {
                    addView(linearLayout, "建筑类别", mData.data.building_type);
                }

                if (mData.data.fit_type != null) {
                    addView(linearLayout, "装修状况", mData.data.fit_type);
                }

                if (mData.data.ring_position != null) {
                    addView(linearLayout, "楼盘区位", mData.data.ring_position);
                }

                if (mData.data.feature != null) {
                    addView(linearLayout, "楼盘亮点", mData.data.feature);
                }

                if (mData.data.hand_at != null) {
                    addView(linearLayout, "交房时间", mData.data.hand_at);
                }

                if (mData.data.address != null) {
                    addView(linearLayout, "物业地址", mData.data.address);
                }

                if (mData.data.area_ratio != null) {
                    addView(linearLayout, "容积率", mData.data.area_ratio);
                }

                if (mData.data.green_rate != null) {
                    // Green rate and property fee arrive without units, so "%" and "元" are
                    // appended here; for example, a green rate of "35" is shown as "35%".
                    addView(linearLayout, "绿化率", mData.data.green_rate + "%");
                }

                if (mData.data.property_fee != null) {
                    addView(linearLayout, "物业费", mData.data.property_fee + "元");
                }

            }

            //楼盘图片
            if (mData.data.thumb != null) {
                // thumb is a path relative to the same host as the API request.
                utils.display(mIvHeader, "http://api.estate.example" + mData.data.thumb);
            }

            if (mData.data.address != null) {
                mTvAddress.setText("楼盘地址：" + mData.data.address);
            }


            if (mListView != null) {
                // Attaching the adapter again refreshes the list, so the placeholder row gives way
                // to the unit rows from mList.
                mListView.setAdapter(mAdapter);
            }
        }

    }

    /**
     * 往楼盘信息布局里面添加item布局
     */
    private void addView(LinearLayout linearLayout, String desc, String con) {
        // The view is inflated without a parent, so it is added with LinearLayout's default layout
        // params rather than those of its XML root.
        View view = View.inflate(this, R.layout.building_info_item, null);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_desc.setText(desc);
        tv_content.setText(con);
        linearLayout.addView(view);
    }

    /**
     * 返回主界面
     */
    public void actionHome(View v) {
        //创建一个Intent对象，并设定界面的动作
        Intent intent = new Intent();
        //设定要跳转的界面
        intent.setClass(getApplicationContext(), HomeActivity.class);
        //启动Activity
        startActivity(intent);
    }

    /**
     * 拨打电话
     */
    public void actionCall(View v) {
        // Does nothing until parseData has stored mData.
        if (mData != null && mData.data != null) {
            Intent intent = new Intent();
            intent.setClass(HouseActivity.this, CallActivity.class);
            // The building id is the only extra the call screen receives.
            intent.putExtra("id", mData.data.id);
            startActivity(intent);
        }
    }

    /**
     * 跳转到地图页面
     */
    public void actionMaps(View v) {
        if (mData != null && mData.data != null) {
            Intent intent = new Intent();
            intent.setClass(this, MapsActivity.class);
            // The map screen receives the coordinates, the id for its own surroundings request and
            // this screen's url, so it can reopen this detail page.
            intent.putExtra("lng", mData.data.lng);
            intent.putExtra("lat", mData.data.lat);
            intent.putExtra("buildingId", mData.data.id);
            intent.putExtra("houseUrl", mUrl);
            startActivity(intent);
        }
    }

    //listview适配器
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // This returns one row when mList is null so the placeholder text is visible, and
            // getView uses that same null check to avoid indexing a null list.
            return mList == null ? 1 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // This is the placeholder row, shown while no unit data has been parsed.
            if (mList == null) {
                TextView textView = new TextView(HouseActivity.this);
                view = textView;
                textView.setText("暂无内容！");
                textView.setPadding(30, 30, 30, 30);
            } else {
                ViewHolder viewHolder;
                // This is the holder pattern: the first inflation caches the six child views in
                // the tag, and recycled rows reuse them without calling findViewById.
                if (convertView == null) {
                    view = View.inflate(HouseActivity.this, R.layout.lv_item_house, null);
                    viewHolder = new ViewHolder();
                    viewHolder.ivUnitMap = (ImageView) view.findViewById(R.id.iv_unit_map);
                    viewHolder.tvSize = (TextView) view.findViewById(R.id.tv_size);
                    viewHolder.tvArea = (TextView) view.findViewById(R.id.tv_area);
                    viewHolder.tvAveragePrice = (TextView) view.findViewById(R.id.tv_average_price);
                    viewHolder.tvYFPrice = (TextView) view.findViewById(R.id.tv_yf_price);
                    viewHolder.tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
                    view.setTag(viewHolder);
                } else {
                    view = convertView;
                    viewHolder = (ViewHolder) view.getTag();
                }
                HouseData.Data.Item item = mList.get(position);
                utils.display(viewHolder.ivUnitMap, "http://api.estate.example" + item.unit_map);
                viewHolder.tvSize.setText("套　　型：" + item.bedroom + "室" + item.livingroom + "厅" + item.kitchen + "厨" + item.toilet + "卫");
                // Html.fromHtml renders <sup>2</sup> as a superscript, so an area of 89 reads
                // "89m²" after the label.
                viewHolder.tvArea.setText(Html.fromHtml("面　　积：" + item.area + "m<sup>2</sup>"));
                viewHolder.tvAveragePrice.setText(Html.fromHtml("市　　价：" + item.average_price + "元/m<sup>2</sup>"));
                // The underline closes before the superscript, so only the label, the price and
                // "元/m" are underlined.
                viewHolder.tvYFPrice.setText(Html.fromHtml("<u>圆 房 价 ：" + item.yf_price + "元/m</u><sup>2</sup>"));
                // total_price is shown as given, followed by 万, the ten-thousand unit.
                viewHolder.tvTotalPrice.setText("参考总价：" + item.total_price + "万");
            }
            return view;
        }

    }

    static class ViewHolder {
        ImageView ivUnitMap;
        TextView tvSize;
        TextView tvArea;
        TextView tvAveragePrice;
        TextView tvYFPrice;
        TextView tvTotalPrice;
    }

    //viewpager适配器
    class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // This returns one page when there are no detail paths, matching the placeholder
            // branch in instantiateItem.
            return mDetail == null ? 1 : mDetail.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are added to the container in instantiateItem, so they are removed here when
            // they leave the kept range.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            if (mDetail != null) {
                view = View.inflate(HouseActivity.this, R.layout.vp_item_detail_house, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_house_detail);
                // Because position is final, the click listener can tell the gallery which image
                // was tapped, along with the whole path list.
                utils.display(imageView, "http://api.estate.example" + mDetail.get(position));
                container.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(HouseActivity.this, GalleryActivity.class);
                        intent.putStringArrayListExtra("list", mDetail);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });
            } else {
                TextView textView = new TextView(HouseActivity.this);
                textView.setText("暂无图片");
                textView.setPadding(30, 30, 30, 30);
                container.addView(textView);
                view = textView;
            }
            return view;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes a third of the pager width, so about three thumbnails are visible at
            // once.
            return 0.33f;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Umeng analytics session is paired with this activity's resume and pause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
