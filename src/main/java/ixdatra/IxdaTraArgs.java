/*
 * Holds the arguments for a player launch, created only through Builder, whose build rejects a
 * dramaId of 0 or below. The constructor clamps the values: fromGid falls back to dramaId when 0
 * or below, playIndex and lockSet become at least 1, and freeSet and currentDuration at least 0.
 * enterFrom is trimmed, and DRAMA_HOME replaces null or blank. Example: Builder(42, 0) with
 * playIndex 0 yields fromGid 42 and playIndex 1.
 */
package ixdatra;

public final class IxdaTraArgs {
    public final long dramaId;
    public final long fromGid;
    public final int playIndex;
    public final int freeSet;
    public final int lockSet;
    public final int currentDuration;
    public final String enterFrom;

    /**
     * Performs no dramaId check of its own; that happens only in Builder.build.
     */
    public IxdaTraArgs(Builder builder) {
        this.dramaId = builder.dramaId;
        this.fromGid = builder.fromGid > 0 ? builder.fromGid : builder.dramaId;
        this.playIndex = Math.max(1, builder.playIndex);
        this.freeSet = Math.max(0, builder.freeSet);
        this.lockSet = Math.max(1, builder.lockSet);
        this.currentDuration = Math.max(0, builder.currentDuration);
        this.enterFrom = builder.enterFrom == null || builder.enterFrom.trim().isEmpty()
                ? "DRAMA_HOME"
                : builder.enterFrom.trim();
    }

    public static final class Builder {
        public final long dramaId;
        public final long fromGid;
        public int playIndex = 1;
        public int freeSet = 5;
        public int lockSet = 2;
        public int currentDuration = 0;
        public String enterFrom = "DRAMA_HOME";

        public Builder(long dramaId, long fromGid) {
            this.dramaId = dramaId;
            this.fromGid = fromGid;
        }

        public final IxdaTraArgs build() {
            if (dramaId <= 0) {
                throw new IllegalArgumentException("dramaId must be positive");
            }
            return new IxdaTraArgs(this);
        }
    }
}
