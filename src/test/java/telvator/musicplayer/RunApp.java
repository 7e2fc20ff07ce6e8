package telvator.musicplayer;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the app under Robolectric as Android would and prints
 * what MainActivity shows. Not named *Test, so the suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        Host.boot();
        MainActivity main = Host.startApp();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.append(" ").append(pager.getAdapter().getPageTitle(i));
        }
        System.out.println(tabs);
        System.out.println("MusicService bound: " + (MainActivity.musicSrv != null));
        ListView songs = (ListView) main.findViewById(R.id.songListView);
        for (int i = 0; i < songs.getAdapter().getCount(); i++) {
            View row = songs.getAdapter().getView(i, null, songs);
            System.out.println("  " + ((TextView) row.findViewById(R.id.song_title)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.song_artist)).getText());
        }
    }
}
