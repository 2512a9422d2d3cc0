/*
 * Runs the whole app once against a local API server and prints what it shows, asserting nothing.
 * The server starts on a port the system picks, its endpoints go into system properties before
 * MainActivity starts, and it is stopped in a finally block whatever happens.
 */
package com.pelrotix.reddittab;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.ApiStandIn;

/**
 * The README's start command (mvn -q test -Dtest=StartApp), left out of the default test run:
 * starts the stand-in API server, launches MainActivity against it, waits for the first section,
 * prints what the screen shows and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; the endpoint strings below carry whichever
        // port it chose.
        ApiStandIn server = ApiStandIn.start(0);
        System.setProperty("reddit.endpoint", server.redditEndpoint());
        System.setProperty("imgur.endpoint", server.imgurEndpoint());
        try {
            final MainActivity activity = AppTestSupport.startMain();
            // Waits until the pager exists, has an adapter and holds at least one page; each step
            // is null-checked because the first section may not have loaded yet.
            AppTestSupport.waitUntil(new AppTestSupport.Condition() {
                @Override
                public boolean holds() {
                    ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
                    return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
                }
            });
            // a little longer, so the shown page's image arrives
            final long until = System.currentTimeMillis() + 1500;
            AppTestSupport.waitUntil(new AppTestSupport.Condition() {
                @Override
                public boolean holds() {
                    return System.currentTimeMillis() > until;
                }
            });
            ViewPager shown = (ViewPager) activity.findViewById(R.id.pager);
            System.out.println("toolbar title: " + activity.toolbar.getTitle());
            System.out.println("toolbar subtitle: " + activity.toolbar.getSubtitle());
            System.out.println("pager title: " + ((TextView) activity.findViewById(R.id.pager_title_textview)).getText());
            System.out.println("pages: " + shown.getAdapter().getCount());

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode set on the
            // class lets draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: target/screen.png");
        } finally {
            // Runs even when a wait or the drawing throws, so the server is shut down in every
            // case.
            server.stop();
        }
    }
}
