/*
 * Stand-in for xUtils 2's BitmapUtils, which cannot be had here: display downloads the picture off
 * the main thread and decodes it into the view, showing the loading image meanwhile and the failed
 * image when it cannot be had.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;

public class BitmapUtils {

    private int mLoadingImage;
    private int mFailedImage;

    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        mLoadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        mFailedImage = resId;
        return this;
    }

    public void display(final ImageView view, final String url) {
        if (mLoadingImage != 0) {
            view.setImageResource(mLoadingImage);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] bytes = HttpUtils.fetch("GET", url, null);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            view.setImageBitmap(result);
                        } else if (mFailedImage != 0) {
                            view.setImageResource(mFailedImage);
                        }
                    }
                });
            }
        }).start();
    }
}
