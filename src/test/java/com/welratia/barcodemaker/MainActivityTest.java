/*
 * Robolectric tests of the launcher screen: they type text, click show, and check either the
 * started ShowQrCode intent and the static bitmap, or the error set on the text field.
 */
package com.welratia.barcodemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.welratia.barcodemaker.barcode.BarcodeGeneratorView;
import com.welratia.barcodemaker.qrcode.ShowQrCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance per test method, so each test starts with a fresh activity.
     */
    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Intent show(String text) {
        ((EditText) activity.findViewById(R.id.barcode_text)).setText(text);
        activity.findViewById(R.id.show).performClick();
        // Null when the click started nothing, which is how a refused text shows.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void choose(int position) {
        ((Spinner) activity.findViewById(R.id.barcode_type)).setSelection(position);
        // Runs pending main-looper work so the spinner's listener has set the new type before the
        // next show.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showHandsTheDrawnBarcodeToShowQrCode() {
        // Cleared first so a non-null value afterwards can only come from this click.
        BannerAdHelper.cachedBitmap = null;

        Intent started = show("400638133393");

        assertEquals(ShowQrCode.class.getName(), started.getComponent().getClassName());
        BarcodeGeneratorView view = activity.findViewById(R.id.barcode_view);
        // The view keeps the twelve typed digits; the thirteenth, the check digit, is only in the
        // encoder's text.
        assertEquals("400638133393", view.barcodeText);
        Bitmap picture = BannerAdHelper.cachedBitmap;
        assertEquals(view.getWidth(), picture.getWidth());
        assertEquals(view.getHeight(), picture.getHeight());
        // Scans the middle row: one black pixel anywhere proves bars were drawn, and a white first
        // pixel shows the left edge stays blank.
        int y = picture.getHeight() / 2;
        boolean bar = false;
        for (int x = 0; x < picture.getWidth(); x++) {
            bar |= picture.getPixel(x, y) == Color.BLACK;
        }
        assertTrue("bars drawn", bar);
        assertEquals(Color.WHITE, picture.getPixel(0, y));
    }

    @Test
    public void textTheChosenTypeCannotTakeIsRefused() {
        EditText text = activity.findViewById(R.id.barcode_text);

        assertNull(show("12ab"));
        assertNotNull(text.getError());

        choose(3); // Code 128 takes letters, not an empty text
        text.setError(null);
        assertNull(show(""));
        assertNotNull(text.getError());
        assertNotNull(show("12ab"));
    }
}
