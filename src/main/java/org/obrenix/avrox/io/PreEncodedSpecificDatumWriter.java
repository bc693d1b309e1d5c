/*
 * A specific datum writer that writes a PreEncoded datum through its own write method to the
 * stream given at construction. Any other datum is encoded through the Encoder in the usual way.
 */
package org.obrenix.avrox.io;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.avro.Schema;
import org.apache.avro.io.Encoder;
import org.apache.avro.specific.SpecificDatumWriter;
import org.obrenix.avrox.messaging.PreEncoded;

/**
 * A handy SpecificDatumWriter that simply pass through PreEncoded messages to their pre-encoded form.
 *
 */
public class PreEncodedSpecificDatumWriter<T> extends SpecificDatumWriter<T> {
    private final OutputStream outStream;

    public PreEncodedSpecificDatumWriter(OutputStream outStream, Schema schema) {
        super(schema);
        this.outStream = outStream;
    }

    @Override
    public void write(T datum, Encoder out) throws IOException {
        // For PreEncoded datums the Encoder argument is bypassed and bytes go only to the
        // constructor's stream.
        if (datum instanceof PreEncoded) {
            ((PreEncoded) datum).write(outStream);
        } else {
            super.write(datum, out);
        }
    }
}
