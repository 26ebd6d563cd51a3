/*
 * Lets the user take or pick a photo, saves it to a cache file, shows it as a preview and posts it
 * to a server with details taken from the launching intent. onCreate opens the camera or picker,
 * onActivityResult writes the returned image into the shared photo file and then calls upload, and
 * upload finishes the activity once the asynchronous post succeeds or fails.
 */
package com.garrivia.chickenfree.imageSubmission;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cz.msebera.android.httpclient.Header;

/**
 * Takes ("camera") or picks ("gallery") a photo of a recipe and uploads it under the recipe's
 * shortCode, the user's id and the submission type.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request codes that onActivityResult uses to pick how the returned image is read.
     */
    static final int CAMERA = 1, GALLERY = 2;
    /**
     * Single cache file, set in onCreate before any result can arrive and overwritten by each new
     * photo.
     */
    File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_submission);
        photo = new File(getCacheDir(), "upload.jpg");
        // A recreated activity has already launched the picker, so it is launched only on first
        // creation.
        if (savedInstanceState == null) {
            try {
                // Any action other than "camera", including a missing extra, opens the gallery
                // picker.
                if ("camera".equals(getIntent().getStringExtra("action")))
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
                else
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY);
            } catch (Exception e) {
                // Reached if no app can handle the intent, in which case the activity simply
                // closes.
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result closes the activity without uploading.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        try {
            OutputStream out = new FileOutputStream(photo);
            if (requestCode == CAMERA) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                InputStream in = getContentResolver().openInputStream(data.getData());
                byte[] buffer = new byte[8192];
                // Copies 8192-byte chunks until read reports end of stream.
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                in.close();
            }
            out.close();
            // Runs only after the stream is closed, so the file is complete.
            upload();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.upload_failed, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    void upload() throws Exception {
        ((ImageView) findViewById(R.id.upload_preview)).setImageURI(Uri.fromFile(photo));
        BaseValues helper = new BaseValues(this, null, null);
        Intent intent = getIntent();
        RequestParams params = new RequestParams();
        params.put("image", photo);
        // The base address is decoded at runtime, then the helper's query and the three intent
        // extras are appended.
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + helper.buildFullQuery()
                + "&type=" + intent.getStringExtra("type") + "&code=" + intent.getStringExtra("shortCode") + "&userid=" + intent.getStringExtra("userID");
        // Both callbacks show a toast and close the activity, so it ends whatever the outcome.
        helper.getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Toast.makeText(MainActivity.this, R.string.upload_done, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(MainActivity.this, R.string.upload_failed, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
