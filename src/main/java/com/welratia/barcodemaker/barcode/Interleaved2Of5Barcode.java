/*
 * Draws an Interleaved 2 of 5 barcode of up to 40 digits on an Android canvas. setText stores the
 * digits and pads an odd count with a trailing zero. It then reruns setBounds with the stored
 * bounds, because the module count depends on the digit count. draw lays out a start guard, then
 * one 14-module block per digit pair, in which the first digit sets the bar widths and the second
 * the space widths. After an end guard, it centres the padded digit string underneath. setBounds
 * reads the current digitCount, so the layout matches the digits whichever of the two is called
 * last.
 */
package com.welratia.barcodemaker.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

public class Interleaved2Of5Barcode extends BarcodeBase
{
    protected static int patternLength = 5;
    
    protected String text = "";
    /**
     * The digit string as drawn, including any padding zero; text holds only the entered digits.
     */
    protected String checkedText = "";
    protected Rect bounds = new Rect();
    
    private float barHeight = 1;
    private float moduleWidth = 1;
    /**
     * setBounds replaces this with 8 + 7 per digit: four modules of start guard, four of end
     * guard, and seven per digit, since each pattern has two wide elements.
     */
    private int moduleCount = 15;
    private float quietZoneWidth = 0;
    
    
    private int quietZoneModules = 9;
    
    /**
     * Its capacity caps the symbol at 40 digits, and setText stops reading there.
     */
    protected int[] digits = new int[40];
    protected int digitCount = 0;
    protected Rect textBounds = new Rect();
    
    private float textSize = 1;
    
    protected RectF scratchRect = new RectF();
    
    private TextPaint paint = new TextPaint(0);
    
    Interleaved2Of5Barcode()
    {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
    }
    
    @Override
    public void draw(Canvas g)
    {
        paint.setColor(Color.WHITE);
        g.drawRect(bounds, paint);

        paint.setColor(Color.BLACK);
        
        float x;
        float y = bounds.top;
        float textBarY = bounds.bottom;
       
        // setText leaves digitCount even, whether it pads, clears or fails, so every digit is
        // drawn as part of a pair.
        int pairs = digitCount / 2;
        
        x = bounds.left + quietZoneWidth;
        
        // Narrow bars at modules 0 and 2, four modules in all.
        drawStartGuard(g, x, y);
        x += moduleWidth * 4;
        
        for(int i  = 0; i < pairs; i++)
        {
            int index = i * 2;
            
            drawDigitPair(g, x, y, digits[index], digits[index + 1]);
        
            x += moduleWidth * 14;
        }
        
        // A two-module bar, one light module, then a narrow bar: four modules.
        drawEndGuard(g, x, y);
        
        String text = this.checkedText;
        
        paint.getTextBounds(text, 0, text.length(), textBounds);
        
        // Centres in whole pixels, since both widths are ints, with the baseline on the bottom
        // edge below the bars.
        g.drawText(text, bounds.left + (bounds.width() - textBounds.width())/2, textBarY, paint);
    }

    @Override
	public int getLength()
    {
        // Counts entered digits only, so a padding zero is left out: "123" gives 3.
        return (this.text == null) ? 0 : this.text.length();
    }

    @Override
	public String getText()
    {
        return text;
    }
    
     @Override
	public int getType()
    {
         return 6;
    }

    @Override
	public boolean isAllowEmpty()
    {
    	return false;
    }
    
    /**
     * Accepts only the characters '0' to '9', with null and empty counting as valid. Length is not
     * checked here; setText keeps only the first 40 digits.
     */
    @Override
	public boolean isValidText(String text)
    {
        if(text == null)
            return true;
        
        int len = text.length();
        
        if(len <= 0)
            return true;
        
        for(int i = 0; i < len; i++)
        {   
            if(!isDigit(text.charAt(i)))
                return false;
        }
        
        return true;
    }
    
    private boolean isDigit(char c)
    {
        return (c >= 0x30) && (c <= 0x39);
    }
    
    @Override
	public void setBounds(Rect bounds)
    {
        if(bounds != null)
        {
            this.bounds.set(bounds);
            
            float w = this.bounds.width();
            float h = this.bounds.height();
            
            // Example: four digits give 8 + 28 = 36 modules; with 18 quiet modules, a 540-pixel
            // width gives 540 / 54 = 10 pixels per module.
            this.moduleCount = 8 + (digitCount * 7);
            this.moduleWidth = w/(this.moduleCount + (quietZoneModules * 2));
            
            // Text is eight modules tall, capped at a quarter of the height; the rest goes to the
            // bars.
            textSize = moduleWidth * 8;
            
            if(textSize > h/4.0f)
                textSize = h/4.0f;
            
            this.barHeight = h - textSize;
            
            this.paint.setTextSize(this.textSize);
    
            quietZoneWidth = quietZoneModules * moduleWidth;
            
            this.paint.setStrokeWidth(moduleWidth/2.0f);
        }
    }
    
    @Override
	public void setText(String text)
    {
        this.text = "";
        this.checkedText = "";
        this.digitCount = 0;
        
        if(text == null)
            return;
        
        int len = text.length();
        
        if(len <= 0)
            return;
        
        try
        {
            for(int i = 0, digitValue; i < len; i++)
            {
                // A non-digit stops parsing, drops the digits read so far and leaves text and
                // checkedText empty; the layout below is recomputed for no digits.
                if((digitValue = this.digitValue(text.charAt(i))) < 0)
                {
                    this.digitCount = 0;
                    break;
                }
                
                this.digits[this.digitCount++] = digitValue;
                
                // Stops at 40, dropping later characters; since 40 is even, the padding step never
                // writes past the array.
                if(this.digitCount >= 40)
                    break;
            }
            
            boolean added = false;
            
            // Interleaved digits come in pairs, so pad an odd count with a zero
            if((this.digitCount % 2) != 0)
            {
                this.digits[this.digitCount] = 0;
                
                this.digitCount++;
                
                added = true;
            }
            
            // Example: "123" gives digits 1,2,3,0 with added set, so text becomes "123" and
            // checkedText "1230".
            StringBuilder sb = new StringBuilder();
            
            int count = this.digitCount;
            
            if(added)
                count--;
            
            for(int i = 0; i < count; i++)
                sb.append(this.digits[i]);
            
            this.text = sb.toString();
            
            if(!added)
                this.checkedText = this.text;
            else
                this.checkedText = sb.append(this.digits[this.digitCount - 1]).toString();
            
            // Lays out the stored bounds again for the new digitCount.
            setBounds(bounds);
        }
        catch(Throwable t)
        {
            this.digitCount = 0;
        }
    }
    
    /**
     * Maps '0' to '9' onto 0 to 9 and returns -1 for any other character, the signal setText stops
     * on.
     */
    private int digitValue(char c)
    {
        int ret = (((c) - '0'));
        
        return ((ret >= 0) && (ret <= 9)) ? ret : -1;
    }
    
    /**
     * Interleaves two digits element by element. The first digit's element is drawn as a bar, one
     * module if 0 and two if 1, while the second digit's element only advances x as a space. For
     * the pair 1,2 this gives a wide bar, a narrow space, a narrow bar, then a wide space.
     */
    private void drawDigitPair(Canvas g, float x, float y, int digitXIndex, int digitYIndex)
    {
        Pattern patternX = patterns[digitXIndex];
        Pattern patternY = patterns[digitYIndex];
        
        int[] widthsX = patternX.widths;
        int[] widthsY = patternY.widths;
        
        int size = widthsX.length;
        
        scratchRect.top = y;
        scratchRect.bottom = y + barHeight;
        
        float width;
        
        for(int i = 0; i < size; i++)
        {
            width = (widthsX[i] == 0) ? moduleWidth : moduleWidth * 2;
            
            scratchRect.left = x;
            scratchRect.right = x + width;
            
            g.drawRect(scratchRect, paint);
            
            x += width;
            
            width = (widthsY[i] == 0) ? moduleWidth : moduleWidth * 2;
            
            scratchRect.left = x;
            scratchRect.right = x + width;
            
            x += width;
        }
    }
    
    private void drawStartGuard(Canvas g, float x, float y)
    {
        scratchRect.left = x;
        scratchRect.right = x + moduleWidth;
        scratchRect.top = y;
        scratchRect.bottom = y + barHeight;
        g.drawRect(scratchRect, paint);
        
        x += moduleWidth * 2;
        
        scratchRect.left = x;
        scratchRect.right = x + moduleWidth;
        g.drawRect(scratchRect, paint);
    }
    
    private void drawEndGuard(Canvas g, float x, float y)
    {
        scratchRect.left = x;
        scratchRect.right = x + moduleWidth * 2;
        scratchRect.top = y;
        scratchRect.bottom = y + barHeight;
        g.drawRect(scratchRect, paint);
        
        x += moduleWidth * 3;
        
        scratchRect.left = x;
        scratchRect.right = x + moduleWidth;
        g.drawRect(scratchRect, paint);
    }
    
    
    /**
     * Five elements of one digit, 0 for narrow and 1 for wide.
     */
    static class Pattern
    {
        protected int[] widths = new int[patternLength];
        
        protected Pattern()
        {
            widths[0] = 0;
            widths[1] = 0;
            widths[2] = 0;
            widths[3] = 0;
            widths[4] = 0;
        }
        
        protected Pattern(int digit, int a, int b, int c, int d, int e)
        {
            widths[0] = a;
            widths[1] = b;
            widths[2] = c;
            widths[3] = d;
            widths[4] = e;
        }
    }
    
    /**
     * Indexed by digit value, and every entry has exactly two wide elements, which keeps each
     * digit at seven modules.
     */
    protected Pattern patterns[] =
    {
        new Pattern(0,0,0,1,1,0), 
        new Pattern(1,1,0,0,0,1),
        new Pattern(2,0,1,0,0,1), 
        new Pattern(3,1,1,0,0,0), 
        new Pattern(4,0,0,1,0,1), 
        new Pattern(5,1,0,1,0,0), 
        new Pattern(6,0,1,1,0,0), 
        new Pattern(7,0,0,0,1,1), 
        new Pattern(8,1,0,0,1,0), 
        new Pattern(9,0,1,0,1,0), 
    };
}
