/*
 * Draws an EAN-13 barcode with its digits onto an Android Canvas. setText parses the input as a
 * number, spreads it into thirteen digits from the left and overwrites the last with a computed
 * check digit. setBounds sizes a 95-module symbol plus quiet zones to the given rectangle. draw
 * then walks the digits: the first digit picks a parity pattern for the next six, which use the
 * left odd or even tables, and the last six use the right table, with guard bars at both ends and
 * in the middle.
 */
package com.welratia.barcodemaker.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import java.util.Arrays;

public class Ean13Barcode extends BarcodeBase{

	private float barHeight = 1f;
    private float moduleWidth = 1f;
    private float quietZoneX = 0f;

    protected Rect bounds = new Rect();
    protected Rect textBounds = new Rect();
    private float textSize = 1f;

    protected RectF barRect = new RectF();

	private TextPaint paint;
	
	
	// left odd parity lookup table
    private DigitPattern leftOddPatterns[] = 
    {   
            new DigitPattern( 0, 0,0,0,1,1,0,1 ),
            new DigitPattern( 1, 0,0,1,1,0,0,1 ),
            new DigitPattern( 2, 0,0,1,0,0,1,1 ),
            new DigitPattern( 3, 0,1,1,1,1,0,1 ),
            new DigitPattern( 4, 0,1,0,0,0,1,1 ),
            new DigitPattern( 5, 0,1,1,0,0,0,1 ),
            new DigitPattern( 6, 0,1,0,1,1,1,1 ),
            new DigitPattern( 7, 0,1,1,1,0,1,1 ),
            new DigitPattern( 8, 0,1,1,0,1,1,1 ),
            new DigitPattern( 9, 0,0,0,1,0,1,1 )
    };

    // left even parity lookup table
    private DigitPattern leftEvenPatterns[] = 
    {   
            new DigitPattern( 0, 0,1,0,0,1,1,1 ),
            new DigitPattern( 1, 0,1,1,0,0,1,1 ),
            new DigitPattern( 2, 0,0,1,1,0,1,1 ),
            new DigitPattern( 3, 0,1,0,0,0,0,1 ),
            new DigitPattern( 4, 0,0,1,1,1,0,1 ),
            new DigitPattern( 5, 0,1,1,1,0,0,1 ),
            new DigitPattern( 6, 0,0,0,0,1,0,1 ),
            new DigitPattern( 7, 0,0,1,0,0,0,1 ),
            new DigitPattern( 8, 0,0,0,1,0,0,1 ),
            new DigitPattern( 9, 0,0,1,0,1,1,1 )
    };

    // right even parity lookup table
    private DigitPattern rightPatterns[] = 
    {   
            new DigitPattern( 0, 1,1,1,0,0,1,0 ),
            new DigitPattern( 1, 1,1,0,0,1,1,0 ),
            new DigitPattern( 2, 1,1,0,1,1,0,0 ),
            new DigitPattern( 3, 1,0,0,0,0,1,0 ),
            new DigitPattern( 4, 1,0,1,1,1,0,0 ),
            new DigitPattern( 5, 1,0,0,1,1,1,0 ),
            new DigitPattern( 6, 1,0,1,0,0,0,0 ),
            new DigitPattern( 7, 1,0,0,0,1,0,0 ),
            new DigitPattern( 8, 1,0,0,1,0,0,0 ),
            new DigitPattern( 9, 1,1,1,0,1,0,0 )
    };

    // this table is used to tell us which digits use left
    // odd and even parity for the left 6 numbers
    private ParityPattern parityTable[] = 
    {
        // a digit uses odd parity if 0,
        // even parity if 1
        new ParityPattern( 0, 0, 0, 0, 0, 0 ),
        new ParityPattern( 0, 0, 1, 0, 1, 1 ),
        new ParityPattern( 0, 0, 1, 1, 0, 1 ),
        new ParityPattern( 0, 0, 1, 1, 1, 0 ),
        new ParityPattern( 0, 1, 0, 0, 1, 1 ),
        new ParityPattern( 0, 1, 1, 0, 0, 1 ),
        new ParityPattern( 0, 1, 1, 1, 0, 0 ),
        new ParityPattern( 0, 1, 0, 1, 0, 1 ),
        new ParityPattern( 0, 1, 0, 1, 1, 0 ),
        new ParityPattern( 0, 1, 1, 0, 1, 0 )
    };
    
    /**
     * Three guard modules on each side, five in the middle and twelve digits of seven modules
     * each.
     */
    private int totalModules = 95;
	private int quietZoneModules = 10;
	
	/**
	 * Thirteen digits, index 0 first; draw uses them as table indexes.
	 */
	private int[] digits;
	
	protected String text = "";

    
    Ean13Barcode(){
    	
    	
    	digits = new int[13];

    	paint = new TextPaint(0);
    	paint.setColor(Color.BLACK);
    	paint.setStyle(Paint.Style.FILL);
    }
    
    /**
     * Draws bars at the first and third module of the given position; the caller handles the space
     * between them.
     */
    private void drawGuardPattern(Canvas c, float left, float top){
        barRect.left = left;
        barRect.right = left + moduleWidth;
        barRect.top = top;
        
        // Guard bars extend half the text size below the digit bars, into the text band.
        barRect.bottom = top + barHeight + (textSize * 0.5f);
        c.drawRect(barRect, paint);
        
        left += moduleWidth * 2;
        
        barRect.left = left;
        barRect.right = left + moduleWidth;
        
        c.drawRect(barRect, paint);
    }
    
    /**
     * A 1 bit is a dark module; the 1 bits in the tables produce runs of one or more modules.
     */
    private void drawDigit(Canvas c, float left, float top, DigitPattern pattern){
        barRect.left = left;
        barRect.right = left;
        barRect.top = top;
        barRect.bottom = top + barHeight;
        
        boolean drawCount = false;
        
        for(int bit : pattern.bits){
            left += moduleWidth;
            
            // Each dark module is drawn from the start of its run to its own right edge, so a run
            // of ones ends up fully covered.
            if(bit == 1){
                barRect.right = left;
                drawCount = true;
            }else{
                if(drawCount){
                    c.drawRect(barRect, paint);
                    drawCount = false;
                }
                
                // A zero moves the start of the next run past this module.
                barRect.left = left;
                barRect.right = left;
            }
            
            if(drawCount){
                c.drawRect(barRect, paint);
                drawCount = false;
            }
        }
    }
    
	@Override
	public void draw(Canvas c) {
		paint.setColor(Color.WHITE);
		c.drawRect(bounds,paint);
		paint.setColor(Color.BLACK);

		float top = bounds.top;
		float bottom = bounds.bottom;
		float left = bounds.left + quietZoneX;
		
		// The leading digit has no bars of its own; when it is nonzero it is printed in the quiet
		// zone, one module plus its own width left of the guard.
		if(digits[0] != 0){
			String firstNumStr = ""+digits[0];
	        paint.getTextBounds(firstNumStr, 0, firstNumStr.length(), textBounds);
			c.drawText(firstNumStr,
			left - (textBounds.width() + moduleWidth),
			bottom, paint);
		}
		
		drawGuardPattern(c, left, top);
		
		left += moduleWidth * 3;
		
		// Example: first digit 1 gives odd, odd, even, odd, even, even for the six left digits.
		ParityPattern parityPattern = parityTable[digits[0]];
		
		for(int i=0;i<6;i++){
			DigitPattern digit;
			if (parityPattern.bits[i] != 0) {
                digit = leftEvenPatterns[digits[i + 1]];
            }
            else{
                digit = leftOddPatterns[digits[i + 1]];
            }
			c.drawText(""+digits[i+1],left,bottom, paint);
			drawDigit(c, left, top, digit);
			
			left += moduleWidth * 7;
		}
		
		// After the six left digits the position is 45 modules past the start guard; this skips
		// the first space of the middle guard, so its bars land at modules 46 and 48.
		left += moduleWidth;
		drawGuardPattern(c, left, top);

		left += moduleWidth * 3;
		// Three modules for the drawn bars and one trailing space put the right digits at module
		// 50.
		left = left + moduleWidth;
		for(int i=0;i<6;i++){
			DigitPattern digit = rightPatterns[digits[i + 7]];
			c.drawText(""+digits[i+7],left,bottom, paint);
			drawDigit(c, left, top, digit);
			left += moduleWidth * 7;
		}
		
		// The right digits end at module 92, so the end guard fills modules 92 to 94.
		drawGuardPattern(c, left, top);
		
	}

	@Override
	public int getLength() {
		return 13;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public boolean isValidText(String s) {
		// Null and empty strings pass here; setText then leaves the text empty.
		if(s == null)return true;
    	
    	int len = s.length();
    	if(len > 13)return false;
    	if(len <= 0)return true;
    	
    	long n = 0;
    	
    	try{
    		// Accepts only strings that parse as a long; up to 13 characters always fit in one.
    		n = Long.valueOf(s);
    	}catch(Throwable ex){
    		return false;
    	}
    	if(n < 0) return false;
    	
    	return true;
	}

	@Override
	public void setBounds(Rect r) {
		if(r == null)return;
		bounds.set(r);
		int width = bounds.width();
		int height = bounds.height();
		// Example: a width of 1150 pixels over 115 modules gives moduleWidth 10.
		moduleWidth = (float)width / (totalModules + (quietZoneModules * 2));
		
		float textSize1 = moduleWidth * 8.0f;
        float textSize2 = height / 4.0f;
        if (textSize1 > textSize2)
        { // bars wouldn't have any height to them, need to make font smaller
            textSize = textSize2;
        }else{
        	textSize = textSize1;
        }
        
        // The bars stop one text size above the bottom, leaving room for the digits drawn on the
        // bottom edge.
        barHeight = height - textSize;
        paint.setTextSize(textSize);
        
        quietZoneX = quietZoneModules * moduleWidth;
        paint.setStrokeWidth(moduleWidth /2.0f);
        
        
	}

	@Override
	public void setText(String s) {
		text = "";
		Arrays.fill(digits, 0);
		try {
			// Null, empty or non-numeric input throws here and is swallowed, leaving text empty
			// and digits zero.
			long value = Long.valueOf(s);
			
			// Digits are written left to right from index 0, so input shorter than 13 fills only
			// the leading positions and the rest stay zero.
			int digit = s.length() - 1;
			// Input longer than 13 characters fails on the first write past the array and is
			// swallowed as well.
			for ( ; digit >= 0; --digit){
			    digits[digit] = (int) (value % 10);
			    value = value / 10;
			}
			
			// the last position gets the computed check digit, replacing a thirteenth digit
			digits[digits.length - 1] = computeChecksum(digits[0]);
			
			// The text is always all thirteen digits, including any zero padding and the check
			// digit.
			StringBuilder sb = new StringBuilder();
			for(int i:digits)sb.append(i);
			text = sb.toString();
			
		} catch (Throwable ex) {
		
		}
	}
	
	/**
	 * Reads the shared digits array, so it must run after the first twelve are filled; it ignores
	 * digits[12].
	 */
	public int computeChecksum(int first){
		int evenSum = 0;
		int oddSum = 0;
	    int odd = 1;
	    // Walks from digits[11] back to digits[0]; the first digit visited gets weight 3, and the
	    // weights then alternate 1 and 3.
	    for ( int i = digits.length - 2; i >= 0; i--, odd++ ){
	        int digit = digits[i];
	        if ( odd % 2 == 0 ){
	            evenSum += digit;
	        }
	        else{
	            oddSum += digit;
	        }
	    }

	    // Example: 590123412345 gives an odd sum of 22 and an even sum of 17; 22 × 3 + 17 = 83, so
	    // the check digit is 10 − 3 = 7.
	    int checksum = 10 - (oddSum * 3 + evenSum) % 10;
	    if ( checksum == 10 ){
	        checksum = 0;
	    }
	    return checksum;
	}

	
	/**
	 * Seven bits for one digit, one per module, read left to right by drawDigit; the digit
	 * argument is not stored.
	 */
	static class DigitPattern {
	    int[] bits = new int[7];

	    DigitPattern( int digit, int b1, int b2, int b3, int b4, int b5, int b6, int b7 ){
	        bits[0] = b1;
	        bits[1] = b2;
	        bits[2] = b3;
	        bits[3] = b4;
	        bits[4] = b5;
	        bits[5] = b6;
	        bits[6] = b7;
	    }
	}

	/**
	 * Six flags, one for each of the left-hand digits; 1 selects the even table.
	 */
	static class ParityPattern {
	    int[] bits = new int[6];

	    ParityPattern( int b1, int b2, int b3, int b4, int b5, int b6 ){
	        bits[0] = b1;
	        bits[1] = b2;
	        bits[2] = b3;
	        bits[3] = b4;
	        bits[4] = b5;
	        bits[5] = b6;
	    }
	}

}
