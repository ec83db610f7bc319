/*
 * Draws a translucent black mask over the whole view except a centred square, whose side is two
 * thirds of the shorter dimension. The mask is made of four rectangles: the band above the square,
 * the two sides beside it and the band below it.
 */
package app.browser.main.flash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The viewfinder over the camera preview: a dim frame around a clear square. */
public final class CameraPreview extends View {

    public final Paint paint = new Paint();

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For example, a 1080×1920 view gives side 720, left 180 and top 600, so the top band ends
        // at 600, each side band is 180 wide and the bottom band starts at 1320.
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, width, top + side, paint);
        canvas.drawRect(0, top + side, width, height, paint);
    }
}
