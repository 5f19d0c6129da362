/*
 * Shows a cached QR bitmap in a square view as wide as the screen, and lets the user close, save
 * or share it. Close, save, share and back all check the same gate: the remove_ads preference,
 * App.interstitialAd and adShownCount. When the gate is open the action runs at once. Otherwise
 * the interstitial is shown, and the action runs from its dismissal callback, which also asks App
 * to load a new ad. Save and share both go through saveImage, which first redraws the view into
 * BannerAdHelper.cachedBitmap and then writes that bitmap out as a JPEG.
 */
package com.welratia.barcodemaker.qrcode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.welratia.barcodemaker.App;
import com.welratia.barcodemaker.BannerAdHelper;
import com.welratia.barcodemaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ShowQrCode extends AppCompatActivity {

    /**
     * Displays the QR bitmap; captureBitmap sizes its new bitmap from this view, so the view must
     * be laid out with a nonzero width and height before save or share run.
     */
    ImageView imageView;
    @Override
    public void onBackPressed() {

        InterstitialAd mInterstitialAd = App.interstitialAd;

        // Leaves at once when ads are removed, no interstitial is loaded, or adShownCount is
        // already nonzero. Otherwise leaving waits for the ad's dismissal below.
        if (amPref.getBoolean("remove_ads", false) || mInterstitialAd == null || adShownCount != 0) {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
        } else {
            mInterstitialAd.show(this);
            // On dismissal it requests a fresh interstitial for later screens, then finishes this
            // activity with the same slide animation as the direct path.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    App.loadInterstitialAd(getApplicationContext());
                    finish();
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            });
        }
    }

    private FrameLayout adContainer;
    SharedPreferences amPref;
    private AdView adView;
    /**
     * Read by saveImage to decide whether to toast the saved path; every caller sets it just
     * before calling saveImage.
     */
    boolean showToast;
    /**
     * Incremented after an ad shown by close, save or share is dismissed; once it is nonzero, all
     * four actions skip the ad and run at once.
     */
    int adShownCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_bitmap);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Replaces the process-wide VM policy with a freshly built one that has no checks enabled.
        StrictMode.setVmPolicy(builder.build());

        // The preference file and its boolean key are both named remove_ads; mode 0 is private to
        // the app.
        amPref = getSharedPreferences("remove_ads", 0);
        Boolean isAdsRemoved = amPref.getBoolean("remove_ads", false);

        // load the banner
        if (!isAdsRemoved) {
            // The banner exists only while ads are not removed: an AdView is built in code, given
            // the banner unit id, added to the container, and then loaded by the helper.
            adContainer = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(adView);
            BannerAdHelper bannerAdHelper = new BannerAdHelper();
            bannerAdHelper.loadBannerAd(this, adView);
        }
        TextView textView = findViewById(R.id.save);
        imageView = findViewById(R.id.image_view);

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        // Both sides take the screen width, so the view is square; a 1080-pixel-wide screen gives
        // a 1080 by 1080 view.
        int height = point.x;
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = width;

        // The bitmap comes from the static BannerAdHelper.cachedBitmap and is shown as is.
        Bitmap bitmap = BannerAdHelper.cachedBitmap;

        imageView.setImageBitmap(bitmap);

        // Close button: finishes with the left slide animation, after the interstitial when the
        // gate calls for one.
        Button btn = findViewById(R.id.button1);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InterstitialAd mInterstitialAd = App.interstitialAd;

                if (amPref.getBoolean("remove_ads", false) || mInterstitialAd == null || adShownCount != 0) {
                    finish();
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                } else {
                    mInterstitialAd.show(ShowQrCode.this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            adShownCount++;
                            App.loadInterstitialAd(getApplicationContext());
                            finish();
                            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
                }
            }
        });

// Save text: saves with the path toast enabled, after the interstitial when the gate calls for
// one.
textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InterstitialAd mInterstitialAd = App.interstitialAd;

                if (amPref.getBoolean("remove_ads", false) || mInterstitialAd == null || adShownCount != 0) {
                    showToast = true;
                    saveImage();
                } else {
                    mInterstitialAd.show(ShowQrCode.this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            adShownCount++;
                            App.loadInterstitialAd(getApplicationContext());
                            showToast = true;
                            saveImage();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
                }
            }
        });
    }

    private void captureBitmap() {
        // The bitmap takes the view's current size, not the source bitmap's, so the saved image is
        // the view as drawn on screen.
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        imageView.draw(canvas);
        // Overwrites the shared static field, so the compress call below, and any other reader of
        // cachedBitmap, gets this rendering.
        BannerAdHelper.cachedBitmap = bitmap;
    }

    private File saveImage() {
        captureBitmap();

        // Writes to a folder at the root of external storage; mkdirs creates it along with any
        // missing parents.
        String saveTo = Environment.getExternalStorageDirectory()
                .toString();
        File outPutFile = new File(saveTo
                + "/QR Scanner And barcode Maker");
        if (outPutFile.exists()) {
            outPutFile.delete();
        }
        outPutFile.mkdirs();
        Date date = new Date();
        // The name is "Image" plus the current time in milliseconds; at 12345 ms the file is
        // Image12345.jpg.
        String stDate = date.getTime() + ".jpg";
        String fileName = "Image" + stDate;

        File imageFile = new File(outPutFile, fileName);

        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
            // Quality 100 is the highest JPEG quality setting.
            BannerAdHelper.cachedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The toast shows the full path of the written file.
            if (showToast) {
                Toast.makeText(getApplicationContext(), "Image Saved to:" + imageFile,
                        Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // A file that could not be written is reported, and null tells share there is none.
            Toast.makeText(getApplicationContext(), "Image not saved: " + ex.getMessage(),
                    Toast.LENGTH_LONG).show();
            return null;
        }
        return imageFile;
    }

    /**
     * Share: saves without a toast, then hands the file to shareImage, after the interstitial when
     * the gate calls for one.
     */
    public void share(View v) {

        InterstitialAd mInterstitialAd = App.interstitialAd;

        if (amPref.getBoolean("remove_ads", false) || mInterstitialAd == null || adShownCount != 0) {
            // Sharing saves the image without the saved toast.
            showToast = false;
            File imageFile = saveImage();
            shareImage(imageFile);
        } else {
            mInterstitialAd.show(this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    adShownCount++;
                    App.loadInterstitialAd(getApplicationContext());
                    showToast = false;
                    File imageFile = saveImage();
                    shareImage(imageFile);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            });
        }

    }

    private void shareImage(File imageFile) {
        // saveImage gives null when the file could not be written; then there is nothing to share.
        if (imageFile == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file URI for the saved JPEG, passed to the receiving app as EXTRA_STREAM.
        Uri uri = Uri.fromFile(imageFile);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Wrapping the intent in a chooser lets the user pick the target app, titled "Share
        // Photo".
        startActivity(Intent.createChooser(intent, "Share Photo"));
    }
}
