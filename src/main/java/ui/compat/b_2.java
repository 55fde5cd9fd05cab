/*
 * Holds one File and exposes it through v_2, returning the file itself, its runtime class and a
 * constant 1, with no work on b.
 */
package ui.compat;

import app.util.FileSizeFormatter;

import java.io.File;

import k2.v_2;

public final class b_2 implements v_2 {
    public final File a;

    public b_2(File a) {
        FileSizeFormatter.requireNonNull(a, "Argument must not be null");
        this.a = a;
    }

    @Override
    public final Class<File> e() {
        return (Class<File>) this.a.getClass();
    }

    @Override
    public final Object get() {
        return this.a;
    }

    @Override
    public final int c() {
        // Always 1, whatever the file's size.
        return 1;
    }

    @Override
    public final void b() {
    }
}
