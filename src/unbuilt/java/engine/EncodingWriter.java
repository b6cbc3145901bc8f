/*
 * Adapts an Encoder to the disk cache Writer interface: write encodes the held data with its
 * options into the given file and returns the encoder's result.
 */
package engine;

import java.io.File;

import cache.DiskCache;

import load.Encoder;
import load.Options;

public class EncodingWriter<DataType> implements DiskCache.Writer {
    public final Encoder<DataType> encoder;
    public final DataType data;
    public final Options options;

    public EncodingWriter(Encoder<DataType> encoder, DataType data, Options options) {
        this.encoder = encoder;
        this.data = data;
        this.options = options;
    }

    @Override
    public boolean write(File file) {
        return encoder.encode(data, file, options);
    }
}
