/*
 * Holds one artist's name and its MediaStore ID, kept as a string.
 */
package telvator.musicplayer;

public class ArtistSong {


    private String artistName, artistID;

    public ArtistSong(String name, String ID) {
        artistName = name;
        artistID = ID;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getArtistID() {
        return artistID;
    }


}
