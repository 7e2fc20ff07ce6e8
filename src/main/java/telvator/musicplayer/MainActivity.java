package telvator.musicplayer;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Library screen: the Songs, Playlists, Albums, Artists and Genres tabs. Its static members are
 * the state the rest of the app shares: the bound MusicService, the song list it plays from, and
 * what SongResults is to show.
 */
public class MainActivity extends AppCompatActivity {

    public static boolean isDestroyedMA = true;
    public static MusicService musicSrv;
    public static boolean isMusicConBound = false;
    public static ArrayList<Song> songList = new ArrayList<>();
    /**
     * "MAINSONG" while playing from songList, otherwise the list in SongAdapter.resultPositions is
     * used.
     */
    public static String referList = "MAINSONG";
    public static int currentSongPosn = 0;

    // Set by the adapters before they open SongResults.
    public static String resultType;
    public static String resultKey;
    public static String resultTitle;
    public static boolean newResults = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isDestroyedMA = false;
        getSongList(getContentResolver());
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new fragmentPagerAdapter(getSupportFragmentManager()));
        startMusicService(this, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyedMA = true;
    }

    /**
     * Starts and binds MusicService. Once connected it is musicSrv, plays from songList, and then
     * runs, if it is not null.
     */
    static void startMusicService(Context context, final Runnable then) {
        final Intent playIntent = new Intent(context, MusicService.class);
        context.getApplicationContext().startService(playIntent);
        context.getApplicationContext().bindService(playIntent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                musicSrv = ((MusicService.MusicBinder) service).getService();
                musicSrv.setList(songList);
                isMusicConBound = true;
                if (then != null) {
                    then.run();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                isMusicConBound = false;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Refills songList, in place since the service holds it, with every music track ordered by
     * title; each song's position is its index.
     */
    static void getSongList(ContentResolver musicResolver) {
        songList.clear();
        Cursor musicCursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC");
        if (musicCursor != null && musicCursor.moveToFirst()) {
            int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int titleColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int artistColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int dataColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            do {
                songList.add(new Song(musicCursor.getLong(idColumn), musicCursor.getString(titleColumn),
                        musicCursor.getString(artistColumn), musicCursor.getString(dataColumn), songList.size()));
            }
            while (musicCursor.moveToNext());
        }
        if (musicCursor != null) musicCursor.close();
    }
}
