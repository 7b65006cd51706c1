/*
 * Glide model loader that supplies an InputStream for a Uri through a fetcher from ThumbFetcher.e,
 * but only for request sizes that MediaStoreUtil.isThumbnailSize accepts. Glide asks handles
 * first, which defers to MediaStoreUtil.a, and then buildLoadData, which keys the result by the
 * Uri alone through ObjectKey. The nested factory creates a new loader on each build call from the
 * context it was given.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class UriStreamLoader implements ModelLoader<Uri, InputStream> {

    private final Context appContext;

    public UriStreamLoader(Context context) {
        // Keeps the application context, not the one passed in, so the loader does not hold on to
        // a shorter-lived context such as an Activity.
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean handles(Uri uri) {
        return MediaStoreUtil.a(uri);
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
        // Any size the check rejects returns null, so this loader supplies no data for that
        // request.
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.e(appContext, uri));
        } else {
            return null;
        }
    }

    public static class UriStreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        private final Context context;

        public UriStreamLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriStreamLoader(context);
        }

    }

}
