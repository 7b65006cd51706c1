package app.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every override only narrows the return type, so chained calls keep the AppRequestOptions type.
 * Each cast holds only while the superclass returns an object of this runtime class. Otherwise it
 * throws ClassCastException.
 */
public final class AppRequestOptions extends RequestOptions {

    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> options) {
        // Accepts options of any BaseRequestOptions type. The cast depends on the superclass
        // returning this instance's class, not the argument's.
        return (AppRequestOptions) super.apply(options);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions d() {
        return (AppRequestOptions) super.d();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions clone() {
        // The copy must keep the AppRequestOptions runtime class, or this cast throws.
        return (AppRequestOptions) super.clone();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions decode(Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions n(int resourceId) {
        return (AppRequestOptions) super.n(resourceId);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions o(Drawable errorDrawable) {
        return (AppRequestOptions) super.o(errorDrawable);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions X() {
        return (AppRequestOptions) super.X();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions Z() {
        return (AppRequestOptions) super.Z();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions a0() {
        return (AppRequestOptions) super.a0();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions b0() {
        return (AppRequestOptions) super.b0();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions e0(int width, int height) {
        return (AppRequestOptions) super.e0(width, height);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions f0(int resourceId) {
        return (AppRequestOptions) super.f0(resourceId);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions g0(Drawable errorPlaceholder) {
        return (AppRequestOptions) super.g0(errorPlaceholder);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    // Disambiguation.
    @Override
    public <Y> AppRequestOptions set(Option<Y> option, Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions signature(Key signature) {
        return (AppRequestOptions) super.signature(signature);
    }


    // Disambiguation.
    @Override
    public AppRequestOptions p0(float sizeMultiplier) {
        return (AppRequestOptions) super.p0(sizeMultiplier);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions q0(boolean isCacheable) {
        return (AppRequestOptions) super.q0(isCacheable);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions u0(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.u0(transformation);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions x0(boolean isAnimationEnabled) {
        return (AppRequestOptions) super.x0(isAnimationEnabled);
    }

}
