package com.evtaren.app.trafficcam.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class TrafficCamUtil {

    public static final String TAG = TrafficCamUtil.class.getSimpleName();

    /**
     * A theme without an action bar. Screens that want one keep a Toolbar in their layout, see
     * setSupportToolbar.
     */
    public static final int DEFAULT_THEME = R.style.Theme_TrafficCam;

    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private TrafficCamUtil() {
    }

    /**
     * Must be called before super.onCreate.
     */
    public static void setTheme(Activity activity) {
        activity.setTheme(DEFAULT_THEME);
    }

    public static CamApplication getCamApp(Context context) {
        return (CamApplication) context.getApplicationContext();
    }

    /**
     * Makes the layout's R.id.toolbar the action bar, so it must follow setContentView.
     */
    public static void setSupportToolbar(AppCompatActivity activity) {
        activity.setSupportActionBar(activity.findViewById(R.id.toolbar));
    }

    /**
     * Fetches and decodes the image on the IO scheduler and shows it on the main thread. The
     * loading view and the wheel show until then. A failed fetch, an empty url included, shows a
     * plain grey placeholder. Either way afterFinish runs last. loadingView, progressWheel and
     * afterFinish may be null.
     */
    public static void loadCameraImage(Context context, ImageView view, View loadingView,
                                       ProgressWheel progressWheel, String url, Runnable afterFinish) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        }
        Single.fromCallable(() -> fetchBitmap(url))
                .subscribeOn(Schedulers.IO)
                .observeOn(Schedulers.MAIN)
                .subscribe(bitmap -> {
                    view.setImageBitmap(bitmap);
                    finishLoading(loadingView, progressWheel, afterFinish);
                }, error -> {
                    Log.i(TAG, "image not loaded: " + url, error);
                    // A failed fetch reports on the IO thread, so the views are changed on the
                    // main thread.
                    Schedulers.MAIN.submit(() -> {
                        view.setImageDrawable(new ColorDrawable(CompatHelper.getColor(context, R.color.grey)));
                        finishLoading(loadingView, progressWheel, afterFinish);
                    });
                });
    }

    public static void finishLoading(View loadingView, ProgressWheel progressWheel, Runnable afterFinish) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (progressWheel != null) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
        if (afterFinish != null) {
            afterFinish.run();
        }
    }

    /**
     * A status other than 2xx, or a body that does not decode as an image, throws.
     */
    public static Bitmap fetchBitmap(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            if (bitmap == null) {
                throw new IOException("Not an image: " + url);
            }
            return bitmap;
        }
    }
}
