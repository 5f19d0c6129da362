/*
 * Encodes text as a Code 128 symbol and draws black bars with the text centred below. setText
 * picks code set B or C run by run and turns the text into Element entries: start, data and switch
 * symbols, checksum, stop. It rebuilds the shown text from those entries, so characters missing
 * from the table drop out. setBounds derives module width, quiet zone, text size and bar height
 * from the symbol count, and draw lays symbols out 11 modules apart.
 */
package com.welratia.barcodemaker.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

public class Code128Barcode extends BarcodeBase
{
    /**
     * Text rebuilt from the encoded symbols, not the raw input; getLength and getText report it.
     */
    protected String text="";
    protected Rect   bounds=new Rect();

    private float barHeight     =1F;
    private float moduleWidth   =1F;
    /**
     * Eleven modules per symbol plus 2 for the closing bar; recomputed in setBounds.
     */
    private int moduleCount     =33;
    private float quietZone     =0F;
    private int quietZoneModules=9;
    private int symbolCount     =0;

    /**
     * Reused across setText calls; encoding stops once 30 symbols are reached, so at most 33 slots
     * are filled.
     */
    private Element[]       elements= new Element[100];
    protected Rect          textBounds=new Rect();
    private float           textSize=1F;
    protected RectF         barRect=new RectF();
    private TextPaint       textPaint=new TextPaint(0);
    /**
     * Indexed by symbol value. Each pattern's six digits are module widths alternating bar and
     * space, starting with a bar, e.g. 212222 adds up to the 11 modules draw steps per symbol.
     * charA and charB give the symbol's text in sets A and B, pairC its two digits in set C, and
     * "" means no text.
     */
    private CodePattern[]   patterns=new CodePattern[]{
            new CodePattern(0, 212222, " ", " ", "00"),
            new CodePattern(1, 222122, "!", "!", "01"),
            new CodePattern(2, 222221, "\"", "\"", "02"),
            new CodePattern(3, 121223, "#", "#", "03"),
            new CodePattern(4, 121322, "$", "$", "04"),
            new CodePattern(5, 131222, "%", "%", "05"),

            new CodePattern(6, 122213, "&", "&", "06"),
            new CodePattern(7, 122312, "'", "'", "07"),
            new CodePattern(8, 132212, "(", "(", "08"),
            new CodePattern(9, 221213, ")", ")", "09"),
            new CodePattern(10, 221312, "*", "*", "10"),
            new CodePattern(11, 231212, "+", "+", "11"),

            new CodePattern(12, 112232, ",", ",", "12"),
            new CodePattern(13, 122132, "-", "-", "13"),
            new CodePattern(14, 122231, ".", ".", "14"),
            new CodePattern(15, 113222, "/", "/", "15"),
            new CodePattern(16, 123122, "0", "0", "16"),
            new CodePattern(17, 123221, "1", "1", "17"),

            new CodePattern(18, 223211, "2", "2", "18"),
            new CodePattern(19, 221132, "3", "3", "19"),
            new CodePattern(20, 221231, "4", "4", "20"),
            new CodePattern(21, 213212, "5", "5", "21"),
            new CodePattern(22, 223112, "6", "6", "22"),
            new CodePattern(23, 312131, "7", "7", "23"),

            new CodePattern(24, 311222, "8", "8", "24"),
            new CodePattern(25, 321122, "9", "9", "25"),
            new CodePattern(26, 321221, ":", ":", "26"),
            new CodePattern(27, 312212, ";", ";", "27"),
            new CodePattern(28, 322112, "<", "<", "28"),
            new CodePattern(29, 322211, "=", "=", "29"),

            new CodePattern(30, 212123, ">", ">", "30"),
            new CodePattern(31, 212321, "?", "?", "31"),
            new CodePattern(32, 232121, "@", "@", "32"),
            new CodePattern(33, 111323, "A", "A", "33"),
            new CodePattern(34, 131123, "B", "B", "34"),
            new CodePattern(35, 131321, "C", "C", "35"),

            new CodePattern(36, 112313, "D", "D", "36"),
            new CodePattern(37, 132113, "E", "E", "37"),
            new CodePattern(38, 132311, "F", "F", "38"),
            new CodePattern(39, 211313, "G", "G", "39"),
            new CodePattern(40, 231113, "H", "H", "40"),
            new CodePattern(41, 231311, "I", "I", "41"),

            new CodePattern(42, 112133, "J", "J", "42"),
            new CodePattern(43, 112331, "K", "K", "43"),
            new CodePattern(44, 132131, "L", "L", "44"),
            new CodePattern(45, 113123, "M", "M", "45"),
            new CodePattern(46, 113321, "N", "N", "46"),
            new CodePattern(47, 133121, "O", "O", "47"),

            new CodePattern(48, 313121, "P", "P", "48"),
            new CodePattern(49, 211331, "Q", "Q", "49"),
            new CodePattern(50, 231131, "R", "R", "50"),
            new CodePattern(51, 213113, "S", "S", "51"),
            new CodePattern(52, 213311, "T", "T", "52"),

            new CodePattern(53, 213131, "U", "U", "53"),
            new CodePattern(54, 311123, "V", "V", "54"),
            new CodePattern(55, 311321, "W", "W", "55"),
            new CodePattern(56, 331121, "X", "X", "56"),
            new CodePattern(57, 312113, "Y", "Y", "57"),
            new CodePattern(58, 312311, "Z", "Z", "58"),

            new CodePattern(59, 332111, "[", "[", "59"),
            new CodePattern(60, 314111, "\\", "\\", "60"),
            new CodePattern(61, 221411, "]", "]", "61"),
            new CodePattern(62, 431111, "^", "^", "62"),
            new CodePattern(63, 111224, "_", "_", "63"),
            new CodePattern(64, 111422, "", "`", "64"),

            new CodePattern(65, 121124, "", "a", "65"),
            new CodePattern(66, 121421, "", "b", "66"),
            new CodePattern(67, 141122, "", "c", "67"),
            new CodePattern(68, 141221, "", "d", "68"),
            new CodePattern(69, 112214, "", "e", "69"),
            new CodePattern(70, 112412, "", "f", "70"),

            new CodePattern(71, 122114, "", "g", "71"),
            new CodePattern(72, 122411, "", "h", "72"),
            new CodePattern(73, 142112, "\t", "i", "73"),
            new CodePattern(74, 142211, "\n", "j", "74"),
            new CodePattern(75, 241211, "", "k", "75"),
            new CodePattern(76, 221114, "", "l", "76"),

            new CodePattern(77, 413111, "", "m", "77"),
            new CodePattern(78, 241112, "", "n", "78"),
            new CodePattern(79, 134111, "", "o", "79"),
            new CodePattern(80, 111242, "", "p", "80"),
            new CodePattern(81, 121142, "", "q", "81"),
            new CodePattern(82, 121241, "", "r", "82"),

            new CodePattern(83, 114212, "", "s", "83"),
            new CodePattern(84, 124112, "", "t", "84"),
            new CodePattern(85, 124211, "", "u", "85"),
            new CodePattern(86, 411212, "", "v", "86"),
            new CodePattern(87, 421112, "", "w", "87"),
            new CodePattern(88, 421211, "", "x", "88"),

            new CodePattern(89, 212141, "", "y", "89"),
            new CodePattern(90, 214121, "", "z", "90"),
            new CodePattern(91, 412121, "", "{", "91"),
            new CodePattern(92, 111143, "", "|", "92"),
            new CodePattern(93, 111341, "", "}", "93"),
            new CodePattern(94, 131141, "", "~", "94"),

            new CodePattern(95, 114113, "", "",  "95"),
            new CodePattern(96, 114311, "", "",  "96"),
            new CodePattern(97, 411113, "", "",  "97"),
            new CodePattern(98, 411311, "", "",  "98"),
            new CodePattern(99, 113141, "", "",  "99"),
            new CodePattern(100,114131, "", "", ""),
            new CodePattern(101,311141, "", "", ""),
            new CodePattern(102,411131, "", "", ""),
            new CodePattern(103,211412, "", "", ""),
            new CodePattern(104,211214, "", "", ""),
            new CodePattern(105,211232, "", "", ""),
            new CodePattern(106,233111, "", "", "")
    };


    /**
     * Every slot is filled so setText can call set without null checks.
     */
    Code128Barcode()
    {
        int idx=0;
        int cnt=elements.length;
        while(idx < cnt)
            elements[idx++] = new Element();

        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
    }
    /**
     * Valid means a digit or a match for some set-B text; digits also appear in set B, so the
     * first test is a shortcut.
     */
    private boolean isValidChar(char c)
    {
        if ((c>='0') && (c<= '9'))
            return true;
        String buf=Character.toString(c);
        for(CodePattern pat : patterns)
        {
            if (buf.compareTo(pat.charB) == 0)
                return true;
        }
        return false;
    }
    /**
     * Adds the 2-module bar after the stop symbol, the width that the +2 in moduleCount reserves.
     */
    private void drawStopBar(Canvas canvas, float x, float y)
    {
        int pattern=2;
        float w=moduleWidth*pattern;

        final RectF r=this.barRect;
        r.left=x;
        r.right=x+w;
        r.top=y;
        r.bottom=y+this.barHeight;
        canvas.drawRect(r, textPaint);
    }
    /**
     * Splits the pattern by division into widths and draws the three bars; the sixth digit, a
     * trailing space, is never read and only counts in draw's 11-module step. E.g. 211214 gives
     * bars of 2, 1 and 1 modules separated by spaces of 1 and 2.
     */
    private void drawSymbolChar(Canvas canvas, float x, float y, Element element)
    {
        float sw=moduleWidth;
        float mod=sw;
        int pattern=patterns[element.index].pattern;

        int bar5=pattern/100000;
        pattern=pattern - (bar5*100000);
        int bar4=pattern/10000;
        pattern = pattern - (bar4*10000);
        int bar3=pattern/1000;
        pattern = pattern - (bar3*1000);
        int bar2=pattern/100;
        pattern = pattern - (bar2*100);
        int bar1=pattern/10;

        sw=bar5*mod;
        final RectF r=this.barRect;
        r.left=x;
        r.right=x+sw;
        r.top=y;
        r.bottom=y+this.barHeight;
        canvas.drawRect(r, textPaint);

        x = x + sw + (bar4*mod);
        sw = bar3*mod;
        r.left=x;
        r.right=x+sw;
        canvas.drawRect(r, textPaint);

        x = x + sw + (bar2*mod);
        sw = bar1*mod;
        r.left=x;
        r.right=x+sw;
        canvas.drawRect(r, textPaint);
    }
    /**
     * Maps a target set to its switch symbol: 0 (A) to 101, 1 (B) to 100, anything else (C) to 99.
     */
    private int getCodeSwitch(int symbolCode)
    {
        switch(symbolCode)
        {
            case 0:     return 101;
            case 1:     return 100;
            default:    return 99;
        }
    }
    /**
     * Decides from the run of digits starting at index. A non-digit forces B, and past the end the
     * current set is kept. From C, a run of two or more stays in C; from any other set, only a run
     * longer than three enters C. E.g. "12345" from B: a run of 5 enters C, after "12" the run
     * "345" stays, and after "34" the run "5" returns to B.
     */
    private int selectCodeSet(String value, int index, int code)
    {
        int len=value.length();
        if (index >= len) return code;

        char ch=value.charAt(index);
        if (!isDigit(ch)) return 1; // Switch to code B

        int idx=index;

        ++index; // index = index + 1
        while ((index < len) && isDigit(value.charAt(index)))
            ++index;

        int diff= (index-idx);
        switch(code)
        {
            case 2: if (diff < 2) return 1;
                return 2;
            default: if (diff > 3) return 2;
                return 1;
        }
    }
    /**
     * The position found is the symbol value; -1 means the character has no set-B symbol.
     */
    private int findSingleIndex(char c)
    {
        String buf=Character.toString(c);
        int pos=0;
        for(CodePattern pat : patterns)
        {
            if (buf.compareTo(pat.charB) == 0) return pos;
            pos++;
        }
        return -1;
    }
    private int findPairIndex(char a, char b)
    {
        String buf=Character.toString(a) + Character.toString(b);
        int pos=0;
        for(CodePattern pat : patterns)
        {
            if (buf.compareTo(pat.pairC) == 0) return pos;
            pos++;
        }
        return -1;
    }
    private int getStartCode(int code)
    {
        switch(code)
        {
            case 0: return 103;
            case 2: return 105;
            default: return 104;
        }
    }
    private int getStopCode(int code)
    {
        return 106;
    }
    /**
     * Gives the element's text in the set it was encoded with, or null for an out-of-range index.
     * Switch symbols give "", since they are recorded in the set being left, where their entries
     * are empty.
     */
    private String getElementText(Element element)
    {
        if (element == null) return null;
        if ((element.index < 0) || (element.index >=this.patterns.length))
            return null;

        if (element.mode == 0) return this.patterns[element.index].charA;
        if (element.mode == 1) return this.patterns[element.index].charB;
        return this.patterns[element.index].pairC;
    }
    private boolean isDigit(char c)
    { return ((c>='0') && (c<='9')); }
    /**
     * The same paint first clears the bounds to white and is then set to black. Bars start after
     * the left quiet zone at bounds.top, and the text baseline sits on bounds.bottom, in the strip
     * left below the bars.
     */
    @Override
    public void draw(Canvas canvas)
    {
        textPaint.setColor(Color.WHITE);
        canvas.drawRect(bounds, textPaint);
        textPaint.setColor(Color.BLACK);

        float x=0;
        float y=bounds.top;
        float th=bounds.bottom;
        x=bounds.left + quietZone;
        for(int idx=0; idx < symbolCount; idx++)
        {
            drawSymbolChar(canvas, x, y, elements[idx]);
            x = x + (moduleWidth * 11);
        }

        drawStopBar(canvas, x, y);

        textPaint.getTextBounds(this.text, 0, this.text.length(), this.textBounds);
        x=bounds.left + ((bounds.width() - this.textBounds.width()) / 2);
        canvas.drawText(this.text, x, th, textPaint);
    }
    @Override
    public int getLength()
    {
        String barcode = this.text;
        if (barcode == null) barcode = "";
        return barcode.length();
    }
    @Override
    public String getText()
    { return this.text; }
    @Override
    public int getType()
    { return 4; }
    /**
     * Returning false makes BarcodeGeneratorView compare the rebuilt text with its input instead
     * of padding it.
     */
    @Override
    public boolean isAllowEmpty()
    { return false; }
    /**
     * Null and empty text count as valid; otherwise every character must pass isValidChar.
     */
    @Override
    public boolean isValidText(String value)
    {
        if (value==null) return true;
        int len=value.length();
        if (len <= 0) return true;

        for(int idx=0; idx < len; idx++)
        {
            if (!isValidChar(value.charAt(idx)))
                return false;
        }
        return true;
    }
    /**
     * Width is shared by all modules plus two quiet zones. For "A" there are 4 symbols (start,
     * data, checksum, stop), so moduleCount is 46; adding 18 quiet modules gives 64, so a 640-px
     * area gets 10-px modules and a 90-px quiet zone. Text is 8 modules high but at most a quarter
     * of the height, and the bars take the rest. Since symbolCount drives this, setText calls it
     * again after encoding.
     */
    @Override
    public void setBounds(Rect rect)
    {
        if (rect != null)
        {
            bounds.set(rect);
            float width=bounds.width();
            float height=bounds.height();
            moduleCount=11 * symbolCount + 2;
            moduleWidth=width / (moduleCount+(quietZoneModules*2));

            textSize=8 * moduleWidth;
            float size=height/4;
            if (textSize > size)
                this.textSize=size;

            this.barHeight=height - this.textSize;
            this.textPaint.setTextSize(this.textSize);
            quietZone=quietZoneModules * moduleWidth;
            this.textPaint.setStrokeWidth(this.moduleWidth/2);
        }
    }
    /**
     * Previous state is cleared first, so null, empty or failing input leaves no text.
     */
    @Override
    public void setText(String value)
    {
        text="";
        symbolCount=0;
        if (value == null) return;

        try {
            int len = value.length();
            if (len <= 0) return;

            int pos = 0;
            int code = selectCodeSet(value, 0, 1);
            elements[symbolCount++].set(getStartCode(code), code);

            do
            {
                // Set C is entered only for a run of at least four digits and kept only for at
                // least two, so charAt(pos + 1) exists.
                if (code == 2)
                {
                    int symbol = findPairIndex(value.charAt(pos), value.charAt(pos + 1));
                    if (symbol >= 0)
                        elements[symbolCount++].set(symbol, code);
                    pos = pos + 2;
                }
                else
                {
                    // A character missing from set B is skipped and so vanishes from the rebuilt
                    // text.
                    int symbol = findSingleIndex(value.charAt(pos));
                    if (symbol >= 0)
                        elements[symbolCount++].set(symbol, code);
                    ++pos;
                }

                // At the end of the input the current set is returned, so no trailing switch is
                // added.
                int newCode = this.selectCodeSet(value, pos, code);
                if (newCode != code)
                {
                    // The switch symbol is recorded in the code set being left.
                    elements[symbolCount++].set(getCodeSwitch(newCode), code);
                    code = newCode;
                }

                if (symbolCount >= 30) break;
            }
            while (pos < len);

            // The checksum covers the start, data and switch symbols so far, and pos is reused to
            // hold it. E.g. start B (104) plus "A" (33): 104 + 33×1 = 137, and 137 mod 103 = 34.
            pos = computeChecksum();
            elements[symbolCount++].set(pos, code);
            elements[symbolCount++].set(getStopCode(code), code);

            StringBuilder buffer = new StringBuilder();
            // Skips the start symbol at 0 and stops before the checksum and stop symbols.
            len = symbolCount - 2;
            for (pos = 1; pos < len; pos++)
            {
                value = this.getElementText(elements[pos]);
                if (value != null)
                    buffer.append(value);
            }
            text=buffer.toString();
            setBounds(bounds);
        }catch (Throwable ex)
        {
            // Any failure resets the count, so no symbols are drawn.
            symbolCount=0;
        }
    }
    /**
     * The first element counts once and each later one is weighted by its position; the sum is
     * taken modulo 103.
     */
    public int computeChecksum()
    {
        if (symbolCount <= 0) return 0;

        int value=elements[0].index;
        for(int idx=1; idx < symbolCount; idx++)
            value += (elements[idx].index * idx);
        return value % 103;
    }
    static class CodePattern
    {
        public int      pattern      =0;
        public String   charA        ="";
        public String   charB        ="";
        public String   pairC        ="";

        public CodePattern(int index, int pattern, String a, String b, String pair)
        {
            this.pattern = pattern;
            this.charA=a;
            this.charB=b;
            this.pairC=pair;
        }
    }
    /**
     * One encoded symbol: index is its value in patterns, mode the set (0 A, 1 B, 2 C) that picks
     * its text, and -1 marks an unset slot.
     */
    static class Element
    {
        public int  mode =0;
        public int  index=-1;

        public Element()
        {

        }
        public void set(int ix, int m)
        { this.index=ix; this.mode=m; }
    }
}
