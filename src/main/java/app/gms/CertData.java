/*
 * Compares certificate byte arrays by content. equals and hashCode both go through getBytes, so
 * subclasses only supply the bytes.
 */
package app.gms;

import java.util.Arrays;

/**
 * A certificate's bytes; equal to any other holding the same bytes.
 */
public abstract class CertData {

    abstract byte[] getBytes();

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CertData && Arrays.equals(getBytes(), ((CertData) obj).getBytes());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getBytes());
    }
}
