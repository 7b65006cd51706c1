/*
 * Narrows the return type of the inherited Glide request-builder methods to AppRequestBuilder, so
 * chained calls keep this type and its overloads along the whole chain. Every override calls the
 * superclass method with the same arguments and casts the result, adding no behavior of its own.
 * Builders come from the package-private constructor, which AppRequestManager.e calls, and the
 * manager's other factory methods cast their results to this type. Each cast holds only when the
 * superclass returns this object or one of the same runtime class; any other result throws
 * ClassCastException at the cast.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

     /**
      * Package-private, so only classes in app.common can create a builder. All four arguments go
      * straight to the Glide superclass, and transcodeClass is the runtime token for
      * TranscodeType, which generics alone cannot carry.
      */
     AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> y0(RequestListener<TranscodeType> requestListener) {
        // Only the raw AppRequestBuilder class is checked by this cast. TranscodeType is erased at
        // run time, so the type argument is taken from the declaration and is not verified.
        return (AppRequestBuilder<TranscodeType>) super.y0(requestListener);
    }

    /**
     * The options may be any BaseRequestOptions, whether an AppRequestOptions or a plain
     * RequestOptions. They are handed over unchanged, so a chain such as
     * load(url).apply(opts).diskCacheStrategy(s) still ends with this type.
     */
    @Override
    public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.apply(options);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // The copy keeps its AppRequestBuilder class only if the superclass builds it through
        // Object.clone, which preserves the runtime class. Otherwise the cast fails.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> n(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.n(resourceId);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> o(Drawable errorDrawable) {
        return (AppRequestBuilder<TranscodeType>) super.o(errorDrawable);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        // The load overloads forward the same model object they receive. Which one runs is decided
        // at compile time by the argument's static type.
        return (AppRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> load(Uri string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> load(Integer integer) {
        return (AppRequestBuilder<TranscodeType>) super.load(integer);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> O0(Object o) {
        return (AppRequestBuilder<TranscodeType>) super.O0(o);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> load(String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> X() {
        return (AppRequestBuilder<TranscodeType>) super.X();
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> Z() {
        return (AppRequestBuilder<TranscodeType>) super.Z();
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> a0() {
        return (AppRequestBuilder<TranscodeType>) super.a0();
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> b0() {
        return (AppRequestBuilder<TranscodeType>) super.b0();
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> e0(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.e0(width, height);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> f0(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.f0(resourceId);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> g0(Drawable errorPlaceholder) {
        return (AppRequestBuilder<TranscodeType>) super.g0(errorPlaceholder);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    // Disambiguation.
    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // Y ties the value to the Option's type parameter, so passing, for example, a String for
        // an Option<Integer> fails at compile time rather than at load time.
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> signature(Key signature) {
        return (AppRequestBuilder<TranscodeType>) super.signature(signature);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> p0(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.p0(sizeMultiplier);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> q0(boolean isCacheable) {
        return (AppRequestBuilder<TranscodeType>) super.q0(isCacheable);
    }

    // Disambiguation.
    @Deprecated
    @Override
    public AppRequestBuilder<TranscodeType> S0(float thumbSizeMultiplier) {
        // Keeping @Deprecated on the override means callers that hold an AppRequestBuilder still
        // get the deprecation warning.
        return (AppRequestBuilder<TranscodeType>) super.S0(thumbSizeMultiplier);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> u0(Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.u0(transformation);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> w0(Transformation<Bitmap>... transformations) {
        // The array reaches the superclass as it is. Because the element type is generic, call
        // sites that pass several transformations get an unchecked generic-array warning, and
        // @SafeVarargs cannot be used to silence it on an overridable method.
        return (AppRequestBuilder<TranscodeType>) super.w0(transformations);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The wildcard accepts transition options made for any supertype of TranscodeType. For
        // example, options typed for Object fit an AppRequestBuilder<Drawable>.
        return (AppRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    // Disambiguation.
    @Override
    public AppRequestBuilder<TranscodeType> x0(boolean isAnimationEnabled) {
        return (AppRequestBuilder<TranscodeType>) super.x0(isAnimationEnabled);
    }

}
