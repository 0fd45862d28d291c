/*
 * Lets a user book a consultation for one building. It shows that building's name, address,
 * handover time and thumbnail, fetched by the "id" intent extra. The current location comes from
 * BaseLocationActivity through onGetLocationListener and is shown and sent with the booking. A
 * code button starts a 60-second countdown and requests an SMS code. The booking button validates
 * the phone and code, then posts a signed request. On success it stores the phone for prefill next
 * time and closes after a confirmation dialog. initView must run before initData because the fetch
 * URL uses mBuildingId, which initView reads from the intent.
 */
package com.cyviza.yuanfang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.cyviza.yuanfang.R;
import com.cyviza.yuanfang.util.TimeCountUtil;
import com.cyviza.yuanfang.util.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class CallActivity extends BaseLocationActivity {

    EditText mETPhone;
    EditText mETVeriy;

    TextView mTVAdress;
    TextView mTVName;
    TextView mTVTime;

    ImageView mIVThumb;

    TextView mTVMyLocation;

    Button mBTVerify;

    Button mBTYY;

    ImageButton mIBCall;

    /**
     * Read from the intent in initView; used in the info URL, the booking body and the booking
     * signature.
     */
    String mBuildingId;

    /**
     * Null until the first non-null location arrives; the booking sends whatever value it holds at
     * that moment.
     */
    String mAddress;

    /**
     * One HttpUtils instance shared by the info fetch, the booking and the SMS request.
     */
    HttpUtils mUtils = new HttpUtils();

    /**
     * 获得当前地址后，保存并显示当前地址
     *
     * @param point
     * @param addStr
     */
    @Override
    void onGetLocationListener(LatLng point, String addStr) {
        // A null address is ignored, so the last known address and its label are kept.
        if (addStr != null) {
            mAddress = addStr;
            mTVMyLocation.setText("当前地址：" + addStr);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView sets mBuildingId, which initData puts in its request URL.
        initView();
        initData();

        LinearLayout layout = (LinearLayout) findViewById(R.id.root);
        // The activity itself is the touch listener, so the base class supplies OnTouchListener
        // for the root layout.
        layout.setOnTouchListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mUtils.send(HttpRequest.HttpMethod.GET, "http://api.realty.example/buildingInfo/building/" + mBuildingId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    // Views are filled only when code is the string "200" and data is present; a
                    // missing code throws and lands in the catch below.
                    if (jo.getString("code").equals("200") && !jo.isNull("data")) {
                        JSONObject jd = jo.getJSONObject("data");
                        // The null fallback means a missing key leaves the matching view at its
                        // layout default.
                        String name = jd.optString("name", null);
                        if (name != null) mTVName.setText("楼盘名称：" + name);
                        String address = jd.optString("address", null);
                        if (address != null) mTVAdress.setText("楼盘地址：" + address);
                        String time = jd.optString("add_at", null);
                        if (time != null) mTVTime.setText("交房时间：" + time);
                        String thumb = jd.optString("thumb", null);
                        BitmapUtils bitmapUtils = new BitmapUtils(CallActivity.this);
                        // A failed image download falls back to the building list placeholder.
                        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.default_building_list);
                        bitmapUtils.display(mIVThumb, "http://api.realty.example" + thumb);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true consumes the up button after finishing; other items go to the
            // superclass.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 初始化组件
     */
    public void initView() {
        setContentView(R.layout.activity_call);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mBuildingId = getIntent().getStringExtra("id");

        mETPhone = (EditText) findViewById(R.id.et_phone);
        mETVeriy = (EditText) findViewById(R.id.et_verify);

        mTVAdress = (TextView) findViewById(R.id.tv_address);
        mTVName = (TextView) findViewById(R.id.tv_name);
        mTVTime = (TextView) findViewById(R.id.tv_time);

        mTVMyLocation = (TextView) findViewById(R.id.tv_location);

        mIVThumb = (ImageView) findViewById(R.id.iv_thumb);

        // The "info" preferences hold the phone saved by showInfo after an earlier successful
        // booking. When it exists, focus moves straight to the code field.
        SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
        String phone = sp.getString("phone", null);
        if (phone != null) {
            mETPhone.setText(phone);
            mETVeriy.requestFocus();
        }

        mIBCall = (ImageButton) findViewById(R.id.ib_call);
        mIBCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                callPhone();
            }
        });

        mBTYY = (Button) findViewById(R.id.bt_yy);
        mBTYY.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                RequestParams params = new RequestParams("UTF-8");
                long time = System.currentTimeMillis();
                // Final so the success callback can pass the same number to showInfo.
                final String phone = mETPhone.getText().toString();
                // The signature is the MD5 of the building id, the time digits and the phone,
                // concatenated in that order; for example, id "7", time 1000 and phone "139" give
                // "71000139".
                String sign = Util.stringToMD5(mBuildingId + time + phone);
                String code = mETVeriy.getText().toString();
                params.addBodyParameter("phone", phone);
                params.addBodyParameter("building_id", mBuildingId);
                params.addBodyParameter("time", "" + time);
                params.addBodyParameter("address", mAddress);
                params.addBodyParameter("verify", code);
                params.addBodyParameter("sign", sign);

                // The phone is checked before the code, so only one toast shows per tap; the
                // request is sent only when both are non-empty.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(CallActivity.this, "请填写电话号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(CallActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled to block duplicate submissions. Every failure path re-enables it,
                    // while success leaves it disabled because the dialog then finishes the
                    // activity.
                    mBTYY.setClickable(false);
                    mUtils.send(HttpRequest.HttpMethod.POST, "http://api.realty.example/consultation", params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            String result = responseInfo.result;
                            try {
                                JSONObject jo = new JSONObject(result);
                                String code = jo.getString("code");
                                String msg = jo.optString("message");
                                // Any code other than "200" shows the server's message and allows
                                // a retry.
                                if (code.equals("200")) {
                                    showInfo(phone);
                                } else {
                                    Toast.makeText(CallActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    mBTYY.setClickable(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(CallActivity.this, "预约失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                mBTYY.setClickable(true);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Toast.makeText(CallActivity.this, "预约失败，请检查网络", Toast.LENGTH_SHORT).show();
                            mBTYY.setClickable(true);
                        }
                    });
                }
            }
        });

        mBTVerify = (Button) findViewById(R.id.bt_verify);
        mBTVerify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String mobile = mETPhone.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(CallActivity.this, "请填写电话号码", Toast.LENGTH_SHORT).show();
                } else {
                    // 初始化CountDownTimer并且start
                    TimeCountUtil time = new TimeCountUtil(CallActivity.this, 60000L, 1000L, mBTVerify);
                    time.start();
                    sendSms();
                }

            }
        });
    }

    /**
     * 显示提示信息
     *
     * @param phone 电话号码
     */
    private void showInfo(String phone) {
        // Saved for prefill in initView; commit writes synchronously before the dialog appears.
        if (phone != null) {
            SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("phone", phone);
            editor.commit();
        }
        new AlertDialog.Builder(this).setMessage("恭喜，预约成功。").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Closing the dialog with its button is the only path shown that finishes after
                // success.
                finish();
            }
        }).show();
    }

    /**
     * 发送获取验证码短信
     */
    private void sendSms() {

        String phone = mETPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请填写电话号码", Toast.LENGTH_SHORT).show();
        } else {
            // The phone is put straight into the URL path; parseData reports the outcome by toast.
            mUtils.send(HttpRequest.HttpMethod.GET, "http://api.realty.example/verify/phone/" + phone,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String json = responseInfo.result;
                            parseData(json);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Toast.makeText(CallActivity.this, "发送失败，请检查网络",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    /**
     * 解析验证码信息
     *
     * @param json
     */
    private void parseData(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            String code = (String) jo.get("code");
            // Only the string "200" counts as sent; any other code shows the failure toast.
            if (code.equals("200")) {
                Toast.makeText(getApplicationContext(), "验证码已发送，请注意查收",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "验证码发送失败，请稍后重试",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        Intent intent = new Intent();
        // ACTION_CALL places the call directly instead of opening the dialer, which requires the
        // CALL_PHONE permission on Android.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:010000000000"));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
