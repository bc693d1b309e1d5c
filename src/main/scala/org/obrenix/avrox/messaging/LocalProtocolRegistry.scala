/*
 * Keeps an in-memory, synchronized map from Avro protocol MD5 fingerprints to protocols, filled by
 * register and read by contains and get.
 */
package org.obrenix.avrox.messaging

import java.util
import org.apache.avro.Protocol
import org.apache.avro.ipc.MD5

class LocalProtocolRegistry extends ProtocolRegistry {
  final val protocolByMD5 = util.Collections.synchronizedMap(new util.HashMap[MD5, Protocol])

  def contains(md5: MD5): Boolean =
    protocolByMD5.containsKey(md5)

  def get(md5: MD5): Protocol = {
    // Returns null when no protocol is registered under this fingerprint.
    return protocolByMD5.get(md5)
  }

  def register(protocol: Protocol) {
    val md5 = new MD5
    md5.bytes(protocol.getMD5)
    protocolByMD5.put(md5, protocol)
  }
}
