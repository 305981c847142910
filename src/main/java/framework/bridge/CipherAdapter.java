/*
 * Adapts DeltaCodec.decode to the CipherCallback encrypt slot, so encrypt returns decoded bytes.
 */
package framework.bridge;

import framework.crypto.CipherCallback;
import framework.facade.DeltaCodec;

public final class CipherAdapter implements CipherCallback {
    @Override
    public final byte[] encrypt(String key, byte[] data) {
        return DeltaCodec.decode(key, data);
    }
}
