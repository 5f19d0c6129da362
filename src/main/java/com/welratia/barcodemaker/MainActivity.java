/*
 * Launcher screen that turns typed text into a barcode picture. The spinner's choice sets the
 * encoder type on the barcode view. The show button checks the text against that type, sets it,
 * draws the view into a bitmap and passes the bitmap to the next screen through a static field
 * rather than the intent.
 */
package com.welratia.barcodemaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.welratia.barcodemaker.barcode.BarcodeGeneratorView;
import com.welratia.barcodemaker.qrcode.ShowQrCode;

/**
 * The launcher: picks a barcode type, takes the text, and hands the drawn barcode to ShowQrCode.
 */
public class MainActivity extends AppCompatActivity {

    /** The type number of each entry of R.array.barcode_types, as the encoders' getType() give it. */
    private static final int[] TYPES = {0, 1, 2, 4, 5, 6};

    private EditText barcodeText;
    private BarcodeGeneratorView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        barcodeText = findViewById(R.id.barcode_text);
        barcodeView = findViewById(R.id.barcode_view);

        Spinner spinner = findViewById(R.id.barcode_type);
        spinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.barcode_types,
                android.R.layout.simple_spinner_item));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes TYPES, so position 3 gives type 4, which the tests use as Code
                // 128; TYPES needs an entry for every spinner item.
                barcodeView.setType(TYPES[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                show();
            }
        });
    }

    private void show() {
        String text = barcodeText.getText().toString();
        // Empty text fails only for types that refuse it, and any text must pass isValidText: the
        // first type refuses "12ab", while Code 128 refuses "" and takes "12ab".
        if ((text.isEmpty() && !barcodeView.isAllowEmpty()) || !barcodeView.isValidText(text)) {
            barcodeText.setError(getString(R.string.invalid_text));
            return;
        }
        barcodeView.setBarcodeText(text);
        // Sized to the view's current on-screen size, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(barcodeView.getWidth(), barcodeView.getHeight(),
                Bitmap.Config.ARGB_8888);
        barcodeView.draw(new Canvas(bitmap));
        // Set before startActivity so the picture is in place when ShowQrCode is created.
        BannerAdHelper.cachedBitmap = bitmap;
        startActivity(new Intent(this, ShowQrCode.class));
    }
}
