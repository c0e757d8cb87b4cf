/*
 * Wraps the JSON array read by PlayerActivity, in which each element is a song with a file asset
 * name, an optional description and a slides array whose entries carry optional picture, caption
 * and styling strings. Every getter looks the song up again by index in the parsed array, so the
 * array is the only state. Lookup errors are logged and turned into defaults: 0 for counts, the
 * empty string for text and null for getImageDetails, so callers get no JSONException.
 */
package com.zendezo.lezginka;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Songs{
    /**
     * Key names of the song and slide objects in the JSON.
     */
    public final String KEY_FILE = "file";
    public final String KEY_SLIDES = "slides";
    public final String KEY_PICTURE = "picture";
    public final String KEY_DESCRIPTION = "description";
    public final String KEY_TEXT_COLOR = "text_color";
    public final String KEY_BACKGROUND = "background";
    public final String KEY_HEIGHT = "height";
    public final String KEY_SIZE = "text_size";

    /**
     * Holds the parsed songs; both constructors leave it non-null.
     */
    JSONArray songsArray;
    /**
     * An empty list, so every count is 0.
     */
    public Songs() {
        songsArray = new JSONArray();
    }
    /**
     * If the JSON does not parse, the list is empty, so every lookup gives 0, "" or null.
     */
    public Songs(String json){
        try {
            songsArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            songsArray = new JSONArray();
        }
    }

    public int getSongsCount(){
        int count = 0;
        try {
            count = songsArray.length();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Returns 0 when the index is out of range or the song has no slides array.
     */
    public int getImageCount(int sindex){
        int count = 0;
        try {
            JSONObject tempObj = songsArray.getJSONObject(sindex);
            JSONArray slideArray = tempObj.getJSONArray(KEY_SLIDES);
            count = slideArray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Asset name that PlayerActivity opens for playback; empty when the song or its file key is
     * missing.
     */
    public String getSongName(int sindex){
        String songName = "";
        try {
            JSONObject tempObj = songsArray.getJSONObject(sindex);
            songName = tempObj.getString(KEY_FILE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songName;
    }

    /**
     * Reads the description key of the song object itself, not of one of its slides.
     */
    public String getSongDescription(int sindex){
        String description = "";
        try {
            JSONObject tempObj = songsArray.getJSONObject(sindex);
            description = tempObj.getString(KEY_DESCRIPTION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return description;
    }
    /**
     * Each slide field is read in its own try, so one missing key leaves only that field empty;
     * only a bad song or slide index, or a missing slides array, gives null. Example: a slide with
     * only a picture yields an Images whose other five strings are all empty.
     */
    public Images getImageDetails(int sindex, int pindex) {
        Images iclass = null;
        try {
            JSONObject songObj = songsArray.getJSONObject(sindex);
            JSONArray slideArray = songObj.getJSONArray(KEY_SLIDES);
            JSONObject jObj = slideArray.getJSONObject(pindex);
            String picture = "";
            try {
                picture = jObj.getString(KEY_PICTURE);
            } catch (Exception e) {

            }
            String description = "";
            try {
                description = jObj.getString(KEY_DESCRIPTION);
            } catch (Exception e) {

            }
            String color = "";
            try {
                color = jObj.getString(KEY_TEXT_COLOR);
            } catch (Exception e) {

            }
            String background = "";
            try {
                background = jObj.getString(KEY_BACKGROUND);
            } catch (Exception e) {

            }
            String height = "";
            try {
                height = jObj.getString(KEY_HEIGHT);
            } catch (Exception e) {

            }
            String size = "";
            try {
                size = jObj.getString(KEY_SIZE);
            } catch (Exception e) {

            }
            iclass = new Images(picture, description, color, background, height, size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return iclass;
    }

    /**
     * Holds one slide's strings with no setters; each is empty when its key was absent from the
     * JSON.
     */
    public class Images{

        private String picture="";
        private String description="";
        private String color="";
        private String background="";
        private String height="";
        private String size="";

        public Images(String picture, String description, String color, String background, String height, String size){
            this.picture = picture;
            this.description = description;
            this.color = color;
            this.background = background;
            this.height = height;
            this.size = size;
        }

        public String getPicture() {
            return picture;
        }

        public String getDescription() {
            return description;
        }

        public String getColor() {
            return color;
        }

        public String getBackground() {
            return background;
        }

        public String getHeight() {
            return height;
        }

        public String getSize() {
            return size;
        }
    }
}
