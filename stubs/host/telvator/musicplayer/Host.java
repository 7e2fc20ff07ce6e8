// Stand-in for the host's part that Robolectric does not do: Android's media library, a started
// and bound MusicService, and a user at StartApp's permission prompts. Shared by the tests and the
// start command (RunApp).
package telvator.musicplayer;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    /** The MusicService that the app's bindService calls reach. */
    public static MusicService service;

    /** Activities shown by next(), paused by the next boot as the end of their process. */
    private static final List<ActivityController<?>> shown = new ArrayList<>();

    /**
     * Ends what an earlier run left going and clears the app's shared state, as a new process
     * would; serves the sample library (library.tsv beside this file) from the MediaStore
     * stand-in, makes its songs playable and lets the app bind a created MusicService.
     */
    public static void boot() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Playing.deleted = true;
        for (ActivityController<?> controller : shown) {
            controller.pause();
        }
        idle();
        shown.clear();
        MainActivity.isDestroyedMA = true;
        MainActivity.musicSrv = null;
        MainActivity.referList = "MAINSONG";
        MainActivity.newResults = false;
        SongResults.isDestroyed = true;
        MusicService.songPicked = false;
        MusicService.sendSongInfo = true;
        SongAdapter.resultPositions.clear();
        PlayLists.playlists.clear();
        FetchPlayListName.pendingPlaylistadd = false;
        changeVisDialog.typeOfVis = "bar";
        changeVisDialog.cycleColorBool = false;

        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        List<String> lines = Files.readAllLines(Paths.get("stubs/host/library.tsv"));
        String[] columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t");
            ContentValues values = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                values.put(columns[i], cells[i]);
            }
            Uri song = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, song),
                    new ShadowMediaPlayer.MediaInfo(values.getAsInteger("duration"), 0));
        }

        service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(null));
    }

    /**
     * Launches StartApp, dismisses its explanation dialog and grants what it asks for as a user
     * would, then shows the MainActivity it forwards to, with MusicService bound.
     */
    public static MainActivity startApp() {
        StartApp start = Robolectric.buildActivity(StartApp.class).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        start.onRequestPermissionsResult(1, asked, granted);
        return next(MainActivity.class);
    }

    /** Creates and shows the activity that the app started last, which must be of class cls. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(cls.getName())) {
            throw new IllegalStateException("started " + intent + ", not " + cls.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shown.add(controller);
        idle();
        return controller.get();
    }

    /** Runs what the main thread has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
