package com.jaltenor.sharevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaltenor.sharevideos.activities.Main2Activity;
import com.jaltenor.sharevideos.activities.MainActivity;
import com.jaltenor.sharevideos.activities.Splash;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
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
        server = ContentServer.start(SERVER_FILES, port());
    }

    private static int port() {
        return Uri.parse(app().getString(R.string.download_url)).getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** How the content server answers one request: the path asked for and the file it names. */
    public interface Answer {
        void send(String path, byte[] file, HttpExchange exchange) throws Exception;
    }

    /** Puts a content server in place of the stand-in, on its port, that answers through this. */
    public void serve(Answer answer) throws IOException {
        server.stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        server.createContext("/", exchange -> {
            // An answer that throws leaves the server to drop the connection.
            try {
                String path = exchange.getRequestURI().getPath();
                answer.send(path, served("", path), exchange);
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Sends the whole file. */
    public static void sendWhole(byte[] file, HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, file.length);
        exchange.getResponseBody().write(file);
    }

    /** A content server that holds back the file of this name until release opens (10 s at most). */
    public void serveHeldBack(String name, CountDownLatch release, CountDownLatch sent) throws IOException {
        serve((path, file, exchange) -> {
            boolean held = path.endsWith(name);
            if (held) {
                release.await(10, TimeUnit.SECONDS);
            }
            sendWhole(file, exchange);
            if (held) {
                sent.countDown();
            }
        });
    }

    /** A content server whose connections drop halfway through each file, sent in chunks. */
    public void serveHalfway() throws IOException {
        serve((path, file, exchange) -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(file, 0, file.length / 2);
            exchange.getResponseBody().flush();
            throw new IOException("Connection dropped");
        });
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

    /**
     * Opens the grid of this home tile while the content server holds back the image of its first
     * item, rebinds that cell to the second item, as scrolling recycles it, then lets the server
     * answer. Whether the cell still shows what that bind put on it.
     */
    public boolean recycledCellKeepsItsImage(int homeTile, String heldBack) throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch sent = new CountDownLatch(1);
        serveHeldBack(heldBack, release, sent);
        RecyclerView grid = (RecyclerView) openTile(homeTile).findViewById(R.id.RecyclerMoreApp);
        rows(grid);
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
        grid.getAdapter().bindViewHolder(cell, 1);
        ImageView image = (ImageView) cell.itemView.findViewById(R.id.OurStoreImage);
        Drawable shown = image.getDrawable();
        release.countDown();
        sent.await(10, TimeUnit.SECONDS);
        runFor(3000);
        return shown == image.getDrawable();
    }

    /**
     * Downloads, then shares, while the content server drops each file halfway: the panel slides
     * out with no file saved, no "File Downloaded" and no share.
     */
    public void failHalfway(View download, View share, View panel, File file) throws IOException {
        serveHalfway();
        download.performClick();
        runUntil(() -> !panel.isShown());
        assertFalse(file.exists());
        assertNotEquals("File Downloaded", ShadowToast.getTextOfLatestToast());

        share.performClick();
        runUntil(() -> !panel.isShown());
        assertFalse(file.exists());
        assertNull(shadowOf(app()).getNextStartedActivity());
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
