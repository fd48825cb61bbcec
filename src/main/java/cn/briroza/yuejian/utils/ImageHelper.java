/*
 * Only the dialog and the activity start happen here. The calling activity's onActivityResult must
 * handle both request codes, and for the camera case it must read the photo from the fixed file,
 * since EXTRA_OUTPUT directs the image there.
 */
package cn.briroza.yuejian.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Lets the user take a head picture with the camera (result 10002, written to PHOTO_FILE_NAME on
 * external storage) or pick one from the gallery (result 10001).
 */
public class ImageHelper {

    public static final String PHOTO_FILE_NAME = "yuejian_head.jpg";

    public static void startChoiceImageActivity(final Activity activity) {
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item index: 0 is the camera item, and any other
                        // value opens the gallery.
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The same fixed file name is used each time, so a new photo
                            // overwrites the previous one.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                                    new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
                            activity.startActivityForResult(intent, 10002);
                        } else {
                            // The gallery pick returns the chosen image's content URI in the
                            // result Intent.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intent, 10001);
                        }
                    }
                }).show();
    }
}
