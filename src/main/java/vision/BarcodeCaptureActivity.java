/*
 * Opens the camera once the camera permission is granted and runs every preview frame through a
 * barcode detector. For each barcode whose text differs from the one seen just before, it shows
 * the flag, country and text, saves the result with HistoryManager and reports the scan there. The
 * camera is opened in onResume and released in onPause, while the preview surface arrives and
 * leaves through the SurfaceHolder callbacks. The preview starts from whichever of startCamera and
 * surfaceCreated runs when both camera and surface exist.
 */
package vision;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitia.common.DialogHelper;
import com.calvitia.common.base.BaseActivity;
import com.calvitia.productorigin.BarcodeResult;
import com.calvitia.productorigin.HistoryManager;
import com.calvitia.productorigin.R;
import com.calvitia.productorigin.util.ExternalLinks;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads barcodes from the camera preview, shows each new one with its country and saves it to the
 * history. Started by MainActivity with the extras "AutoFocus" and "UseFlash"; when it can't scan
 * it finishes with RESULT_CANCELED and the reason's string id under "error_message".
 */
public class BarcodeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
    private static final int CAMERA_PERMISSION_REQUEST = 2;

    private BarcodeDetector detector;
    private Camera camera;
    private Camera.Size previewSize;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed.
     */
    private SurfaceHolder surface;
    /**
     * Text of the barcode shown last. It starts null, so the first barcode always differs from it.
     */
    private String lastValue;

    private ImageView flagView;
    private TextView countryView;
    private TextView valueView;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);

        flagView = (ImageView) findViewById(R.id.result_flag);
        countryView = (TextView) findViewById(R.id.result_country);
        valueView = (TextView) findViewById(R.id.result_value);
        ((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);

        detector = new BarcodeDetector.Builder(this).build();

        // Without the permission, onResume skips startCamera, and the answer arrives in
        // onRequestPermissionsResult.
        if (!hasCameraPermission())
        {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (hasCameraPermission())
        {
            startCamera();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (camera != null)
        {
            // The callback is cleared before release so no more frames reach onPreviewFrame. The
            // field is nulled so surfaceCreated won't start a preview on the released camera and
            // onResume opens a new one.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant the activity resumes and onResume opens the camera.
        if (requestCode == CAMERA_PERMISSION_REQUEST
            && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED))
        {
            // An empty grantResults, as when the request is interrupted, counts as a refusal just
            // like a denied grant.
            finishWithError(R.string.camera_permission_denied);
        }
    }


    private boolean hasCameraPermission()
    {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void startCamera()
    {
        try
        {
            camera = Camera.open();
        }
        catch (RuntimeException e)
        {
            camera = null;
        }
        // Camera.open returns null when the device has no back-facing camera and throws when the
        // camera can't be opened, so both cases end here.
        if (camera == null)
        {
            finishWithError(R.string.camera_unavailable);
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        // Both extras default to false, so without them the camera keeps its own focus and flash
        // modes.
        if (getIntent().getBooleanExtra("AutoFocus", false))
        {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        if (getIntent().getBooleanExtra("UseFlash", false))
        {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        camera.setParameters(parameters);
        // onPreviewFrame takes the frame width and height from this size.
        previewSize = parameters.getPreviewSize();
        camera.setPreviewCallback(this);

        // If the surface doesn't exist yet, surfaceCreated starts the preview once it does.
        if (surface != null)
        {
            startPreview();
        }
    }

    private void startPreview()
    {
        try
        {
            camera.setPreviewDisplay(surface);
            camera.startPreview();
        }
        catch (IOException e)
        {
            finishWithError(R.string.camera_unavailable);
        }
    }

    private void finishWithError(int messageResId)
    {
        Intent data = new Intent();
        // The extra is a string resource id, which MainActivity turns into the message of its
        // error dialog, as MainActivityTest checks.
        data.putExtra("error_message", messageResId);
        setResult(RESULT_CANCELED, data);
        finish();
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        Frame frame = new Frame.Builder()
            .setImageData(ByteBuffer.wrap(data), previewSize.width, previewSize.height, ImageFormat.NV21)
            .build();
        SparseArray<Barcode> barcodes = detector.detect(frame);
        // Only the first detected barcode counts. Example: frames showing A, A, B save A and B,
        // while A, B, A save all three, since only the last text is remembered.
        if (barcodes.size() == 0 || barcodes.valueAt(0).rawValue.equals(lastValue))
        {
            return;
        }

        Barcode barcode = barcodes.valueAt(0);
        lastValue = barcode.rawValue;
        BarcodeResult result = new BarcodeResult(barcode, this);
        flagView.setImageResource(result.flagResId);
        countryView.setText(result.countryNameResId);
        valueView.setText(result.value);

        HistoryManager.getInstance().addItem(result);
        // onScanned gets this activity, and ScanTest shows the rate question coming back exactly
        // three scans after the previous one, through onEveryThirdScan.
        HistoryManager.getInstance().onScanned(this);
    }

    public void onEveryThirdScan()
    {
        // Only the confirm answer has a callback, and it opens this app's store page.
        dialogs.showConfirm(this, getString(R.string.rate_this_app), new DialogHelper.ConfirmCallback()
        {
            @Override
            public void onConfirm()
            {
                ExternalLinks.getInstance().rateApp(BarcodeCaptureActivity.this);
            }
        });
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        surface = holder;
        if (camera != null)
        {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Dropping the holder keeps a later startCamera from handing a destroyed surface to
        // setPreviewDisplay.
        surface = null;
    }
}
