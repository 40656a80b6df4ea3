/*
 * Shows one card frame downloaded from the URL in the "w_img" extra, titled with the "cat" extra,
 * and lets the user lay a gallery photo over it as a movable sticker. The upload button starts a
 * gallery pick, and onActivityResult decodes the chosen file into a StickerImageView added to
 * root1, setting stickerAdded. Save, share and wallpaper each capture the fmm container through
 * its drawing cache. Before capturing, they hide the sticker's handles when stickerAdded is set,
 * so the handles stay out of the output. Close and save also request an interstitial ad, which
 * displayInterstitial shows from the listener once it has loaded.
 */
package com.briteza;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class Cardmakeing1 extends AppCompatActivity {


    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final22);


        FrameLayout frameLayout  =  new FrameLayout(this);
        View inflate = getLayoutInflater().inflate(R.layout.final22, null);
        frameLayout.addView (inflate);

        // The banner request marks the emulator as a test device, and the same builder pattern is
        // repeated for each interstitial below.
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mAdView.loadAd(adRequest);
        imgd=findViewById(R.id.imaged);
        upload=findViewById(R.id.upload);
        save=findViewById(R.id.save2);
        share=findViewById(R.id.sh);
        wallpaper=findViewById(R.id.wl);
        TextView titleView=findViewById(R.id.titled);
        titleView.setText(getIntent().getStringExtra("cat"));

        progress=findViewById(R.id.progress1);
        ImageView  close=findViewById(R.id.im1);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh interstitial. onBackPressed is then called straight away
                // without waiting, so the ad appears only if its onAdLoaded listener fires
                // afterwards.
                mInterstitialAd = new InterstitialAd(Cardmakeing1.this);
                mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();

                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        displayInterstitial();
                    }
                });
                onBackPressed();
            }
        });
        fmm=findViewById(R.id.fmmm);
         root1=findViewById(R.id.root1);
         w_img=getIntent().getStringExtra("w_img");
        // The extra must be non-null because replaceAll is called on it. Spaces are
        // percent-encoded for the download, so "my card.jpg" becomes "my%20card.jpg".
        w_img=w_img.replaceAll(" ","%20");


        aq=new AQuery(this);


        // AQuery is set to allow at most 10 concurrent network fetches and to keep at most 50
        // bitmaps in each in-memory cache.
        AjaxCallback.setNetworkLimit(10);
        BitmapAjaxCallback.setIconCacheLimit(50);
        BitmapAjaxCallback.setCacheLimit(50);
        // The image is loaded into imgd with memory and file caching on and target width 0, so it
        // is not downsampled. The progress bar shows while the download runs, and
        // R.drawable.loding1 is the fallback image.
        aq.id(imgd).progress(progress).image(w_img, true, true, 0, R.drawable.loding1, null, -1);
upload.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The request code RESULT_LOAD_IMAGE (1) is what onActivityResult checks to recognise this
        // pick.
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }
});
        // fmm is the view whose drawing cache becomes the saved, shared or wallpaper bitmap, so
        // this white background is part of every capture.
        fmm.setBackgroundColor(Color.WHITE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd = new InterstitialAd(Cardmakeing1.this);
                mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();

                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        displayInterstitial();
                    }
                });
                // iv_sticker exists only after a photo has been picked, so the stickerAdded check
                // keeps a sticker-free card from dereferencing it.
                if(stickerAdded!=0) {
                    iv_sticker.setControlItemsHidden(true);
                }
                // The drawing cache gives a bitmap of fmm as currently drawn; hidden sticker
                // controls are therefore left out.
                fmm.setDrawingCacheEnabled(true);
                Bitmap bitmapp = fmm.getDrawingCache();
                File root = Environment.getExternalStorageDirectory();
                File folder = new File(root.getAbsolutePath() + "/MyNamePhotoPix");
                // mkdirs returns false when the folder already exists, and that result is not
                // checked, so a repeat save proceeds normally.
                folder.mkdirs();


                Random gen = new Random();
                int n = 10000;
                // File name suffix is drawn from 0..9999, and drawn again while an earlier save
                // holds that name.
                n = gen.nextInt(n);
                String fotoname = "mynamephotopix" + n + ".jpeg";

                File file = new File(folder, fotoname);
                while (file.exists()) file = new File(folder, "mynamephotopix" + gen.nextInt(10000) + ".jpeg");

                // A write failure is told to the user, and no MediaStore row is made for it.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // compress reports failure by returning false; throwing turns that into the
                    // same catch path as a stream error. The JPEG is written at quality 100.
                    if (!bitmapp.compress(Bitmap.CompressFormat.JPEG, 100, out)) throw new IOException();
                    out.flush();

                } catch (Exception e) {
                    Toast.makeText(getApplication(), "Your Pictures Not Saved ", Toast.LENGTH_LONG).show();
                    return;
                }


                ContentValues values = new ContentValues();

                // The row's DATA column points at the written file so the media provider lists it
                // as a JPEG image.
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");


                Cardmakeing1.this.getContentResolver().insert
                        (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Toast.makeText(getApplication(), "Your Pictures Saved ", Toast.LENGTH_LONG).show();
            }
        });
      share.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if(stickerAdded!=0) {
                  iv_sticker.setControlItemsHidden(true);
              }
              fmm.setDrawingCacheEnabled(true);
              Bitmap bit= fmm.getDrawingCache();

              // insertImage stores the bitmap in the media provider under the title "title" and
              // returns a content URI string, which the share intent carries as EXTRA_STREAM.
              String pathofBmp = MediaStore.Images.Media.insertImage(Cardmakeing1.this.getContentResolver(), bit,"title", null);
              Uri bmpUri = Uri.parse(pathofBmp);
              final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
              shareIntent.setType("image/*");
              shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
              Cardmakeing1.this.startActivity(Intent.createChooser(shareIntent, "Share Image!"));
          }
      });
        wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(stickerAdded!=0) {
                    iv_sticker.setControlItemsHidden(true);
                }
                fmm.setDrawingCacheEnabled(true);
                Bitmap bit= fmm.getDrawingCache();
                // The application context is used for the WallpaperManager instance rather than
                // the activity itself.
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(Cardmakeing1.this.getApplicationContext());
                try {
                    // setBitmap replaces the system wallpaper. On IOException the method returns
                    // early, so only the failure toast is shown.
                    myWallpaperManager.setBitmap(bit);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplication(), "Wallpaper Not Set ", Toast.LENGTH_LONG).show();
                    return;
                }


                Toast.makeText(getApplication(), "Set Wallpaper ", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * The isLoaded check stops show from running on an ad that has not finished loading; callers
     * reach this method from onAdLoaded.
     */
    private void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    private static int RESULT_LOAD_IMAGE = 1;

    /**
     * Only a successful gallery pick with data is handled. The picked URI is queried for its DATA
     * column to get a file path, which is decoded full-size into a drawable for a new sticker.
     * Every pick adds another StickerImageView to root1, and iv_sticker is reassigned to the
     * newest one. As a result, save, share and wallpaper hide the controls of that latest sticker
     * only.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Move to first row
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String imgDecodableString = cursor.getString(columnIndex);
            cursor.close();
            BitmapDrawable ob = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(imgDecodableString));
           iv_sticker = new StickerImageView(this);
            iv_sticker.setImageDrawable(ob);
            root1.addView(iv_sticker);
            stickerAdded=1;

        }}


    private StickerImageView iv_sticker;
    /**
     * fmm is the captured container, and root1 is where stickers are added.
     */
    private FrameLayout fmm;
    private FrameLayout root1;
    private String w_img;
    // stickerAdded becomes 1 once the user has picked a photo, so iv_sticker exists
private int stickerAdded,i1;
    private Bitmap myBitmap;
    private AQuery aq;
    private ProgressBar progress;
    private ImageView imgd;
    private Button  upload, save, share,wallpaper;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    private String title;

}
