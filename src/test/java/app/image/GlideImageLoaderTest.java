/*
 * Checks that GlideImageLoader.loadBitmap makes exactly one callback per request: a decoded bitmap
 * for a PNG written to the cache directory, and null for a path with no file. Both tests go
 * through load, which starts the request and then pumps the main looper until a result arrives.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** loadBitmap hands Glide's decoded bitmap to the callback, and a failed load as null. */
@RunWith(RobolectricTestRunner.class)
public class GlideImageLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private List<Bitmap> load(String url) throws Exception {
        List<Bitmap> results = new ArrayList<>();
        new GlideImageLoader().loadBitmap(context, url, results::add);
        // Glide decodes on its own threads and delivers on the main looper.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return results;
    }

    @Test
    public void decodedFileReachesTheCallback() throws Exception {
        File file = new File(context.getCacheDir(), "icon.png");
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x6 ARGB bitmap compressed as PNG gives the loader a real image file to decode;
            // quality 100 has no effect on the lossless PNG format.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Bitmap> results = load(file.getAbsolutePath());
        assertEquals(1, results.size());
        assertNotNull(results.get(0));
    }

    @Test
    public void missingFileReachesTheCallbackAsNull() throws Exception {
        List<Bitmap> results = load(new File(context.getCacheDir(), "missing.png").getAbsolutePath());
        assertEquals(1, results.size());
        assertTrue(results.get(0) == null);
    }
}
