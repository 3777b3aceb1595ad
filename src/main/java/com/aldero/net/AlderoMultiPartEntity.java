/*
 * Counts the bytes of a multipart upload as they are written and reports the running total to a
 * ProgressListener. writeTo hands the parent entity a CountingOutputStream wrapped around the real
 * stream, so all of the parent's serialization passes through the overridden write methods, which
 * forward the bytes and then call transferred with the cumulative count.
 */
package com.aldero.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class AlderoMultiPartEntity extends MultipartEntity {

    private static final int BUFFER_SIZE = 2048;
    private final ProgressListener mListener;

    public AlderoMultiPartEntity(final ProgressListener listener) {
        super();
        this.mListener = listener;
    }

    public AlderoMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.mListener = listener;
    }

    public AlderoMultiPartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.mListener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
    	// A new counting stream is built on each call, so the reported total restarts at zero
    	// every time the entity is written again.
    	super.writeTo(new CountingOutputStream(outstream, mListener));
    }

    public interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener mListener;
        /**
         * Cumulative byte count since this stream was constructed; the listener always receives
         * this total, not the size of the last chunk.
         */
        private long mTransferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
        	super(out);
        	this.mListener = listener;
        	this.mTransferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // NO, do not call write(b) here to avoid count bytes multiple times
            int pos = 0;
            // The block is forwarded in chunks of at most 2048 bytes, with a progress call after
            // each. For len 5000 the writes are 2048, 2048 and 904, and the listener sees 2048,
            // 4096 and 5000.
            while(len > pos) {
            	int len2 = len - pos;
            	if(len2 > 2048) {
            		len2 = 2048;
            	}
                out.write(b, off + pos, len2);
                pos += len2;
                mTransferred += len2;
                mListener.transferred(mTransferred);
            }
        }

        @Override
        public void write(int b) throws IOException {
            // Single-byte writes are counted too, so a total reported through either write path
            // includes the other.
            out.write(b);
            mTransferred++;
            mListener.transferred(mTransferred);
        }
    }
}
