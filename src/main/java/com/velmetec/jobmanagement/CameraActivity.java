/*
 * Runs a full-screen camera screen that captures photos or takes picked gallery images and records
 * them as pending images under a single pending post for background upload. The camera is opened
 * in onResume and in surfaceCreated, configured through setCameraDisplayOrientation, and released
 * by killCameraService whenever the screen pauses, the surface goes away, or the gallery opens.
 * Each shutter press runs TakePictureAsyncTask, which writes the JPEG to external storage and
 * stores a PendingImage off the UI thread, then hands a copy of the post to UploadBackGround on
 * the UI thread. Gallery results take the same route through handleSendGallery. Touch events drive
 * tap-to-focus and pinch zoom, with two overlay views (vFocus, vZoom) giving visual feedback.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetec.jobmanagement.adapters.ImageAdapter;
import com.velmetec.jobmanagement.controllers.DatabaseHelper;
import com.velmetec.jobmanagement.controllers.OrientationDetective;
import com.velmetec.jobmanagement.controllers.UploadBackGround;
import com.velmetec.jobmanagement.database_gen.PendingImage;
import com.velmetec.jobmanagement.database_gen.PendingPost;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.utils.CameraFaceUtil;
import com.velmetec.jobmanagement.utils.Constants;
import com.velmetec.jobmanagement.utils.DrawingViewUtil;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own surface, picture and shutter callback, so the preview surface lifecycle and the
 * JPEG result both arrive here; the shutter callback is required so the capture plays its shutter
 * feedback.
 */
public class CameraActivity extends Activity
        implements SurfaceHolder.Callback,
        Camera.PictureCallback,
        Camera.ShutterCallback,
        View.OnClickListener {

    private ImageView ivGallery;
    private Camera mCamera;
    private SurfaceView mPreview;
    private RelativeLayout relCamera;
    private RelativeLayout relConfirm;
    /**
     * Last orientation bucket reported by the orientation listener; setCameraDisplayOrientation
     * turns 0, 1 and 2 into a JPEG rotation of 90, 180 and 270 degrees, and any other value into
     * 0.
     */
    private int nRotation;
    private Button btnSnap;
    private Button btnCancel;

    private static final String TAG = "CameraActivity";

    private TextView tvTitle;
    private OrientationDetective mOrientationListener;
    private String organizationID;
    String userList;
    private PendingPost pendingPost;

    private View vZoom, vFocus;
    private ScaleGestureDetector mScaleDetector;
    private static final int NONE = 0;
    private static final int ZOOM = 2;
    /**
     * Is ZOOM only between a second finger landing at least 10 px from the first, or a scale
     * gesture starting, and the next finger lift or scale end; ACTION_MOVE zooms only in that
     * state.
     */
    private int mode = NONE;
    /**
     * Placeholder until setZoomControl replaces it with the camera's reported maximum zoom index.
     */
    private int maxZoomLevel = 30;
    /**
     * These three sizes are static, so they are shared by every instance and keep the values from
     * the last setZoomControl call.
     */
    private static int ZOOM_VIEW_ONCE = 0;
    private static int MAX_ZOOM_VIEW = 0;
    private static int MIN_ZOOM_VIEW = 0;
    private int currentZoomLevel = 0;
    private Button btnFlashLight;
    /**
     * Camera index chosen by countCamera, -1 when the device reports none; surfaceCreated opens
     * this index.
     */
    private int nCameraID = -1;
    /**
     * Finger spacing from the previous zoom step, so each move is compared with the one before it,
     * not with the gesture start.
     */
    float oldDist = 0f;
    private String sText = "";
    /**
     * Paths of every captured or picked image in this session, in arrival order; onLoadImage shows
     * them once the user finishes.
     */
    private ArrayList<String> mListPathImage = new ArrayList<>();
    private String sJobId;
    private DrawingViewUtil drawingView;
    /**
     * Becomes true after a snap or a non-empty gallery result, which decides whether cancel shows
     * the summary grid or just closes.
     */
    private boolean hasAction = false;
    /**
     * Stays true until savePostDB has been called once more after it created the post, so the post
     * is written to the database only once.
     */
    private boolean isFirst = true;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.getDefault());
    /**
     * Base time for image creation stamps; createAndSaveImageToData adds 5000 ms before each use,
     * so images in one session are spaced 5 s apart starting 5 s after prepareReceivedData.
     */
    private long timeMillisecond = new Date().getTime();
    /**
     * Message 8 hides the focus frame and is posted 1 s after a finger lifts; message 2 hides the
     * progress dialog. Returning false lets the Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message message) {
            switch (message.what) {
                case 8:
                    vFocus.setVisibility(View.GONE);
                    break;
                case 2:
                    Utilities.hideProgressDialog();
                    break;
                default:
                    break;

            }
            return false;
        }
    });

    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean autoFocusSuccess, Camera camera) {

            // A finished focus is released so a later tap can trigger a new autofocus cycle.
            if (autoFocusSuccess) {
                mCamera.cancelAutoFocus();

            }
            float[] mfocusDistance = new float[3];
            Camera.Parameters params = camera.getParameters();
            params.getFocusDistances(mfocusDistance);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // When the application check returns true none of the setup below runs, so the camera
        // index, scale detector, orientation listener and drawing view all stay unset.
        if (!EagleEyeApplication.checkAndResetAppWhenMemoryPool(this)) {
            // Must come before initUI: it chooses nCameraID, which surfaceCreated needs once
            // initUI registers the surface callback.
            prepareReceivedData();
            initUI();
            mOrientationListener.enable(); // enable orientation detective
            // Replaces the instance made in initUI; this one is added to the window and is the one
            // whose width and height setNewRect divides by.
            drawingView = new DrawingViewUtil(this);
            RelativeLayout.LayoutParams layoutParamsDrawing
                    = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            this.addContentView(drawingView, layoutParamsDrawing);
        }
    }

    /* Init view for all UI */
    private void initUI() {
        vZoom = findViewById(R.id.vZoom);
        vFocus = findViewById(R.id.vFocus);
        relCamera = (RelativeLayout) findViewById(R.id.rel_camera);
        relConfirm = (RelativeLayout) findViewById(R.id.rel_Confirm);
        Button btnTopBarBack = (Button) findViewById(R.id.topbar_btnBack);
        Button btnTopBarMenu = (Button) findViewById(R.id.topbar_btnMenu);
        btnTopBarBack.setVisibility(View.GONE);
        btnTopBarMenu.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.topbar_tvClientTest);
        btnSnap = (Button) findViewById(R.id.btnSnap);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnFlashLight = (Button) findViewById(R.id.btnFlash);
        Button btnFinish = (Button) findViewById(R.id.btnFinish);
        // Shows the icon for the flash mode currently stored in the application, so the button
        // matches the setting left by an earlier session.
        setBtnFlashLight(btnFlashLight);
        ivGallery = (ImageView) findViewById(R.id.ivGallery);
        setFirstIvGallery();
        mPreview = (SurfaceView) findViewById(R.id.preview);
        // The surface callbacks start here, so surfaceCreated may run only after
        // prepareReceivedData has set nCameraID.
        mPreview.getHolder().addCallback(this);
        mPreview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        btnFinish.setOnClickListener(this);
        btnFlashLight.setOnClickListener(setButtonFlashEvent());

        // Only records the orientation bucket; it is applied the next time
        // setCameraDisplayOrientation runs, such as before each capture.
        mOrientationListener = new OrientationDetective(this) {
            @Override
            public void onSimpleOrientationChanged(int orientation) {
                nRotation = orientation;

            }
        };
        mOrientationListener.enable();
        drawingView = new DrawingViewUtil(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnFinish) {
            // RESULT_OK is reported regardless of how many images were added.
            setResult(RESULT_OK);
            this.finish();
        }
    }

    private void prepareReceivedData() {
        nCameraID = countCamera();
        // With no camera, shows an error dialog whose OK button closes the screen; setup still
        // continues meanwhile.
        checkCamera(nCameraID);
        timeMillisecond = new Date().getTime();
        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        if (getIntent() != null) {
            getExtra();
        }

        // Drops any camera handle left from an earlier pass so the lifecycle callbacks can open a
        // fresh one.
        if (mCamera != null) {
            killCameraService();
        }
        sJobId = EagleEyeApplication.jobId;
    }

    private void getExtra() {
        if (getIntent().hasExtra("text")) {
            String text = getIntent().getExtras().getString("text");
            // The fallback text applies only when the extra exists but is null or empty; with no
            // extra at all sText stays an empty string.
            if (text == null || text.isEmpty()) text = "Adding Pics...";
            sText = text;
        }
        if (getIntent().hasExtra("organizationID")) {
            organizationID = getIntent().getStringExtra("organizationID");
        }

        if (getIntent().hasExtra("userList")) {
            userList = getIntent().getStringExtra("userList");
        }
    }

    private int countCamera() {
        int backCameraId = -1;
        int frontCameraID = -1;
        // Keeps the highest index of each facing, so with two back cameras at indices 0 and 2 the
        // back id is 2.
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraID = i;
            }
        }
        return countCamera(frontCameraID, backCameraId);
    }

    /**
     * Only -1 triggers the dialog; the dialog is built from the application context, so its OK
     * listener finishes this activity through the outer reference.
     */
    void checkCamera(int nResult) {
        if (nResult == -1)
            Utilities.onCreateSystemAlertDialog(getApplicationContext(),
                    getApplicationContext().getString(R.string.error_title),
                    getApplicationContext().getString(R.string.camera_unavailable),
                    getApplicationContext().getString(R.string.ok_title), "", new OnClickAlertDialogListener() {
                        @Override
                        public void onOKClick() {
                            CameraActivity.this.finish();
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
    }

    private int countCamera(int frontCameraID, int backCameraId) {
        int nReturn;
        // The condition reduces to backCameraId == -1: a back camera always wins, a front one is
        // used only without a back one, and -1 means neither. Example: back -1 and front 1 gives
        // 1.
        if ((frontCameraID == -1 || backCameraId == -1) && backCameraId == -1) {
            if (frontCameraID != -1) {
                nReturn = frontCameraID;
            } else {
                //no camera on this device
                nReturn = -1;
            }

        } else {
            nReturn = backCameraId;
        }
        return nReturn;
    }

    private View.OnClickListener setButtonFlashEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mCamera = Camera.open();
                    mCamera.setDisplayOrientation(90);
                    mCamera.startPreview();
                } catch (Exception e) {
                    LogUtil.e(TAG, "buttonSplash", e);
                }
                // Advances the stored mode 0 to 1, 1 to 2, 2 to 3, and anything else to 0;
                // setBtnFlashLight and setCameraPrams treat 1 as on, 2 as off and every other
                // value, 3 included, as auto.
                if (EagleEyeApplication.iCameraFlash >= 0 && EagleEyeApplication.iCameraFlash <= 2) {
                    EagleEyeApplication.iCameraFlash++;
                } else {
                    EagleEyeApplication.iCameraFlash = 0;
                }
                setBtnFlashLight(btnFlashLight);
            }
        };
    }

    /**
     * Sizes the zoom and focus frames from the screen width. Example: width 1080 and max zoom 30
     * give MAX 648, MIN 216 and a step of (648 - 216) / 30 = 14 with integer division, so 30 zoom
     * steps grow the frame to 636.
     */
    public void setZoomControl(Camera.Parameters parameters) {
        maxZoomLevel = parameters.getMaxZoom();
        Display display = getWindowManager().getDefaultDisplay();
        MAX_ZOOM_VIEW = display.getWidth() * 60 / 100;
        MIN_ZOOM_VIEW = display.getWidth() * 20 / 100;
        ZOOM_VIEW_ONCE = (MAX_ZOOM_VIEW - MIN_ZOOM_VIEW) / maxZoomLevel;
        if (vZoom != null) {
            ViewGroup.LayoutParams param = vZoom.getLayoutParams();
            // Both overlays start square at the minimum size; the zoom steps then grow or shrink
            // vZoom from here.
            param.height = MIN_ZOOM_VIEW;
            param.width = MIN_ZOOM_VIEW;
            vZoom.setLayoutParams(param);
        }

        if (vFocus != null) {
            ViewGroup.LayoutParams focusParams = vFocus.getLayoutParams();
            focusParams.height = MIN_ZOOM_VIEW;
            focusParams.width = MIN_ZOOM_VIEW;
            vFocus.setLayoutParams(focusParams);
        }
    }

    /* Set background for button FlashLight */
    void setBtnFlashLight(View btnFlashLight) {
        switch (EagleEyeApplication.iCameraFlash) {
            case 1:
                btnFlashLight.setBackground(getResources().getDrawable(R.drawable.ic_flash_on));
                break;
            case 2:
                btnFlashLight.setBackground(getResources().getDrawable(R.drawable.ic_flash_off));
                break;
            default:
                btnFlashLight.setBackground(getResources().getDrawable(R.drawable.ic_flash_auto));
                break;
        }
    }

    /* Open the gallery picker */
    public void onGalleryClick(View view) {
        // Disabled so a second tap cannot launch another picker; it is enabled again on a
        // cancelled result or after handleSendGallery.
        ivGallery.setEnabled(false);
        // Releases the camera before the picker opens; onResume reopens it when this screen
        // returns.
        killCameraService();
        Intent intent = new Intent(this, MultiPhotosSelectActivity.class);
        // Request code 2 is the one onActivityResult looks for to recognise the picker's result.
        startActivityForResult(intent, 2);
    }

    /* Handle result with Gallery */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String arrayString = "arrayImages";
        if (resultCode == RESULT_OK && requestCode == 2) {
            // A RESULT_OK without the array extra leaves the gallery icon disabled, since neither
            // branch re-enables it.
            if (data.hasExtra(arrayString)) {
                handleSendGallery(data, arrayString);
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 2) {
            ivGallery.setEnabled(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleSendGallery(Intent data, String arrayString) {
        List<PendingImage> tempImageList = new ArrayList<>();

        // The post has to exist first because every PendingImage copies its post ID.
        if (isFirst) {
            savePostDB();
        }
        if (data.getStringArrayListExtra(arrayString).size() > 0) {
            // Source "2" marks picked images, while captures use "1"; each path gets its own stamp
            // 5 s after the previous one.
            mListPathImage.addAll(data.getStringArrayListExtra(arrayString));
            for (int i = 0; i < data.getStringArrayListExtra(arrayString).size(); i++) {
                tempImageList.add(createAndSaveImageToData("2", data.getStringArrayListExtra(arrayString).get(i)));
            }
        }
        if (!tempImageList.isEmpty()) {
            hasAction = true;
            // Stores the whole batch, then queues a detached copy of the post holding only this
            // batch; a new uploader is started only when its running flag is false.
            DatabaseHelper.getInstance(getApplicationContext()).insertPendingImageList(new ArrayList<>(tempImageList));
            PendingPost postNew = createNewPost(new ArrayList<>(tempImageList));
            UploadBackGround.setList(postNew);
            if (!UploadBackGround.isRunning) {
                UploadBackGround uploadBackGround = new UploadBackGround();
                uploadBackGround.start();
            }
        }
        ivGallery.setEnabled(true);
    }

    /**
     * Requires pendingPost to be set, since the image takes its post ID from it; the image is
     * written to the database before being returned.
     */
    private PendingImage createAndSaveImageToData(String source, String fileUrl) {
        timeMillisecond += 5000;
        String dateTime = simpleDateFormat.format(timeMillisecond);
        PendingImage temImage = new PendingImage();
        temImage.setImageSource(source);
        temImage.setImageUrl(fileUrl);
        temImage.setIsSend(true);
        temImage.setPostID(pendingPost.getPostID());
        temImage.setDateCreate(handleString(dateTime));
        DatabaseHelper.getInstance(getApplicationContext()).insertPendingImage(temImage);
        return temImage;
    }

    /**
     * Turns the formatter output into ISO-8601 style: the space becomes "T" and a colon goes
     * before the last two characters, so a zone offset of +0700 ends up as +07:00.
     */
    private String handleString(String dateTime) {
        String dateStrings = dateTime.replace(" ", "T");
        String sFistStr = dateStrings.substring(0, dateStrings.length() - 2);
        String sSecondStr = dateStrings.substring(dateStrings.length() - 2, dateStrings.length());
        return sFistStr + ":" + sSecondStr;
    }

    /**
     * Builds a fresh post object carrying the shared identity and routing fields of pendingPost
     * but only the given images, with isDB false, so each batch uploads on its own.
     */
    private PendingPost createNewPost(ArrayList<PendingImage> tempImage) {
        PendingPost post = new PendingPost();
        post.setPostID(pendingPost.getPostID());
        post.setIsSend(pendingPost.getIsSend());
        post.setImageList(tempImage);
        post.setRequestKey(pendingPost.getRequestKey());
        post.setGroupKey(pendingPost.getGroupKey());
        post.setJobId(pendingPost.getJobId());
        post.setListUser(pendingPost.getListUser());
        post.setPostPriority(pendingPost.getPostPriority());
        post.setOrganizationId(pendingPost.getOrganizationId());
        post.setUserId(pendingPost.getUserId());
        post.setIsDB(false);
        post.setPostText(pendingPost.getPostText());
        return post;
    }

    /* Save postEntry in database */
    void savePostDB() {
        // The first call builds the post from the intent extras and the current job and user; a
        // later call only clears isFirst, which stops callers from calling again.
        if (pendingPost == null) {
            pendingPost = new PendingPost();
            pendingPost.setPostText(sText);
            pendingPost.setListUser(userList);

            if (EagleEyeApplication.jobEntry != null && EagleEyeApplication.jobEntry.getPriority() != null) {
                pendingPost.setPostPriority(EagleEyeApplication.jobEntry.getPriority());
            }
            // Reads the logged-in user's id directly, so a user must be logged in before any image
            // is added.
            pendingPost.setUserId("" + EagleEyeApplication.sUserLogin.getId());
            pendingPost.setIsSend(true);
            pendingPost.setJobId(sJobId);
            pendingPost.setOrganizationId(organizationID);
            // save to database
            DatabaseHelper.getInstance(getApplicationContext()).insertPendingPost(pendingPost);
        } else {
            isFirst = false;
        }
    }

    /* Show the last stored image on the gallery icon */
    private void setFirstIvGallery() {
        File fileStorage = new File(Environment.getExternalStorageDirectory(), "/picupload/");
        File listFile = null;
        // listFiles gives no ordering guarantee, so the chosen file is whatever entry ends the
        // returned array; empty files are skipped.
        if (fileStorage.listFiles() != null && fileStorage.listFiles().length > 0) {
            listFile = fileStorage.listFiles()[fileStorage.listFiles().length - 1];
        }

        if (listFile != null && listFile.length() > 0) {
            updateGalleryIcon(listFile.getAbsolutePath());
        }
    }

    /* Show the added images, or close when nothing was added */
    public void onCancelClick(View view) {
        // Once anything was added, the camera is released and the summary grid is shown rather
        // than closing the screen.
        if (hasAction) {
            killCameraService();
            onLoadImage();
        } else {
            this.finish();
        }
    }

    private void onLoadImage() {
        String[] pathImage = new String[mListPathImage.size()];
        // Publishes the paths through the static Constants.IMAGES array before the grid adapter is
        // created; its length also goes into the title.
        Constants.IMAGES = mListPathImage.toArray(pathImage);
        GridView gridImage = (GridView) findViewById(R.id.grid);
        gridImage.setAdapter(new ImageAdapter(this));
        // Disables capture, gallery and cancel so nothing more can be added while the summary is
        // shown; btnFinish stays active to close it.
        btnSnap.setEnabled(false);
        ivGallery.setEnabled(false);
        btnCancel.setEnabled(false);
        mPreview.setEnabled(false);
        tvTitle.setAllCaps(false);
        tvTitle.setTextSize(20f);
        tvTitle.setEms(10);
        tvTitle.setText(String.valueOf(getString(R.string.title_completed_upload_image) + " " + Constants.IMAGES.length));
        relConfirm.setVisibility(View.VISIBLE);
    }

    public void onSnapClick(View view) {
        if (mCamera == null) return;
        // Disabled until the capture outcome is known, so takePicture cannot be called again while
        // one is in progress.
        btnSnap.setEnabled(false);
        // Reapplies rotation and flash so the JPEG matches the latest orientation and flash
        // setting.
        setCameraDisplayOrientation();
        Utilities.showProgressDialog(this);
        hasAction = true;
        // Raw and postview callbacks are null, so onPictureTaken here receives the JPEG data.
        mCamera.takePicture(CameraActivity.this, null, null, CameraActivity.this);
    }

    /* Init new camera and set display orientation for camera */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // Releases any camera already opened, for example by onResume, before opening the
            // chosen index, because the same camera cannot be opened twice.
            if (mCamera != null) killCameraService();
            mCamera = Camera.open(nCameraID);
            mCamera.setPreviewDisplay(mPreview.getHolder());
        } catch (Exception e) {
            LogUtil.e(TAG, "surfaceCreated", e);
        }
        setCameraDisplayOrientation();
    }

    /* Set display control for camera when change width, height */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        try {
            // A null camera throws here and is logged by the catch, leaving zoom sizes unset.
            mCamera.setPreviewDisplay(mPreview.getHolder());
            setZoomControl(mCamera.getParameters());
        } catch (Exception e) {
            LogUtil.e(TAG, "surfaceChanged", e);
        }
        setCameraDisplayOrientation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground so other apps can open it;
        // killCameraService also stops the preview and clears the field.
        if (mCamera != null) killCameraService();
        try {
            if (mCamera != null)
                mCamera.stopPreview();

        } catch (Exception e) {
            LogUtil.e(TAG, "onPause", e);
        }

    }

    /* Stop camera when the surface is destroyed */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        killCameraService();
    }

    /*Clear Camera Service*/
    private void killCameraService() {
        try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "killCameraService", ex);
        }
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        // File writing and database work run in an AsyncTask so the UI thread is not blocked while
        // the JPEG is saved.
        TakePictureAsyncTask takePictureAsync = new TakePictureAsyncTask(data, camera);
        takePictureAsync.execute();
    }

    /**
     * Reports one of three status strings from doInBackground, and onPostExecute picks the UI
     * follow-up by comparing against them.
     */
    public class TakePictureAsyncTask extends AsyncTask<String, String, String> {
        private byte[] data;
        private Camera camera;
        private ArrayList<PendingImage> tempImageList;
        private static final String STATUS_TAKE_PICTURE_SUCCESS = "Success";
        private static final String STATUS_TAKE_PICTURE_ERROR_SDCARD = "Error";
        private static final String STATUS_TAKE_PICTURE_ERROR_FILE_NOT_FOUND = "Error Null";

        public TakePictureAsyncTask(byte[] data, Camera camera) {
            this.data = data;
            this.camera = camera;
        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            CameraActivity.this.btnSnap.setEnabled(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            String returnStatus;
            // checking Media mounted
            if (checkStorage() == 0) {
                String imagePath = createImageFilePath();
                boolean isSuccessful = true;
                // An empty byte array skips canSaveFile, so isSuccessful stays true.
                if (data.length > 0) {
                    isSuccessful = canSaveFile(data, imagePath);
                }
                if (!isSuccessful) {
                    // The preview is restarted right away on failure so the user can retry.
                    camera.startPreview();
                    publishProgress("");
                    returnStatus = STATUS_TAKE_PICTURE_ERROR_FILE_NOT_FOUND;
                } else {
                    tempImageList = new ArrayList<>();

                    if (!TextUtils.isEmpty(imagePath)) {
                        // Posted to the UI thread by updateGalleryIcon because this runs in the
                        // background.
                        updateGalleryIcon(imagePath);
                        mListPathImage.add(imagePath);
                        // The post must exist before createAndSaveImageToData reads its ID.
                        if (CameraActivity.this.isFirst) {
                            CameraActivity.this.savePostDB();
                        }
                        tempImageList.add(createAndSaveImageToData("1", imagePath));
                    }

                    if (!tempImageList.isEmpty())
                        DatabaseHelper.getInstance(getApplicationContext()).insertPendingImageList(tempImageList);
                    returnStatus = STATUS_TAKE_PICTURE_SUCCESS;
                }
            } else {
                returnStatus = STATUS_TAKE_PICTURE_ERROR_SDCARD;
            }
            return returnStatus;
        }

        @Override
        protected void onPostExecute(String returnStatus) {
            // On success handlePost re-enables snap, queues the upload, restarts the preview and
            // hides the dialog; on a failed save snap was already re-enabled through progress, so
            // only the dialog is hidden.
            if (STATUS_TAKE_PICTURE_SUCCESS.equals(returnStatus)) {
                handlePost(camera, tempImageList);
            }
            if (STATUS_TAKE_PICTURE_ERROR_FILE_NOT_FOUND.equals(returnStatus)) Utilities.hideProgressDialog();
            if (STATUS_TAKE_PICTURE_ERROR_SDCARD.equals(returnStatus)) {
                btnSnap.setEnabled(true);
                Utilities.hideProgressDialog();
                Utilities.onCreateSystemAlertDialog
                        (getApplicationContext(), "Warning", "Please check your SD Card and try again", "Yes", "").show();
            }
        }
    }

    /* Update Gallery icon with imagePath  */
    private void updateGalleryIcon(final String path) {
        // ImageLoader works with the ImageView, so the call is forced onto the UI thread whatever
        // thread calls this.
        CameraActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), ivGallery, EagleEyeApplication.options);
            }
        });
    }

    /* Queue the taken images for upload and restart the preview */
    private void handlePost(Camera camera, ArrayList<PendingImage> tempImageList) {
        btnSnap.setEnabled(true);
        if (!tempImageList.isEmpty()) {
            PendingPost postNew = createNewPost(tempImageList);
            UploadBackGround.setList(postNew);
            if (!UploadBackGround.isRunning) {
                UploadBackGround uploadBackGround = new UploadBackGround();
                uploadBackGround.start();
            }
        }

        //Restart again with the camera
        try {
            camera.startPreview();
        } catch (RuntimeException ex) {
            LogUtil.e(TAG, "onPostExecute", ex);
        }
        Utilities.hideProgressDialog();
    }

    /* Save data to file */
    private boolean canSaveFile(byte[] data, String imagePath) {
        boolean isSuccessful = true;
        try {
            if (data.length > 0) {
                FileOutputStream out = new FileOutputStream(imagePath);
                out.write(data);
                out.flush();
                out.close();
            } else {
                isSuccessful = false;
            }

        } catch (Exception e) {
            Log.e(TAG, "onPictureTaken(1)", e);
            isSuccessful = false;
        }

        File temFile = new File(imagePath);
        if (!isSuccessful || !temFile.exists()) {
            File file = new File(imagePath);
            if (file.exists()) file.delete();
            isSuccessful = false;

        }
        return isSuccessful;
    }

    /* Override onShutter display */
    @Override
    public void onShutter() {
        LogUtil.i(TAG, "onShutter", "shutter");
    }


    /* Create Path after handle image take */
    private String createImageFilePath() {
        Locale locale = Locale.getDefault();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", locale).format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        String storageDir = Environment.getExternalStorageDirectory() + "/picupload";
        File dir = new File(storageDir);
        if (!dir.exists()) dir.mkdir();
        File image = new File(storageDir + "/" + imageFileName + ".jpg");
        return image.getAbsolutePath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onResume skips enabling the listener once it is null. It is null already when onCreate
        // took the reset path.
        if (mOrientationListener != null) mOrientationListener.disable();
        mOrientationListener = null;
    }

    /* Init camera service  */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) killCameraService();
        try {
            mPreview = (SurfaceView) findViewById(R.id.preview);
            mPreview.getHolder().addCallback(this);
            mPreview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Opens the default camera without an index; surfaceCreated later releases this handle
            // and opens nCameraID instead.
            mCamera = Camera.open();
            // Face detection events go to CameraFaceUtil, which is given both the camera and this
            // activity.
            mCamera.setFaceDetectionListener(new CameraFaceUtil(mCamera, this));
            // The listener is null when onCreate skipped setup, hence the check before enabling
            // it.
            if (mOrientationListener != null) mOrientationListener.enable();
        } catch (Exception ex) {
            LogUtil.e(TAG, "onResume", ex);
        }
    }

    /* Set custom camera device with appropriate image rotation*/
    public void setCameraDisplayOrientation() {
        // No camera is held when opening it failed, e.g. while another app holds it.
        if (mCamera == null) return;
        Camera.Parameters params = mCamera.getParameters();
        int imageRotate = 0;
        switch (nRotation) {
            case 0:
                imageRotate = 90;
                break;
            case 1:
                imageRotate = 180;
                break;
            case 2:
                imageRotate = 270;
                break;
            default:
                break;
        }
        setCameraPrams(imageRotate, params);
    }

    /* Camera with flash light image rotation*/
    private void setCameraPrams(int imageRotate, Camera.Parameters params) {
        String flashMode;
        switch (EagleEyeApplication.iCameraFlash) {
            case 1:
                flashMode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case 2:
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
                break;
            default:
                flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
        }
        List<Camera.Size> sPreviewSize = params.getSupportedPreviewSizes();
        Camera.Size bestSize = null;
        if (sPreviewSize != null && !sPreviewSize.isEmpty())
            bestSize = sPreviewSize.get(0);
        if (params.getSupportedFlashModes() != null) params.setFlashMode(flashMode);
        if (bestSize != null) params.setPreviewSize(bestSize.width, bestSize.height);
        // setRotation affects the rotation of the saved JPEG, not the on-screen preview.
        params.setRotation(imageRotate);
        mCamera.setParameters(params);
        mCamera.setDisplayOrientation(90);
        setPreview(mCamera);

    }

    /* Set preview into Camera Device*/
    private void setPreview(Camera mCamera) {
        // Stopping then starting lets a restart work whether or not the preview was running;
        // failures are logged.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.startPreview();
            } catch (Exception ex) {
                LogUtil.e(TAG, "setPreview", ex);
            }
        }
    }

    /* Focus and meter on the touched area */
    public void touchFocus(final Rect tFocusRect) {
        if (mCamera == null) return;
        mCamera.stopFaceDetection();

        Rect targetFocusRect = setNewRect(tFocusRect);
        final List<Camera.Area> focusList = new ArrayList<>();
        Camera.Area focusArea = new Camera.Area(targetFocusRect, 1000);
        focusList.add(focusArea);
        Camera.Parameters para = mCamera.getParameters();
        para.setFocusAreas(focusList);
        para.setMeteringAreas(focusList);
        try {
            // Cameras that reject focus areas throw here; the exception is logged and no autofocus
            // starts.
            mCamera.setParameters(para);
            mCamera.autoFocus(myAutoFocusCallback);
        } catch (Exception ex) {
            LogUtil.e(TAG, "touchFocus", ex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first so onScaleBegin can switch to ZOOM before
        // ACTION_MOVE is handled.
        mScaleDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // getTouchRect returns a rect only for a single-finger ACTION_DOWN, so the null
                // check guards later pointer events.
                if (getTouchRect(event) != null)
                    touchFocus(getTouchRect(event));
                //show frame camera
                handleFocusView(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handleActionPointerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM && event.getPointerCount() > 1) {
                    onZoomFlip(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                // Hides the focus frame one second after the last finger lifts, through message 8
                // of the handler.
                handler.sendEmptyMessageDelayed(8, 1000);
                break;
            default:
                break;
        }
        // Always consumes the event so the later moves and lifts of the gesture keep arriving
        // here.
        return true;
    }

    /* Map a view rect to the camera area range -1000..1000 */
    private Rect setNewRect(Rect tFocusRect) {
        // Scales view coordinates to the camera's -1000..1000 area range using the drawing view
        // size with integer math. Example: width 1080 and left 540 give 540 * 2000 / 1080 - 1000 =
        // 0, the centre.
        return new Rect(
                tFocusRect.left * 2000 / drawingView.getWidth() - 1000,
                tFocusRect.top * 2000 / drawingView.getHeight() - 1000,
                tFocusRect.right * 2000 / drawingView.getWidth() - 1000,
                tFocusRect.bottom * 2000 / drawingView.getHeight() - 1000);
    }


    /* Handle action Point Down on TouchEvent */
    private void handleActionPointerDown(MotionEvent event) {
        // Zoom
        if (event.getPointerCount() > 1) {
            oldDist = spacing(event);
            vFocus.setVisibility(View.GONE);
        }
        // Spacing of 10 px or less leaves the mode unchanged, so two fingers landing very close do
        // not start zooming.
        if (oldDist > 10f) {
            mode = ZOOM;
        }
    }

    /* Get touch rect */
    private Rect getTouchRect(MotionEvent event) {
        // The rect is centred on the touch point, as wide as the touch major axis and as tall as
        // the minor axis.
        Rect touchRect = null;
        if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            float touchMajor = event.getTouchMajor();
            float touchMinor = event.getTouchMinor();
            touchRect = new Rect((int) (x - touchMajor / 2),
                    (int) (y - touchMinor / 2),
                    (int) (touchMajor / 2 + x),
                    (int) (touchMinor / 2 + y)
            );
        }
        return touchRect;
    }

    /* Handle Focus on View touch */
    private void handleFocusView(MotionEvent event) {
        ViewGroup.LayoutParams paramsFocus = vFocus.getLayoutParams();
        Rect rectCamera = new Rect();
        relCamera.getGlobalVisibleRect(rectCamera);
        // The frame is shown only when the touch passes this test against the camera layout's
        // visible rect; otherwise it keeps its current state.
        if (event.getY() - paramsFocus.height <= rectCamera.top - rectCamera.height()) {
            // Set Focus view when auto focus camera
            vFocus.setX(event.getX() - paramsFocus.width / 2);
            vFocus.setY(event.getY() - paramsFocus.height);
            vFocus.invalidate();
            handler.removeMessages(8);
            vFocus.setVisibility(View.VISIBLE);
        }
    }

    /* Handle Zoom when in Camera Flip */
    private void onZoomFlip(MotionEvent event) {
        // Positive spacing change zooms in and negative zooms out; smooth zoom is used when
        // supported, plain setZoom otherwise, and nothing happens without zoom support.
        if (mCamera == null) return;
        float newDist = spacing(event);
        Camera.Parameters parameters = mCamera.getParameters();
        double zoomDist = newDist - oldDist;
        if (parameters.isZoomSupported() && parameters.isSmoothZoomSupported()) {
            if (zoomDist > 0) {
                setZoomInCrease(zoomDist, newDist, true, parameters);
            } else if (zoomDist < 0) {
                setZoomDecrease(zoomDist, newDist, true, parameters);
            }
        } else if (parameters.isZoomSupported()) {
            if (zoomDist > 0) {
                setZoomInCrease(zoomDist, newDist, false, parameters);
            } else if (zoomDist < 0) {
                setZoomDecrease(zoomDist, newDist, false, parameters);
            }
        }
    }

    /* Get Zoom in creases */
    private void setZoomInCrease(double zoomDist, float newDist, boolean smoothZoom, Camera.Parameters parameters) {
        // Updated before the threshold check, so growth must exceed 3 px between consecutive
        // moves; each qualifying move adds exactly one zoom level.
        oldDist = newDist;
        if (zoomDist > 3 && currentZoomLevel < maxZoomLevel) {
            currentZoomLevel++;
            if (smoothZoom)
                mCamera.startSmoothZoom(currentZoomLevel);
            else {
                parameters.setZoom(currentZoomLevel);
                mCamera.setParameters(parameters);

            }
            ViewGroup.LayoutParams params = vZoom.getLayoutParams();
            // The frame grows only while the next step stays within MAX_ZOOM_VIEW, so it stops
            // even if the camera level keeps rising.
            if ((params.width + ZOOM_VIEW_ONCE) <= MAX_ZOOM_VIEW) {
                params.height = params.height + ZOOM_VIEW_ONCE;
                params.width = params.width + ZOOM_VIEW_ONCE;
                vZoom.setLayoutParams(params);
            }
        }
    }


    /* Get Zoom decreases */
    private void setZoomDecrease(double zoomDist, float newDist, boolean smoothZoom, Camera.Parameters parameters) {
        // Mirrors the zoom-in step: more than 3 px of shrink between moves removes one level,
        // never below 0, and the frame shrinks no further than MIN_ZOOM_VIEW.
        if (zoomDist < -3 && currentZoomLevel > 0) {
            currentZoomLevel--;
            if (smoothZoom)
                mCamera.startSmoothZoom(currentZoomLevel);
            else {
                parameters.setZoom(currentZoomLevel);
                mCamera.setParameters(parameters);
            }
            ViewGroup.LayoutParams params = vZoom.getLayoutParams();
            if ((params.width - ZOOM_VIEW_ONCE) >= MIN_ZOOM_VIEW) {
                params.height = params.height - ZOOM_VIEW_ONCE;
                params.width = params.width - ZOOM_VIEW_ONCE;
                vZoom.setLayoutParams(params);
            }
        }
        oldDist = newDist;
    }

    /* Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1; callers make sure at least two pointers
        // are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }


    /* Listener for scaleDetector in camera when change display */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Shows the zoom frame as soon as a pinch is recognised, even before the first level
            // change.
            mode = ZOOM;
            vZoom.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (vZoom.getVisibility() == View.GONE)
                vZoom.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Hides the zoom frame 500 ms after the pinch ends so the final size stays briefly
            // visible.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vZoom.setVisibility(View.GONE);
                }
            }, 500L);
            mode = NONE;
        }
    }

    /* Check available storage */
    private int checkStorage() {
        // Returns 0 for mounted, 1 for mounted read-only and 2 for any other state; the capture
        // task saves only on 0.
        int resultCheck;
        String state = Environment.getExternalStorageState();
        switch (state) {
            case Environment.MEDIA_MOUNTED:
                // Mounted
                resultCheck = 0;
                break;
            case Environment.MEDIA_MOUNTED_READ_ONLY:
                // Read only, not writable
                resultCheck = 1;
                break;
            default:
                // Other cases
                resultCheck = 2;
                break;
        }
        return resultCheck;
    }
}
