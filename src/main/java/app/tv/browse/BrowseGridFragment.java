package app.tv.browse;

import android.content.Context;
import android.os.Bundle;

import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.VerticalGridPresenter;

import app.tv.activity.card.VideoCardPresenter;

public abstract class BrowseGridFragment extends VerticalGridFragment {
    protected ArrayObjectAdapter rowsAdapter;
    private Context context;

    private void setupRows() {
        // Defaults are ZOOM_FACTOR_MEDIUM and 3. Subclasses override getFocusZoomFactor and
        // getNumColumns to change them.
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(getFocusZoomFactor());
        gridPresenter.setNumberOfColumns(getNumColumns());
        setOnItemViewClickedListener(createItemClickedListener());
        setOnItemViewSelectedListener(createItemSelectedListener());

        // Set gridPresenter
        setGridPresenter(gridPresenter);
        // Initialize empty rowsAdapter
        setAdapter(rowsAdapter = new ArrayObjectAdapter(new VideoCardPresenter(context)));
        prepareEntranceTransition();
    }

    protected int getNumColumns() {
        return 3;
    }

    protected abstract OnItemViewClickedListener createItemClickedListener();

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

    protected abstract OnItemViewSelectedListener createItemSelectedListener();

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
        return FocusHighlight.ZOOM_FACTOR_MEDIUM;
    }
}
