/*
 * Draws an eight-digit EAN barcode on an Android canvas from a numeric string. setText parses the
 * digits into digitValues and fills the last slot with a weighted check digit. setBounds derives
 * module width, text size and bar height from the target rectangle. draw then goes left to right:
 * a guard, four left-set digits, a centre guard, four right-set digits and a closing guard,
 * printing each digit under its bars. The layout fields match the rectangle only after setBounds
 * has run, and all drawing shares one paint and one scratch rectangle.
 */
package com.welratia.barcodemaker.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import java.util.Arrays;

public class Ean8Barcode extends BarcodeBase
{
    protected String text = "";
    protected Rect bounds = new Rect();
    private float barHeight = 1;
    private float moduleWidth = 1;
    /**
     * Fixed symbol width in modules: 3 guard + 28 left digits + 5 centre + 28 right digits + 3
     * guard = 67, the same steps draw takes.
     */
    private int moduleCount = 67;
    private float leftMargin = 0;
    
    /**
     * Light modules on each side, so setBounds divides the width by 67 + 2 * 15 = 97.
     */
    private int quietZoneModules = 15;
    
    /**
     * Digits in drawn order; after a successful setText, slot 7 holds the check digit.
     */
    private int[] digitValues = new int[8];
    
    private float textSize = 1;
    
    protected RectF scratchRect = new RectF();
    
    private TextPaint paint = new TextPaint(0);
    
    Ean8Barcode()
    {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
    }
    
    @Override
    public void draw(Canvas g)
    {
         // Light modules are never drawn, so this white fill of the whole bounds supplies them;
         // the colour then goes back to black for bars and text.
         paint.setColor(Color.WHITE);
         g.drawRect(bounds, paint);

        paint.setColor(Color.BLACK);
        
        float x;
        float y = bounds.top;
        float textBarY = bounds.bottom;
        
        x = bounds.left + leftMargin;
        
        drawGuard(g, x, y);
        x += moduleWidth * 3;
        
        for(int i = 0; i < 4; i++)
        {   
            Pattern pattern = leftPatterns[digitValues[i]];
            
            g.drawText("" + digitValues[i], x, textBarY, paint);
            
            drawDigit(g, x, y, pattern);
            x += moduleWidth * 7;
        }
        
        // The left digits end at module 31. Skipping one light module puts the centre guard's bars
        // at modules 32 and 34, and the next two steps move x to module 36.
        x += moduleWidth;
        
        drawGuard(g, x, y);
        x += moduleWidth * 3;
        x += moduleWidth;
        
        for(int i = 0; i < 4; i++)
        {        
            Pattern pattern = rightPatterns[digitValues[i + 4]];

            g.drawText("" + digitValues[i + 4], x, textBarY, paint);
            
            drawDigit(g, x, y, pattern);
            x += moduleWidth * 7;
         }
        
         // x is now at module 64, so the closing bars land on 64 and 66, the last of the 67
         // modules.
         drawGuard(g, x, y);
    }

   @Override
public int getLength()
    {
        return 8;
    }

   @Override
public String getText()
   {
       return text;
   }
    
   @Override
public int getType()
    {
        return 1;
    }

    @Override
	public boolean isValidText(String s)
    {
    	if(s == null)
            return true;
        
        int len = s.length();
        
        // Eight digits at most; setText puts the check digit in the last slot.
        if(len > 8)
            return false;
        
        if(len <= 0)
            return true;
        
        long l;
        
        try
        {
            // Any string that is not a plain number throws here and is rejected; the sign check
            // below rejects negatives.
            l = Long.valueOf(s).longValue();
        }
        catch(Throwable t)
        {
            return false;
        }
        
         return (l >= 0);
    }
    
   @Override
public void setBounds(Rect bounds)
    {
        if(bounds != null)
        {
            this.bounds.set(bounds);
            
            float h = this.bounds.height();
            
            this.moduleWidth = ((float)this.bounds.width())/(this.moduleCount + (quietZoneModules * 2));
            
            // Text is eight modules tall but capped at a quarter of the height. For example, width
            // 970 gives module 970 / 97 = 10; at h = 200 the 80 is capped to 50, leaving barHeight
            // 150.
            textSize = moduleWidth * 8;
            
            if(textSize > h/4.0f)
                textSize = h/4.0f;
            
            this.barHeight = h - textSize;
    
            this.paint.setTextSize(this.textSize);
            
            leftMargin = quietZoneModules * moduleWidth;
            
            this.paint.setStrokeWidth(this.moduleWidth/2.0f);
            
        }
    }
    
   @Override
public void setText(String text)
    {
        // Cleared first so a parse failure leaves text empty and digitValues zero.
        this.text = "";
        Arrays.fill(digitValues, 0);
        
        try
        {
           // Input over eight digits throws on the first write past slot 7 and ends in the catch,
           // the same as null or non-numeric input.
           long longValue = Long.valueOf(text).longValue();
           
           int i;
           
           // Fills slots 0 to length-1 from the right, so digits keep their entered order and
           // later slots stay zero.
           for(i = (text.length() - 1); i >= 0; i--)
           {
                digitValues[i] = (int)(longValue % 10);
                longValue /= 10;
            }

            // An eighth entered digit is overwritten here. For a shorter entry the check also
            // covers the zero-filled slots, so 5512345 becomes 55123457.
            digitValues[digitValues.length - 1] = computeChecksum();
            
            StringBuilder sb = new StringBuilder();
            
            for(int digitValue : digitValues)
            {
                sb.append(digitValue);
            }
            
            this.text = sb.toString();
            
        }
        catch(Throwable t)
        {}
    }
    
    /**
     * Walks slots 6 down to 0, weighting slots 6, 4, 2 and 0 by 3 and slots 5, 3 and 1 by 1, and
     * returns what lifts the sum to a multiple of 10. For 1,2,3,4,5,6,7 the sum is 21+6+15+4+9+2+3
     * = 60; 10 - 0 gives 10, which the check below turns into 0.
     */
    public int computeChecksum() 
    {
        int count = digitValues.length - 1;
        int weight = 3;
        int wsum = 0;
        // Starts odd so the rightmost data digit gets weight 3
        int tweight = 1;
        int tmp;

        for (int i = count-1; i >= 0; i--)
        {
            tmp = digitValues[i];
            
            if ((tweight % 2) == 0)
            {
                wsum += tmp;
            }
            else
            {
                wsum += (weight * tmp);
            }
            
            tweight++;
        }

        tmp = 10 - (wsum % 10);
        
        if (tmp == 10)
        {
            tmp = 0;
        }
        
        return tmp;
    }
    
    /**
     * Two one-module bars two modules apart. They run half the text size longer than digit bars,
     * so they reach into the text band.
     */
    private void drawGuard(Canvas g, float x, float y)
    {
        scratchRect.left = x;
        scratchRect.right = x + moduleWidth;
        scratchRect.top = y;
        scratchRect.bottom = y + this.barHeight + textSize * 0.5f;
        g.drawRect(scratchRect, paint);
        
        x += moduleWidth * 2;
        
        scratchRect.left = x;
        scratchRect.right = x + moduleWidth;
        g.drawRect(scratchRect, paint);
    }
    

    /**
     * Builds rectangles from seven module flags. A 0 moves the left edge past that module. Each 1
     * moves the right edge and draws from the last left edge, so a run of dark modules paints as
     * one solid bar made of overlapping rectangles.
     */
    private void drawDigit(Canvas g, float x, float y, Pattern pattern)
    {
        boolean setStartX = false;
        
        scratchRect.left = x;
        scratchRect.right = x;
        scratchRect.top = y;
        scratchRect.bottom = y + this.barHeight;
        
        
        for(int width : pattern.widths)
        {
            x += moduleWidth;
            
            if(width == 1)
            {
                if(!setStartX)
                {
                    setStartX = true;
                }
                
                scratchRect.right = x;
            }
            else
            {
                if(setStartX)
                {
                    g.drawRect(scratchRect, paint);
                    
                    setStartX = false;
                }
                
                scratchRect.left = x;
                scratchRect.right = x;
            }
            
            if(setStartX)
            {
                g.drawRect(scratchRect, paint);
                
                setStartX = false;
            }
        }
    }
    
   /**
    * One digit's seven modules, 1 for dark and 0 for light.
    */
   static class Pattern
    {
        int[] widths = new int[] { 0, 0, 0, 0, 0, 0, 0 };
        
        Pattern(int value, int wl0, int wl1, int wl2, int wl3, int wl4, int wl5, int wl6)
        {
            widths[0] = wl0; 
            widths[1] = wl1; 
            widths[2] = wl2; 
            widths[3] = wl3; 
            widths[4] = wl4; 
            widths[5] = wl5; 
            widths[6] = wl6; 
        }
    }
    
    /**
     * Left-half encodings, each starting light and ending dark.
     */
    private Pattern leftPatterns[] =
    {
        new Pattern(0,  0,0,0,1,1,0,1),
        new Pattern(1,  0,0,1,1,0,0,1),
        new Pattern(2,  0,0,1,0,0,1,1),
        new Pattern(3,  0,1,1,1,1,0,1),
        new Pattern(4,  0,1,0,0,0,1,1),
        new Pattern(5,  0,1,1,0,0,0,1),
        new Pattern(6,  0,1,0,1,1,1,1),
        new Pattern(7,  0,1,1,1,0,1,1),
        new Pattern(8,  0,1,1,0,1,1,1),
        new Pattern(9,  0,0,0,1,0,1,1),
    };
    
    /**
     * Each entry is the module-by-module inverse of the left pattern for the same digit, so it
     * starts dark and ends light.
     */
    private Pattern rightPatterns[] =
    {
        new Pattern(0,  1,1,1,0,0,1,0),
        new Pattern(1,  1,1,0,0,1,1,0),
        new Pattern(2,  1,1,0,1,1,0,0),
        new Pattern(3,  1,0,0,0,0,1,0),
        new Pattern(4,  1,0,1,1,1,0,0),
        new Pattern(5,  1,0,0,1,1,1,0),
        new Pattern(6,  1,0,1,0,0,0,0),
        new Pattern(7,  1,0,0,0,1,0,0),
        new Pattern(8,  1,0,0,1,0,0,0),
        new Pattern(9,  1,1,1,0,1,0,0),
    };
}
