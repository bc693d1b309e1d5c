package org.obrenix.avrox.messaging

import java.io.IOException

import org.apache.avro.Schema
import org.apache.avro.io.Encoder
import org.apache.avro.util.ByteBufferOutputStream

trait Producer {
    @throws(classOf[IOException])
    def writeRequest(writer:Schema, request:AnyRef, encoder:Encoder, encoderBuffer:ByteBufferOutputStream): Unit
    def addMessagingPlugin(plugin:MessagingPlugin): Unit
    /**
     * Declares plain Exception, so callers must handle more than the IOException that writeRequest
     * declares.
     */
    @throws(classOf[Exception])
    def produce(metadata:String, request:AnyRef): Unit
}
