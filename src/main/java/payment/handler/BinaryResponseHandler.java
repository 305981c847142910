/*
 * Reads a whole response body into a byte array, drawing both the read buffer and the output
 * storage from one static BytePool shared by every instance. parseResponse copies the stream in
 * chunks, checks for cancellation after each read, passes the bytes through prepareResponseData
 * and gives the pooled memory back in every case.
 */
package payment.handler;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.net.TaskHandle;

import java.io.InputStream;

import payment.request.HttpRequest;

/**
 * 二进制数据解析：把响应体读成byte[]，读缓冲来自共享的BytePool。
 */
public class BinaryResponseHandler extends ResponseHandler<byte[]> {

    private static final BytePool POOL = new BytePool(4096);

    protected Logger logger = LoggerFactory.getLogger("kdnet");

    @Override
    public byte[] parseResponse(HttpRequest request, InputStream responseStream, int contentLength, TaskHandle task) throws Exception {
        // No stream means no body; nothing is taken from the pool.
        if (responseStream == null) {
            return null;
        }
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(POOL, contentLength);
        byte[] buffer = POOL.getBuffer(1024);
        try {
            int count;
            while ((count = responseStream.read(buffer)) != -1) {
                // A cancelled task stops reading; HttpTask drops the result.
                if (task != null && task.isCancelled()) {
                    // Returning here still runs the finally block, so the buffer goes back to the
                    // pool on cancel too.
                    return null;
                }
                bytes.write(buffer, 0, count);
            }
            // The result is taken before the finally block closes the pooled stream.
            return prepareResponseData(request, bytes.toByteArray());
        } finally {
            POOL.returnBuffer(buffer);
            bytes.close();
        }
    }

    /**
     * Hook to transform the raw body before it is delivered; the body as read by default.
     */
    public byte[] prepareResponseData(HttpRequest request, byte[] data) throws Exception {
        return data;
    }

    @Override
    public void onSuccess(HttpRequest request, int statusCode, byte[] responseBody) {
    }

    @Override
    public void onFailure(HttpRequest request, int statusCode, byte[] responseBody, Throwable throwable) {
    }

    @Override
    public void onCancel() {
    }
}
