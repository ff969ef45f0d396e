package observer;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.parser.ui2.ParserEditFragment;

/**
 * Parser editor (kind 5): once the image preview has its width, its height is set to a quarter of
 * it, the shape the parser list shows the image in. Runs once.
 */
public final class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final ParserEditFragment fragment;

    public GlobalLayoutHandler(int kind, ParserEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // Not laid out yet: wait for the next pass.
        if (fragment.imageView.getWidth() == 0) {
            return;
        }
        ViewGroup.LayoutParams params = fragment.imageView.getLayoutParams();
        params.height = fragment.imageView.getWidth() / 4;
        fragment.imageView.setLayoutParams(params);
        fragment.imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
