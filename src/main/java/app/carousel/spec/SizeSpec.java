/*
 * Groups a float ratio, an int count and a sizes array in final fields that the constructor sets
 * once.
 */
package app.carousel.spec;

public final class SizeSpec {

    public final float ratio;

    public final int count;
    public final int[] sizes;

    public SizeSpec(float ratio, int count, int[] sizes) {
        this.ratio = ratio;
        this.count = count;
        this.sizes = sizes;
    }
}
