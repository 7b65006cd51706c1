/*
 * Re-types the inherited Glide RequestOptions setters so each one returns AppRequestOptions, which
 * lets a chain of option calls keep the app type from start to end. Every override forwards its
 * arguments unchanged and casts what RequestOptions returns; the cast throws ClassCastException if
 * that result is not of this class. The class is final, so no further subclass can change these
 * return types. AppRequestManager.B depends on this type and copies options of any other type into
 * a new instance through apply.
 */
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

public final class AppRequestOptions extends RequestOptions {

    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> options) {
        // Accepts any BaseRequestOptions. AppRequestManager.B calls this on a fresh instance, so
        // there the result carries a plain RequestOptions' settings in the app type.
        return (AppRequestOptions) super.apply(options);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions clone() {
        // The cast needs the superclass copy to keep the runtime class of this instance, as
        // Object.clone does.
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
    public AppRequestOptions error(int resourceId) {
        // There are two error overloads, one taking a resource id and one taking a Drawable. Each
        // forwards to the superclass overload with the same parameter type.
        return (AppRequestOptions) super.error(resourceId);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions error(Drawable errorDrawable) {
        return (AppRequestOptions) super.error(errorDrawable);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions optionalCenterCrop() {
        // The optional variants forward to their own superclass methods, separate from centerCrop,
        // centerInside and circleCrop above, so swapping one for the other changes which
        // superclass method runs.
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    // Disambiguation.
    @Override
    public AppRequestOptions override(int width, int height) {
        // Width and height pass through as given. Nothing here checks their range, so any limits
        // are the superclass's.
        return (AppRequestOptions) super.override(width, height);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions placeholder(int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions placeholder(Drawable errorPlaceholder) {
        return (AppRequestOptions) super.placeholder(errorPlaceholder);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    // Disambiguation.
    @Override
    public <Y> AppRequestOptions set(Option<Y> option, Y value) {
        // Y binds the value to the Option's type, so a mismatched value is rejected at compile
        // time.
        return (AppRequestOptions) super.set(option, value);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions signature(Key signature) {
        return (AppRequestOptions) super.signature(signature);
    }


    // Disambiguation.
    @Override
    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        // The float is forwarded unchanged; any range check is left to the superclass.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions skipMemoryCache(boolean isCacheable) {
        return (AppRequestOptions) super.skipMemoryCache(isCacheable);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions transform(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    // Disambiguation.
    @Override
    public AppRequestOptions useAnimationPool(boolean isAnimationEnabled) {
        // The flag goes to the superclass unchanged, like every other setter in the class.
        return (AppRequestOptions) super.useAnimationPool(isAnimationEnabled);
    }

}
