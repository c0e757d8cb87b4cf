/*
 * Checks that Songs reads songs and their slides from JSON text, and that missing fields,
 * out-of-range indices and text that is not JSON give empty strings, zero counts or null slides
 * instead of failing.
 */
package com.zendezo.lezginka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SongsTest {

    /**
     * Song 0 has a full slide and a slide with only a description; song 1 has only a file, with no
     * description or slides.
     */
    private static final String JSON = "[{\"file\":\"a.wav\",\"description\":\"First\",\"slides\":["
            + "{\"picture\":\"p.png\",\"description\":\"Hi\",\"text_color\":\"#FFFFFF\",\"background\":\"#000000\",\"height\":\"40\",\"text_size\":\"20\"},"
            + "{\"description\":\"Only text\"}]},"
            + "{\"file\":\"b.wav\"}]";

    @Test
    public void readsSongsAndSlidesFromJson() {
        Songs songs = new Songs(JSON);
        assertEquals(2, songs.getSongsCount());
        assertEquals("b.wav", songs.getSongName(1));
        assertEquals("First", songs.getSongDescription(0));
        assertEquals(2, songs.getImageCount(0));
        Songs.Images slide = songs.getImageDetails(0, 0);
        assertEquals("p.png", slide.getPicture());
        assertEquals("Hi", slide.getDescription());
        assertEquals("#FFFFFF", slide.getColor());
        assertEquals("#000000", slide.getBackground());
        // Height and text size come back as the strings written in the JSON, not as numbers.
        assertEquals("40", slide.getHeight());
        assertEquals("20", slide.getSize());
    }

    @Test
    public void missingFieldsGiveEmptyValues() {
        Songs songs = new Songs(JSON);
        Songs.Images textOnly = songs.getImageDetails(0, 1);
        assertEquals("", textOnly.getPicture());
        assertEquals("", textOnly.getColor());
        assertEquals("", textOnly.getSize());
        // A song without a description gives an empty string.
        assertEquals("", songs.getSongDescription(1));
        assertEquals(0, songs.getImageCount(1));
        // A song without slides has no slide 0, so the lookup is null.
        assertNull(songs.getImageDetails(1, 0));
    }

    @Test
    public void badIndexGivesEmptyValues() {
        Songs songs = new Songs(JSON);
        // Both an index past the end and a negative one give an empty name.
        assertEquals("", songs.getSongName(2));
        assertEquals("", songs.getSongName(-1));
        assertEquals(0, songs.getImageCount(5));
        assertNull(songs.getImageDetails(0, 2));
    }

    @Test
    public void badJsonGivesNoSongs() {
        // Text that is not JSON leaves no songs, and each lookup falls back as for an index out of
        // range.
        Songs songs = new Songs("not json");
        assertEquals(0, songs.getSongsCount());
        assertEquals(0, songs.getImageCount(0));
        assertEquals("", songs.getSongName(0));
        assertEquals("", songs.getSongDescription(0));
        assertNull(songs.getImageDetails(0, 0));
    }
}
