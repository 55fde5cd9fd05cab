package androidx.fragment.app;

/**
 * The host reference that list adapters keep for their click dispatchers: a holds the fragment
 * (or view) that a click is routed to, and the dispatcher casts it to the host type it expects.
 */
public final class s0_2 {
    public final Object a;

    public s0_2(Object host) {
        this.a = host;
    }
}
