/*
 * Reports upload progress for an HttpEntity. writeTo streams the wrapped entity through a
 * FilterOutputStream that counts bytes and passes the listener a percentage after each write.
 * setOnHttpProgressListener must be called before writeTo for any progress to be reported.
 */
package apps.yeslink.hkcmi.api;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps a built multipart entity and reports the share of it written so far, in percent.
 */
public class CustomMultiPartEntityBuilder extends HttpEntityWrapper {
    private HttpServiceListener.OnHttpProgressListener onHttpProgressListener;

    public CustomMultiPartEntityBuilder(HttpEntity wrapped) {
        super(wrapped);
    }

    public void setOnHttpProgressListener(HttpServiceListener.OnHttpProgressListener listener) {
        this.onHttpProgressListener = listener;
    }

    @Override
    public void writeTo(final OutputStream outStream) throws IOException {
        // The percentage needs a positive total. Without a listener, or with an unknown (negative)
        // or zero length, the entity is written straight through, which also avoids dividing by
        // zero.
        if (onHttpProgressListener == null || getContentLength() <= 0) {
            super.writeTo(outStream);
            return;
        }
        final long total = getContentLength();
        super.writeTo(new FilterOutputStream(outStream) {
            private long written = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Writing the array to out directly bypasses FilterOutputStream's default array
                // write, which forwards one byte at a time. Example: 2500 of 10000 bytes written
                // gives 2500*100/10000 = 25.
                out.write(b, off, len);
                written += len;
                onHttpProgressListener.onHttpProgress((int) (written * 100 / total));
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                written++;
                onHttpProgressListener.onHttpProgress((int) (written * 100 / total));
            }
        });
    }
}
