/*
 * Appends Avro records to a data file and, before each record, writes the data file's byte count
 * so far to an index file as an 8-byte big-endian long, the layout IndexedDataReader reads back. A
 * CountingOutputStream wraps the buffered data stream to supply those offsets, and the direct
 * encoder writes straight into it. flush() and close() push the encoder and both streams.
 */
package org.obrenix.avrox.io;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.avro.Schema;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.io.EncoderFactory;
import org.apache.commons.io.output.CountingOutputStream;

/**
 * Writes data in given avro schema into a data file and its offset (index) file.
 *
 */
public class IndexedDataWriter<T> implements Closeable, Flushable {
    /**
     * This counts bytes handed to the buffer, not bytes already on disk, so an offset is correct
     * before any flush.
     */
    private final CountingOutputStream data;
    private final OutputStream index;
    private final DatumWriter<T> datumWriter;
    private final BinaryEncoder encoder;

    public IndexedDataWriter(Schema schema,
        DatumWriter<T> datumWriter, File dataFile, File indexFile) throws IOException {

        this.data = new CountingOutputStream(
            new BufferedOutputStream(new FileOutputStream(dataFile)));
        try {
            this.index = new BufferedOutputStream(new FileOutputStream(indexFile));
        } catch (IOException e) {
            data.close();
            throw e;
        }
        this.datumWriter = datumWriter;
        this.encoder = EncoderFactory.get().directBinaryEncoder(data, null);
        // The writer passed in is reconfigured to the given schema, so each append encodes with
        // that schema.
        this.datumWriter.setSchema(schema);
    }

    public void append(T t) throws IOException {
        // The direct encoder holds no bytes back, so this count is where the record starts.
        writeLong(data.getByteCount(), index);
        datumWriter.write(t, encoder);
    }

    /**
     * This is the total size of the data written so far, and so also the offset the next appended
     * record will get.
     */
    public long getByteCount() {
        return data.getByteCount();
    }

    /**
     * Writes a long to a OutputStream.
     */
    public final void writeLong(long val, OutputStream out) throws IOException {
        byte[] buffer = new byte[8];
        // The value is split into its upper and lower 32-bit halves and each half is written high
        // byte first. For example, 258 (0x102) becomes 0,0,0,0,0,0,1,2. This is the order that
        // RandomAccessFile.readLong expects in IndexedDataReader.
        int t = (int) (val >> 32);
        buffer[0] = (byte) (t >> 24);
        buffer[1] = (byte) (t >> 16);
        buffer[2] = (byte) (t >> 8);
        buffer[3] = (byte) t;
        buffer[4] = (byte) (((int) val) >> 24);
        buffer[5] = (byte) (((int) val) >> 16);
        buffer[6] = (byte) (((int) val) >> 8);
        buffer[7] = (byte) val;
        out.write(buffer, 0, buffer.length);
    }

    @Override
    public void flush() throws IOException {
        index.flush();
        // The encoder is flushed before data, so any bytes it holds reach the counting stream
        // before that stream flushes to the file.
        encoder.flush();
        data.flush();
    }

    @Override
    public void close() throws IOException {
        // flush() runs first, so the encoder is emptied into data before the underlying streams
        // are closed.
        flush();
        index.close();
        data.close();
    }
}
