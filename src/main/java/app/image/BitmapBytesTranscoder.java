/*
 * Glide transcoder that compresses a decoded Bitmap into a byte array with a fixed format and
 * quality, JPEG at 100 by default.
 */
package app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapBytesTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        toTranscode.get().compress(format, quality, os);
        // The input resource is recycled once its bytes are written out, so callers must not use
        // that bitmap afterwards. The returned BytesResource holds only the byte copy.
        toTranscode.recycle();
        return new BytesResource(os.toByteArray());
    }

    public BitmapBytesTranscoder(Bitmap.CompressFormat format, int quality) {
        super();
        this.format = format;
        this.quality = quality;
    }
}
