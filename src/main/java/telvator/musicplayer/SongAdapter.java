/*
 * Turns each Song into a row showing its title and artist, and sends taps to MainActivity's bound
 * MusicService. Views are recycled, so the click and long-click listeners are attached once at
 * inflation. They read the row's current position from the view tag, which getView rewrites on
 * every bind. A tap plays the song, first binding the service when musicSrv is null; outside the
 * Songs tab it also records the listed songs' songList positions in resultPositions. A long press
 * stores the song's title and id in the static fields and opens a CustomDialogBox in this
 * adapter's mode, and a static helper decodes a file's embedded art at a reduced sample size.
 */
package telvator.musicplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Song rows. decide is "MAINSONG" for the Songs tab; otherwise it is the CustomDialogBox mode of
 * SongResults, and a tap plays within the listed songs.
 */
public class SongAdapter extends BaseAdapter {

    /**
     * songList positions of the songs being played when it is not the whole list.
     */
    public static ArrayList<Integer> resultPositions = new ArrayList<>();
    /**
     * Title and id of the last long-pressed song; both are written just before the dialog is
     * shown, so they describe the row that opened it.
     */
    public static String DialogSong;
    public static long AudioID;

    /**
     * The list the rows are drawn from, held by reference, so a caller that refills it in place
     * and calls notifyDataSetChanged updates the rows.
     */
    private ArrayList<Song> songs;
    private LayoutInflater songInf;
    Context context;
    /**
     * Songs passes "MAINSONG" and SongResults passes "RESULTS" or "FORPL"; the value goes on to
     * the dialog and to MusicService.setSong.
     */
    String decide;
    /**
     * Null when built by SongResults.
     */
    Songs songsFragment;

    public SongAdapter(Context c, ArrayList<Song> theSongs, String decide, Songs fragment) {
        songs = theSongs;
        context = c;
        this.decide = decide;
        songsFragment = fragment;
        songInf = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View songLay = view;
        // Listeners are set only when a view is first inflated; a recycled view keeps the ones it
        // already has.
        if (songLay == null) {
            songLay = songInf.inflate(R.layout.song, viewGroup, false);
            songLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer position from the latest bind, so a recycled row
                    // plays the song it now shows, not the one it was first made for.
                    playSong(songs.get(Integer.parseInt(v.getTag().toString())));
                }
            });
            songLay.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Song song = songs.get(Integer.parseInt(v.getTag().toString()));
                    DialogSong = song.getTitle();
                    AudioID = song.getID();
                    CustomDialogBox cdd = new CustomDialogBox(context, decide, null, songsFragment);
                    // The transparent window background lets the dialog layout's own shape show
                    // through.
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    cdd.show();
                    // Returning true consumes the press, so the click listener does not also start
                    // playback.
                    return true;
                }
            });
        }
        TextView title = (TextView) songLay.findViewById(R.id.song_title);
        TextView artist = (TextView) songLay.findViewById(R.id.song_artist);
        Song currSong = songs.get(i);
        title.setText(currSong.getTitle());
        artist.setText(currSong.getArtist());
        // Rewritten on every bind because both listeners above look the song up through it.
        songLay.setTag(i);
        return songLay;
    }

    /**
     * Plays the song through the service, starting and binding it again first when it was
     * stopped from the notification.
     */
    private void playSong(final Song song) {
        // After a stop from the notification musicSrv is null. The service is started and bound,
        // and the Runnable calls playSong again once onServiceConnected has set musicSrv, so the
        // retry passes this check. The return keeps this call from using the null field.
        if (MainActivity.musicSrv == null) {
            MainActivity.startMusicService(context, new Runnable() {
                @Override
                public void run() {
                    playSong(song);
                }
            });
            return;
        }
        // For results the list is rebuilt from the rows shown. For example, an album whose rows
        // are songList entries 2 and 4 gives resultPositions [2, 4]. The Songs tab leaves it
        // untouched.
        if (!decide.equals("MAINSONG")) {
            resultPositions.clear();
            for (Song listed : songs) {
                resultPositions.add(listed.getActualPos());
            }
        }
        // In both modes the song is chosen by its songList position, paired with the mode string.
        MainActivity.musicSrv.setSong(song.getActualPos(), decide);
        MainActivity.musicSrv.playSong();
    }

    /**
     * The embedded picture of the file at path, sampled down by powers of two while it stays at
     * least reqWidth x reqHeight; null when it has none.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        byte[] art = retriever.getEmbeddedPicture();
        if (art == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(art, 0, art.length, options);
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still keeps both sides at least the
        // requested size. For 1000x800 art with 200x200 requested, 2 gives 500x400 and 4 gives
        // 250x200, but 8 would give only 125 wide, so 4 is kept and the result is 250x200.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(art, 0, art.length, options);
    }
}
