/*
 * Registers a fake media source on the Robolectric shadows and checks that MediaInfo reads it
 * back: three tracks, plus duration and frame size metadata. The shadows key their data by a
 * DataSource built from the context and the uri. MediaInfo therefore sees these values only when
 * it opens the same uri with the same context.
 */
package media;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoTest {
    @Test
    public void readsTracksAndMetadataOfASource() {
        Application context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://media/clip");
        DataSource source = DataSource.toDataSource(context, uri);
        // Tracks go in as audio, video, audio. The video type must be the single video track, and
        // the audio list must keep track order.
        for (String mime : new String[]{"audio/mp4a-latm", "video/avc", "audio/opus"}) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, mime);
            // Empty sample data: only the formats are read.
            ShadowMediaExtractor.addTrack(source, format, new byte[0]);
        }
        // 2999 ms must give 2 seconds, so the duration is truncated, not rounded (2.999 becomes
        // 2).
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2999");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");

        assertEquals("video/avc", MediaInfo.getVideoMimeType(context, uri));
        assertEquals(Arrays.asList("audio/mp4a-latm", "audio/opus"), MediaInfo.listAudioMimeTypes(context, uri));
        assertEquals(2, MediaInfo.getDurationSeconds(context, uri));
        assertEquals(1280, MediaInfo.getVideoWidth(context, uri));
        assertEquals(720, MediaInfo.getVideoHeight(context, uri));
    }
}
