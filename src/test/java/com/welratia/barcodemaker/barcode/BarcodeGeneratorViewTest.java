/*
 * Unit tests of the barcode view's text rules: per type number they set text through the view or a
 * single encoder and check the kept text, the text with check digit, Code 128 symbol values read
 * by reflection, and which texts each type accepts.
 */
package com.welratia.barcodemaker.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BarcodeGeneratorViewTest {

    private static final int[] TYPES = {0, 1, 2, 4, 5, 6};

    private BarcodeGeneratorView view(int type) {
        BarcodeGeneratorView view = new BarcodeGeneratorView(RuntimeEnvironment.getApplication(), null);
        view.setType(type);
        return view;
    }

    @Test
    public void everyTypeCanFollowEveryOther() {
        for (int from : TYPES) {
            for (int to : TYPES) {
                BarcodeGeneratorView view = view(from);
                view.setType(to);
                assertEquals(from + " to " + to, to, view.encoder.getType());
            }
        }
    }

    @Test
    public void switchingTypeCutsOrClearsTheText() {
        BarcodeGeneratorView view = view(0);
        view.setBarcodeText("4006381333931");
        view.setType(1); // cut to EAN-8's eight digits, whose last is its check digit
        // The first seven digits 4006381 get EAN-8's check digit: 4×3+0+0×3+6+3×3+8+1×3 = 38, so
        // 2.
        assertEquals("40063812", view.barcodeText);

        view = view(4);
        // True here because the text is kept unchanged; the cases below give false when the text
        // is corrected or trimmed.
        assertTrue(view.setBarcodeText("AB12"));
        view.setType(0); // Code 128 text is cleared
        assertEquals("", view.barcodeText);
    }

    @Test
    public void eanAndUpcCheckDigits() {
        BarcodeGeneratorView view = view(0);
        view.setBarcodeText("400638133393");
        // EAN-13 weights 1 and 3 alternate from the left: 4+0+0+18+3+24+1+9+3+9+9+9 = 89, so the
        // check digit is 10 − 9 = 1, and a wrong one is replaced.
        assertEquals("4006381333931", view.encoder.getText());
        assertFalse(view.setBarcodeText("4006381333932"));
        assertEquals("4006381333931", view.barcodeText);

        view = view(1);
        view.setBarcodeText("9638507");
        // 9×3+6+3×3+8+5×3+0+7×3 = 86, so the check digit is 4.
        assertEquals("96385074", view.encoder.getText());

        // UPC-A is EAN-13 behind a leading zero: twelve digits, UPC's check digit
        view = view(2);
        assertFalse(view.setBarcodeText("036000291459"));
        // UPC weights 3 on odd places: (0+6+0+2+1+5)×3 + (3+0+0+9+4) = 58, so 2 replaces the typed
        // 9.
        assertEquals("036000291452", view.barcodeText);
    }

    @Test
    public void eanCheckDigitGoesLastWhateverCameBefore() {
        Ean13Barcode ean13 = new Ean13Barcode();
        ean13.setText("4006381333931");
        ean13.setText("12");
        // Short text is padded with zeros to twelve digits before the check digit, whatever was
        // set before: 1×1+2×3 = 7 gives 3.
        assertEquals("1200000000003", ean13.getText());
        ean13.setText("400638133393");
        assertEquals("4006381333931", ean13.getText());

        Ean8Barcode ean8 = new Ean8Barcode();
        ean8.setText("96385074");
        ean8.setText("12");
        // EAN-8 pads to seven digits: 1×3+2 = 5 gives 5.
        assertEquals("12000005", ean8.getText());
        ean8.setText("9638507");
        assertEquals("96385074", ean8.getText());
    }

    private int[] symbols(Code128Barcode code) throws Exception {
        Field elements = Code128Barcode.class.getDeclaredField("elements");
        Field count = Code128Barcode.class.getDeclaredField("symbolCount");
        elements.setAccessible(true);
        count.setAccessible(true);
        int[] symbols = new int[count.getInt(code)];
        for (int i = 0; i < symbols.length; i++) {
            symbols[i] = ((Code128Barcode.Element[]) elements.get(code))[i].index;
        }
        return symbols;
    }

    @Test
    public void code128PairsRunsOfFourOrMoreDigitsAndChecksums() throws Exception {
        Code128Barcode code = new Code128Barcode();
        code.setText("AB123456C");
        // start B, A, B, to C, 12, 34, 56, to B, C, checksum, stop
        assertArrayEquals(new int[] {104, 33, 34, 99, 12, 34, 56, 100, 35, 79, 106}, symbols(code));
        assertEquals("AB123456C", code.getText());

        code.setText("A123");
        // Three digits stay in code B as values 17 to 19; checksum 104+33+34+54+76 = 301, and 301
        // mod 103 = 95.
        assertArrayEquals(new int[] {104, 33, 17, 18, 19, 95, 106}, symbols(code));
    }

    @Test
    public void code39UpperCasesAndDropsWhatItCannotEncode() {
        BarcodeGeneratorView view = view(5);
        assertFalse(view.setBarcodeText("ab-1#"));
        // Lower case is upper-cased and the # is dropped; that change gives false.
        assertEquals("AB-1", view.barcodeText);
    }

    @Test
    public void interleaved2Of5PadsAnOddCount() {
        Interleaved2Of5Barcode code = new Interleaved2Of5Barcode();
        code.setText("12345");
        assertEquals("12345", code.getText());
        // getText keeps the five given digits; checkedText gets a trailing 0 for an even count.
        assertEquals("123450", code.checkedText);
    }

    @Test
    public void eachTypeSaysWhichTextItTakes() {
        // isValidText takes lower case for type 5 although setBarcodeText upper-cases it, and
        // refuses é for type 4 and a fourteenth digit for type 0.
        Object[][] cases = {
                // type, allows empty, valid, invalid...
                {0, true, "4006381333931", "12a", "-1", "40063813339310"},
                {1, true, "96385074", "9638507a", "963850740"},
                {2, true, "036000291452", "0360002914520"},
                {4, false, "Ab 1!~", "é"},
                {5, false, "abc-1 $", "a_b"},
                {6, false, "0123", "12a"},
        };
        for (Object[] c : cases) {
            BarcodeGeneratorView view = view((Integer) c[0]);
            assertEquals("type " + c[0], c[1], view.isAllowEmpty());
            assertTrue("type " + c[0], view.isValidText((String) c[2]));
            for (int i = 3; i < c.length; i++) {
                assertFalse("type " + c[0] + " " + c[i], view.isValidText((String) c[i]));
            }
        }
    }
}
