// Replacement for PictureSelector (com.luck.picture.lib), which Maven Central does not serve.
// Hands the choice to the system picker.
package com.luck.picture.lib;

import androidx.fragment.app.Fragment;

public final class PictureSelector {
    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(fragment, chooseMode);
    }
}
