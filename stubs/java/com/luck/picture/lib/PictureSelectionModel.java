// Replacement for PictureSelector's PictureSelectionModel (com.luck.picture.lib), which Maven Central does not serve.
package com.luck.picture.lib;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public final class PictureSelectionModel {
    private final Fragment caller;
    private final String mimeType;
    private int maxSelectNum = 1;

    PictureSelectionModel(Fragment caller, int chooseMode) {
        this.caller = caller;
        this.mimeType = chooseMode == PictureMimeType.ofImage() ? "image/*" : "*/*";
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Accepted for the caller; the system picker has its own preview. */
    public PictureSelectionModel isPreviewVideo(boolean previewVideo) {
        return this;
    }

    /** Accepted for the caller; the system picker draws its own thumbnails. */
    public PictureSelectionModel imageEngine(ImageEngine imageEngine) {
        return this;
    }

    /** Opens the picker; the listener hears onResult (at most maxSelectNum files) or onCancel. */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PickerFragment picker = new PickerFragment();
        picker.mimeType = mimeType;
        picker.maxSelectNum = maxSelectNum;
        picker.listener = listener;
        caller.getChildFragmentManager().beginTransaction().add(picker, PickerFragment.TAG).commit();
    }
}
