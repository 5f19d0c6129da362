/*
 * Default barcode encoder whose every method is inert: type and length are 0, text is null, any
 * text is valid, empty is allowed, and bounds, text and drawing are ignored.
 */
package com.welratia.barcodemaker.barcode;

import android.graphics.Canvas;
import android.graphics.Rect;

public class BarcodeBase
{
    public BarcodeBase()
    {

    }
    public int getType()
    { return 0; }
    public int getLength()
    { return 0; }
    public String getText()
    { return null; }
    public boolean isValidText(String value)
    { return true; }
    public boolean isAllowEmpty()
    { return true; }
    public void setBounds(Rect rect)
    {
    }
    public void setText(String text)
    {
    }
    public void draw(Canvas canvas)
    {
    }
}
