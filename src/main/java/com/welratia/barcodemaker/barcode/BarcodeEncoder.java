/*
 * Wraps one BarcodeBase encoder, an Ean13Barcode at first, and forwards drawing, text and size
 * calls to it; setType replaces it with another type. It keeps its own copy of the last bounds so
 * a replacement encoder is sized at once. Most forwarded calls catch any Throwable and fall back
 * to a default such as 0, an empty string or true.
 */
package com.welratia.barcodemaker.barcode;

import android.graphics.Canvas;
import android.graphics.Rect;

public class BarcodeEncoder
{
    private Rect            bounds=new Rect();
    private BarcodeBase     encoder;


    public BarcodeEncoder()
    {
        encoder=new Ean13Barcode();
    }
    /**
     * Exceptions thrown while drawing are swallowed, so a failing encoder leaves the canvas
     * without a barcode rather than crashing the view.
     */
    public void draw(Canvas canvas)
    {
        try {
            if (encoder != null) encoder.draw(canvas);
        }catch(Throwable ex)
        {
        }
    }
    public int getLength()
    {
        int val=0;
        try {
            if (encoder == null) return 0;
            val=encoder.getLength();
        }catch (Throwable ex)
        {
        }
        return val;
    }
    public int getType()
    {
        int val=0;
        try {
            if (encoder == null) return 0;
            val=encoder.getType();
        }catch (Throwable ex)
        {
        }
        return val;
    }
    /**
     * Only a missing encoder yields the empty string; an encoder whose getText returns null, as
     * BarcodeBase does, passes null through.
     */
    public String getText()
    {
        String val="";
        try {
            if (encoder == null) return "";
            val=encoder.getText();
        }catch(Throwable ex)
        {
        }
        return val;
    }
    /**
     * Unlike the calls around it, this one has no try/catch, so an exception from the encoder
     * reaches the caller.
     */
    public boolean isAllowEmpty()
    {
        if (encoder == null) return true;
        return encoder.isAllowEmpty();
    }
    public boolean isValidText(String value)
    {
        try {
            if (encoder == null) return true;
            return encoder.isValidText(value);
        }catch(Throwable ex)
        {
        }
        return true;
    }
    public void setType(int type)
    {
        // Type numbers are the encoders' getType(): 0 EAN-13, 1 EAN-8, 2 UPC-A, 4 Code 128,
        // 5 Code 39, 6 Interleaved 2 of 5.
        // Each new encoder gets the last bounds so it is sized without waiting for a layout
        // change; an unknown type keeps the current encoder.
        switch(type)
        {
            case 0: encoder=new Ean13Barcode();         break;
            case 1: encoder=new Ean8Barcode();          break;
            case 2: encoder=new UpcABarcode();          break;
            case 4: encoder=new Code128Barcode();       break;
            case 5: encoder=new Code39Barcode();        break;
            // If constructing this encoder throws, the catch leaves the previous encoder in place.
            case 6: try {
                    encoder = new Interleaved2Of5Barcode();
                    encoder.setBounds(bounds);
                }catch (Throwable ex)
                {
                }
                return;
            default: return;
        }
        encoder.setBounds(bounds);
    }
    public void setBounds(Rect bound)
    {
        // A null rectangle changes nothing; otherwise its values are copied into the stored Rect
        // before the encoder sees them.
        if (bound == null) return;
        try {
            bounds.set(bound);
            encoder.setBounds(bounds);
        }catch (Throwable ex)
        {
        }
    }
    public void setText(String text)
    {
        try {
            if (encoder != null)
                encoder.setText(text);
        }catch(Throwable ex)
        {
        }
    }
}
