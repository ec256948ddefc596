// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView: an ImageView that keeps the image URI
// it is given (no image pipeline, nothing is downloaded).
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleDraweeView extends ImageView {

    public Uri imageUri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This only keeps the URI: nothing is shown or fetched, unlike Fresco, which loads and
     * displays the image.
     */
    @Override
    public void setImageURI(Uri uri) {
        imageUri = uri;
    }
}
