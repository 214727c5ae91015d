package au.com.privavik.helpme.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue and one image loader for the whole app, made on first use from the
 * application context so that no activity is kept.
 */
public class VolleySingleton {
    /**
     * How many decoded images the image loader keeps in memory.
     */
    private static final int IMAGE_CACHE_SIZE = 20;

    private static VolleySingleton instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public void cancelAll(Object tag) {
        requestQueue.cancelAll(tag);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
