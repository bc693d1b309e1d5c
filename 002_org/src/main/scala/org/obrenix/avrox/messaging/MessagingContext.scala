package org.obrenix.avrox.messaging

import java.util
import org.apache.avro.Protocol
import org.apache.avro.util.Utf8
import java.nio.ByteBuffer

class MessagingContext {
  /**
   * Public, so direct field reads can see null; only getMessageMeta creates the map.
   */
  var messageMeta: util.Map[Utf8, ByteBuffer] = null /** null by default and init on demand*/
  /**
   * The protocol, message and payload accessors take no lock, unlike the metadata.
   */
  private var protocol: Protocol = null
  private var message: Protocol#Message = null
  var messagePayload: java.util.List[ByteBuffer] = null

  /**
   * This accessor is guaranteed not to return null
   * @return a Map instance where you can add you message metadata
   */
  def getMessageMeta: util.Map[Utf8, ByteBuffer] = this.synchronized {
      // Created under the same lock that setMessageMeta takes, so concurrent first callers share
      // one map.
      if (messageMeta == null) {
        messageMeta = new util.HashMap[Utf8, ByteBuffer]
      }
      messageMeta
    }

  /**
   * Setting to a null value makes the next {@link #getMessageMeta} call create an empty map
   * @param newmeta the meta map to set
   */
  def setMessageMeta(newmeta: util.Map[Utf8, ByteBuffer]) {
    this.synchronized {
      messageMeta = newmeta
    }
  }

  def setProtocol(protocol: Protocol) {
    this.protocol = protocol
  }

  def getProtocol: Protocol = protocol

  def setMessage(message: Protocol#Message) {
    this.message = message
  }

  def getMessage: Protocol#Message = message

  def setMessagePayload(payload: java.util.List[ByteBuffer]) {
    messagePayload = payload
  }

  def getMessagePayload: util.List[ByteBuffer] = messagePayload
}
