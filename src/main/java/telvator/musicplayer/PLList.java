/*
 * Pairs a playlist's name with its MediaStore ID, both fixed at construction.
 */
package telvator.musicplayer;

public class PLList {
    private String PLName;
    private long PLID;

    public PLList(String name, long ID) {
        PLName=name;
        PLID=ID;
    }

    public String getPLName(){return PLName;}
    public long getPLID(){return PLID;}
}
