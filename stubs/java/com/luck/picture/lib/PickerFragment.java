// Replacement for PictureSelector's picker (com.luck.picture.lib), which Maven Central does not serve.
// A headless fragment that starts the system picker and copies the picked files into the cache dir.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickerFragment extends Fragment {
    static final String TAG = "picture_selector";
    public static final int REQUEST_CODE = 188;

    String mimeType;
    int maxSelectNum;
    OnResultCallbackListener<LocalMedia> listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(mimeType);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (maxSelectNum > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<LocalMedia> result = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (int i = 0; i < uris.size() && result.size() < maxSelectNum; i++) {
                try {
                    LocalMedia media = new LocalMedia();
                    media.setRealPath(copyToCache(requireContext(), uris.get(i), i).getAbsolutePath());
                    result.add(media);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (result.isEmpty()) {
            listener.onCancel();
        } else {
            listener.onResult(result);
        }
    }

    private static File copyToCache(Context context, Uri uri, int index) throws IOException {
        File out = new File(context.getCacheDir(), "picked_" + System.nanoTime() + "_" + index);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
        return out;
    }
}
