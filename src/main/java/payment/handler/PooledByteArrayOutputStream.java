package payment.handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A variation of {@link java.io.ByteArrayOutputStream} that uses a pool of
 * byte[] buffers instead of always allocating them fresh.
 *
 */
class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    /** Byte pool that this stream uses as a backing buffer source and sink. */
    private final BytePool pool;

    /**
     * Constructs a new {@code PooledByteArrayOutputStream} with a buffer of
     * at least 256 bytes. If more bytes are written to the stream than fit,
     * then the buffer will be automatically expanded.
     * @param pool the byte pool to use as the backing buffer store.
     * @param size the requested initial buffer size, in bytes.
     */
    public PooledByteArrayOutputStream(BytePool pool, int size) {
        this.pool = pool;
        // Requests at least 256 bytes; the pool may hand back a larger buffer.
        this.buf = pool.getBuffer(Math.max(size, 256));
    }

    @Override
    public void close() throws IOException {
        pool.returnBuffer(buf);
        // buf is cleared so finalize() does not return the same array to the pool a second time.
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        // This returns the buffer when close() was skipped; after close(), buf is null and
        // returnBuffer ignores it.
        pool.returnBuffer(buf);
    }


    /**
     * Ensures there is enough space in the buffer for the given number of
     * additional bytes.
     */
    private void ensureCapacity(int additionalCapacity) {
        if (count + additionalCapacity <= buf.length) {
            return;
        }
        // Asks for double the needed size to make later growth rarer; for example, count 300 plus
        // 100 more requests 800 bytes.
        byte[] newBuf = pool.getBuffer((count + additionalCapacity) * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        // The old buffer goes back to the pool only after its bytes are copied.
        pool.returnBuffer(buf);
        buf = newBuf;
    }

    /** See {@link ByteArrayOutputStream#write(byte[],int,int)}. */
    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    /** See {@link ByteArrayOutputStream#write(int)}. */
    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
