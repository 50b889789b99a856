// Stand-in for the unserved EasyPhotos library: the album, here the system picker (and camera); it returns the photos chosen as file paths under "keyOfEasyPhotosResult".
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class EasyPhotosActivity extends Activity {
    public static final String SHOW_CAMERA = "easyphotos.showCamera", AUTHORITY = "easyphotos.authority", COUNT = "easyphotos.count";
    private File capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("capture");
            capture = path == null ? null : new File(path);
            return;
        }
        // The album here is the system picker, not the library's photo grid; a count above 1 only
        // allows multiple picks, and any picks past the count are dropped when the result arrives.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(COUNT, 1) > 1);
        Intent chooser = Intent.createChooser(pick, null);
        String authority = getIntent().getStringExtra(AUTHORITY);
        if (getIntent().getBooleanExtra(SHOW_CAMERA, false) && authority != null) {
            try {
                capture = new File(new File(getCacheDir(), "easyphotos"), "IMG_" + System.currentTimeMillis() + ".jpg");
                capture.getParentFile().mkdirs();
                Uri output = FileProvider.getUriForFile(this, authority, capture);
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            } catch (IllegalArgumentException e) {
                capture = null;
            }
        }
        startActivityForResult(chooser, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (capture != null) outState.putString("capture", capture.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Photo> photos = new ArrayList<>();
        int count = getIntent().getIntExtra(COUNT, 1);
        ClipData clip = data == null ? null : data.getClipData();
        if (resultCode == RESULT_OK) {
            try {
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount() && photos.size() < count; i++) photos.add(toPhoto(clip.getItemAt(i).getUri()));
                } else if (data != null && data.getData() != null) {
                    photos.add(toPhoto(data.getData()));
                } else if (capture != null && capture.length() > 0) {
                    photos.add(new Photo(capture.getPath()));
                }
            } catch (IOException e) {
                photos.clear();
            }
        }
        if (photos.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        finish();
    }

    private Photo toPhoto(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return new Photo(uri.getPath());
        File dir = new File(getCacheDir(), "easyphotos");
        dir.mkdirs();
        // Content URIs are copied to a temp file in the cache, so the returned path names that
        // copy, not the picked image itself.
        File file = File.createTempFile("IMG_", ".jpg", dir);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return new Photo(file.getPath());
    }
}
