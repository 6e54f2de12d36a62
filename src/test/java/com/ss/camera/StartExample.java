package com.ss.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garnolia.ad.MixAdManager;
import com.utanyk.butter.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user would (two cameras, camera and storage allowed), draws the screen into
 * target/start-example.png and prints which page shows. Run it with
 * {@code mvn -B -ntp test -Dtest=StartExample}. Tests of the main screen start it the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    private static final String[] PAGES = {"home", "camera", "gallery"};
    private static Sensor accelerometer;

    @Test
    public void startsOnTheCameraPage() throws Exception {
        prepare();
        MainActivity activity = start();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "start-example.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String page = PAGES[activity.mainPagesController.getCurrentPage()];
        System.out.println("Started " + screen.getWidth() + "x" + screen.getHeight() + ", showing the " + page
                + " page; screenshot " + png.getAbsolutePath());
        assertEquals("camera", page);
    }

    /**
     * A fresh device and app: camera and storage allowed, a back and a front camera (DeviceCamera),
     * an accelerometer, and no ad manager yet.
     */
    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        DeviceCamera.install();
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        ReflectionHelpers.setStaticField(MixAdManager.class, "instance", null);
    }

    /** Starts MainActivity and lets a second pass. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(activity, Duration.ofSeconds(1));
        return activity;
    }

    /** Opens the camera's "more" dialog; its rows, all laid out in view. */
    public static RecyclerView openMoreDialog(MainActivity activity) {
        activity.findViewById(R.id.more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView rows = (RecyclerView) activity.leftPopup.findViewById(R.id.rl_item);
        rows.layout(0, 0, 4000, 400);
        return rows;
    }

    /** Taps a row of a newly opened "more" dialog. */
    public static void tapMoreRow(MainActivity activity, int position) {
        openMoreDialog(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_item_root).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The accelerometer reads (x, y, 0): (-9.8, 0) is the device turned a quarter clockwise, (0, 9.8) upright. */
    public static void tilt(float x, float y) {
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, 0f}).build());
    }

    /** Lets time pass, then draws frames (a pager's scroll settles and lists lay out as they are drawn). */
    public static void idle(Activity activity, Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 3; frame++) {
            screen.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
