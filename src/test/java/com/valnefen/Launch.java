/*
 * Walks through the app's opening screens the way a user would. It starts from the launcher
 * intent, builds each activity from the class that intent names, lets the main looper and request
 * threads run for a fixed real time, then prints the visible texts and any open dialog and writes
 * a PNG of the window. If the screen has the agree box and enter button, it taps them. The
 * activity that screen started becomes the next one, up to three screens or until a screen starts
 * nothing.
 */
package com.valnefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Launches the app as the launcher does (the manifest's MAIN/LAUNCHER activity) against the running
 * backend stand-in, follows the screens it opens and prints what each one shows; a PNG of each screen
 * goes to target/screens. On the guide it agrees and enters. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.online();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; intent != null && screen <= 3; screen++) {
            // Builds the class named by the intent's component with that same intent, so extras
            // the previous screen put there reach onCreate; setup brings the activity to a
            // resumed, visible state.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Six seconds of real time let delayed messages and request answers arrive before the
            // screen is printed.
            settle(6000);
            show(screen, activity);
            View agree = activity.findViewById(R.id.sure);
            View enter = activity.findViewById(R.id.enter);
            if (agree instanceof CheckBox && enter != null) { // the guide: agree and enter, as a user does
                // Clicks the box only when it is unchecked, since a click toggles it and would
                // otherwise clear an agreement already given.
                if (!((CheckBox) agree).isChecked()) {
                    agree.performClick();
                }
                enter.performClick();
            }
            // Takes the intent of the activity this screen started, if any; null ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /** Runs the main looper (and its delayed messages) while the request threads get their answers. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper clock 25 ms so delayed messages fall due, while the sleep
            // gives background threads real time; 6000 ms thus makes at most about 240 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + screen + ": " + name);
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // Only the most recently created dialog is checked, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // A decor that was never laid out has width 0; it is then measured and laid out at 480 by
        // 800 so draw has a size to render into.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Files are named by screen number and class, for example 2-MainActivity.png, so two
        // screens of the same class do not overwrite each other.
        File file = new File("target/screens/" + screen + "-" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("  picture: " + file.getPath());
    }

    static void printTexts(View view) {
        // isShown is false if this view or any ancestor is hidden or detached, so the whole
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
