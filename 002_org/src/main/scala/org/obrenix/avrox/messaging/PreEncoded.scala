// vim: set ts=4 sw=4 et:
package org.obrenix.avrox.messaging

import java.io.{IOException, OutputStream}

/**
 * Trait which must be implemented by messages which want to avoid extra
 * pointless copying between byte buffers.
 */
trait PreEncoded {
    /**
     * Writes the pre-encoded form of this object out directly.
     */
    @throws(classOf[IOException])
    def write(out:OutputStream)
}
