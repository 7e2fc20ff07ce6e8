/*
 * Holds one album's name, album-art path and MediaStore ID, filled from a query row and read back
 * through getters only.
 */
package telvator.musicplayer;

public class Album {


    private String albname, albpath;
    private long albID;


    public Album(String name, String path, long ID) {
        albname = name;
        albpath = path;
        albID = ID;
    }

    public String getAlbname() {
        return albname;
    }

    public String getAlbpath() {
        return albpath;
    }

    public long getAlbID() { return albID; }
}
