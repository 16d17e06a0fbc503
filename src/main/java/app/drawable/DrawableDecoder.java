package app.drawable;

import android.graphics.drawable.Drawable;

import app.decode.Options;
import app.decode.ResourceDecoder;

import app.resource.Resource;

public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {
    @Override
    public Resource<Drawable> decode(Drawable source, int width, int height, Options options) {
        return DrawableWrapper.wrap(source);
    }

    @Override
    public boolean handles(Drawable source, Options options) {
        // Accepts every drawable.
        return true;
    }
}
