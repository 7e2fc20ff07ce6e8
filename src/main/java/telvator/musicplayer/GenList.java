/*
 * Holds one genre's display name and MediaStore _id, set once in the constructor and only read
 * afterwards.
 */
package telvator.musicplayer;

public class GenList {
    private String GenName;
    private long GenID;

    public GenList(String name, long ID){
        this.GenName=name;
        this.GenID=ID;
    }
    public String getGenName(){
        return GenName;
    }
    public long getGenID(){
        return GenID;
    }
}
