package com.jaltenor.sharevideos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaltenor.sharevideos.activities.Main2Activity;
import com.jaltenor.sharevideos.activities.MainActivity;
import com.jaltenor.sharevideos.activities.Splash;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Android's part, as a device does it: the stand-in content server on this machine, the main
 * looper with its clock, and the services and activities that the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    public static final File SERVER_FILES = new File("stubs/server");
    protected HttpServer server;
    protected final List<Service> services = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        int port = Uri.parse(app().getString(R.string.download_url)).getPort();
        server = ContentServer.start(SERVER_FILES, port);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    public void runUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("The app did not get there in time");
            }
            startServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for this long of the app's clock. */
    public void runFor(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        runUntil(() -> SystemClock.uptimeMillis() >= end);
    }

    /** Creates and starts each service that the app has asked for. */
    public void startServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the app starts, as the system starts it. */
    public <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next intent that the app hands to startActivity. */
    public Intent nextStarted() {
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Launches the app from its launcher, Splash, and follows it to the home screen. */
    public MainActivity launch() {
        Robolectric.buildActivity(Splash.class).setup();
        return next(MainActivity.class);
    }

    /** Opens a home tile, as a user taps it, and returns the screen it starts. */
    public Main2Activity openTile(int tile) {
        launch().findViewById(tile).performClick();
        return next(Main2Activity.class);
    }

    /** The fragment that MainContainer shows. */
    public static Fragment shown(AppCompatActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    /** The newest dialog, as a SweetAlertDialog. */
    public static SweetAlertDialog latestSweetAlert() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The file the app saves on shared storage. */
    public static File saved(String folder, String name) {
        return new File(Environment.getExternalStorageDirectory(), folder + name);
    }

    /** Saves the stand-in server's file on shared storage, as a download before would have. */
    public static File saveBefore(String folder, String serverFolder, String name) throws IOException {
        File file = saved(folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), served(serverFolder, name));
        return file;
    }

    /** The bytes that the stand-in content server serves. */
    public static byte[] served(String folder, String name) throws IOException {
        return Files.readAllBytes(new File(SERVER_FILES, folder + name).toPath());
    }

    /** Waits for the share chooser and returns the Uri it shares. */
    public Uri sharedStream() {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Waits until the app toasts this text. */
    public void toasted(String text) {
        runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the list shows rows, and returns them. */
    public List<View> rows(ViewGroup list) {
        runUntil(() -> list.getChildCount() > 0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
