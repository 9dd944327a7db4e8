// Stand-in for the SimpleViewPager library (eu.fiskur.simpleviewpager), written from this project's calls.
package eu.fiskur.simpleviewpager;

import android.widget.ImageView;

public interface ImageURLLoader {
    void loadImage(ImageView view, String url);
}
