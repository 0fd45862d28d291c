/*
 * Shows a swipeable gallery of image paths passed in the launching intent, starting at the page
 * given by its position extra. Each page is a new ImageView that BitmapUtils fills by downloading
 * the path appended to a fixed server prefix. A default house picture is shown when the load
 * fails.
 */
package com.cyviza.yuanfang.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyviza.yuanfang.R;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 楼盘图片浏览，从点击的那张开始
 */
public class GalleryActivity extends AppCompatActivity {

    private ArrayList<String> mList;

    private BitmapUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Null when the intent carries no list; getCount then reports zero pages.
        mList = getIntent().getStringArrayListExtra("list");
        utils = new BitmapUtils(this);
        utils.configDefaultLoadFailedImage(R.mipmap.default_house_top);

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_gallery);
        viewPager.setAdapter(new GalleryAdapter());
        // Set after the adapter so the requested page exists; without a position extra the first
        // page is shown.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(GalleryActivity.this);
            // The list holds only the part of each path after the server prefix.
            utils.display(imageView, "http://api.estate.example" + mList.get(position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused: a destroyed page's view is dropped, and a new one is built if
            // the user swipes back.
            container.removeView((View) object);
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
