/*
 * Reads facts about a media source given by a Context and Uri: the MIME types of its tracks
 * through a MediaExtractor, and its duration and frame size through a MediaMetadataRetriever. Each
 * call opens and releases its own reader, so no state is shared between calls and every query
 * reopens the source.
 */
package media;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaInfo {
	public static String getVideoMimeType(Context context, Uri uri) {
		MediaExtractor extractor = new MediaExtractor();
		try {
			// An IOException here skips the loop and ends in returning null, while the finally
			// block still releases the extractor.
			extractor.setDataSource(context, uri, new HashMap<>());
			int n = extractor.getTrackCount();
			for (int i = 0; i < n; i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				// The first track whose type starts with video/ wins, e.g. tracks audio/mp4a-latm
				// then video/avc give video/avc.
				if (mime != null && mime.startsWith("video/")) return mime;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			extractor.release();
		}
		return null;
	}

	public static ArrayList<String> listAudioMimeTypes(Context context, Uri uri) {
		MediaExtractor extractor = new MediaExtractor();
		ArrayList<String> mimes = new ArrayList<>();
		try {
			extractor.setDataSource(context, uri, new HashMap<>());
			int n = extractor.getTrackCount();
			for (int i = 0; i < n; i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime != null && mime.startsWith("audio/")) mimes.add(mime);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			extractor.release();
		}
		// Empty, never null, when the source cannot be opened or has no audio track.
		return mimes;
	}

	public static int getDurationSeconds(Context context, Uri uri) {
		// A missing duration entry comes back as null, which makes parseLong throw
		// NumberFormatException.
		long duration = Long.parseLong(extractMetadata(context, uri, MediaMetadataRetriever.METADATA_KEY_DURATION));
		// Integer division drops the leftover milliseconds: 61999 ms gives 61 seconds.
		return (int) (duration / 1000L);
	}

	public static int getVideoWidth(Context context, Uri uri) {
		// A source without a video track makes parseInt throw.
		return Integer.parseInt(extractMetadata(context, uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
	}

	public static int getVideoHeight(Context context, Uri uri) {
		return Integer.parseInt(extractMetadata(context, uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
	}

	/**
	 * Reads one metadata entry with its own retriever, released before the value is returned.
	 */
	private static String extractMetadata(Context context, Uri uri, int key) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(context, uri);
		String value = retriever.extractMetadata(key);
		// The value has already been read, so a failure while releasing is only printed and the
		// value is still returned.
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}
}
