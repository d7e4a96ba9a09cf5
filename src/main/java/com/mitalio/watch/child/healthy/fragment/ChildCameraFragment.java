/*
 * Lets the user take a photo with UseCameraActivity or pick one from the gallery, shows it with a
 * caption box, and uploads it with the caption and the device Guid as an AVObject. onClick starts
 * activities for result, using request code 0 for the camera and 2 for the album. onActivityResult
 * decodes and downsamples the image and writes it as JPEG to the file named by
 * CameraFragmentUtil.photoPath and photoName. It then hides pv and shows du. The upload button
 * reads that same file back with readFileData and saves it in the background. On success it opens
 * CameraActivity and finishes the host activity. The static tag records whether the last result
 * was a photo (0) or a video (1), and that value decides what the upload button sends.
 */
package com.mitalio.watch.child.healthy.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;
import com.mitalio.watch.child.ahome.utils.SDCardUtils;
import com.mitalio.watch.child.healthy.acty.CameraActivity;
import com.mitalio.watch.child.healthy.bean.CameraFragmentUtil;
import com.mitalio.watch.child.healthy.bean.UseCameraActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * 手表新日志页面
 */
public class ChildCameraFragment extends Fragment implements View.OnClickListener {
    /**
     * 图片保存sd卡路径
     */
    public static final String PHOTO_SD_PATH = SDCardUtils.getSDCardPath() + File.separator + "ssgm" + File.separator + "photo";
    /**
     * 图片保存内存路径
     */
    public static final String PHOTO_PATH = SDCardUtils.getRootDirectoryPath() + File.separator + "ssgm" + File.separator + "photo";
    /**
     * 视频保存sd卡路径
     */
    public static final String VIDEO_SD_PATH = SDCardUtils.getSDCardPath() + File.separator + "ssgm" + File.separator + "video";
    /**
     * 视频保存内存路径
     */
    public static final String VIDEO_PATH = SDCardUtils.getRootDirectoryPath() + File.separator + "ssgm" + File.separator + "video";

    /**
     * Static, so every instance of this fragment shares it and it outlives a recreated fragment.
     * onActivityResult sets it: 0 makes the upload send the photo at CameraFragmentUtil's path,
     * and 1 makes it send videoPath/videoName.
     */
    private static int tag = 0;
    private Button btnPhoto, btnVedio, btnDel, btnUpload, btnAlbum;
    private EditText Journal;
    private String strJournal;
    private TextView strTitle;
    private ImageView camera_title_image;

    private LinearLayout pv, du;
    private ImageView imgView;
    private WebView webView;

    private DevicesInfo info;
    private Activity mContext;
    private SharedPreferences sp;
    private String strGuid;

    private Bitmap bitmap;
    /**
     * Limit in pixels on the longer side of an image; getBitmap and compressBitmap subsample any
     * image larger than this.
     */
    final int IMAGE_MAX_SIZE = 1024;
    private ContentResolver mContentResolver;
    private String videoPath;
    private String videoName;

    public ChildCameraFragment() {
    }

    /**
     * 创建文件夹
     *
     * @param photoPath 照片文件路径
     */
    public static void mkdirs(String photoPath) {
        // Creates the directory and any missing parents, and does nothing if it already exists.
        // The boolean result of mkdirs is ignored, so a failure only shows later when a
        // FileOutputStream on that path throws FileNotFoundException.
        File file = new File(photoPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is kept here because onCreate, onCreateView and the upload callback
        // all use it as their Context.
        this.mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so mContext is already set here; getBitmap and
        // compressBitmap open image streams by URI through this resolver.
        mContentResolver = mContext.getContentResolver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.watch_child_healthy_fragment_camera, container, false);
        // Loads the DevicesInfo row whose id is 1 through LitePal.
        info = DataSupport.find(DevicesInfo.class, 1L);
        btnPhoto = (Button) view.findViewById(R.id.camera_btn_photo);
        btnVedio = (Button) view.findViewById(R.id.camera_btn_video);
        btnDel = (Button) view.findViewById(R.id.camera_btn_del);
        btnUpload = (Button) view.findViewById(R.id.camera_btn_up);
        btnAlbum = (Button) view.findViewById(R.id.camera_btn_album);
        Journal = (EditText) view.findViewById(R.id.camera_edittext);
        strTitle = (TextView) view.findViewById(R.id.camera_title_name_text);
        camera_title_image = (ImageView) view.findViewById(R.id.camera_title_image);

        btnPhoto.setOnClickListener(this);
        btnVedio.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        camera_title_image.setOnClickListener(this);

        pv = (LinearLayout) view.findViewById(R.id.camera_pv);
        du = (LinearLayout) view.findViewById(R.id.camera_du);
        imgView = (ImageView) view.findViewById(R.id.camera_img_photo);
        webView = (WebView) view.findViewById(R.id.camera_web_video);
        sp = mContext.getSharedPreferences("Spreferences_Devices", Activity.MODE_PRIVATE);
        // Guid comes from the "Spreferences_Devices" preferences, with an empty string when the
        // key is absent, and upfile sends it as the "Guid" field.
        strGuid = sp.getString("Guid", "");
        strTitle.setText("新日志");
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        FragmentTransaction ft = null;
        switch (v.getId()) {
            case R.id.camera_title_image:
                // The title image replaces whatever is in the photo_content container with a new
                // ChildPhotoAlbumFragment.
                ft = getFragmentManager().beginTransaction();
                ChildPhotoAlbumFragment newFragment = new ChildPhotoAlbumFragment();
                ft.replace(R.id.photo_content, newFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
                break;
            case R.id.camera_btn_photo:
                intent = new Intent(mContext, UseCameraActivity.class);
                // Request code 0: the result comes back in onActivityResult case 0, with the
                // photo's path in the "image_path" extra.
                startActivityForResult(intent, 0);
                break;
            case R.id.camera_btn_album:
                // Request code 2: the gallery returns the chosen image's URI in data.getData(),
                // which onActivityResult case 2 handles.
                Intent intentAlbum = new Intent(Intent.ACTION_PICK, null);
                intentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentAlbum, 2);
                break;
            case R.id.camera_btn_video:
                ToastUtils.makeShortToast(mContext, "暂不支持此功能");
                break;
            case R.id.camera_btn_del:
                // Deletes the file named by the shared photoPath and photoName, puts the layout
                // back to pv with preview, video and caption hidden, and frees the bitmap's
                // pixels.
                SDCardUtils.deleteTempFile(CameraFragmentUtil.photoPath + File.separator + CameraFragmentUtil.photoName);

                pv.setVisibility(View.VISIBLE);
                du.setVisibility(View.GONE);
                imgView.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                Journal.setVisibility(View.GONE);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                break;
            case R.id.camera_btn_up:
                // tag picks what is uploaded. For 0 the caption is taken from Journal before the
                // photo file is sent. The loading dialog is closed either by the save callback in
                // upfile or by readFileData when the file cannot be read.
                switch (tag) {
                    case 0:
                        strJournal = Journal.getText().toString();
                        LoadingDialog.showLoadingDlg(mContext, true);
                        upfile(CameraFragmentUtil.photoPath, CameraFragmentUtil.photoName);
                        break;
                    case 1:
                        LoadingDialog.showLoadingDlg(mContext, true);
                        pv.setVisibility(View.VISIBLE);
                        du.setVisibility(View.GONE);
                        imgView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        upfile(videoPath, videoName);
                        break;
                }
                break;
        }
    }

    private Uri uri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes match those given to startActivityForResult: 0 for the camera and 2
        // for the album; case 1 handles a video result.
        switch (requestCode) {
            case 0:
                tag = 0;
                // -1 is Activity.RESULT_OK.
                if (resultCode == -1) {
                    // The previous image's pixels are freed before a new one replaces it.
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    try {
                        // 图片如果偏转90°，将其进行处理
                        String path = data.getStringExtra("image_path");
                        // The path returned by the camera activity is used twice:
                        // readPictureDegree gets a rotation angle from it, and getBitmap decodes a
                        // subsampled copy, which rotaingImageView then turns by that angle.
                        int degree = UseCameraActivity.readPictureDegree(path);
                        Bitmap bm = getBitmap(path);
                        bitmap = UseCameraActivity.rotaingImageView(degree, bm);

                        // 把数据写入到文件
                        FileOutputStream fos = new FileOutputStream(new File(CameraFragmentUtil.photoPath + File.separator
                                + CameraFragmentUtil.photoName));
                        // Overwrites the photo file with the rotated bitmap as JPEG at quality
                        // 100, so the upload, which reads this same path, sends the corrected
                        // image instead of the camera's raw file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    imgView.setImageBitmap(bitmap);//显示图片
                    // Switches from the pv panel to du with the image and caption box visible, and
                    // labels the upload button.
                    pv.setVisibility(View.GONE);
                    du.setVisibility(View.VISIBLE);
                    Journal.setVisibility(View.VISIBLE);
                    imgView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    btnUpload.setText("上传");
                } else {
                    // If the capture is cancelled or fails, the file at the shared photo path is
                    // deleted.
                    SDCardUtils.deleteTempFile(CameraFragmentUtil.photoPath + File.separator
                            + CameraFragmentUtil.photoName);
                }
                break;
            case 1:
                //视频文件
                tag = 1;
                // On success du is shown with the WebView in place of the image; otherwise the
                // file named by videoPath and videoName is deleted.
                if (resultCode == -1) {
                    pv.setVisibility(View.GONE);
                    du.setVisibility(View.VISIBLE);
                    imgView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(uri.toString());
                    btnUpload.setText("上传");
                } else {
                    SDCardUtils.deleteTempFile(videoPath + File.separator + videoName);
                }
                break;
            case 2:
                // Album picks always count as photos, so the upload button sends the file written
                // below.
                tag = 0;
                if (data != null) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    // Uses the SD card directory when SDCardUtils reports one and the internal
                    // root directory otherwise. The file name is the current time in
                    // yyyyMMdd_HHmmss form plus ".jpg", so two picks within the same second get
                    // the same name and the second overwrites the first.
                    CameraFragmentUtil.photoPath = SDCardUtils.isSDCardEnable() ? PHOTO_SD_PATH : PHOTO_PATH;
                    mkdirs(CameraFragmentUtil.photoPath);
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String time = format.format(new Date());
                    CameraFragmentUtil.photoName = time + ".jpg";
                    try {
                        FileOutputStream fos = new FileOutputStream(new File(CameraFragmentUtil.photoPath + File.separator
                                + CameraFragmentUtil.photoName));
                        // The album image is decoded at a fixed sample size of 4 when over 1024;
                        // if decoding fails, bitmap is null and nothing is written to the file.
                        bitmap = compressBitmap(null, null, mContext, data.getData(), 4, false);
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    imgView.setImageBitmap(this.bitmap);//显示图片
                    pv.setVisibility(View.GONE);
                    du.setVisibility(View.VISIBLE);
                    Journal.setVisibility(View.VISIBLE);
                    imgView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    btnUpload.setText("上传");
                }
                break;
        }
    }

    /**
     * 上传文件
     */
    public void upfile(String filePath, String fileName) {
        try {
            // Builds a new "Babyphotoject" AVObject. The whole file is read into memory first; if
            // that read fails, readFileData has already closed the dialog and shown a toast, and
            // nothing is saved.
            final AVObject avObject = new AVObject("Babyphotoject");
            byte[] buffers = readFileData(filePath + File.separator + fileName);
            if (buffers != null) {
                // The AVFile keeps the local file name, and the object carries the Guid, the
                // caption and the file under "Files".
                final AVFile avFile = new AVFile(fileName, buffers);
                avObject.put("Guid", strGuid);
                avObject.put("captions", strJournal);
                avObject.put("Files", avFile);
                avObject.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        pv.setVisibility(View.VISIBLE);
                        du.setVisibility(View.GONE);
                        imgView.setVisibility(View.GONE);
                        webView.setVisibility(View.GONE);
                        if (e == null) {
                            // On success, opening CameraActivity and finishing the host activity
                            // leaves this screen; on failure the user stays here with only a
                            // toast.
                            LoadingDialog.showLoadingDlg(mContext, false);
                            ToastUtils.makeShortToast(mContext, "加载成功！");
                            Intent intent = new Intent(mContext, CameraActivity.class);
                            startActivity(intent);
                            mContext.finish();
                        } else {
                            LoadingDialog.showLoadingDlg(mContext, false);
                            ToastUtils.makeShortToast(mContext, "加载失败");
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取文件
     *
     * @param fileName 文件路径
     * @return 文件内容，读取失败时为null
     */
    public byte[] readFileData(String fileName) {
        byte[] buffer = null;
        try {
            File fileImg = new File(fileName);
            FileInputStream inputImg = new FileInputStream(fileImg);
            // The buffer is sized from available() and filled with a single read. Any exception
            // closes the loading dialog, shows a toast and returns null, which upfile takes to
            // mean there is nothing to upload.
            int lenghtImg = inputImg.available();
            buffer = new byte[lenghtImg];
            inputImg.read(buffer, 0, lenghtImg);
            inputImg.close();
        } catch (Exception e) {
            LoadingDialog.showLoadingDlg(mContext, false);
            ToastUtils.makeShortToast(mContext, "文件上传失败");
            e.printStackTrace();
            buffer = null;
        }
        return buffer;
    }

    private Bitmap compressBitmap(String pathName, byte[] imageData, Context context, Uri uri, int
            sampleSize, boolean isFixedSize) {
        InputStream inputStream = null;
        Bitmap convertBitmap = null;
        BitmapFactory.Options option = null;

        try {
            // A bounds-only decode (inJustDecodeBounds) reads the width and height without
            // allocating pixels. It uses up the stream, so every later decode opens a fresh one.
            inputStream = mContentResolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            // For an image larger than 1024 on either side with sampleSize 4, the decode uses
            // inSampleSize 4, so 4000x3000 becomes 1000x750. An image of 1024x1024 or smaller is
            // decoded at full size through a new resolver stream.
            if (options.outHeight > IMAGE_MAX_SIZE || options.outWidth > IMAGE_MAX_SIZE) {
                if (sampleSize > 0) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = false;
                    decodeBitmap(pathName, imageData, context, uri, opt);
                    int width = opt.outWidth;
                    if (!isFixedSize) {
                        width = Math.max(width, opt.outHeight);
                    }
                    option = new BitmapFactory.Options();
                    option.inSampleSize = sampleSize;
                }

                // When sampleSize is 0 or less, option stays null and decodeBitmap decodes at full
                // size. Since pathName and imageData are null in the album call, decodeBitmap
                // takes its URI branch.
                convertBitmap = decodeBitmap(pathName, imageData, context, uri, option);
            } else {
                ContentResolver cr = mContext.getContentResolver();
                convertBitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception is printed and leaves convertBitmap null, so callers must check for null.
        return convertBitmap;
    }

    private Bitmap decodeBitmap(String pathName, byte[] imageData, Context context, Uri
            uri, BitmapFactory.Options options) {
        Bitmap result = null;
        // The source is chosen in order: file path, then byte array, then URI, and the first
        // non-null one wins. If all three are null, or the URI stream throws, the result is null.
        if (pathName != null) {
            result = BitmapFactory.decodeFile(pathName, options);
        } else if (imageData != null) {
            result = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
        } else if (uri != null) {
            ContentResolver cr = context.getContentResolver();
            InputStream inputStream = null;
            try {
                inputStream = cr.openInputStream(uri);
                result = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 按最大尺寸缩放解码图片
     *
     * @param curPathname 文件路径
     * @return 解码后的图片，失败时为null
     */
    private Bitmap getBitmap(String curPathname) {
        // The path becomes a file URI so the same ContentResolver stream code can read it; a
        // bounds-only pass then gets the size.
        Uri uri = getImageUri(curPathname);
        // 解码图片长宽
        InputStream inputStream = null;
        Bitmap originBitmap;
        try {
            inputStream = mContentResolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            // 超过最大尺寸时取2的幂作为采样率
            int scale = 1;
            if (options.outHeight > IMAGE_MAX_SIZE
                    || options.outWidth > IMAGE_MAX_SIZE) {
                scale = (int) Math.pow(
                        2,
                        (int) Math.round(Math.log(IMAGE_MAX_SIZE
                                / (double) Math.max(options.outHeight,
                                options.outWidth))
                                / Math.log(0.5)));
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;
            inputStream = mContentResolver.openInputStream(uri);
            // The bounds pass closed the first stream, so a new one is opened for the real decode.
            originBitmap = BitmapFactory.decodeStream(inputStream, null,
                    options2);
            inputStream.close();
            return originBitmap;
        } catch (FileNotFoundException e) {
            // A missing file or I/O error is logged and null is returned; other exceptions are not
            // caught here.
            Log.e("", "file " + curPathname + " not found");
        } catch (IOException e) {
            Log.e("", "file " + curPathname + " not found");
        }
        return null;
    }

    /**
     * 得到文件的uri路径
     *
     * @param filePath 文件路径
     * @return 文件的uri
     */
    private Uri getImageUri(String filePath) {
        // Produces a file-scheme URI, which ContentResolver.openInputStream accepts like a content
        // URI.
        File file = new File(filePath);
        return Uri.fromFile(file);
    }
}
