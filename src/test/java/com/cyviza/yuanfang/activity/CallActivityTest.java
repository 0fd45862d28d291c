/*
 * Robolectric tests for the booking screen of building 1, run against the backend that the class
 * starts once. Each test opens the screen with id 1 and waits until the building name has loaded.
 * The tests cover the building fields, the verification code button and its countdown, and booking
 * with a missing, wrong and right code. They also cover the call button, the address shown for a
 * simulated GPS fix, and hiding the keyboard on a touch outside the fields.
 */
package com.cyviza.yuanfang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyviza.yuanfang.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import backend.Backend;

import static com.cyviza.yuanfang.TestSupport.startBackend;
import static com.cyviza.yuanfang.TestSupport.waitFor;
import static com.cyviza.yuanfang.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    private static final String PHONE = "13800000000";

    private CallActivity activity;
    private EditText phone;
    private EditText verify;

    @BeforeClass
    public static void setUp() throws Exception {
        startBackend();
    }

    @Before
    public void openBooking() throws Exception {
        activity = Robolectric.buildActivity(CallActivity.class, new Intent().putExtra("id", "1")).setup().get();
        phone = (EditText) activity.findViewById(R.id.et_phone);
        verify = (EditText) activity.findViewById(R.id.et_verify);
        // The name label is filled by a request, so tests start only once it shows the expected
        // building.
        waitFor(() -> text(R.id.tv_name).equals("楼盘名称：翠湖新城"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBuildingAndCountsDownWhileTheCodeIsSent() throws Exception {
        assertEquals("楼盘地址：西湖区文三路100号", text(R.id.tv_address));
        assertEquals("交房时间：2027-06-30", text(R.id.tv_time));

        Button button = (Button) activity.findViewById(R.id.bt_verify);
        button.performClick();
        // With an empty phone field, the code request is refused with a toast.
        waitForToast("请填写电话号码");

        phone.setText(PHONE);
        button.performClick();
        waitForToast("验证码已发送，请注意查收");
        // The backend records the code sent to this phone, which must have four characters.
        assertEquals(4, Backend.codeSentTo(PHONE).length());
        // The button cannot be clicked while the countdown runs.
        assertFalse(button.isClickable());
        // After 51 seconds the label reads 9 seconds left, which fits a 60-second wait. The red
        // span ends at index 1, so it covers only the digit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals("9秒可重发", text(R.id.bt_verify));
        Spanned span = (Spanned) button.getText();
        ForegroundColorSpan red = span.getSpans(0, span.length(), ForegroundColorSpan.class)[0];
        assertEquals(1, span.getSpanEnd(red));
        // Ten more seconds pass the end of the countdown, which restores the label and the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("获取验证码", text(R.id.bt_verify));
        assertTrue(button.isClickable());
    }

    @Test
    public void booksOnlyWithTheCodeSentAndKeepsThePhone() throws Exception {
        Button book = (Button) activity.findViewById(R.id.bt_yy);
        book.performClick();
        waitForToast("请填写电话号码");
        phone.setText(PHONE);
        book.performClick();
        waitForToast("请输入验证码");

        activity.findViewById(R.id.bt_verify).performClick();
        waitForToast("验证码已发送，请注意查收");
        String code = Backend.codeSentTo(PHONE);
        // Chooses a code that surely differs from the one sent: 0000, or 1111 if 0000 was sent.
        verify.setText(code.equals("0000") ? "1111" : "0000");
        book.performClick();
        waitForToast("验证码错误");

        verify.setText(code);
        book.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("恭喜，预约成功。", shadowOf(dialog).getMessage().toString());
        // The backend's latest booking must carry this phone.
        assertEquals(PHONE, Backend.bookings().get(Backend.bookings().size() - 1).get("phone"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued work from the dialog click so that isFinishing reflects it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        CallActivity again = Robolectric.buildActivity(CallActivity.class, new Intent().putExtra("id", "1")).setup().get();
        // A new booking screen fills in the phone used last time.
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void callButtonDialsTheNumber() {
        activity.findViewById(R.id.ib_call).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:010000000000", intent.getDataString());
    }

    @Test
    public void showsTheCurrentAddress() {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "西湖区学院路1号");
        // The activity's geocoder is a Robolectric shadow, told here to return this one address
        // for the lookup.
        shadowOf(activity.mGeocoder).setFromLocation(Collections.singletonList(address));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.27);
        location.setLongitude(120.15);
        // Feeds a GPS fix to the registered listener; idling the main looper then delivers it.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前地址：西湖区学院路1号", text(R.id.tv_location));
    }

    @Test
    public void touchOutsideTheFieldsHidesTheKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phone, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        long now = SystemClock.uptimeMillis();
        // One pixel below the name label's top, a point inside the root but outside the edit
        // fields.
        int y = activity.findViewById(R.id.tv_name).getTop() + 1;
        activity.findViewById(R.id.root).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The touch on the root must hide the keyboard that was shown above.
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
