package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.util.Preconditions;

import app.gif.GifDrawable;

import app.resource.Initializable;
import app.resource.Resource;

public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
    protected final T drawable;

    public DrawableResource(T drawable) {
        // A null drawable is rejected here, so the other methods can rely on it being non-null.
        this.drawable = (T) Preconditions.checkNotNull(drawable);
    }

    @Override
    public void initialize() {

        Bitmap bitmap;
        // Only bitmap-backed drawables are warmed. Other types are left as they are.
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
        @SuppressWarnings("unchecked")
        T result = (T) drawable.getConstantState().newDrawable();
        return result;
    }
}
