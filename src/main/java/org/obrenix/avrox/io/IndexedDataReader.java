/*
 * Gives random access to Avro records. The index file holds one 8-byte big-endian long per record,
 * giving where that record starts in the data file. offset(n) reads that long and seeks the data
 * file there, and next() decodes one record from the current data position. Each next() moves past
 * the record it reads, so calls after one seek return the following records in order.
 */
package org.obrenix.avrox.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.avro.Schema;
import org.apache.avro.file.SeekableFileInput;
import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.specific.SpecificDatumReader;

/**
 * Reads data in given Avro schema from a data file and its offset (index) file.
 *
 */
public class IndexedDataReader<T> implements Closeable {
    private final SeekableFileInput data;
    private final RandomAccessFile index;
    private final DatumReader<T> datumReader;
    private final BinaryDecoder decoder;

    public IndexedDataReader(Schema schema, File dataFile, File indexFile) throws IOException {
        this.data = new SeekableFileInput(dataFile);
        try {
            // If the index cannot be opened, the data input is already open, so it is closed
            // before the exception is rethrown.
            this.index = new RandomAccessFile(indexFile, "r");
        } catch (IOException e) {
            data.close();
            throw e;
        }
        this.datumReader = new SpecificDatumReader<T>(schema);
        // A direct decoder does no read-ahead buffering, so a seek on data in offset() takes
        // effect on the very next read.
        this.decoder = DecoderFactory.get().directBinaryDecoder(data, null);
    }

    public void offset(long n) throws IOException {
        // find offset in data file.
        index.seek(n * 8);
        // Entries are fixed 8-byte longs, so record 3's start is read from index bytes 24 to 31;
        // readLong throws EOFException when n is past the last entry.
        long offset = index.readLong();
        data.seek(offset);
    }

    public T next() throws IOException {
        // A null reuse argument makes the reader build a new object on each call.
        return datumReader.read(null, decoder);
    }

    @Override
    public void close() throws IOException {
        index.close();
        data.close();
    }
}
