/*
 * Wraps a byte array as CertData, holding the caller's array itself, uncopied.
 */
package app.gms;

final class SignatureBytes extends CertData {
    private final byte[] bytes;

    SignatureBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    byte[] getBytes() {
        return bytes;
    }
}
