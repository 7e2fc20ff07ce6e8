package telvator.musicplayer;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reading and touching the app's screens in tests. */
final class Ui {
    /** Row i of a list, as its adapter makes it for the list. */
    static View row(AbsListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Swipes MainActivity's pager to a tab and returns the tab's list. */
    static AbsListView tab(MainActivity main, int position, int listId) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
        Host.idle();
        return (AbsListView) main.findViewById(listId);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of view id in every row of a list. */
    static List<String> column(AbsListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }
}
