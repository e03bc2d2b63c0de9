/*
 * Resolves which activity to start, either the manifest's launcher entry or AnswerActivity
 * carrying the post_id extra, and drives it through its full start-up with Robolectric. Then it
 * alternates 50 ms of main-looper time with 50 ms of real sleep, so that background replies can
 * post back to the looper. Next, dump walks the content view tree depth-first and appends one line
 * per visible view of interest. The latest showing dialog and toast are appended after that. Last,
 * the whole decor view, action bar included, is drawn into an ARGB bitmap and written as a PNG.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's start, not a test: starts the app under Robolectric as Android does (the manifest's
 * launcher activity, or AnswerActivity with -Dpost_id=ID), lets the main looper run until the
 * screen has settled, prints what the screen shows and writes target/screen.png.
 * Run it through stubs/run.sh so that the app's servers answer (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty default means that no post was asked for, which selects the launcher path
        // below.
        String postId = System.getProperty("post_id", "");
        Intent intent;
        if (postId.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // If no activity matches MAIN/LAUNCHER in the app's package, resolveActivity returns
            // null and the next line throws.
            ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app, launcher.activityInfo.name);
        } else {
            intent = new Intent().setClassName(app, "com.landavel.geradordecodiguinff.activities.AnswerActivity").putExtra("post_id", postId);
        }
        // The class name only exists as a string inside the intent, so the cast to an Activity
        // subclass cannot be checked at compile time.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Sixty rounds of 50 ms give about three seconds of looper time. idleFor advances the main
        // looper's clock and runs the tasks that fall due, while the sleep gives worker threads
        // real time to deliver.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        StringBuilder out = new StringBuilder("== " + type.getSimpleName() + " ==\n");
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            out.append("Action bar: ").append(((AppCompatActivity) activity).getSupportActionBar().getTitle()).append('\n');
        }
        View root = activity.getWindow().getDecorView();
        // Only the content view is dumped, so the action bar title has to be printed separately
        // above.
        dump(activity.findViewById(android.R.id.content), out, "");
        // Only the most recently created dialog is checked, and it is dumped only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog:\n");
            dump(dialog.getWindow().getDecorView(), out, "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.println(out);

        // The decor view must already have been measured and laid out, because createBitmap
        // rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or the stream cannot be opened.
        File png = new File("target/screen.png");
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static void dump(View v, StringBuilder out, String indent) {
        // Both INVISIBLE and GONE views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A spinner prints as one line and its children are not visited. For example, with items
        // A, B and C and B selected, the line is "Spinner: B   (A | B | C)".
        if (v instanceof Spinner) {
            Spinner spinner = (Spinner) v;
            StringBuilder choices = new StringBuilder();
            for (int i = 0; i < spinner.getCount(); i++) {
                choices.append(i == 0 ? "" : " | ").append(spinner.getItemAtPosition(i));
            }
            out.append(indent).append("Spinner: ").append(spinner.getSelectedItem()).append("   (").append(choices).append(")\n");
            return;
        }
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) {
            // The HTML last passed to loadDataWithBaseURL is turned into plain text. Each line
            // break is then collapsed, together with its surrounding whitespace, into " / ", so
            // "Olá\n\n  mundo" becomes "Olá / mundo".
            String page = Html.fromHtml(shadowOf((WebView) v).getLastLoadDataWithBaseURL().data, Html.FROM_HTML_MODE_COMPACT).toString();
            out.append(indent).append("Page: ").append(page.trim().replaceAll("\\s*\n\\s*", " / ")).append('\n');
        } else if (v instanceof AdView) {
            out.append(indent).append("[banner ad]\n");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(indent).append(v instanceof Button ? "Button: " : "Text: ").append(((TextView) v).getText()).append('\n');
        }
        // Children are visited even when the group itself already printed a line, as a WebView or
        // AdView may have.
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each laid-out row of a RecyclerView gets a header with its adapter position, and
                // the row is indented two more spaces. A child that is not bound to an adapter
                // position shows RecyclerView.NO_POSITION.
                if (v instanceof RecyclerView) {
                    out.append(indent).append("Row ").append(((RecyclerView) v).getChildAdapterPosition(group.getChildAt(i))).append(":\n");
                }
                dump(group.getChildAt(i), out, v instanceof RecyclerView ? indent + "  " : indent);
            }
        }
    }
}
