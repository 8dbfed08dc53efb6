/*
 * A Picasso transformation that scales a bitmap so its longer side becomes 160 px, keeping the
 * aspect ratio.
 */
package jp.co.ralmetia.shoot;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

// Scales the image down so that its longer side fits the fixed boundary
public class CropSquareTransformation implements Transformation {
    @Override public Bitmap transform(Bitmap source) {

        final int fixed_boundary = 160;

        int width = source.getWidth();
        int height = source.getHeight();
        int newWidth;
        int newHeight;

        if ( width > height ) {
            // Integer division truncates: 800x400 gives a height of 400*160/800 = 80 at a width of
            // 160.
            newHeight = height * fixed_boundary / width;
            newWidth = fixed_boundary;
        } else {
            newWidth = width * fixed_boundary / height;
            newHeight = fixed_boundary;
        }

        Bitmap resized = Bitmap.createScaledBitmap(source, newWidth, newHeight, false);
        // The source is recycled only when a new bitmap was created, as Picasso expects of a
        // transformation; key() names the result for Picasso's cache.
        if ( resized != source) {
            source.recycle();
        }
        source = resized;

        return source;
    }

    @Override
    public String key() { return "square()"; }
}
