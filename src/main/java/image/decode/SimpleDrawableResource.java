/*
 * Resource for any Drawable with no cleanup on recycle and a size estimate of four bytes per
 * intrinsic pixel.
 */
package image.decode;

import android.graphics.drawable.Drawable;

public final class SimpleDrawableResource extends DrawableResource<Drawable> {
    public SimpleDrawableResource(Drawable drawable) {
        super((Drawable) drawable);
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final int getSize() {
        // Clamped to at least 1: a 0 by 40 drawable gives 0, which becomes 1.
        return Math.max(
                1,
                ((Drawable) this.drawable).getIntrinsicWidth()
                        * this.drawable.getIntrinsicHeight()
                        * 4);
    }

    @Override
    public final Class<Drawable> getResourceClass() {
        // Reports the drawable's runtime class, not the Drawable base type.
        return (Class<Drawable>) this.drawable.getClass();
    }
}
