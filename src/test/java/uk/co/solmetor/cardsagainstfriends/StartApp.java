/*
 * Boots the app as a device would, from the splash screen through to the main menu, against the
 * local deck server. It prints the menu's texts and button labels, then draws the menu's window
 * into a bitmap and saves it as a PNG. NATIVE graphics mode lets the drawing produce real pixels.
 */
package uk.co.solmetor.cardsagainstfriends;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import deckserver.DeckServer;

/**
 * Starts the app the way its host runs it (not one of the tests): the splash screen with window
 * focus, its downloads and delay, then the main menu, which is printed and saved as
 * target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        DeckServer server = TestSupport.startDeckServer();
        final ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        splash.windowFocusChanged(true);
        // Waiting until the deck list is non-empty is enough here, since the splash moves on after
        // its delay whatever the deck count.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !DeckSingleton.getInstance().deckList.isEmpty();
            }
        });
        System.out.println("Decks downloaded: " + DeckSingleton.getInstance().deckList.size());
        // The same 3 seconds that SplashScreenTest advances let the splash start the main menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // The menu is built from the splash's own intent, so it gets the extras the splash chose.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idling after setup lets queued layout and updates run before the views are read and
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Main menu:");
        System.out.println("  " + ((TextView) main.findViewById(R.id.welcomeText)).getText());
        TextView update = (TextView) main.findViewById(R.id.updateText);
        // The update text is printed only when the menu shows it for a newer version.
        if (update.getVisibility() == View.VISIBLE) {
            System.out.println("  " + update.getText());
        }
        for (int id : new int[]{R.id.passPlayButton, R.id.playOnlineButton, R.id.tutorialButton}) {
            System.out.println("  [" + ((Button) main.findViewById(id)).getText() + "]");
        }
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the size of the decor view after layout. A view that has not been laid
        // out would have a size of zero, and createBitmap throws for a zero size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist. try-with-resources
        // closes the file even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-menu.png");
        server.stop();
    }
}
