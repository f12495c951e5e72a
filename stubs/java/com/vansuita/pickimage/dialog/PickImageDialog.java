// Stand-in for PickImage's PickImageDialog (not served here): a plain dialog with one button per
// pick type of the setup and a cancel button. Gallery hands back the newest picture in the
// device's Pictures directory; Camera asks a camera app for a photo (ACTION_IMAGE_CAPTURE) and
// saves the one it returns to a file. The picture goes to the IPickResult as a bitmap no larger
// than the setup's max size, with its file path.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickCancel;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PickImageDialog extends DialogFragment {

    private static final String SETUP = "pick_setup";
    private static final int CAMERA_REQUEST = 4301;

    private IPickResult onPickResult;
    private IPickCancel onPickCancel;

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        Bundle args = new Bundle();
        args.putSerializable(SETUP, setup != null ? setup : new PickSetup());
        dialog.setArguments(args);
        return dialog;
    }

    public PickImageDialog setOnPickResult(IPickResult onPickResult) {
        this.onPickResult = onPickResult;
        return this;
    }

    public PickImageDialog setOnPickCancel(IPickCancel onPickCancel) {
        this.onPickCancel = onPickCancel;
        return this;
    }

    public PickImageDialog show(FragmentManager fragmentManager) {
        show(fragmentManager, "PickImageDialog");
        return this;
    }

    private PickSetup setup() {
        return (PickSetup) requireArguments().getSerializable(SETUP);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PickSetup setup = setup();
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(setup.backgroundColor);

        TextView title = new TextView(requireContext());
        title.setText(setup.title);
        title.setTextColor(setup.titleColor);
        root.addView(title);

        LinearLayout buttons = new LinearLayout(requireContext());
        buttons.setOrientation(setup.buttonOrientation);
        for (EPickType type : setup.pickTypes) {
            Button button = new Button(requireContext());
            button.setText(type == EPickType.CAMERA ? setup.cameraButtonText : setup.galleryButtonText);
            button.setTextColor(setup.buttonTextColor);
            button.setOnClickListener(v -> {
                if (type == EPickType.CAMERA) {
                    launchCamera();
                } else {
                    pickFromGallery();
                }
            });
            buttons.addView(button);
        }
        root.addView(buttons);

        Button cancel = new Button(requireContext());
        cancel.setText(setup.cancelText);
        cancel.setTextColor(setup.cancelTextColor);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (onPickCancel != null) {
                onPickCancel.onCancelClick();
            }
        });
        root.addView(cancel);

        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(setup.dimAmount);
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onPickCancel != null) {
            onPickCancel.onCancelClick();
        }
    }

    private void pickFromGallery() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File newest = null;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        if (newest == null) {
            deliver(new PickResult().setError(new FileNotFoundException("No picture in " + dir)));
        } else {
            deliver(resultFor(newest));
        }
    }

    private void launchCamera() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
        } catch (ActivityNotFoundException e) {
            deliver(new PickResult().setError(e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAMERA_REQUEST) {
            return;
        }
        // The intent carries no EXTRA_OUTPUT, so a camera app hands back only a small thumbnail
        // bitmap in the "data" extra, and that thumbnail is what gets saved and scaled; the
        // library instead has the camera write a full-size photo to a file.
        Bitmap photo = resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo == null) {
            dismissAllowingStateLoss();
            return;
        }
        File file = new File(requireContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            deliver(new PickResult().setError(e));
            return;
        }
        deliver(resultFor(file));
    }

    private PickResult resultFor(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return new PickResult().setError(new IOException("Not a picture: " + file));
        }
        int maxSize = setup().maxSize;
        int larger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && larger > maxSize) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSize / larger,
                    bitmap.getHeight() * maxSize / larger, true);
        }
        return new PickResult().setBitmap(bitmap).setPath(file.getAbsolutePath());
    }

    private void deliver(PickResult result) {
        dismissAllowingStateLoss();
        if (onPickResult != null) {
            onPickResult.onPickResult(result);
        }
    }
}
