/*
 * Keeps Avro protocols looked up by their MD5 fingerprint, and offers static helpers that convert
 * between a Protocol, its MD5 and a hex string; md5String and md5FromString reverse each other.
 */
package org.obrenix.avrox.messaging;

import org.apache.avro.Protocol;
import org.apache.avro.ipc.MD5;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public interface ProtocolRegistry {

    boolean contains(MD5 id);

    Protocol get(MD5 id);

    void register(Protocol protocol);

    static String md5String(MD5 id) {
        return Hex.encodeHexString(id.bytes());
    }

    static String md5String(Protocol protocol) {
        return md5String(md5FromProtocol(protocol));
    }

    static MD5 md5FromProtocol(Protocol protocol) {
        return new MD5(protocol.getMD5());
    }

    /**
     * Hex.decodeHex throws DecoderException for odd-length or non-hex input.
     */
    static MD5 md5FromString(String md5String) throws DecoderException {
        return new MD5(Hex.decodeHex(md5String));
    }
}
