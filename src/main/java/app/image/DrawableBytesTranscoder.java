/*
 * Glide transcoder that converts a Drawable to bytes by choosing a delegate from the drawable's
 * runtime type. A bitmap drawable has its Bitmap wrapped with the pool and goes to the bitmap
 * transcoder. A GIF drawable goes to the GIF transcoder as the same resource. Any other drawable
 * type yields null.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    public final BitmapPool bitmapPool;
    public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    public final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(BitmapPool bitmapPool, ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder, ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
        super();
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Drawable> toTranscode, Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap delegate accepts only Resource<Bitmap>, so the Bitmap is taken out of the
            // drawable and wrapped in a pool-backed BitmapResource.
            return this.bitmapTranscoder.transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), this.bitmapPool), options);
        }
        if (drawable instanceof GifDrawable) {
            return this.gifTranscoder.transcode(toGifResource(toTranscode), options);
        }
        return null;
    }

    public static Resource<GifDrawable> toGifResource(Resource<Drawable> toTranscode) {
        // Going through the raw Resource type lets the generic cast compile. The cast holds only
        // because transcode checks instanceof GifDrawable before calling this.
        return (Resource<GifDrawable>) (Resource) toTranscode;
    }
}
