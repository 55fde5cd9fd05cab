package gate;

/**
 * Request sequence of the rewards home overview: each request takes the next number, and a reply
 * is applied only if it is not older than the last reply applied.
 */
public final class HomeOverviewGate {
    public int requestSeq;
    public int appliedSeq;
}
