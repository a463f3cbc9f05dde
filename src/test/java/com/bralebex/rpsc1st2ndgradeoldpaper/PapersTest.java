/*
 * Robolectric tests of the paper screens against the local HTTPS backend. A home section opens
 * PdfScreen, the list loads and a row opens the viewer, and list failures show as snackbars. The
 * viewer loads and renders a PDF, and both viewers show or hide an external link. Helpers poll
 * with a timeout while running the main looper, swap the backend's answer for the length of one
 * action, and build activities with their intent extras.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.*;
import com.bralebex.rpsc1st2ndgradeoldpaper.ui.*;
import com.rajat.pdfviewer.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.time.*;
import java.util.concurrent.locks.*;
import java.util.function.*;
import okhttp3.mockwebserver.*;
import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class PapersTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    /**
     * Polls every 20 ms: it parks the test thread so network threads can progress, then runs 20 ms
     * of main-looper time so callbacks that APIClient posts there are delivered. A condition that
     * is already true returns at once; otherwise the test fails with "timed out" after 15 000 ms
     * of wall time.
     */
    static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            LockSupport.parkNanos(20_000_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The backend answers every request with this until the action ends. */
    static void withBackend(MockResponse answer, Runnable action) {
        // A QueueDispatcher with an empty queue in fail-fast mode gives the same answer to every
        // request.
        QueueDispatcher dispatcher = new QueueDispatcher();
        dispatcher.setFailFast(answer);
        Backend.server.setDispatcher(dispatcher);
        try {
            action.run();
        } finally {
            // This runs in finally, so a failing assert inside still leaves the shared server on
            // its normal dispatcher for later tests.
            Backend.server.setDispatcher(new Backend());
        }
    }

    /**
     * setup() runs the full lifecycle; callers then wait for the request that the screen starts.
     */
    static PdfScreen pdfScreen(String csid) {
        return Robolectric.buildActivity(PdfScreen.class, new Intent().putExtra("csid", csid).putExtra("name", "Papers"))
                .setup().get();
    }

    static String snackbar(PdfScreen screen) {
        // The snackbar view exists only once the reply or failure has been handled, and by then
        // the loader dialog must be closed.
        waitFor(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return DashboardTest.text(screen, com.google.android.material.R.id.snackbar_text);
    }

    @Test
    public void sectionTapOpensItsPdfs() {
        ListView sections = DashboardTest.launch(null).findViewById(R.id.section_list);
        // Position 1 is the second section, which the section resources map to csid "2".
        shadowOf(sections).performItemClick(1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PdfScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("csid"));
        assertEquals("2nd Grade Old Papers", started.getStringExtra("name"));
    }

    @Test
    public void pdfListRowOpensTheViewer() {
        PdfScreen screen = pdfScreen("1");
        RecyclerView list = screen.findViewById(R.id.pdf_recyclerView);
        // Waits until both rows that the backend returns for csid "1" are laid out; the row's root
        // is the TextView itself, as the cast shows.
        waitFor(() -> list.getChildCount() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1st Grade History Paper 2020", ((TextView) list.getChildAt(1)).getText().toString());

        list.getChildAt(1).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PdfViewerAllNew.class.getName(), started.getComponent().getClassName());
        assertEquals("first-grade-history-2020.pdf", started.getStringExtra("id"));
        assertEquals("1st Grade History Paper 2020", started.getStringExtra("name"));
        // Tests the flag bit with a mask, since other flags may be set too.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void pdfListErrorsAreShown() {
        // csid "9" matches no entry, so the reply carries status 404 and the message "No PDF
        // found", which the screen shows as it is.
        assertEquals("No PDF found", snackbar(pdfScreen("9")));
        // Retrofit passes an HTTP 500 to the callback as an unsuccessful response, which must show
        // as error_msg.
        withBackend(new MockResponse().setResponseCode(500),
                () -> assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_msg), snackbar(pdfScreen("1"))));
        // A dropped connection makes Retrofit report a failure, which must show as
        // something_went_wrong.
        withBackend(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST),
                () -> assertEquals(RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong), snackbar(pdfScreen("1"))));
    }

    static PdfViewer pdfViewer(String id, String link) {
        return Robolectric.buildActivity(PdfViewer.class, new Intent().putExtra("id", id).putExtra("link", link)).setup().get();
    }

    /** The "no link" value hides both link views; an http link opens, any other text toasts. */
    static void assertLinks(Function<String, Activity> viewerWithLink, String noLink) {
        // The same checks serve two activities that take the link from different places, each with
        // its own value for no link.
        Activity viewer = viewerWithLink.apply(noLink);
        assertEquals(View.GONE, viewer.findViewById(R.id.txt_link).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.txt_link_ad).getVisibility());
        viewer = viewerWithLink.apply("http://example.org/test");
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.txt_link_ad).getVisibility());
        viewer.findViewById(R.id.txt_link).performClick();
        Intent opened = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.org/test", opened.getDataString());
        // Text that is not an http link must toast instead of starting anything.
        viewerWithLink.apply("ask at the office").findViewById(R.id.txt_link).performClick();
        assertEquals("Link Not Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewerRendersThePdfFromTheBackend() {
        PdfViewerAllNew viewer = Robolectric.buildActivity(PdfViewerAllNew.class,
                new Intent().putExtra("id", "first-grade-hindi-2022.pdf").putExtra("name", "Hindi 2022")).setup().get();
        PdfRendererView pdfView = viewer.findViewById(R.id.pdfView);
        waitFor(() -> {
            try {
                // getTotalPageCount throws until the document is open, so an exception counts as
                // not ready yet.
                return pdfView.getTotalPageCount() == 1;
            } catch (RuntimeException notLoadedYet) {
                return false;
            }
        });
        // Two more seconds of looper time let queued UI work finish before the loader's visibility
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, viewer.findViewById(R.id.loader_layout).getVisibility());
        assertEquals("Hindi 2022", DashboardTest.text(viewer, R.id.txt_header_title));
    }

    @Test
    public void viewerTestLink() {
        assertLinks(link -> {
            // commit() writes synchronously, so the link is stored in the AppData file before the
            // activity is built and reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences("AppData", Context.MODE_PRIVATE)
                    .edit().putString("TEST_LINK", link).commit();
            return Robolectric.buildActivity(PdfViewerAllNew.class).setup().get();
        }, "");
    }

    @Test
    public void pdfViewerLink() {
        // PdfViewer takes the link as an intent extra, where "---_---" means no link.
        assertLinks(link -> pdfViewer("first-grade-hindi-2022.pdf", link), "---_---");
    }

    @Test
    public void pdfViewerFetchClosesTheLoader() {
        // A file that is found and one that is missing must both close the loader without a toast;
        // only the dropped connection below toasts, once.
        for (String id : new String[]{"first-grade-hindi-2022.pdf", "missing.pdf"}) {
            pdfViewer(id, "---_---");
            Dialog loader = ShadowDialog.getLatestDialog();
            // The dialog is captured before waiting because a later dialog would replace what
            // getLatestDialog returns.
            waitFor(() -> !loader.isShowing());
        }
        // The toast count starts from zero in each test, so this covers both loads above.
        assertEquals(0, ShadowToast.shownToastCount());
        withBackend(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST), () -> {
            pdfViewer("first-grade-hindi-2022.pdf", "---_---");
            Dialog loader = ShadowDialog.getLatestDialog();
            waitFor(() -> !loader.isShowing() && ShadowToast.shownToastCount() == 1);
        });
    }
}
