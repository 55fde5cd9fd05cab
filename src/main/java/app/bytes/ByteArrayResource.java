/*
 * Holds a byte array given at construction and exposes it through the v_2 methods: get returns
 * that same array, e returns byte[].class, c its length, and b releases nothing.
 */
package app.bytes;

import a3.g_2;

import k2.v_2;

public final class ByteArrayResource implements v_2<byte[]> {

    public final byte[] data;

    public ByteArrayResource(byte[] bytes) {
        g_2.j(bytes, "Argument must not be null");
        this.data = bytes;
    }

    // Class of the held value
    @Override
    public final Class<byte[]> e() {
        return byte[].class;
    }

    @Override
    public final Object get() {
        return this.data;
    }

    // Size in bytes
    @Override
    public final int c() {
        return this.data.length;
    }

    // Nothing to release
    @Override
    public final void b() {
    }
}
