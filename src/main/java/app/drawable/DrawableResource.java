/*
 * A Glide resource holding one non-null drawable. initialize readies a bitmap for drawing before
 * use.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
    protected final T drawable;

    public DrawableResource(T drawable) {
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    @Override
    public void initialize() {

        Bitmap bitmap;
        // Only bitmaps and the first frame of GIFs are prepared; other drawables are left as they
        // are.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof GifDrawable) {
            bitmap = ((GifDrawable) drawable).getFirstFrame();
        } else {
            return;
        }
        bitmap.prepareToDraw();
    }

    @Override
    public final T get() {
        Drawable.ConstantState state = drawable.getConstantState();
        // A drawable with no constant state is returned itself; otherwise each call gives a new
        // copy from that state.
        if (state == null) return drawable;
        @SuppressWarnings("unchecked")
        T result = (T) state.newDrawable();
        return result;
    }
}
