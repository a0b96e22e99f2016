package ru.fenvebex.youtubeplayerplugin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Custom clickable image view
 */

public class ClickableImageView extends ImageView {

    private Bitmap mBitmap;
    private boolean mSelected = false;
    private OnClickListener mListener = null;

    public ClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Touch handling darkens mBitmap, set either here from android:src or through
        // setImageBitmap. The one-argument constructor leaves it unset.
        int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
        if (resId != -1) {
            mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        }

    }

    public ClickableImageView(Context context) {
        super(context);
        this.setClickable(true);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Keeps the plain bitmap so the darkened copy can be swapped back to it.
        mBitmap = bm;
        super.setImageBitmap(bm);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect imageBounds = new Rect(getLeft(), getTop(), getRight(), getBottom());

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Without mBitmap (an image set otherwise, or none) the press is not darkened.
            if (mBitmap != null) {
                final Drawable current = new BitmapDrawable(getResources(), mBitmap);
                final Rect bounds = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                current.setBounds(bounds);
                // Scales each RGB channel by 0x88/0xFF (136/255, about 53%) and adds nothing,
                // which darkens the pressed image.
                ColorFilter mDarkenFilter = new LightingColorFilter(0xFF888888, 0x000000);
                current.setColorFilter(mDarkenFilter);
                setImageDrawable(current);
            }
            mSelected = true;
        }

        // The touch point is shifted into parent coordinates to match getLeft/getTop bounds.
        // Moving outside them cancels the press, as does a cancel from the parent.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_MOVE && !imageBounds.contains(this.getLeft() + (int) event.getX(), this.getTop() + (int) event.getY())) {
            if (mBitmap != null) {
                super.setImageBitmap(mBitmap);
            }
            mSelected = false;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mBitmap != null) {
                super.setImageBitmap(mBitmap);
            }
            if (mSelected) {
                if (mListener != null) {
                    mListener.onClick(this);
                }
            }
            mSelected = false;
        }

        // Consumes every event so that move and up events keep arriving after down.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Not passed to super, so clicks come only from the press logic in onTouchEvent.
        mListener = l;
    }
}
