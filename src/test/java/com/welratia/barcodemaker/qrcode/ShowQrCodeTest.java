/*
 * Robolectric tests of the result screen. A fresh App is created for each test, and its onCreate
 * loads an interstitial at once, so App.interstitialAd is non-null when a test begins; tests that
 * want actions to run directly null it before starting the activity. They check the shown picture,
 * the saved file, the share chooser, the close animations and the order of ad and action.
 */
package com.welratia.barcodemaker.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.welratia.barcodemaker.App;
import com.welratia.barcodemaker.BannerAdHelper;
import com.welratia.barcodemaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShowQrCodeTest {

    /**
     * Prefix of the success toast; the rest of that text is the saved file's path.
     */
    private static final String TOAST = "Image Saved to:";

    @Before
    public void setUp() {
        // ShowQrCode shows this static bitmap, so it must be set before each start().
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        BannerAdHelper.cachedBitmap = bitmap;
    }

    @After
    public void tearDown() {
        // Clears the static ad so no test leaves a showable ad behind; the next test's App still
        // loads a new one.
        App.interstitialAd = null;
    }

    private ShowQrCode start() {
        return Robolectric.buildActivity(ShowQrCode.class).setup().get();
    }

    private View shareButton(ShowQrCode activity) {
        // Found by position, as the second child of the save button's parent, so reordering that
        // layout breaks these tests.
        return ((ViewGroup) activity.findViewById(R.id.save).getParent()).getChildAt(1);
    }

    private File savedFile(String toast) {
        assertTrue(toast, toast.startsWith(TOAST));
        return new File(toast.substring(TOAST.length()));
    }

    @Test
    public void showsTheBitmapAsAScreenWideSquareWithABanner() {
        ShowQrCode activity = start();

        ImageView imageView = activity.findViewById(R.id.image_view);
        assertSame(BannerAdHelper.cachedBitmap,
                ((BitmapDrawable) imageView.getDrawable()).getBitmap());
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        assertEquals(screen.x, imageView.getWidth());
        // Both sides equal the screen width, so the picture shows as a square whatever the
        // bitmap's own 40 by 40 size.
        assertEquals(screen.x, imageView.getHeight());

        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        // Exactly one AdView is added to the container when ads are not removed.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void saveWritesAScreenSizedJpegAndToastsItsPath() {
        App.interstitialAd = null;
        ShowQrCode activity = start();
        ImageView imageView = activity.findViewById(R.id.image_view);

        activity.findViewById(R.id.save).performClick();

        File file = savedFile(ShadowToast.getTextOfLatestToast());
        // The file goes into that folder directly under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "QR Scanner And barcode Maker"),
                file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decodes only the header, giving type and size without pixels; the size matches the image
        // view, not the 40 by 40 source bitmap.
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(imageView.getWidth(), options.outWidth);
        assertEquals(imageView.getHeight(), options.outHeight);
    }

    @Test
    public void shareSavesWithoutToastAndOffersTheFileAsImage() {
        App.interstitialAd = null;
        ShowQrCode activity = start();

        shareButton(activity).performClick();

        // Share saves the file as save does, but without its toast.
        assertEquals(0, ShadowToast.shownToastCount());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent in EXTRA_INTENT, and the file goes as an EXTRA_STREAM
        // URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(stream.getPath());
        assertTrue(file.isFile());
        assertEquals("QR Scanner And barcode Maker", file.getParentFile().getName());
    }

    @Test
    public void aFailedSaveIsReportedAndNothingIsShared() throws Exception {
        App.interstitialAd = null;
        File notADirectory = File.createTempFile("storage", null);
        // The storage root is placed under a plain file, so the folder cannot be made and the save
        // fails.
        ShadowEnvironment.setExternalStorageDirectory(new File(notADirectory, "sdcard").toPath());
        ShowQrCode activity = start();

        activity.findViewById(R.id.save).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Image not saved"));
        shareButton(activity).performClick();
        // After a failed save, share starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closeAndBackLeaveWithTheSlide() {
        App.interstitialAd = null;
        ShowQrCode closed = start();
        closed.findViewById(R.id.button1).performClick();
        assertTrue(closed.isFinishing());
        // Close ends with the left slide pair; back is only checked for the enter animation.
        assertEquals(R.anim.left_slide_in, shadowOf(closed).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.left_slide_out, shadowOf(closed).getPendingTransitionExitAnimationResourceId());

        ShowQrCode backed = start();
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
        assertEquals(R.anim.left_slide_in, shadowOf(backed).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void loadedInterstitialIsShownFirstThenReloaded() {
        // App loads the first interstitial when it starts.
        assertNotNull(App.interstitialAd);
        InterstitialAd first = App.interstitialAd;
        ShowQrCode saver = start();

        saver.findViewById(R.id.save).performClick();
        // With an interstitial loaded, save waits: nothing is saved until the ad's dismissal runs
        // on the main looper.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(savedFile(ShadowToast.getTextOfLatestToast()).isFile());
        assertNotNull(App.interstitialAd);
        // Dismissal also started a new load, which completes at once, so a different ad is ready
        // for the next screen.
        assertNotSame(first, App.interstitialAd);
        // Once an interstitial was shown here, the next action goes direct.
        shareButton(saver).performClick();
        assertNotNull(shadowOf(saver).getNextStartedActivity());

        ShowQrCode sharer = start();
        shareButton(sharer).performClick();
        // A new screen shows the ad loaded by the previous one, so its share waits for the
        // dismissal too.
        assertNull(shadowOf(sharer).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(sharer).getNextStartedActivity());

        ShowQrCode closer = start();
        closer.findViewById(R.id.button1).performClick();
        // Close and back also wait for the ad, so the activity is not finishing until the looper
        // idles.
        assertFalse(closer.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closer.isFinishing());

        ShowQrCode backer = start();
        InterstitialAd beforeBack = App.interstitialAd;
        backer.onBackPressed();
        assertFalse(backer.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backer.isFinishing());
        // Back too triggers a reload after its ad is dismissed.
        assertNotSame(beforeBack, App.interstitialAd);
    }

    @Test
    public void removedAdsMeanNoBannerAndNoInterstitial() {
        // commit() writes synchronously, so the flag is stored before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("remove_ads", 0).edit()
                .putBoolean("remove_ads", true).commit();
        InterstitialAd loaded = App.interstitialAd;
        ShowQrCode activity = start();

        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildCount());
        activity.findViewById(R.id.save).performClick();
        assertTrue(savedFile(ShadowToast.getTextOfLatestToast()).isFile());
        activity.findViewById(R.id.button1).performClick();
        assertTrue(activity.isFinishing());
        // With ads removed nothing shows or reloads the interstitial, so the object App loaded is
        // untouched.
        assertSame(loaded, App.interstitialAd);
    }
}
