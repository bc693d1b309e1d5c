/*
 * Passes bytes through unchanged both ways, returning the very same array and ignoring the
 * expected length.
 */
package org.obrenix.avrox.messaging;

public class NullInflate extends CompressionHelper {
    @Override
    public byte[] internalCompress(byte[] bytes) {
        return bytes;
    }

    @Override
    public byte[] internalDecompress(byte[] bytes, int length) {
        return bytes;
    }

    @Override
    public String compressionType() {
        return "No compression used";
    }
}
