package app.tv.browse;

import android.content.Context;
import android.os.Bundle;

import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.VerticalGridPresenter;

import app.tv.activity.card.VideoCardPresenter;

public abstract class BrowseGridFragment extends VerticalGridFragment {
    protected ArrayObjectAdapter rowsAdapter;
    private Context context;

    private void setupRows() {
        // Defaults are 2 and 3. Subclasses override getFocusZoomFactor and getNumRows to change
        // them.
        VerticalGridPresenter rowPresenter = new VerticalGridPresenter(getFocusZoomFactor());
        rowPresenter.setNumberOfColumns(getNumRows());
        setOnItemViewClickedListener(createPresenterSelector());
        setOnItemViewSelectedListener(createItemPresenter());

        // Set rowPresenter
        setGridPresenter(rowPresenter);
        // Initialize empty rowsAdapter
        setAdapter(rowsAdapter = new ArrayObjectAdapter(new VideoCardPresenter(context)));
        prepareEntranceTransition();
    }

    protected int getNumRows() {
        return 3;
    }

    protected abstract OnItemViewClickedListener createPresenterSelector();

    @Override
    public void onAttach(Context context) {
        // Stored before super so that setupRows, run from onCreate, can build VideoCardPresenter
        // with it.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRows();
    }

    protected abstract OnItemViewSelectedListener createItemPresenter();

    /**
     * Hook run once a subclass has set its own adapter.
     */
    protected void onAdapterReady() {
    }

    /**
     * Hook run after items are added. It starts the entrance transition that setupRows prepared,
     * which keeps the cards hidden until then.
     */
    protected void onItemsAdded() {
        startEntranceTransition();
    }

    protected int getFocusZoomFactor() {
        return 2;
    }
}
