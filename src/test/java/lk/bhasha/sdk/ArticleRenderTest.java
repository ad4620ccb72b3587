/*
 * Checks that NeutralizeXml turns article markup into child views of a vertical LinearLayout:
 * paragraphs become TextViewPlus with styled and clickable spans, img becomes ImageViewPlus and
 * iframe a container holding a WebView. render builds a BhashaActivity, runs the renderer thread
 * to its end, then idles the main looper so the views are attached before the assertions read
 * children by index.
 */
package lk.bhasha.sdk;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lk.bhasha.sdk.util.NeutralizeXml;
import lk.bhasha.sdk.views.ImageViewPlus;
import lk.bhasha.sdk.views.TextViewPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Article XML renders into text, image and link views. */
@RunWith(RobolectricTestRunner.class)
public class ArticleRenderTest {

    @Test
    public void articleRendersIntoViews() throws Exception {
        LinearLayout layout = render("<p>පළමු <b>වචනය</b></p><img src=\"https://img.example/a.jpg\" /><p>Read <a href=\"https://news.example/2\">more</a></p>");

        TextViewPlus first = (TextViewPlus) layout.getChildAt(0);
        assertEquals("පළමු වචනය", first.getText().toString().trim());
        Spanned firstText = (Spanned) first.getText();
        // The b element becomes a StyleSpan covering exactly the bold word.
        StyleSpan bold = firstText.getSpans(0, firstText.length(), StyleSpan.class)[0];
        assertEquals("වචනය", firstText.subSequence(firstText.getSpanStart(bold), firstText.getSpanEnd(bold)).toString());
        assertTrue(layout.getChildAt(1) instanceof ImageViewPlus);
        // The link paragraph is read as the last child, so the check does not depend on how many
        // views the image adds.
        TextViewPlus last = (TextViewPlus) layout.getChildAt(layout.getChildCount() - 1);
        Spanned lastText = (Spanned) last.getText();
        assertEquals(1, lastText.getSpans(0, lastText.length(), ClickableSpan.class).length);
    }

    @Test
    public void articleWithAnEmbeddedFrameAndAJustifiedParagraphRenders() throws Exception {
        LinearLayout layout = render("<p align=\"justify\">වීඩියෝව බලන්න</p><iframe src=\"https://player.vimeo.com/video/7\" width=\"640\" height=\"360\"></iframe><p>අවසානය</p>");

        assertEquals("වීඩියෝව බලන්න", ((TextView) layout.getChildAt(0)).getText().toString().trim());
        // The iframe is child 1, a container whose first child is the WebView.
        assertTrue(((ViewGroup) layout.getChildAt(1)).getChildAt(0) instanceof WebView);
        assertEquals("අවසානය", ((TextView) layout.getChildAt(2)).getText().toString().trim());
    }

    /** Renders the article XML into a vertical layout on a screen and runs the main looper. */
    private static LinearLayout render(String xml) throws Exception {
        Activity activity = Robolectric.buildActivity(BhashaActivity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(layout);
        NeutralizeXml renderer = new NeutralizeXml(activity, xml, layout);
        // NeutralizeXml is a Thread: start and join wait for the parse to end, and idle then runs
        // whatever it posted to the main looper.
        renderer.start();
        renderer.join();
        shadowOf(Looper.getMainLooper()).idle();
        return layout;
    }
}
