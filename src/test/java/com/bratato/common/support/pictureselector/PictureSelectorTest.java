/*
 * Runs the picture selector from launch to result. Three PNG files are written to the camera
 * folder and listed through a local ContentProvider registered under the MediaStore authority. A
 * host activity then starts the picker for result. The test selects one image in the grid and
 * another from the review page, confirms, waits for the crop page to load its bitmap, confirms the
 * crop and checks the result intent. page() finds the visible fragment's view, idle() runs queued
 * main-looper tasks, and waitFor() repeats idle() with pauses until work posted back to the main
 * looper has arrived.
 */
package com.bratato.common.support.pictureselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratato.common.support.pictureselector.entities.ImageEntity;
import com.bratato.common.support.pictureselector.uis.PictureSelectorActivity;
import com.bratato.common.support.pictureselector.uis.fragments.CropFragment;
import com.bratato.common.support.pictureselector.uis.fragments.PictureSelectorFragment;
import com.bratato.common.support.pictureselector.uis.fragments.ReviewFragment;
import com.bratato.common.support.pictureselector.utils.PictureSelectorConfig;
import com.bratato.common.support.pictureselector.views.ClipImageLayout;
import com.bratato.component.basiclib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectorTest {

    /**
     * Held in a field so page() and the anonymous callables can reach the running picker.
     */
    private PictureSelectorActivity picker;

    @Test
    public void picksReviewsCropsAndReturnsImages() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Creates the whole folder path under external storage before the image files are written
        // into it.
        dir.mkdirs();
        // From here on, queries for MediaStore images go to MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        for (int i = 0; i < 3; i++) {
            File file = new File(dir, "IMG_" + i + ".png");
            // The images are 300, 400 and 500 pixels wide by 200 high, so the three files differ
            // in content and size.
            ImageIO.write(new BufferedImage(300 + 100 * i, 200, BufferedImage.TYPE_INT_RGB), "png", file);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            // Rows are inserted in ascending date_added order (1000, 1001, 1002). The provider
            // puts each new row first, so IMG_2 is listed first.
            values.put(MediaStore.Images.Media.DATE_ADDED, 1000 + i);
            values.put(MediaStore.Images.Media.SIZE, file.length());
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Both permissions are granted before launch, so the picker runs with camera and storage
        // access.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PictureSelectorConfig.getInstance().setMaxCount(9).setCanTakePhoto(true).setCropEnabled(true)
                .startPicker(host, 1, null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        picker = Robolectric.buildActivity(PictureSelectorActivity.class, intent).setup().get();
        idle();

        // the grid: the camera cell, then the three images, newest first
        RecyclerView grid = page(PictureSelectorFragment.class).findViewById(R.id.rv_pictures);
        // There are four cells: the camera cell at position 0 and the images at positions 1 to 3.
        // Clicking the selector of position 1 selects IMG_2, the newest image, without opening it.
        assertEquals(4, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_selector).performClick();

        // review the second image and select it there too, then go back
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        View review = page(ReviewFragment.class);
        review.findViewById(R.id.layout_selector).performClick();
        review.findViewById(R.id.img_back).performClick();
        idle();
        View selector = page(PictureSelectorFragment.class);
        // Two images are now selected, out of the maximum of 9 set above.
        assertEquals("完成(2/9)", ((TextView) selector.findViewById(R.id.tv_ensure)).getText().toString());

        // confirm opens the crop page for the first pick; confirming the crop returns the result
        selector.findViewById(R.id.tv_ensure).performClick();
        idle();
        final View crop = page(CropFragment.class);
        // With 200 tries this waits up to about ten seconds for the crop view to hold a bitmap.
        // The crop is confirmed only after that.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ClipImageLayout) crop.findViewById(R.id.img_clip)).getClipBitmap() != null;
            }
        }, 200);
        crop.findViewById(R.id.tv_ensure).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.isFinishing();
            }
        }, 200);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The extra key2 carries the picked images. With cropping on, the test expects a single
        // entry that is selected and points to a non-empty file.
        ArrayList<ImageEntity> result = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("key2");
        assertEquals(1, result.size());
        assertTrue(result.get(0).isSelected());
        assertTrue(new File(result.get(0).getPath()).length() > 0);
    }

    /** The images table of MediaStore: rows as inserted, newest (largest date_added) first. */
    public static class MediaProvider extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserting at the front makes the latest insert the first row. This matches
            // newest-first only because rows are inserted in ascending date_added order.
            rows.add(0, values);
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column is read by name from the stored values. A column that
                    // was never inserted comes back as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up: rows live only in the list.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private View page(Class<? extends Fragment> type) {
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            // Fragments that are still in the manager but not visible are skipped, so only the
            // page on screen is returned.
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return fragment.getView();
            }
        }
        // Fails the test at once when no page of that type is showing.
        throw new AssertionError("no visible " + type.getSimpleName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    private static void waitFor(Callable<Boolean> condition, int tries) throws Exception {
        // The condition is checked at i = 0 through tries, with 50 ms sleeps in between. With 200
        // tries that is 201 checks and about ten seconds before "timed out".
        for (int i = 0; ; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            if (i >= tries) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }
}
