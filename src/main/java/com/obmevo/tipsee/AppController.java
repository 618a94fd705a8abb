package com.obmevo.tipsee;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application class: keeps one Volley request queue for the whole app so that
 * components without an activity (broadcast receivers) can send requests.
 * Must be declared as android:name of the application in the manifest.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    private synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public static class ForceUpdateChecker {

        /** Told the store address of a newer version when the installed one must be updated. */
        public interface OnUpdateNeededListener {
            void onUpdateNeeded(String updateUrl);
        }
    }
}
