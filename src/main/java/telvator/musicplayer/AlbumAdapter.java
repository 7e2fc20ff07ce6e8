/*
 * Backs a grid of albums, where each cell shows the album name and its art. The art is decoded off
 * the UI thread by a BitmapWorkerTask and kept in an LRU memory cache keyed by the cell's
 * position. While a load runs, the ImageView holds an AsyncDrawable that shows a placeholder icon
 * and weakly points at its task. A recycled view can then be checked, and any stale task
 * cancelled, before a new load starts. Tapping a cell writes the album name into static
 * MainActivity fields before starting SongResults, so those fields are set before that activity is
 * launched.
 */
package telvator.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

    ArrayList<Album> albumListAdapter;
    Context contextofalbum;
    Album currAlbum;
    String albumName;
    long albumId;
    Bitmap icon;
    String artPath;
    private LayoutInflater albumInflate;
    private LruCache<String, Bitmap> mMemoryCache;


    public AlbumAdapter(Context c, ArrayList<Album> albumList) {
        albumListAdapter = albumList;
        contextofalbum = c;
        albumInflate = LayoutInflater.from(c);
        // Decoded once and shared as the placeholder for every cell whose art is still loading.
        icon = BitmapFactory.decodeResource(c.getResources(), R.drawable.firsdt);

        //for LRU caching of bitmaps
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Cache capacity in kilobytes is one eighth of the heap limit; for example, a 256 MB limit
        // gives 262144 KB and a 32768 KB cache.
        final int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are reported in kilobytes to match cacheSize, so a bitmap under 1 KB
                // counts as 0.
                return bitmap.getByteCount() / 1024;
            }
        };

    }


    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first bitmap stored for a key is kept, and failed decodes (null) are never cached,
        // so a later view for that position tries the decode again.
        if (getBitmapFromMemCache(key) == null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    @Override
    public int getCount() {
        return albumListAdapter.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View albumLay = convertView;

        //check if a view already exists
        if (albumLay == null) {
            // The listener is attached only when a view is inflated and then reused for other
            // positions, so it reads the position from the row's tag instead of capturing it.
            albumLay = albumInflate.inflate(R.layout.album, parent, false);
            albumLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(contextofalbum, SongResults.class);
                    Album el = albumListAdapter.get(Integer.parseInt(v.getTag().toString()));
                    String albumName = el.getAlbname();
                    MainActivity.resultType = "ALBUMS";
                    MainActivity.resultKey = albumName;
                    MainActivity.resultTitle = albumName;
                    MainActivity.newResults = true;
                    contextofalbum.startActivity(intent);
                }
            });
        }

        ImageView imageView = (ImageView) albumLay.findViewById(R.id.albumpic);
        TextView albumText = (TextView) albumLay.findViewById(R.id.albumname);

        // These fields are overwritten on every call, so they only describe the cell currently
        // being bound.
        currAlbum = albumListAdapter.get(position);

        //storing name of album
        albumName = currAlbum.getAlbname();
        //storing album path
        artPath = currAlbum.getAlbpath();
        //storing album ID
        albumId = currAlbum.getAlbID();
        //set album name on textview
        albumText.setText(albumName);

        imageView.setTag(position);
        // Cache entries are keyed by position rather than album ID, so a cached bitmap matches its
        // album only while albumList keeps the same order.
        final String imageKey = String.valueOf(position);


        // If this ImageView already has a task loading the same position, nothing new is started
        // and the pending result will fill the view.
        if (cancelPotentialWork(position, imageView)) {
            final Bitmap bitmap = getBitmapFromMemCache(imageKey);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                final BitmapWorkerTask task = new BitmapWorkerTask(imageView, artPath);
                // Wrapping the task in the drawable lets getBitmapWorkerTask find it later from
                // the view alone.
                final AsyncDrawable asyncDrawable = new AsyncDrawable(Resources.getSystem(), icon, task);
                imageView.setImageDrawable(asyncDrawable);
                // The position becomes the task's data and its cache key.
                task.execute(position);
            }
        }

        albumLay.setTag(position);
        return albumLay;
    }


    /**
     * Returns true when the view has no live task or its task was just cancelled, and false when
     * the same position is already loading. Because data starts at 0 and is only set once the
     * background work begins, a running task for position 0 always looks unset, so it is cancelled
     * and replaced.
     */
    public static boolean cancelPotentialWork(int data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final int bitmapData = bitmapWorkerTask.data;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == 0 || bitmapData != data) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }


    /**
     * Returns null for a null view, or once the view shows a plain bitmap instead of an
     * AsyncDrawable.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }


    /**
     * Declared as an inner class so the background step can write into this adapter's cache.
     */
    class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {

        private String imgPath;
        /**
         * Held weakly so a pending task does not keep a scrolled-away view alive.
         */
        private final WeakReference<ImageView> imv;
        private int data = 0;

        public BitmapWorkerTask(ImageView imv, String imgPath) {

            this.imv = new WeakReference<ImageView>(imv);
            this.imgPath = imgPath;
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Written on the background thread and read on the UI thread by cancelPotentialWork.
            data = params[0];
            Bitmap bitmap;
            try {
                // Returns null when the file cannot be decoded, and the catch turns any thrown
                // exception into a null result as well.
                bitmap = BitmapFactory.decodeFile(imgPath);
            } catch (Exception e) {
                bitmap = null;
                e.printStackTrace();
            }

            // The result is cached even if the task has been cancelled, so a later view for this
            // position can reuse it.
            addBitmapToMemoryCache(String.valueOf(params[0]), bitmap);

            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            if (isCancelled()) {
                result = null;
            }
            if (result != null) {
                ImageView imageView = imv.get();
                final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
                // Only the task still attached to the view may set the bitmap, so a recycled view
                // now showing another album keeps its own art. If the view was collected, the
                // lookup returns null and nothing is set.
                if (this == bitmapWorkerTask) {
                    imageView.setImageBitmap(result);
                }
            }

        }
    }

    /**
     * Placeholder drawable that shows the icon and weakly remembers which task is loading the real
     * art.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

}
