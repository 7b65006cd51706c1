/*
 * Glide model loader that supplies an InputStream for a Uri through a fetcher from ThumbFetcher.f.
 * It is used only when handles, through MediaStoreUtil.c, accepts the Uri and the request is
 * thumbnail-sized with VideoDecoder.TARGET_FRAME set to -1. Any other request gets null from
 * buildLoadData. The nested factory creates a new loader on each build call and passes it the
 * stored context.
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
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class VideoUriLoader implements ModelLoader<Uri, InputStream> {

    private final Context appContext;

    public VideoUriLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean handles(Uri uri) {
        return MediaStoreUtil.c(uri);
    }

    private boolean hasUnsetFrameTime(Options options) {
        Long frameTime = options.get(VideoDecoder.TARGET_FRAME);
        // frameTime is a boxed Long, so the null check must come first; comparing a null value
        // with -1 would unbox it and throw NullPointerException. A null value or a frame of 5000
        // both give false.
        return frameTime != null && frameTime == -1;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
        // Both conditions must hold. A thumbnail-sized request for frame 0 still returns null,
        // because only -1 passes hasUnsetFrameTime.
        if (MediaStoreUtil.isThumbnailSize(width, height) && hasUnsetFrameTime(options)) {
            return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.f(appContext, uri));
        }

        return null;
    }

    public static class VideoUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        private final Context context;

        public VideoUriLoaderFactory(Context context) {
            // The context is stored as given, and the loader's constructor switches to the
            // application context.
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new VideoUriLoader(context);
        }

    }

}
