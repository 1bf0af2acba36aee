/*
 * Turns a click in a two-item image chooser dialog into a started activity. Item 0 opens a content
 * picker for any image type with request code 2. Item 1 opens the camera, with its output pointed
 * at the stored file, and uses request code 1. Results come back through the host activity's
 * onActivityResult, which tells the two cases apart by these codes.
 */
package com.caltevik.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 图片选择对话框监听器 需要传入Activity
 */
public class ImageSelectDialogListener implements DialogInterface.OnClickListener
{
    private Activity
            mAct;
    /**
     * Public; the camera case passes this file's URI to the camera as its output target.
     */
    public File mPhotoPath;


    public ImageSelectDialogListener(Activity act, String photoPath)
    {
        mAct = act;
        mPhotoPath = new File(photoPath);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // With a null activity, a click does nothing.
        if(mAct != null)
        {
            Intent intent = null;
            int req_code;

            switch(which)
            {
                case 0: //相册
                    req_code = 2;

                    intent = new Intent();
                    /* 开启Pictures画面Type设定为image */
                    intent.setType("image/*");
                    /* 使用Intent.ACTION_GET_CONTENT这个Action */
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    break;

                case 1: //拍照
                    req_code = 1;

                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoPath));
                    break;

                default:
                    // Any index other than 0 or 1 throws, so the dialog must list exactly these
                    // two items, in this order.
                    throw new IllegalAccessError("RequestCode is invalid!");

            }


            mAct.startActivityForResult(intent, req_code);
        }


    }
}
