package org.obrenix.avrox.messaging;

import java.nio.ByteBuffer;

/**
 * Hands every call to the wrapped CompressionHelper, which keeps the on/off switch and the codec.
 */
public class HQCompressionHelper extends HQCompressionWithFlagSupport {

    public HQCompressionHelper(CompressionHelper compressionHelper) {
        super(compressionHelper);
    }

    public ByteBuffer compress(ByteBuffer buffer) {
        return compressionHelper.compress(buffer);
    }

    public byte[] compress(byte[] bytes) {
        return compressionHelper.compress(bytes);
    }

    public byte[] decompress(byte[] bytes, int size) {
        return compressionHelper.decompress(bytes, size);
    }

    public ByteBuffer decompress(ByteBuffer buffer, int size) {
        return compressionHelper.decompress(buffer, size);
    }
}
