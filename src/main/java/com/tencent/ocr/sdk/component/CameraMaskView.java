package com.tencent.ocr.sdk.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.tencent.ocr.sdk.R;

/**
 * Darkens the preview outside a card-shaped frame, draws the frame and a tip under it.
 */
public class CameraMaskView extends View {

    /** Width over height of a bank or id card (85.6 mm x 54 mm). */
    private static final float CARD_RATIO = 85.6f / 54f;

    /**
     * Kept apart from linePaint so onDraw can derive the half-transparent hint colour from it.
     * Change it through setLinePaintColor so both stay in step.
     */
    public int lineColor;

    public Paint linePaint;

    private final Paint maskPaint = new Paint();

    private final Paint tipsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String maskTips = "";

    /** 0: any card; 1: id card front (portrait on the right); 2: id card back (emblem on the left). */
    private int maskViewType = 0;

    public CameraMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are dp scaled by density. At density 3 the stroke is 9 px and the tip text 48 px.
        float density = getResources().getDisplayMetrics().density;
        lineColor = getResources().getColor(R.color.txy_blue);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setColor(lineColor);
        maskPaint.setColor(getResources().getColor(R.color.txy_mask_bg));
        tipsPaint.setColor(lineColor);
        tipsPaint.setTextSize(16 * density);
        tipsPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The card frame in screen pixels, centred on the screen and 85% of its width. It does not
     * depend on layout, so it can be asked for before the view is measured.
     */
    public Rect getCenterMarkRect() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example on a 1080 x 2340 display: width 918, height 918 / 1.585 = 579, left 81, top 880.
        // This matches the masked area only while the view fills the display.
        int width = (int) (dm.widthPixels * 0.85f);
        int height = (int) (width / CARD_RATIO);
        int left = (dm.widthPixels - width) / 2;
        int top = (dm.heightPixels - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public void setMaskTips(String tips) {
        maskTips = tips;
        invalidate();
    }

    public void setMaskTipsColor(int color) {
        tipsPaint.setColor(color);
        invalidate();
    }

    public void setLinePaintColor(int color) {
        lineColor = color;
        linePaint.setColor(color);
        invalidate();
    }

    public void setMaskViewType(int type) {
        maskViewType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getCenterMarkRect();
        int w = getWidth();
        int h = getHeight();
        // Four bands leave the frame's inside clear: above, below, then left and right between top
        // and bottom. No pixel is darkened twice.
        canvas.drawRect(0, 0, w, rect.top, maskPaint);
        canvas.drawRect(0, rect.bottom, w, h, maskPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, maskPaint);
        canvas.drawRect(rect.right, rect.top, w, rect.bottom, maskPaint);
        canvas.drawRect(rect, linePaint);
        Paint hintPaint = new Paint(linePaint);
        // The frame colour at alpha 128, about half.
        hintPaint.setColor(Color.argb(128, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor)));
        int cw = rect.width();
        int ch = rect.height();
        // Hint boxes are fractions of the frame. For type 1 on a 918 px frame they run from about
        // 569 to 845 px past its left edge. Any other type draws no hint.
        if (maskViewType == 1) {
            canvas.drawRect(rect.left + cw * 0.62f, rect.top + ch * 0.12f, rect.left + cw * 0.92f, rect.top + ch * 0.72f, hintPaint);
        } else if (maskViewType == 2) {
            canvas.drawRect(rect.left + cw * 0.06f, rect.top + ch * 0.08f, rect.left + cw * 0.24f, rect.top + ch * 0.36f, hintPaint);
        }
        // setMaskTips(null) hides the tip. The baseline sits two text sizes below the frame.
        if (maskTips != null) {
            canvas.drawText(maskTips, w / 2f, rect.bottom + tipsPaint.getTextSize() * 2, tipsPaint);
        }
    }
}
