/*
 * Custom view that fills its area with white and draws a BarcodeEncoder's barcode inside it. Text
 * goes through setBarcodeText, which lets the encoder normalise it and reports whether it was kept
 * unchanged. Size changes recompute an inset area that is passed to the encoder, and setType swaps
 * the encoder and trims the current text to fit.
 */
package com.welratia.barcodemaker.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BarcodeGeneratorView extends View
{
    public  String          barcodeText="";
    BarcodeEncoder          encoder=new BarcodeEncoder();
    protected Rect          drawingRect=new Rect();
    protected Paint         paint=new Paint();
    protected Rect          encodeBounds=new Rect();


    public BarcodeGeneratorView(Context context, AttributeSet attributes)
    {
        super(context, attributes);
        set(context);
    }
    private void set(Context context)
    {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        setBarcodeText("0000000000000");
    }
    public boolean isAllowEmpty()
    {
        return encoder.isAllowEmpty();
    }
    public boolean isValidText(String text)
    {
        return encoder.isValidText(text);
    }
    /**
     * Returns false when the encoder rewrote the text, storing the rewritten form in barcodeText.
     * For encoders that allow empty text, short input is padded with '0' before encoding while
     * barcodeText keeps the short form, and the comparison runs only for full-length input.
     * Otherwise the encoder's text is always compared, so Code 128 given "ab€" keeps "ab" and
     * returns false.
     */
    public boolean setBarcodeText(String text)
    {
        barcodeText=text;
        if (text==null) barcodeText="";
        int len=encoder.getLength();

        String barcode=barcodeText;
        if (encoder.isAllowEmpty())
        {
            while(len>barcode.length())
                barcode += "0";

            encoder.setText(barcode);
            if (barcodeText.length() == len)
            {
                barcode = encoder.getText();
                if ((barcode != null) && (barcodeText.compareTo(barcode) != 0))
                {
                    barcodeText = barcode;
                    postInvalidate();
                    return false;
                }
            }
        }
        else
        {
            encoder.setText(barcode);
            barcode = encoder.getText();
            if ((barcode != null) && (barcodeText.compareTo(barcode) != 0))
            {
                barcodeText = barcode;
                postInvalidate();
                return false;
            }
        }
        postInvalidate();
        return true;
    }
    /**
     * Insets the encoder area by a tenth of the width on each side and an eighth of the height at
     * top and bottom, e.g. a 400×320 view gives a 320×240 area offset by (40, 40).
     */
    public void updateBounds()
    {
        try {
            getDrawingRect(drawingRect);

            int w = drawingRect.width();
            int h = drawingRect.height();
            int dx = w / 10;
            int dy = h / 8;

            final Rect r = encodeBounds;
            r.left = drawingRect.left + dx;
            r.top = drawingRect.top + dy;
            r.right = drawingRect.right - dx;
            r.bottom = drawingRect.top + h - dy;
            encoder.setBounds(r);
        }catch (Throwable ex)
        {
        }

    }
    public int getBarcodeTextLen()
    { return encoder.getLength(); }

    @Override
    public void onDraw(Canvas canvas)
    {
        getDrawingRect(drawingRect);
        if (canvas != null)
        {
            canvas.drawRect(drawingRect, paint);
            encoder.draw(canvas);
        }
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }
    /**
     * Returning false leaves touches to other handlers.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }
    /**
     * Nothing happens for the current type. After the switch, text longer than the new encoder's
     * length is cut; a fresh Code 128 encoder holds no text and reports length 0, so switching to
     * type 4 empties the text.
     */
    public void setType(int type)
    {
        if (type != encoder.getType())
        {
            int oldType = encoder.getType();
            if (((oldType == 4) || (oldType == 5)) &&
                    ((type != 4) && (type != 5)))
            {
                // Text entered for type 4 or 5 (Code 128, Code 39) is cleared when switching to any
                // other type.
                barcodeText = "";
            }
            encoder.setType(type);
            int len = encoder.getLength();
            if (barcodeText.length() > encoder.getLength())
            {
                barcodeText = barcodeText.substring(0, len);
            }
            setBarcodeText(barcodeText);
        }
    }
}
