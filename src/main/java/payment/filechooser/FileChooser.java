/*
 * Answers a web page's file input by letting the user take a photo or pick an image, then passes
 * one Uri, or null, back to the web view's callback. A request arrives through openFileChooser or
 * onShowFileChooser, which store the callback and show a two-item choice. The choice checks
 * runtime permissions, may detour through a permission request, and then launches the camera or
 * the gallery from the fragment. The host must forward the fragment's onActivityResult and
 * onRequestPermissionsResult here. Every outcome ends in deliverResult, which answers and clears
 * whichever callback is pending.
 */
package payment.filechooser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.R;
import com.fenvolin.payment.util.PayCallbackDispatcher;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.qualator.lib.webview.external.listener.IFileChooser;
import com.yl.lib.privacy_proxy.PrivacyPermissionProxy;
import com.yl.lib.privacy_proxy.PrivacyProxyResolver;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class FileChooser implements IFileChooser {
    /**
     * Held weakly so the chooser does not keep the web view alive.
     */
    private WeakReference<WebView> webViewRef;
    /**
     * Pending callback for the single-Uri path; while it is non-null a request is still waiting
     * for an answer.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;

    protected Activity activity;
    private Fragment fragment;

    /**
     * Becomes true once a row of the chooser is tapped, so its dismiss listener can tell a pick
     * from a cancel.
     */
    private boolean itemSelected;

    private final String tag = "FileChooser";

    /**
     * The location the camera was told to write to; it is read back when request code 2 returns.
     */
    private Uri cameraUri;

    private AlertDialog chooserDialog;

    /**
     * Both permission checks request this whole set, so the gallery path also asks for CAMERA.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * The activity is captured once here, so the fragment must already be attached.
     */
    public FileChooser(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    public void setWebView(WebView webView){
        webViewRef = new WeakReference<WebView>(webView);
    }

    @Override
    public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uriValueCallback) {
        // A second single-Uri request that arrives while one is pending is ignored, leaving the
        // first one to be answered.
        if (fileCallback!=null){
            return;
        }
        fileCallback = uriValueCallback;
        showChooser();
    }

    public boolean onShowFileChooser(final WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> uriValueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The dispatcher gets the first chance, keyed by the page URL; if it claims the request,
        // nothing here is stored or shown.
        if(PayCallbackDispatcher.getInstance().handleFileChooser(webView.getUrl(), uriValueCallback, activity,fileChooserParams)){
            return true;
        }

        // A null callback keeps any earlier one rather than clearing it; true is returned on every
        // path, so the request always counts as handled.
        if(uriValueCallback != null){
            filesCallback = uriValueCallback;
        }

        showChooser();
        return true;
    }

    private void showChooser() {
        // Reset on each showing so that a pick in an earlier chooser cannot suppress this one's
        // cancel answer.
        itemSelected = false;
        String[] items = new String[] {
                activity.getString(R.string.pay_use_camera),
                activity.getString(R.string.pay_use_gallery)
        };
        chooserDialog = new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    onCameraChosen();
                    break;
                case 1:
                    onGalleryChosen();
                    break;
                default:
                    break;
                }
                // AlertDialog runs this item handler before dismissing itself, so the flag is
                // already true when onDismiss runs and a real pick sends no null answer.
                itemSelected = true;
            }
        }).show();

        // Attached after show, so any dismissal without a tapped row, such as back or an outside
        // touch, answers the page with null.
        chooserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!itemSelected) {
                    deliverResult(null);
                }
            }
        });
    }


    /**
     * Each callback is answered at most once and then cleared, so later results for the same
     * request are dropped; the array callback receives null itself rather than an array holding
     * null.
     */
    private void deliverResult(Uri uri) {

        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
            fileCallback = null;
        }

        if (filesCallback != null) {
            if (uri == null) {
                filesCallback.onReceiveValue(null);
            } else {
                filesCallback.onReceiveValue(new Uri[] { uri });
            }
            filesCallback = null;
        }
    }

    private File createImageFile() throws IOException {
        LoggerFactory.getDefaultLogger().d("createImageFile()");

        // The name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp plus a random UUID with its hyphens
        // turned to underscores, placed inside the app's external Pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_" + UUID.randomUUID();
        imageFileName = imageFileName.replace("-", "_");
        File rootDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        imageFileName = rootDir + File.separator + imageFileName;
        File file = new File(imageFileName);
        // The file itself is not created here: a missing parent directory gets one level made, and
        // an existing file of the same name is deleted so the camera writes a new one.
        if(!file.exists()){
            file.getParentFile().mkdir();
        }else{
            if(file.exists()){
                file.delete();
            }
        }
        return file;
    }

    private void onCameraChosen() {
        if(checkCameraPermissions()){
            openCamera();
        }
    }

    private boolean checkCameraPermissions() {
        // Below API 23 the check simply passes. Otherwise any missing permission triggers a
        // request for the whole set under code 101 and a false return, and
        // onRequestPermissionsResult resumes the camera later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Check for WRITE_EXTERNAL_STORAGE permission
            int permissionWrite = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionRead = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCamera = ActivityCompat.checkSelfPermission(activity,Manifest.permission.CAMERA);
            if (permissionWrite != PackageManager.PERMISSION_GRANTED ||
                    permissionRead != PackageManager.PERMISSION_GRANTED ||
                    permissionCamera != PackageManager.PERMISSION_GRANTED){
                PrivacyPermissionProxy.Proxy.requestPermissions(fragment,
                        PERMISSIONS,
                        101
                );
                return false;
            }
        }
        return true;
    }

    private boolean checkGalleryPermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Check for WRITE_EXTERNAL_STORAGE permission
            int permissionWrite = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionRead = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            // Only read and write are checked, but the request uses the full set, camera included,
            // under code 102.
            if (permissionWrite != PackageManager.PERMISSION_GRANTED ||
                    permissionRead != PackageManager.PERMISSION_GRANTED){
                PrivacyPermissionProxy.Proxy.requestPermissions(fragment,
                        PERMISSIONS,
                        102
                );
                return false;
            }
        }
        return true;
    }

    public static Uri getUriForFile(Context context, File file){
        Uri imgUri;
        // Up to and including API 23 a plain file Uri is used. Later versions get a FileProvider
        // content Uri, whose authority (the package name plus ".payment.fileprovider") must match
        // a provider declared in the manifest.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
            imgUri = Uri.fromFile(file);
        }else{
            imgUri = FileProvider.getUriForFile(context, context.getPackageName() + ".payment.fileprovider", file);
        }
        return imgUri;
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", photoFile.getAbsolutePath());
            } catch (IOException e) {
                // Error occurred while creating the File
                Log.e("TAG", "Unable to create Image File", e);
            }
            // Uri where the photo should be written
            cameraUri = getUriForFile(activity,photoFile);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Request code 2 routes the result back to onActivityResult, which answers with
            // cameraUri rather than anything in the returned data.
            fragment.startActivityForResult(takePictureIntent, 2);
        } else {
            // No camera app: the page gets null so its file input is not left waiting.
            deliverResult(null);
        }
    }

    private void onGalleryChosen() {
        if(checkGalleryPermissions()){
            openGallery();
        }
    }

    private void openGallery() {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.setType("image/*");
        fragment.startActivityForResult(contentSelectionIntent, 3);
    }

    /**
     * Resolves the picked image to a file Uri.
     */
    private Uri getPathFromIntent(Intent data) {
        if (data == null || data.getData() == null)
            return null;

        Cursor cursor = null;
        String path = null;
        String[] proj = { MediaStore.MediaColumns.DATA };

        // looks like a file
        Uri uri = data.getData();
        String uriString = (uri != null ? uri.toString() : "");
        if (!TextUtils.isEmpty(uriString) && uriString.startsWith("file")) {
            path = Uri.decode(uriString).replace("file://", "");
        }
        // for photos
        try {
            // The media query runs even for file Uris. On KitKat and later, document Uris go
            // through a lookup by media id, and other Uris are queried directly for the DATA
            // column. An IllegalArgumentException leaves the cursor null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                cursor = PrivacyProxyResolver.Proxy.query(activity.getContentResolver(), data.getData(), proj, null, null, null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (DocumentsContract.isDocumentUri(activity, uri)){
                    cursor = queryDocumentCursor(proj, uri);
                }else {
                    cursor = PrivacyProxyResolver.Proxy.query(activity.getContentResolver(), data.getData(), proj, null, null, null);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // If no path was found yet, the first row's DATA column supplies it; a missing column or
        // an empty cursor leaves the path, and so the result, null.
        if (TextUtils.isEmpty(path)) {
            if (cursor == null)
                return null;
            else {
                int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);

                if (columnIndex >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(columnIndex);
                }
            }
        }
        // The result is always a file Uri built from the path, even when the picker returned a
        // content Uri.
        if (path != null) {
            return Uri.fromFile(new File(path));
        } else {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Queries the media store for the image behind a document Uri.
     */
    private Cursor queryDocumentCursor(String[] proj, Uri uri) {
        Cursor cursor = null;
        try {
            String docId = DocumentsContract.getDocumentId(uri);
            if (!TextUtils.isEmpty(docId)){
                // A document id such as "image:42" splits on the colon into "42", which is matched
                // against _ID in external images; an id without a colon, or any exception, yields
                // a null cursor.
                String[] split = docId.split(":");
                if(split != null && split.length > 1 ){
                    String id = split[1];
                    String selection = MediaStore.Images.Media._ID + "=?";
                    String[] selectionArgs = {id};
                    cursor = PrivacyProxyResolver.Proxy.query(activity.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only codes 2 and 3 are handled here; returning false lets the host route other results
        // elsewhere.
        if (requestCode == 2 || requestCode == 3) {
            itemSelected = false;
            Uri result = null;
            if (resultCode == Activity.RESULT_OK){
                // handle the case where no callback is registered
                if(fileCallback == null && filesCallback == null){
                    deliverResult(null);
                    return true;
                }
                // A camera result ignores the returned data and uses the Uri chosen before launch;
                // a gallery result may still resolve to null.
                if(requestCode == 2){
                    result = cameraUri;
                }else if(requestCode == 3){
                    result = getPathFromIntent(data);
                }

                deliverResult(result);
            }else{
                deliverResult(null);
            }
            return true;
        }
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        boolean isPermitted = true;
        // Every grant must succeed; an empty grantResults array leaves isPermitted true, so the
        // action proceeds.
        for(int grantResult : grantResults){
            isPermitted = isPermitted && grantResult == PackageManager.PERMISSION_GRANTED;
        }

        if(isPermitted){
            // A granted result under a code other than 101 or 102 does nothing, while a denial
            // under any code answers the pending callback with null.
            if(requestCode == 101){
                openCamera();
            }else if(requestCode == 102){
                openGallery();
            }
        }else{
            // Refused: the page gets null so its file input is not left waiting.
            deliverResult(null);
        }
    }
}
