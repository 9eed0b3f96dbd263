// Replacement for PictureSelector's LocalMedia (com.luck.picture.lib), which Maven Central does not serve.
package com.luck.picture.lib.entity;

/** One picked file; realPath is a readable file path. */
public class LocalMedia {
    /**
     * PictureSelector's LocalMedia also carries path, MIME type and size; only realPath exists
     * here.
     */
    private String realPath;

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }
}
