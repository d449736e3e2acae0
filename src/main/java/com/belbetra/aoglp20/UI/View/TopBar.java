/*
 * Custom top bar that inflates the top_bar layout into itself and exposes its left, center and
 * right text views through setters for text, icon and click listener. Every constructor calls
 * init, so the three views are looked up before any setter can run. The layout must contain the
 * ids left, right and center.
 */
package com.belbetra.aoglp20.UI.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbetra.aoglp20.R;

public class TopBar extends FrameLayout {

    private TextView mLeft;
    private TextView mRight;
    private TextView mCenter;

    public TopBar(Context context) {
        super(context);
        init(context);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setLeftTitle(String title) {
        mLeft.setText(title);
    }

    public void setRightTitle(String title) {
        mRight.setText(title);
    }

    public void setCenterTitle(String title) {
        mCenter.setText(title);
    }

    /**
     * The left and center icons are drawn on the left side of their text, while the right icon is
     * drawn on the right side of its text.
     */
    public void setLeftIcon(Drawable drawable) {
        mLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setRightIcon(Drawable drawable) {
        mRight.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setCenterIcon(Drawable drawable) {
        mCenter.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setLeftListener(OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setRightListener(OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }

    public void setCenterListener(OnClickListener listener) {
        mCenter.setOnClickListener(listener);
    }

    private void init(Context _context) {
        // With attachToRoot set to true, the inflated views become children of this FrameLayout,
        // which is why findViewById on this view finds them.
        LayoutInflater.from(_context).inflate(R.layout.top_bar, this, true);
        mLeft = (TextView) findViewById(R.id.left);
        mRight = (TextView) findViewById(R.id.right);
        mCenter = (TextView) findViewById(R.id.center);
    }
}
