/*
 * Draws a Code 39 barcode with its human-readable text onto an Android Canvas. setText keeps the
 * encodable characters, upper-cases them and stores symbol-table indexes framed by the '*' start
 * and stop entry, then calls setBounds again. setBounds turns the stored bounds and character
 * count into a module width, bar height and text size. draw reads all of that state, so bounds and
 * text must both be set before drawing, and every call reuses one paint and one bar rectangle.
 */
package com.welratia.barcodemaker.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

public class Code39Barcode extends BarcodeBase{

    private float barHeight = 1f;
    private float moduleWidth = 1f;
    /**
     * Total modules of the symbols alone (13 per character plus 2), recomputed by setBounds; draw
     * does not read it.
     */
    private int moduleCount = 39;
    private float quietZoneX = 0f;
    /**
     * Blank modules kept on each side of the symbols; setBounds counts this twice when sizing a
     * module.
     */
    private int quietZoneModules = 9;
    private int charCount = 0;
    /**
     * Symbol-table indexes for start, data and stop characters; setText stops adding data at 39
     * characters, so at most 41 slots are used.
     */
    private int charIndexes[] = new int[100]; 

    protected String text = "";
    protected Rect bounds = new Rect();
    protected Rect textBounds = new Rect();
    private float textSize = 1f;

    protected RectF barRect = new RectF();
    private TextPaint paint = new TextPaint(0);

    /**
     * Each entry lists nine elements, bar first and then alternating with spaces; 0 is narrow and
     * 1 is wide.
     */
    protected Code39Entry symbolTable[] =
    {
        new Code39Entry("0", 0, 0, 0, 1, 1, 0, 1, 0, 0),
        new Code39Entry("1", 1, 0, 0, 1, 0, 0, 0, 0, 1),
        new Code39Entry("2", 0, 0, 1, 1, 0, 0, 0, 0, 1),
        new Code39Entry("3", 1, 0, 1, 1, 0, 0, 0, 0, 0),
        new Code39Entry("4", 0, 0, 0, 1, 1, 0, 0, 0, 1),
        new Code39Entry("5", 1, 0, 0, 1, 1, 0, 0, 0, 0),
        new Code39Entry("6", 0, 0, 1, 1, 1, 0, 0, 0, 0),
        new Code39Entry("7", 0, 0, 0, 1, 0, 0, 1, 0, 1),
        new Code39Entry("8", 1, 0, 0, 1, 0, 0, 1, 0, 0),
        new Code39Entry("9", 0, 0, 1, 1, 0, 0, 1, 0, 0),
        new Code39Entry("A", 1, 0, 0, 0, 0, 1, 0, 0, 1),
        new Code39Entry("B", 0, 0, 1, 0, 0, 1, 0, 0, 1),
        new Code39Entry("C", 1, 0, 1, 0, 0, 1, 0, 0, 0),
        new Code39Entry("D", 0, 0, 0, 0, 1, 1, 0, 0, 1),
        new Code39Entry("E", 1, 0, 0, 0, 1, 1, 0, 0, 0),
        new Code39Entry("F", 0, 0, 1, 0, 1, 1, 0, 0, 0),
        new Code39Entry("G", 0, 0, 0, 0, 0, 1, 1, 0, 1),
        new Code39Entry("H", 1, 0, 0, 0, 0, 1, 1, 0, 0),
        new Code39Entry("I", 0, 0, 1, 0, 0, 1, 1, 0, 0),
        new Code39Entry("J", 0, 0, 0, 0, 1, 1, 1, 0, 0),
        new Code39Entry("K", 1, 0, 0, 0, 0, 0, 0, 1, 1),
        new Code39Entry("L", 0, 0, 1, 0, 0, 0, 0, 1, 1),
        new Code39Entry("M", 1, 0, 1, 0, 0, 0, 0, 1, 0),
        new Code39Entry("N", 0, 0, 0, 0, 1, 0, 0, 1, 1),
        new Code39Entry("O", 1, 0, 0, 0, 1, 0, 0, 1, 0),
        new Code39Entry("P", 0, 0, 1, 0, 1, 0, 0, 1, 0),
        new Code39Entry("Q", 0, 0, 0, 0, 0, 0, 1, 1, 1),
        new Code39Entry("R", 1, 0, 0, 0, 0, 0, 1, 1, 0),
        new Code39Entry("S", 0, 0, 1, 0, 0, 0, 1, 1, 0),
        new Code39Entry("T", 0, 0, 0, 0, 1, 0, 1, 1, 0),
        new Code39Entry("U", 1, 1, 0, 0, 0, 0, 0, 0, 1),
        new Code39Entry("V", 0, 1, 1, 0, 0, 0, 0, 0, 1),
        new Code39Entry("W", 1, 1, 1, 0, 0, 0, 0, 0, 0),
        new Code39Entry("X", 0, 1, 0, 0, 1, 0, 0, 0, 1),
        new Code39Entry("Y", 1, 1, 0, 0, 1, 0, 0, 0, 0),
        new Code39Entry("Z", 0, 1, 1, 0, 1, 0, 0, 0, 0),
        new Code39Entry("-", 0, 1, 0, 0, 0, 0, 1, 0, 1),
        new Code39Entry(".", 1, 1, 0, 0, 0, 0, 1, 0, 0),
        new Code39Entry(" ", 0, 1, 1, 0, 0, 0, 1, 0, 0),
        new Code39Entry("$", 0, 1, 0, 1, 0, 1, 0, 0, 0),
        new Code39Entry("/", 0, 1, 0, 1, 0, 0, 0, 1, 0),
        new Code39Entry("+", 0, 1, 0, 0, 0, 1, 0, 1, 0),
        new Code39Entry("%", 0, 0, 0, 1, 0, 1, 0, 1, 0),
        // used for the start/stop characters
        new Code39Entry("*", 0, 1, 0, 0, 1, 0, 1, 0, 0),
    };

    /**
     * Black fill is the default; draw sets white and then black again on each call.
     */
    Code39Barcode(){
    	paint.setColor(Color.BLACK);
    	paint.setStyle(Paint.Style.FILL);
    }

    
    /**
     * Lower-case letters are accepted because indexOfChar upper-cases them before the table
     * lookup.
     */
    private boolean isEncodable(char toCheck){
    	
    	if (toCheck >= '0' && toCheck <= '9') return true;
    	if (toCheck >= 'a' && toCheck <= 'z') return true;
    	// '*' is kept for the start and stop characters.
    	if (toCheck == '*') return false;
    	
    	String target = Character.toString(toCheck);
    	
    	for(Code39Entry e : symbolTable){
    		if(target.compareTo(e.symbol) == 0)return true;
    	}
    	
    	return false;
    }
    
    // draws an individual character of the barcode (the thick or thin
    // black bars) at the given coordinates
    private void drawSymbol(
        Canvas c,
        float left,
        float top,
        int symbol
    ){
    	// symbol must be a valid table index; only setText fills charIndexes, using table lookups
    	// or the start and stop index.
    	int pattern[] = symbolTable[symbol].pattern;
        
        int patternCount = pattern.length;
        
        barRect.top = top;
        barRect.bottom = top + barHeight;
        
        for(int digitIndex = 0; digitIndex < patternCount; ++digitIndex){
            float digitWidth;
            
            // A wide element spans two modules, so a pattern with three wide elements spans 12
            // modules.
            if(pattern[digitIndex] == 0)digitWidth = moduleWidth;
            else digitWidth = moduleWidth * 2;
            
            barRect.left = left;
            left += digitWidth;
            barRect.right = left;
            
            // Even positions are bars and odd positions are spaces, which only advance left.
            if((digitIndex % 2) == 0)c.drawRect(barRect, paint); // it's a black bar
        }
    }

	/**
	 * Paints the background over the whole bounds, then the bars from the top of the bounds, then
	 * the text with its baseline on the bottom edge.
	 */
	@Override
	public void draw(Canvas c) {
		
		paint.setColor(Color.WHITE);
		c.drawRect(bounds,paint);
		
		paint.setColor(Color.BLACK);
		float top = bounds.top;
		float b = bounds.bottom;
		float left = bounds.left + quietZoneX;

		for(int i = 0; i < charCount; ++i){
			
			int symbol = charIndexes[i];
			
			drawSymbol(c, left, top, symbol);
			
            // Steps 13 modules per character: a 12-module pattern plus one narrow gap before the
            // next character.
            left += moduleWidth * 13;
		}
		
		String text = this.text;

	    paint.getTextBounds(text, 0, text.length(), textBounds);
	    
	    // Centres the text horizontally; its baseline sits on the bottom edge, inside the band
	    // that setBounds left below the bars.
	    c.drawText(text, bounds.left + (bounds.width() - textBounds.width())/ 2, b, paint);
	    
	    
		
	}

	@Override
	public int getLength() {
		if(text == null)return 0;
		return text.length();
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public boolean isAllowEmpty() {
		return false;
	}

	@Override
	public boolean isValidText(String s) {
		// Null and empty strings pass here; setText then leaves the barcode empty.
		if(s == null)return true;
    	
    	int len = s.length();
    	if(len <= 0) return true;
    	
    	for(int i = 0;i < len;i++){
    		char c = s.charAt(i);
    		if(!isEncodable(c))return false;
    	}
    	
    	return true;
	}

	@Override
	public void setBounds(Rect r) {
		if(r == null)return;
		bounds.set(r);
		float width = bounds.width();
		float height = bounds.height();
		// Example: start, three data characters and stop give charCount 5 and cols 67; adding 18
		// quiet modules makes 85, so an 850-pixel width gives moduleWidth 10.
		float cols = (charCount * 13) + 2;
		moduleCount = (int)cols;
		moduleWidth = width / (cols + (quietZoneModules * 2));
		
		float textSize1 = moduleWidth * 8.0f;
        float textSize2 = height / 4.0f;
        
        // With moduleWidth 10 and height 200, textSize1 is 80 and textSize2 is 50, so the text is
        // 50 and the bars 150 tall.
        if (textSize1 > textSize2)
        { // bars wouldn't have any height to them, need to make font smaller
            textSize = textSize2;
        }else{
        	textSize = textSize1;
        }
        
        barHeight = height - textSize;
        paint.setTextSize(textSize);
        
        // Used by draw as the offset from the left edge to the start character.
        quietZoneX = quietZoneModules * moduleWidth;
        paint.setStrokeWidth(moduleWidth /2.0f);
		
	}

	@Override
	public void setText(String s) {
		// Cleared first, so a null or empty input leaves no characters and no text.
		text = "";
		charCount = 0;
		if(s == null)return;
		
		try{
			int len = s.length();
			if(len <= 0)return;
			
			// The '*' entry frames the data; indexOfChar never returns it, so it cannot appear
			// inside.
			charIndexes[charCount] = getStartIndex();
			charCount++;

			for(int i = 0; i < len; i++){
				char c = s.charAt(i);
				int idx = indexOfChar(c);
				// Characters without an entry are dropped silently instead of rejecting the input.
				if(idx >= 0){
					charIndexes[charCount] = idx;
					charCount++;
					if(charCount >= 40) break;
				}
			}
			
			charIndexes[charCount] = getStopIndex();
			charCount++;
			
			// Skips the first and last slots so the stored text holds only the data characters,
			// upper-cased as looked up.
			final int minIdx = 1;
			final int maxIdx = charCount - 1;
			
			StringBuilder builder = new StringBuilder();
			for(int j = minIdx;j < maxIdx;j++){
				String c = getCharAt(charIndexes[j]);
				if(c != null)builder.append(c);
			}
			text = builder.toString();
			
			
			// The module width depends on charCount, so the layout is recomputed with the bounds
			// already stored.
			setBounds(bounds);
			
		}catch(Throwable ex){
			// Any failure leaves nothing to draw.
			charCount = 0;
		}
		
	}

    /**
     * Start and stop share the last table entry.
     */
    private int getStartIndex(){
        return symbolTable.length - 1;
    }
    
    private int getStopIndex(){
        return symbolTable.length - 1;
    }

    private String getCharAt(int index){
        if(index < 0) return "";
        if(index >= symbolTable.length) return "";
        return symbolTable[index].symbol;
    }
    
    private int indexOfChar(char c){
        int symbolTableLength = symbolTable.length;
        
        String s = Character.toString(c);
        // For example 'a' becomes "A"; other alphabetic characters with no table entry still
        // return -1.
        if(Character.isAlphabetic(c) && Character.isUpperCase(c) == false) s = s.toUpperCase();
        
        // The last entry, '*', is only the start and stop character, so it is not looked up.
        for(int i = 0;i < symbolTableLength - 1;i++){
        	if(s.compareTo(symbolTable[i].symbol) == 0) return i;
        }
        
        return -1;
    }

    // one character's worth (digit) of information for
    // the Code39 barcode 
    static class Code39Entry
    {
        /**
         * Single character string matched against input by exact comparison.
         */
        protected String symbol = "";
        /**
         * Nine element widths, read in order by drawSymbol.
         */
        protected int[] pattern = new int[9];
        
        protected Code39Entry(
            String aSymbol, int n1, int n2, int n3, 
            int n4, int n5, int n6, int n7, int n8,
            int n9
        ){
            symbol = aSymbol;
            pattern[0] = n1;
            pattern[1] = n2;
            pattern[2] = n3;
            pattern[3] = n4;
            pattern[4] = n5;
            pattern[5] = n6;
            pattern[6] = n7;
            pattern[7] = n8;
            pattern[8] = n9;
        }
    }


	
}
