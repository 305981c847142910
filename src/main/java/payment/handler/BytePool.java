package payment.handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Class holding a pool of byte[] objects for re-use. Each pool instance
 * will only retain a specific maximum number of bytes, set by the caller.
 *
 */
class BytePool {
    /** Orders buffers by length. */
	protected static final Comparator<byte[]> lengthComparator = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            // Lengths are never negative, so this subtraction cannot overflow.
            return lhs.length - rhs.length;
        }
    };
    /**
     * Both lists always hold the same buffers; insertionOrder is oldest first and decides what
     * trim() drops.
     */
    private List<byte[]> insertionOrder = new LinkedList<byte[]>();
    /**
     * Kept ascending by length so getBuffer returns the smallest buffer that fits.
     */
    private List<byte[]> sortedBuffers = new ArrayList<byte[]>(64);

    /** The total size of the buffers in bytes. */
    private int currentSize = 0;

    /**
     * The maximum aggregate size of the buffers in bytes. Old buffers
     * are discarded to stay at or below this size.
     */
    private final int maxSize;

    /** @param maxSize maximum size of the pool, in bytes */
    public BytePool(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Returns a buffer from the pool if one is available in the requested size, or a new buffer
     * if none is available.
     *
     * @param len the size of the buffer, in bytes
     * @return a byte[] buffer
     */
    public synchronized byte[] getBuffer(int len) {
        // Linear scan over the sorted list; the first match is the smallest buffer with length at
        // least len, and it may be longer than len.
        for (int i = 0; i < sortedBuffers.size(); i++) {
            byte[] buf = sortedBuffers.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                sortedBuffers.remove(i);
                insertionOrder.remove(buf);
                return buf;
            }
        }
        // Nothing pooled is big enough; the new array is not counted in currentSize until it is
        // returned.
        return new byte[len];
    }

    /** Returns a buffer to the pool, throwing away old buffers if the pool would exceed its allotted size.
     * @param buf the buffer to return to the pool.
     */
    public synchronized void returnBuffer(byte[] buf) {
        // Bail out if the buffer is too large.
        if (buf == null || buf.length > maxSize) {
            return;
        }

        // A buffer returned twice would be stored twice and counted twice in currentSize.
        insertionOrder.add(buf);
        int pos = Collections.binarySearch(sortedBuffers, buf, lengthComparator);
        if (pos < 0) {
            // binarySearch gives -(insertionPoint) - 1 when no equal length exists; an equal
            // length returns its index, and inserting there keeps the order.
            pos = -pos - 1;
        }
        sortedBuffers.add(pos, buf);
        currentSize += buf.length;
        // Evicts oldest-first, so the buffer just added survives unless it alone exceeds maxSize,
        // which the check above rules out.
        trim();
    }

    /** Removes buffers from the pool until it is under its maximum size. */
    private synchronized void trim() {
        while (currentSize > maxSize) {
            // Removes the oldest buffer; the loop ends because every removal lowers currentSize.
            byte[] buf = insertionOrder.remove(0);
            sortedBuffers.remove(buf);
            currentSize -= buf.length;
        }
    }
}
