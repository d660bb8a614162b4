/*
 * Base presenter that inflates a fixed layout for each card, makes the card activated and
 * focusable, and forwards the card's focus changes to the subclass's onFocusChanged.
 */
package app.tv.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

public abstract class CardPresenter extends Presenter {
    protected final Context context;
    protected final int layoutId;

    protected CardPresenter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        view.setActivated(true);
        view.setFocusable(true);
        // Also focusable in touch mode, so the card can still take focus and fire the listener
        // when the device is in touch mode.
        view.setFocusableInTouchMode(true);
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                onFocusChanged(view, hasFocus);
            }
        });
        return new Presenter.ViewHolder(view);
    }

   /**
    * Called on every focus gain and loss of a card view created here, with that same view.
    */
   protected abstract void onFocusChanged(View view, boolean hasFocus);

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
