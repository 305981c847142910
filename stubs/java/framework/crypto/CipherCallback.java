// Stand-in for the Megvii liveness SDK's cipher callback interface (vendor code, not in the tree).
package framework.crypto;

public interface CipherCallback {
    byte[] encrypt(String key, byte[] data);
}
