/*
 * Abstract base that forwards the on/off switch and the type description to a wrapped
 * CompressionHelper, leaving all four compress and decompress forms to subclasses.
 */
package org.obrenix.avrox.messaging;

import java.nio.ByteBuffer;

public abstract class HQCompressionWithFlagSupport implements HQCompressionInterface {
    /**
     * Protected so subclasses reach the same helper whose flag setCompressionOn changes.
     */
    protected CompressionHelper compressionHelper;

    public HQCompressionWithFlagSupport(CompressionHelper compressionHelper) {
        this.compressionHelper = compressionHelper;
    }

    public void setCompressionOn(boolean compressionOn) {
        compressionHelper.setCompressionOn(compressionOn);
    }

    public String compressionType() {
        return compressionHelper.compressionType();
    }

    public abstract ByteBuffer compress(ByteBuffer buffer);
    public abstract byte[] compress(byte[] bytes);
    public abstract byte[] decompress(byte[] bytes, int size);
    public abstract ByteBuffer decompress(ByteBuffer buffer, int size);
}
