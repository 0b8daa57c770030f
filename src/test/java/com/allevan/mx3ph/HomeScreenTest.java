/*
 * Loads the home screen, waits for the slider and featured product pictures, saves a PNG of the
 * whole window, then checks the rows and opens the first featured product. It also counts Timer
 * threads started during the test: the slider must run exactly one, and that thread must end once
 * the product screen replaces home. NATIVE graphics mode makes Robolectric draw real pixels, so
 * the saved picture shows the screen.
 */
package com.allevan.mx3ph;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allevan.mx3ph.fragment.FragmentHome;
import com.allevan.mx3ph.fragment.FragmentProductInfo;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

/** The app's start: the home screen. Also the README's start command, which leaves target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest extends AppTestBase {

    /** The live Timer threads that were not in this set. */
    private static long timersBesides(Set<Thread> known) {
        // java.util.Timer names its unnamed threads "Timer-" plus a number. Threads in the
        // snapshot taken before the test are left out of the count.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !known.contains(t)).count();
    }

    private static boolean showsPicture(View view, int imageId) {
        // A null view means the row is not laid out yet, and a non-null drawable means its picture
        // has loaded.
        return view != null && ((ImageView) view.findViewById(imageId)).getDrawable() != null;
    }

    private void saveScreen(File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The window may not be laid out under Robolectric. A 1080×1920 layout is forced because
        // createBitmap rejects a zero width or height.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates the target folder if needed so the file can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void homeShowsSliderAndFeaturedProductsAndOpensOne() throws Exception {
        // Snapshot of the live threads before the activity starts, used as the baseline for the
        // timer counts.
        Set<Thread> known = Thread.getAllStackTraces().keySet();
        start();
        waitForScreen(FragmentHome.class);
        RecyclerView home = view(R.id.recyclerView);
        // slider, "Featured Product" header, the featured row and the home picture
        waitFor("the home rows", () -> home.getVisibility() == View.VISIBLE
                && home.getAdapter().getItemCount() == 4 && row(home, 2) != null);
        ViewPager slider = row(home, 0).findViewById(R.id.viewPagerSlider);
        RecyclerView featured = (RecyclerView) row(home, 2);
        waitFor("the slider's and the first card's pictures from the stand-in", () ->
                showsPicture(slider, R.id.imgSliderView) && showsPicture(row(featured, 0), R.id.imgProduct));

        saveScreen(new File("target/screen.png"));

        assertEquals(8, slider.getAdapter().getCount());
        // Exactly one new Timer thread, the slider's.
        assertEquals("the slider's timer", 1, timersBesides(known));
        assertEquals("Featured Product", ((TextView) row(home, 1)).getText().toString());
        // The featured row holds 20 product cards.
        assertEquals(20, featured.getAdapter().getItemCount());
        View firstCard = row(featured, 0);
        assertEquals("MX3 Capsule (60 Capsules)", text(firstCard, R.id.txtProductName));

        firstCard.performClick();
        waitForScreen(FragmentProductInfo.class);
        RecyclerView details = view(R.id.recyclerView);
        waitFor("the product's details", () -> row(details, 0) != null);
        assertEquals("MX3 Capsule (60 Capsules)",
                text(row(details, 0), R.id.txtProductName));
        // Leaving home must stop the slider's timer, bringing the count back to 0.
        waitFor("the slider's timer to stop once home is left", () -> timersBesides(known) == 0);
    }
}
