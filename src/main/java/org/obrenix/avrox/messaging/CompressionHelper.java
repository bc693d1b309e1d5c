package org.obrenix.avrox.messaging;

import java.nio.ByteBuffer;

/**
 * CompressionHelper is used to compress the bytes of a message prior to being sent and decompress it before being re-inflated into an Avro object.
 * Compression and decompression only take place while compression is switched on; otherwise the input is returned unchanged.
 *
 */
public abstract class CompressionHelper implements HQCompressionInterface {

    /**
     * Defaults to false, so data passes through unchanged until compression is turned on.
     */
    private boolean isCompressionOn;

    abstract byte[] internalCompress(byte[] bytes);

    abstract byte[] internalDecompress(byte[] compressedBytes, int originalLength);

    @Override
    public abstract String compressionType();

    @Override
    public void setCompressionOn(boolean compressionOn) {
        this.isCompressionOn = compressionOn;
    }

    @Override
    public ByteBuffer compress(ByteBuffer buff) {
        if (isCompressionOn) {
            // Consumes the input buffer's remaining bytes; the result is a new buffer positioned
            // at zero.
            byte[] raw = new byte[buff.remaining()];
            buff.get(raw);
            byte[] compressed = internalCompress(raw);
            return ByteBuffer.wrap(compressed, 0, compressed.length);
        } else {
            return buff;
        }
    }

    @Override
    public byte[] compress(byte[] bytes) {
        if (isCompressionOn) {
            return internalCompress(bytes);
        } else {
            return bytes;
        }
    }

    @Override
    public byte[] decompress(byte[] compressedBytes, int originalLength) {
        // Both sides must agree on the flag; with compression off, compressed input is returned as
        // is and originalLength is ignored.
        if (isCompressionOn) {
            return internalDecompress(compressedBytes, originalLength);
        } else {
            return compressedBytes;
        }
    }

    @Override
    public ByteBuffer decompress(ByteBuffer buff, int originalLength) {
        if (isCompressionOn) {
            byte[] compressedBytes = new byte[buff.remaining()];
            buff.get(compressedBytes);
            byte[] raw = internalDecompress(compressedBytes, originalLength);
            return ByteBuffer.wrap(raw, 0, raw.length);
        } else {
            // When compression is off the same buffer is returned with its position unchanged.
            return buff;
        }
    }

}
