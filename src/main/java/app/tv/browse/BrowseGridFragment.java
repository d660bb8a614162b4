package app.tv.browse;

import android.content.Context;
import android.os.Bundle;

import androidx.leanback.app.e;
import androidx.leanback.widget.w0;
import androidx.leanback.widget.x;
import androidx.leanback.widget.y;

import app.tv.activity.card.VideoCardPresenter;

public abstract class BrowseGridFragment extends e {
    protected androidx.leanback.widget.a_2 rowsAdapter;
    private Context context;

    private void setupRows() {
        // Defaults are 2 and 3. Subclasses override getFocusZoomFactor and getNumRows to change
        // them.
        w0 rowPresenter = new w0(getFocusZoomFactor());
        rowPresenter.a(getNumRows());
        a(createPresenterSelector());
        a(createItemPresenter());

        // Set rowPresenter
        a(rowPresenter);
        // Initialize empty rowsAdapter
        a(rowsAdapter = new androidx.leanback.widget.a_2(new VideoCardPresenter(context)));
        k();
    }

    protected int getNumRows() {
        return 3;
    }

    protected abstract x createPresenterSelector();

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

    protected abstract y createItemPresenter();

    protected int getFocusZoomFactor() {
        return 2;
    }
}
