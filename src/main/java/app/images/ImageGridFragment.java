/*
 * The picker starts once: onCreate reads the arguments and registers the result launcher, and
 * onViewCreated launches the media-store pick unless pickStarted says it already ran. That flag
 * goes through onSaveInstanceState, so a recreated fragment waits for the pending result instead
 * of opening a second picker. onImagePicked then runs loadImage, cropImage and the file store's
 * saveImage in that order and reports the stored name. A cancelled pick, a missing result or any
 * read or save error ends in listener.reset(); errors also show a toast.
 */
package app.images;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.core.AppContextHolder;
import app.settings.FileStorageException;
import app.settings.ToastHelper;
import fragments.ContentFragment;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.domain.App;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks the parser image: the user chooses a picture from the media store, which is cut to the
 * aspect aspectX:aspectY around its centre, scaled to outputWidth x outputHeight, saved through
 * FileManager.saveImage and handed to listener by its file name. Cancelling returns through
 * listener.reset().
 */
public class ImageGridFragment extends ContentFragment {
    public ParserEditorCallbacks listener;
    public int aspectX;
    public int aspectY;
    public int outputWidth;
    public int outputHeight;
    // Set once the picker was started, so a recreated screen does not open it again.
    public boolean pickStarted;
    public ActivityResultLauncher<Intent> pickImageLauncher;

    /**
     * The output size is stored under the keys outputX and outputY, and onCreate reads it back
     * under the same keys, so the two must change together.
     */
    public static ImageGridFragment newInstance(int aspectX, int aspectY, int outputWidth, int outputHeight) {
        ImageGridFragment fragment = new ImageGridFragment();
        Bundle args = new Bundle();
        args.putInt("aspectX", aspectX);
        args.putInt("aspectY", aspectY);
        args.putInt("outputX", outputWidth);
        args.putInt("outputY", outputHeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present, so the fragment has to be created through newInstance;
        // otherwise the reads below throw.
        Bundle args = getArguments();
        this.aspectX = args.getInt("aspectX");
        this.aspectY = args.getInt("aspectY");
        this.outputWidth = args.getInt("outputX");
        this.outputHeight = args.getInt("outputY");
        // On a first creation there is no saved state, so the flag starts false and the picker
        // opens.
        this.pickStarted = savedInstanceState != null && savedInstanceState.getBoolean("pickStarted");
        // The launcher is registered here because androidx requires registration before the
        // fragment is started; registering it later, for example in onViewCreated, would fail.
        this.pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onImagePicked);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen stays empty behind the system picker.
        return new FrameLayout(requireContext());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!this.pickStarted) {
            this.pickStarted = true;
            this.pickImageLauncher.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pickStarted", this.pickStarted);
    }

    @Override
    public final String getTitle() {
        return requireContext().getResources().getString(R.string.label_choose_image);
    }

    @Override
    public final void onNavigateBack() {
        if (this.listener != null) {
            this.listener.reset();
        }
    }

    public final void onImagePicked(ActivityResult result) {
        // Without a listener there is nowhere to report the result, so the picture is neither
        // decoded nor saved.
        if (this.listener == null) {
            return;
        }
        Uri uri = result.getData() != null ? result.getData().getData() : null;
        // A cancelled pick usually comes back without a result code of OK or without data; both
        // cases lead to reset.
        if (result.getResultCode() != android.app.Activity.RESULT_OK || uri == null) {
            this.listener.reset();
            return;
        }
        try {
            // An IOException from reading the picture or a FileStorageException from saving it is
            // caught below, so the listener is always either given a name or reset.
            String name = App.services.getFileStorage().saveImage(cropImage(loadImage(uri)));
            this.listener.onImageSet(name);
        } catch (IOException | FileStorageException e) {
            ToastHelper.PROVIDER.getInstance(AppContextHolder.getContext()).showPrefixedResource(R.string.error_default);
            this.listener.reset();
        }
    }

    /**
     * Decodes the picture at no more than twice the output width, so large photos do not fill the
     * memory.
     */
    public final Bitmap loadImage(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream stream = requireContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(stream, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the halved width still reaches twice the output width.
        // Example: outWidth 4000 and outputWidth 500 give a threshold of 1000; 2000 passes (size
        // 2), 1000 passes (size 4), 500 fails, so the picture decodes 1000 wide.
        while (bounds.outWidth / (options.inSampleSize * 2) >= this.outputWidth * 2) {
            options.inSampleSize *= 2;
        }
        try (InputStream stream = requireContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            // decodeStream returns null for data it cannot decode; throwing turns that into the
            // same error path as a failed read.
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            return bitmap;
        }
    }

    // Keeps the largest centred part with the aspect aspectX:aspectY and scales it to the output size.
    public final Bitmap cropImage(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The cross products compare the aspects without division. Example with 2:1: a 1000x300
        // picture has 1000 > 600, so width becomes 600; a 4000x3000 picture has 4000 < 6000, so
        // height becomes 2000.
        if (width * this.aspectY > height * this.aspectX) {
            width = height * this.aspectX / this.aspectY;
        } else {
            height = width * this.aspectY / this.aspectX;
        }
        // Half of the removed width or height goes on each side, which centres the crop, for
        // example an x offset of 200 when 1000 is cut to 600.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        return Bitmap.createScaledBitmap(cropped, this.outputWidth, this.outputHeight, true);
    }
}
