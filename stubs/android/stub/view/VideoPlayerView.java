package stub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the video player view (its library is not named by the code): it keeps the video's
 * URL and its cover image's URL; it plays and loads nothing.
 */
public class VideoPlayerView extends FrameLayout {

    private String url;
    private String coverUrl;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, String coverUrl) {
        this.url = url;
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
