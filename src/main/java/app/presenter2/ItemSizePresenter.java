/*
 * A leanback Presenter for spacer cells. It inflates null_view and, when the item is a HeaderItem,
 * copies that item's width and height into the view's layout params. Unbinding puts both
 * dimensions back to WRAP_CONTENT, so a recycled holder starts from the layout's own size. Items
 * of any other type leave the params untouched.
 */
package app.presenter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import com.syvivel.leisureTime.R;

import item.HeaderItem;

public final class ItemSizePresenter extends Presenter {
    
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Only HeaderItem supplies a size. For any other item the holder keeps whatever params it
        // had, which after an unbind are WRAP_CONTENT in both dimensions.
        if (item instanceof HeaderItem) {
            ViewGroup.LayoutParams widthParams = viewHolder != null && viewHolder.view != null
                    ? viewHolder.view.getLayoutParams() : null;
            if (widthParams != null) {
                widthParams.width = ((HeaderItem) item).getWidth();
            }
            ViewGroup.LayoutParams heightParams = viewHolder != null && viewHolder.view != null
                    ? viewHolder.view.getLayoutParams() : null;
            if (heightParams != null) {
                heightParams.height = ((HeaderItem) item).getHeight();
            }
        }
    }
    
    /**
     * The reset runs for every holder, whatever item it showed, so any size set in
     * onBindViewHolder is cleared before reuse.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ViewGroup.LayoutParams widthParams = viewHolder != null && viewHolder.view != null
                ? viewHolder.view.getLayoutParams() : null;
        if (widthParams != null) {
            widthParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ViewGroup.LayoutParams heightParams = viewHolder != null && viewHolder.view != null
                ? viewHolder.view.getLayoutParams() : null;
        if (heightParams != null) {
            heightParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
    
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent == null ? null : parent.getContext());
        // Inflating with the parent but attachToRoot false gives the view layout params generated
        // by that parent. onBindViewHolder and onUnbindViewHolder depend on those params to be
        // non-null; the parent still attaches the view itself later.
        View nullView = inflater.inflate(R.layout.null_view, parent, false);
        return new Presenter.ViewHolder(nullView);
    }
}
