/*
 * Runs a camera screen that takes a photo, shows it for review, and either saves it as a JPEG or
 * lets the user pick an image from the gallery instead. A capture goes through a chosen delay,
 * then cameraView.captureImage, then the CameraListener callback, which decodes the bytes into the
 * shared Picture field and shows the preview. From there, retake re-enables capture, while go
 * passes Picture to Save. Save and the gallery result both start the first activity with the
 * image's file path under the "Native" extra and then finish this one. The camera is started in
 * onResume and stopped in onPause.
 */
package com.galnovik.sho.pixture.First;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flurgle.camerakit.CameraListener;
import com.flurgle.camerakit.CameraView;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.Util.CommonStuff;
import com.skyfishjy.library.RippleBackground;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class first_camera extends AppCompatActivity {
    ImageView Capbtn;
    ImageButton Backbtn, Gallarybtn;
    com.rey.material.widget.ImageButton Flashbtn, Facebtn, Delaybtn, gobtn, retakebtn;
    CameraView cameraView;
    private final int FLASH_OFF = 0;
    private final int FLASH_ON = 1;
    private final int FLASH_A = 2;
    private TextView timeTextView;
    /**
     * Holds the next flash mode to apply, not the current one: each click applies FLASH and then
     * increments it, wrapping from 3 back to 0.
     */
    private int FLASH = 0;
    /**
     * Tracks which facing was chosen last; it starts false to match the setFacing(1) call in
     * onCreate, and onPictureTaken reads it to decide whether to mirror the shot.
     */
    private boolean FRONT = false;
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private final int GALLARY_REQ = 111;
    private CommonStuff commonStuff = new CommonStuff();
    /**
     * Latest decoded capture, written by onPictureTaken and read by the go button when saving; it
     * is null until the first picture arrives.
     */
    private Bitmap Picture;
    private ImageView preview_img;
    private FrameLayout preview_view;
    /**
     * Selected delay mode in the range 0..3, where 0 captures at once and S3, S5 and S10 pick the
     * timed branches in the capture handler.
     */
    private int DELAY_TIME = 0;
    private final int S3 = 1;
    private final int S5 = 2;
    private final int S10 = 3;

    public enum Direction {
        VERTICAL,
        HORIZONTAL;
    }

    /**
     * Incremented and displayed only by the S3 capture branch; it is never reset.
     */
    private int timeCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_camera);
        Capbtn = (ImageView) findViewById(R.id.cameraCapbtn);
        Flashbtn = (com.rey.material.widget.ImageButton) findViewById(R.id.cameraflashbtn);
        cameraView = (CameraView) findViewById(R.id.camera);
        Facebtn = (com.rey.material.widget.ImageButton) findViewById(R.id.camerafacebtn);
        Delaybtn = (com.rey.material.widget.ImageButton) findViewById(R.id.cameradelaybtn);
        Gallarybtn = (ImageButton) findViewById(R.id.cameraGallarybtn);
        Backbtn = (ImageButton) findViewById(R.id.cameraBackbtn);
        timeTextView = (TextView) findViewById(R.id.cameraTimeTxtv);
        preview_view = (FrameLayout) findViewById(R.id.camera_preview_view);
        preview_img = (ImageView) findViewById(R.id.camera_preview_image);
        retakebtn = (com.rey.material.widget.ImageButton) findViewById(R.id.camera_preview_retake_btn);
        gobtn = (com.rey.material.widget.ImageButton) findViewById(R.id.camera_preview_go_btn);

        // Hides the review panel at start so the live camera is visible until a picture has been
        // taken.
        preview_view.setVisibility(View.GONE);
        cameraView.setFacing(1);
        timeTextView.setVisibility(View.INVISIBLE);
        findViewById(R.id.cameraShotScreen).setVisibility(View.GONE);

        // Camera Ripple
        RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.camera_Cap_ripple);
        rippleBackground.startRippleAnimation();

        //Text Shadow
        timeTextView.setShadowLayer(10, 5, 5, Color.BLACK);

        Capbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the shot overlay and countdown text for every delay mode, including the
                // immediate one.
                findViewById(R.id.cameraShotScreen).setVisibility(View.VISIBLE);
                timeTextView.setVisibility(View.VISIBLE);
                switch (DELAY_TIME) {
                    case 0:
                        cameraView.captureImage();
                        break;
                    case S3:
                        // The countdown only updates the label, showing the truncated whole
                        // seconds left. The capture itself is timed by the Handler below at 3000
                        // ms, so the two timers run on their own and are not linked.
                        new CountDownTimer(4000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                timeTextView.setText("" + millisUntilFinished / 1000);
                            }

                            @Override
                            public void onFinish() {
                                timeTextView.setText("0");
                            }
                        }.start();
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Fires the capture and hides the overlay, then replaces the
                                // countdown text with the running timeCounter value.
                                cameraView.captureImage();
                                findViewById(R.id.cameraShotScreen).setVisibility(View.INVISIBLE);
                                timeCounter++;
                                timeTextView.setText(String.valueOf(timeCounter));
                            }
                        }, 3000);
                        break;
                    case S5:
                        // Same pattern as S3, with a 6000 ms label countdown and a separate 5000
                        // ms Handler that triggers the capture.
                        new CountDownTimer(6000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                timeTextView.setText("" + millisUntilFinished / 1000);
                            }

                            @Override
                            public void onFinish() {
                                timeTextView.setText("0");
                            }
                        }.start();
                        Handler S5Handler = new Handler();
                        S5Handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cameraView.captureImage();
                                findViewById(R.id.cameraShotScreen).setVisibility(View.INVISIBLE);
                            }
                        }, 5000);
                        break;
                    case S10:
                        // Here the label countdown and the capture delay are both 10000 ms.
                        new CountDownTimer(10000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                timeTextView.setText("" + millisUntilFinished / 1000);
                            }

                            @Override
                            public void onFinish() {
                                timeTextView.setText("0");
                            }
                        }.start();
                        Handler S10Handler = new Handler();
                        S10Handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cameraView.captureImage();
                                findViewById(R.id.cameraShotScreen).setVisibility(View.INVISIBLE);
                            }
                        }, 10000);
                        break;
                }
                // Disables capture after any click, including a delayed one that is still pending.
                // Only the retake button or the end of a facing switch enables it again.
                Capbtn.setEnabled(false);
            }
        });
        // CameraViz Settings
        cameraView.setFocus(2);
        cameraView.setZoom(1);
        FrameLayout.LayoutParams pararms = new FrameLayout.LayoutParams(300, 600, Gravity.CENTER);


        //DELAY Button
        Delaybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increments before the switch so each click moves forward one mode: 0 goes to S3,
                // S3 to S5, S5 to S10, and S10 wraps to 0. The icon always shows the mode just
                // chosen.
                DELAY_TIME++;
                if(DELAY_TIME > 3){
                    DELAY_TIME = 0;
                }
                switch (DELAY_TIME){
                    case 0:
                        Delaybtn.setImageResource(R.drawable.camera_timer_off);
                        break;
                    case S3:
                        Delaybtn.setImageResource(R.drawable.camera_timer_3);
                        break;
                    case S5:
                        Delaybtn.setImageResource(R.drawable.camera_timer_5);
                        break;
                    case S10:
                        Delaybtn.setImageResource(R.drawable.camera_timer_9);
                        break;
                }
            }
        });

        //FLASH BUTTON
        Flashbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace from the start: the first click applies mode 0 (FLASH_OFF) and leaves
                // FLASH at 1. Later clicks apply 1, then 2, then FLASH reaches 3, is reset here,
                // and mode 0 is applied again.
                if (FLASH > 2) {
                    FLASH = 0;
                }
                switch (FLASH) {
                    case FLASH_OFF:
                        cameraView.setFlash(FLASH_OFF);
                        Flashbtn.setImageResource(R.drawable.camera_flash_off);
                        break;
                    case FLASH_ON:
                        cameraView.setFlash(FLASH_ON);
                        Flashbtn.setImageResource(R.drawable.camera_flash_on);
                        break;
                    case FLASH_A:
                        cameraView.setFlash(FLASH_A);
                        Flashbtn.setImageResource(R.drawable.camera_flash_a);
                        break;
                }
                FLASH++;
            }
        });

        //FACE BUGOTN
        Facebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between facing values 1 and 0 and keeps FRONT in step with them. The
                // mirroring in onPictureTaken depends on that pairing.
                if (FRONT) {
                    cameraView.setFacing(1);
                    FRONT = false;
                } else {
                    cameraView.setFacing(0);
                    FRONT = true;
                }

                // Both buttons stay disabled for 1500 ms after a switch, so no capture or second
                // switch is accepted in that window. Afterwards Capbtn is re-enabled even if it
                // had been disabled by an earlier capture.
                Capbtn.setEnabled(false);
                Facebtn.setEnabled(false);
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Capbtn.setEnabled(true);
                        Facebtn.setEnabled(true);
                    }
                }, 1500);
            }
        });
        //CameraListener
        cameraView.setCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] picture) {
                super.onPictureTaken(picture);
                // Decodes the full image from the JPEG or other bytes the camera delivers. Picture
                // is replaced on every shot.
                Picture = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                // Mirrors horizontally only when FRONT is false, which is the state right after
                // onCreate with facing 1.
                if (FRONT == false) {
                    Picture = flip(Picture, Direction.HORIZONTAL);
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encodes the bitmap as lossless PNG bytes so Glide can load the possibly
                // mirrored image, not the raw camera bytes, into the preview.
                Picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                Glide.with(first_camera.this)
                        .load(byteArray)
                        .placeholder(R.drawable.placeholder)
                        .into(preview_img);
                // Passes the review panel to commonStuff.ShowPop once the preview image has been
                // requested.
                commonStuff.ShowPop(preview_view);

            }
        });

        Backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Gallarybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, GALLARY_REQ);
            }
        });

        retakebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the review panel through commonStuff, then re-enables capture and hides
                // the shot overlay so a new picture can be taken.
                commonStuff.HideBar(preview_view);
                Capbtn.setEnabled(true);
                findViewById(R.id.cameraShotScreen).setVisibility(View.INVISIBLE);
            }
        });

        gobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves whatever bitmap onPictureTaken stored last.
                Save(Picture);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation has to be set right after the activity is finishing, so it runs
        // after super.onBackPressed.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting the preview here and stopping it in onPause ties the camera to the visible part
        // of the activity's lifecycle.
        cameraView.start();
    }

    @Override
    protected void onPause() {
        cameraView.stop();
        super.onPause();
    }

    /**
     * Writes bm as a quality-100 JPEG into the PixBrush folder under external storage, then opens
     * the first activity with the saved path. Any failure returns early and leaves this screen
     * open.
     */
    private void Save(Bitmap bm) {
        //ファイル名生成
        String picName = new SimpleDateFormat("'PixBrush_'yyyy-MM-dd_HH-mm-ss.S'.jpg'").format(new Date());
        // 保存先フォルダとファイル名
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PixBrush", picName);
        //フォルダ生成
        File dire = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PixBrush");
        // mkdirs also creates any missing parent folders. Its result is not checked, so a failure
        // here shows up as an IOException when the stream is opened.
        if (!dire.exists()) {
            dire.mkdirs();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The media scan broadcast is sent only after compress reports success, so that the
            // gallery indexes a complete file.
            if (bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(file));
                sendBroadcast(mediaScanIntent);
            } else {
                // A null file marks failure for the check below. It can be set when compress
                // returns false, when opening or writing throws, or when close throws.
                file = null;
            }
        } catch (IOException e) {
            file = null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                file = null;
            }
        }
        // Saving failed, nothing to open
        if (file == null) {
            return;
        }
        Intent intent = new Intent(this, first.class);
        // Sends the absolute file path under "Native", the same extra key the gallery branch uses,
        // so the first activity always receives a file path.
        intent.putExtra("Native", file.getPath());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does not return RESULT_OK, so it falls through and leaves this screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLARY_REQ:
                    Uri ImgUri = data.getData();
                    Intent intent = new Intent(this, first.class);
                    // The picked content URI is converted to a filesystem path by
                    // commonStuff.getRealPathFromURI before it is handed on, to match what Save
                    // passes.
                    intent.putExtra("Native", commonStuff.getRealPathFromURI(this, ImgUri));
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Returns a new bitmap mirrored across the chosen axis, with the same width and height as src.
     * For example, HORIZONTAL scales x by -1, so a pixel at column 0 ends up at column width-1.
     */
    public static Bitmap flip(Bitmap src, Direction type) {
        Matrix matrix = new Matrix();
        if (type == Direction.VERTICAL) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == Direction.HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return src;
        }

        // Passing true turns on bitmap filtering during the transform, and src is left unmodified.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
