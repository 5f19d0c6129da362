/*
 * Handles a twelve-digit code by passing it to Ean13Barcode with a zero in front, and strips that
 * zero again when the text is read back.
 */
package com.welratia.barcodemaker.barcode;

public class UpcABarcode extends Ean13Barcode
{
    @Override
    public int getLength()
    {
        return 12;
    }
    @Override
    public int getType()
    {
        return 2;
    }
    @Override
    public String getText()
    {
    	final String text = this.text;
    	
        return text.substring(1);
    }

    @Override
	public boolean isValidText(String s)
    {
        // Null is treated as empty, so only "0" reaches the superclass check.
        if(s == null)
            s = "";
        
        return super.isValidText("0" + s);
    }
    
    @Override
	public void setText(String text)
    {
        if(text == null)
            text = "";
        
        super.setText("0" + text);
    }
}
