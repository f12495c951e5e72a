// Stand-in for PickImage's PickSetup (not served here): how the picker dialog looks and what it
// offers. The stand-in dialog shows no progress or icons and has no system-dialog or flip mode,
// so those settings are kept but change nothing.
package com.vansuita.pickimage.bundle;

import android.graphics.Color;
import android.widget.LinearLayout;

import com.vansuita.pickimage.enums.EPickType;

import java.io.Serializable;

/**
 * The fields the stub dialog reads are public so it can read them directly, while the library
 * keeps its setup fields behind getters.
 */
public class PickSetup implements Serializable {

    public String title = "Choose";
    public int titleColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    private String progressText = "Loading...";
    private int progressTextColor = Color.DKGRAY;
    public String cancelText = "Cancel";
    public int cancelTextColor = Color.DKGRAY;
    public int buttonTextColor = Color.DKGRAY;
    public float dimAmount = 0.3f;
    private boolean flip;
    public int maxSize = 300;
    public EPickType[] pickTypes = {EPickType.CAMERA, EPickType.GALLERY};
    public String cameraButtonText = "Camera";
    public String galleryButtonText = "Gallery";
    private int iconGravity;
    public int buttonOrientation = LinearLayout.VERTICAL;
    private boolean systemDialog;

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public PickSetup setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public PickSetup setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public PickSetup setProgressText(String progressText) {
        this.progressText = progressText;
        return this;
    }

    public PickSetup setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
        return this;
    }

    public PickSetup setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public PickSetup setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
        return this;
    }

    public PickSetup setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public PickSetup setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public PickSetup setFlip(boolean flip) {
        this.flip = flip;
        return this;
    }

    public PickSetup setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public PickSetup setPickTypes(EPickType... pickTypes) {
        this.pickTypes = pickTypes;
        return this;
    }

    public PickSetup setCameraButtonText(String cameraButtonText) {
        this.cameraButtonText = cameraButtonText;
        return this;
    }

    public PickSetup setGalleryButtonText(String galleryButtonText) {
        this.galleryButtonText = galleryButtonText;
        return this;
    }

    public PickSetup setIconGravity(int iconGravity) {
        this.iconGravity = iconGravity;
        return this;
    }

    public PickSetup setButtonOrientation(int buttonOrientation) {
        this.buttonOrientation = buttonOrientation;
        return this;
    }

    public PickSetup setSystemDialog(boolean systemDialog) {
        this.systemDialog = systemDialog;
        return this;
    }
}
