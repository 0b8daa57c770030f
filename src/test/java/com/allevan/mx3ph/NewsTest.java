/*
 * Tests the news list, its paging, the news detail page, and the About Us and Contact Us screens.
 * openNews starts the app and opens the news list through an AppTestBase helper. The tests then
 * read rows with rowText and row. The detail test fetches the page the WebView was asked to load
 * straight from the server and checks that it carries the post's title.
 */
package com.allevan.mx3ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.mx3ph.fragment.FragmentAboutUs;
import com.allevan.mx3ph.fragment.FragmentContactUs;
import com.allevan.mx3ph.fragment.FragmentNews;
import com.allevan.mx3ph.fragment.FragmentNewsInfo;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.NewsList;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class NewsTest extends AppTestBase {

    private void openNews() {
        start();
        openList(R.string.news, FragmentNews.class);
    }

    @Test
    public void newsListShowsPostsAndOpensOneInItsPage() throws Exception {
        openNews();
        // The first page holds 20 posts.
        assertEquals(20, rowCount());
        String title = rowText(0, R.id.txtNewsTitle);
        assertTrue(title.length() > 0);
        assertTrue(rowText(0, R.id.txtPostedBy).startsWith("Posted By : "));
        assertTrue(rowText(0, R.id.txtShortContent).endsWith("... Read More"));

        row(0).performClick();
        waitForScreen(FragmentNewsInfo.class);
        // Robolectric's WebView does not fetch the page. It records the last URL the app asked it
        // to load.
        String url = shadowOf((WebView) view(R.id.wvView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(GlobalResources.SITE_BASE_URL + "/news-detail-apps?"));
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The detail page must show the title the list row showed, inside an h1.
        assertTrue(page, page.contains("<h1>" + title + "</h1>"));
    }

    @Test
    public void newsLoadsTheSecondPageAtTheBottom() {
        openNews();
        assertEquals(20, rowCount());
        scrollToBottomLoadsMore();
        // Scrolling to the bottom loads a second page of 4 posts: 20 + 4 = 24.
        waitFor("the second page", () -> rowCount() == 24);
        assertTrue(rowText(23, R.id.txtNewsTitle).length() > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newsImagesAreLoadedFromTheSite() throws Exception {
        openNews();
        // The image address each row hands to Glide, read from the adapter's rows.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) view(R.id.recyclerView)).getAdapter();
        // Reads the adapter's private listType field by reflection, so renaming that field makes
        // this test fail with NoSuchFieldException.
        Field rows = adapter.getClass().getDeclaredField("listType");
        rows.setAccessible(true);
        for (ListType item : (List<ListType>) rows.get(adapter)) {
            // Every row is cast to NewsList, so any other row type would fail the test with a
            // ClassCastException.
            String image = ((NewsList) item).getNews().getImageURL();
            assertTrue(image, image.startsWith(GlobalResources.SITE_BASE_URL + "/public/img/"));
        }
    }

    @Test
    public void aboutUsAndContactUsShowTheirText() {
        start();
        openFromDrawer(R.string.about_us);
        waitForScreen(FragmentAboutUs.class);
        assertEquals("About Us", activity.getTitle().toString());
        // The fragment's first child view holds the page's text.
        assertEquals(activity.getString(R.string.about_us_text),
                ((TextView) ((ViewGroup) current().getView()).getChildAt(0)).getText().toString());

        openFromDrawer(R.string.contact_us);
        waitForScreen(FragmentContactUs.class);
        assertEquals("Contact Us", activity.getTitle().toString());
        assertEquals(activity.getString(R.string.contact_us_text),
                ((TextView) ((ViewGroup) current().getView()).getChildAt(0)).getText().toString());
    }
}
