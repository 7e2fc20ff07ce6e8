/*
 * Holds one track's id, title, artist, data path and position. Only the position can change after
 * construction, through correct.
 */
package telvator.musicplayer;

public class Song {
    private long id;
    private String title;
    private String artist;
    private String data;
    private int pos;
    public Song(long songID, String songTitle, String songArtist,String songData,int actualpos){
        id=songID;
        title=songTitle;
        artist=songArtist;
        data=songData;
        pos=actualpos;
    }
    /**
     * Overwrites the stored position with the given value; getActualPos returns it afterwards.
     */
    public void correct(int correction){
        pos=correction;
    }
    public long getID(){return id;}
    public String getTitle(){return title;}
    public String getArtist(){return artist;}
    public String getData(){return data;}
    public int getActualPos(){return pos;}
}
