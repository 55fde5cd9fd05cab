/*
 * Base resource for Drawables that rejects a null drawable at construction, warms a bitmap before
 * first draw, and hands out copies through the constant state.
 */
package image.decode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;



import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

public abstract class DrawableResource<T extends Drawable> implements Resource, Initializable {

    public final T drawable;

    public DrawableResource(T drawable) {
        Preconditions.checkNotNull(drawable, "Argument must not be null");
        this.drawable = drawable;
    }

    @Override
    public void initialize() {
        // Warms the bitmap of a BitmapDrawable, or the first frame of a GifDrawable. Other
        // drawables are left alone.
        T current = this.drawable;
        if (current instanceof BitmapDrawable) {
            ((BitmapDrawable) current).getBitmap().prepareToDraw();
        } else {
            Drawable drawable = this.drawable;
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
            }
        }
    }

    @Override
    public final T get() {
        // With a ConstantState, each call returns a fresh Drawable, so callers can change bounds
        // or alpha without touching the held one; without one, every caller shares the same
        // instance.
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        if (constantState == null) {
            return this.drawable;
        }
        return (T) constantState.newDrawable();
    }

}
