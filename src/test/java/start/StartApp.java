package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import code.ui.main.MainActivity;
import testing.AppTest;

/**
 * Not a test: the README's start command. Starts the app under Robolectric as Android does (LockApp, then the
 * launcher activity of the manifest, following its flow to the first screen that waits for the user), prints the
 * activity and fragment shown and saves a screenshot to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // A phone without a fingerprint sensor: with one, the first run offers the fingerprint step before the tiles.
        withoutFingerprintSensor();
        MainActivity main = startFromLauncher();
        Fragment fragment = shownFragment(main);
        // the first screen is up once the fragment shows its step: the tiles, the key entry or the app list
        await(() -> fragment == null || fragment.requireView().findViewById(app.attributes.ResourceIds.scrollViewLockTypes).isShown()
                || fragment.requireView().findViewById(app.attributes.ResourceIds.unlockView).isShown()
                || fragment.requireView().findViewById(app.attributes.ResourceIds.switchLockStatus).isShown());
        System.out.println("Activity shown: " + main.getClass().getName());
        System.out.println("Fragment shown: " + (fragment == null ? "none" : fragment.getClass().getName()));
        View root = main.getWindow().getDecorView();
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("user.dir"), "target/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out);
    }
}
