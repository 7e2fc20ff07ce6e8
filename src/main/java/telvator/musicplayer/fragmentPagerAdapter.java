/*
 * Supplies the five pages of a tabbed pager. getItem builds a new fragment for each position and
 * getPageTitle reads the title at the same index in tabs, so the two must keep the same order.
 */
package telvator.musicplayer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class fragmentPagerAdapter extends FragmentPagerAdapter {

    // Tab titles
    private String[] tabs = {
            "Songs",
            "Playlists",
            "Albums",
            "Artists",
            "Genres",
    };

    public fragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        // fragment order ... Songs, Playlists, Albums, Artists, Genres
        return position == 0 ? new Songs() : position == 1 ? new PlayLists() : position == 2 ? new
                AlbumsSong() : position == 3 ? new Aritists() : new Generas();
    }

    @Override
    public int getCount() {
        // Must match the size of tabs, or getPageTitle would index past its end.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }
}
