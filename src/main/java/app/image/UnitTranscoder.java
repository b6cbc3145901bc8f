/*
 * Identity Glide transcoder that returns its input resource untouched, for cases where the source
 * and target types match.
 */
package app.image;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import com.bumptech.glide.load.Options;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    public static final UnitTranscoder<?> INSTANCE = new UnitTranscoder<>();

    public static <Z> ResourceTranscoder<Z, Z> getInstance() {
        // One shared instance serves every type because transcode never inspects Z.
        return (ResourceTranscoder<Z, Z>) INSTANCE;
    }

    @Override
    public Resource<Z> transcode(Resource<Z> toTranscode, Options options) {
        return toTranscode;
    }
}
