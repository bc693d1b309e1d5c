/*
 * Declares byte-array and ByteBuffer forms of compress and decompress, where decompress takes the
 * expected uncompressed size, plus an on/off switch and a description.
 */
package org.obrenix.avrox.messaging;

import java.nio.ByteBuffer;

public interface HQCompressionInterface {
    public abstract void setCompressionOn(boolean compressionOn);
    public abstract ByteBuffer compress(ByteBuffer buffer);
    public abstract byte[] compress(byte[] bytes);
    public abstract byte[] decompress(byte[] bytes, int size);
    public abstract ByteBuffer decompress(ByteBuffer buffer, int size);
    public abstract String compressionType();
}
