/*
 * Makes Glide hand out AppRequestBuilder and AppRequestOptions instead of the library's base
 * types. e constructs the builders, and the h, m and load overrides only cast what the superclass
 * returns, so those casts hold only when the superclass gets its builder through e. B converts any
 * options it receives to AppRequestOptions before passing them on.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {

    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void B(RequestOptions options) {
        // Options already of the app type pass straight through. Anything else, such as a plain
        // RequestOptions with centerCrop set, is applied onto a fresh AppRequestOptions, so
        // super.B only ever receives the app type.
        if (options instanceof AppRequestOptions) {
            super.B(options);
        } else {
            super.B(new AppRequestOptions().apply(options));
        }
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> e(Class<ResourceType> resourceClass) {
        // Every call builds a new builder, passing the inherited glide and context fields and this
        // manager.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> h() {
        return (AppRequestBuilder<Bitmap>) super.h();
    }

    @Override
    public AppRequestBuilder<Drawable> m() {
        return (AppRequestBuilder<Drawable>) super.m();
    }

    @Override
    public AppRequestBuilder<Drawable> load(Bitmap bitmap) {
        return (AppRequestBuilder<Drawable>) super.load(bitmap);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Uri uri) {
        return (AppRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Integer resId) {
        return (AppRequestBuilder<Drawable>) super.load(resId);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Object model) {
        return (AppRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public AppRequestBuilder<Drawable> load(String string) {
        return (AppRequestBuilder<Drawable>) super.load(string);
    }

}
