package com.aldero.net;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports upload progress: every byte the body writes is counted and passed
 * to the listener.
 */
public class AlderoMultiPartEntity extends MultipartEntity {

    private static final int BUFFER_SIZE = 2048;
    private final AlderoMultiPartEntity$ProgressListener mListener;

    public AlderoMultiPartEntity(final AlderoMultiPartEntity$ProgressListener listener) {
        super();
        this.mListener = listener;
    }

    public AlderoMultiPartEntity(final HttpMultipartMode mode, final AlderoMultiPartEntity$ProgressListener listener) {
        super(mode);
        this.mListener = listener;
    }

    public AlderoMultiPartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset, final AlderoMultiPartEntity$ProgressListener listener) {
        super(mode, boundary, charset);
        this.mListener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
    	// Wrapping the stream counts boundaries and part headers too, so the reported total covers
    	// the whole body.
    	super.writeTo(new AlderoMultiPartEntity$CountingOutputStream(outstream, mListener));
    }
}
