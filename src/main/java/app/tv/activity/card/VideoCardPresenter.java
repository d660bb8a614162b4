/*
 * Presents video cards, taking inflation and focus wiring from the base card presenter. Binding
 * sets the title with HTML stripped out and loads the thumbnail URL through the shared Volley
 * image loader. Focus changes swap the background of the card's holder view between the selected
 * and default drawables.
 */
package app.tv.activity.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.network.RequestManager;
import app.R;
import app.tv.presenter.CardPresenter;
import app.util.WebUtils;
import app.video2.VideoItem;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class VideoCardPresenter extends CardPresenter {

    private ImageLoader imageLoader;

    public VideoCardPresenter(Context context) {
        super(context, R.layout.dev_video_card);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return super.onCreateViewHolder(parent);
    }

    @Override
    protected void onFocusChanged(View view, boolean hasFocus) {

        // dev_video_card must contain R.id.hld, whose background marks the focused card.
        view.findViewById(R.id.hld).setBackgroundResource(hasFocus ? R.drawable.selected_background : R.drawable.default_background);

    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The cast assumes the adapter holds only VideoItem objects; any other item type throws
        // ClassCastException here.
        VideoItem videoItem = (VideoItem) item;

        View cardView = viewHolder.view;
        TextView titleTextView = cardView.findViewById(R.id.title);
        NetworkImageView imageView = cardView.findViewById(R.id.image);

        String title = videoItem.getTitle();
        titleTextView.setText(WebUtils.stripHtml(title));
        // The loader is fetched from the request manager on every bind, and the field only keeps
        // the latest one.
        imageLoader = RequestManager.getInstance(context).getImageLoader();
        imageView.setImageUrl(videoItem.getThumb(), imageLoader);

    }

}
