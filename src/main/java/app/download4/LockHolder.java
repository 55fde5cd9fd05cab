package app.download4;

/** Holds one keyed wait registry. */
public final class LockHolder {


    /**
     * Each holder has its own registry, so counts are shared only through the same holder.
     */
    public final KeyedWaitRegistry lockTable = new KeyedWaitRegistry();

}
