/*
 * Immutable pair of a ByteBuffer and a Long, used by readSigningBlock to get back a found record
 * and its file position together. The type parameters do not change the field types, and equality
 * and hashing use both fields by value.
 */
package app.apk;

import java.nio.ByteBuffer;

public final class ByteBufferPair<A, B> {

    public final ByteBuffer first;
    public final Long second;

    public ByteBufferPair(ByteBuffer first, Long second) {
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this != obj) {
            // An exact class match is needed, so a subclass never equals a ByteBufferPair.
            if (obj != null && ByteBufferPair.class == obj.getClass()) {
                ByteBufferPair byteBufferPair = (ByteBufferPair) obj;
                return this.first.equals(byteBufferPair.first) && this.second.equals(byteBufferPair.second);
            }
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        int hashCode = this.first.hashCode();
        int hashCode2 = this.second.hashCode();
        // Both hashes are mixed so that swapping neither field alone keeps the same result, as
        // equals needs.
        return ((hashCode + 31) * 31) + hashCode2;
    }

    @Override // java.lang.Object
    public String toString() {
        return "first = " + this.first + " , second = " + this.second;
    }


}
