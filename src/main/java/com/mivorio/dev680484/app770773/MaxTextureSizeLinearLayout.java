package com.mivorio.dev680484.app770773;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Detects and stores the actual maximum texture size
 */
public class MaxTextureSizeLinearLayout extends LinearLayout
{
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // We need to enable drawing to initiate the measurements
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // We need to enable drawing to initiate the measurements
        setWillNotDraw(false);
    }


    /**
     * Runs on the first draw, then turns drawing off. The limits are recorded only when that draw
     * uses a hardware-accelerated canvas.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Canvas.isHardwareAccelerated needs API 14; on older devices BitmapLimits is left
        // untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (canvas.isHardwareAccelerated())
            {
                // Only if we are using hardware acceleration
                //  we can retrieve maximum size for a bitmap
                //  rendered in a canvas.
                BitmapLimits.maxWidth = canvas.getMaximumBitmapWidth();
                BitmapLimits.maxHeight = canvas.getMaximumBitmapHeight();
            }
        }

        // This line disables further executions over
        //  this callback for the view.
        setWillNotDraw(true);
    }
}
