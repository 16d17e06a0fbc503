/*
 * Wraps any drawable for Glide, which caches it by an estimated size and never recycles it.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

final class DrawableWrapper extends DrawableResource<Drawable> {

    private DrawableWrapper(Drawable drawable) {
        super(drawable);
    }

    public static Resource<Drawable> wrap(Drawable drawable) {
        return new DrawableWrapper(drawable);
    }

    @Override
    public int getSize() {
        // Estimates four bytes per pixel, e.g. 10 by 20 gives 800; a product of zero or below is
        // raised to 1.
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public void recycle() {
    }

    @Override
    public Class<Drawable> getResourceClass() {
        return (Class<Drawable>) drawable.getClass();
    }
}
