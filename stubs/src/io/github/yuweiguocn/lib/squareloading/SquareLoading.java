/* Replacement for the SquareLoading library's view, which no registry serves: a spinning ProgressBar. */
package io.github.yuweiguocn.lib.squareloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SquareLoading extends ProgressBar {

    public SquareLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
