/*
 * Presents focus-image cards for several item classes. bind checks the bound object's runtime
 * class (PersonEntry, ActionItem, Recommend, Column, Rebo, Detail) and loads that item's picture
 * into imageView. It then installs a click listener that either opens a screen through Navigator
 * or hands the item to the presenter's ItemListener. The presenter's categoryId is shared by all
 * its holders and is passed to setFocusView for items flagged as default focus. Recommend items
 * can also subscribe to NextFocusEvent on the EventBus to retarget downward focus, and unbind
 * releases the listeners, the image load and that subscription.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.mvp.data.Column;
import com.selrito.androidtv.mvp.data.Detail;
import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.channel.ColumnNameResolver;
import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.presenter.ItemListener;
import app.util.AnalysisUtil;
import app.util.AppUtils;
import app.util.Navigator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import rx.Subscription;

import item.ActionItem;
import model.NextFocusEvent;
import model.PersonEntry;


/**
 * 焦点图
 */
public final class FocusImagePresenter2 extends CardPresenter {

    /**
     * When this is null, every default-focus check below skips setFocusView.
     */
    public final String categoryId;

    /**
     * When bit 0 of defaultsMask is set, the passed categoryId is discarded and null is used. For
     * example, mask 1 with "abc" gives a presenter whose categoryId is null, so no item of it
     * requests default focus.
     */
    public FocusImagePresenter2(String categoryId, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? null : categoryId);
    }

    public FocusImagePresenter2(String categoryId) {
        this.categoryId = categoryId;

    }

    /**
     * 创建焦点图的viewHolder
     * @param view parent's child view
     * @return view viewholder
     */
    @Override
    public BaseViewHolder createHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new FocusImageViewHolder(view);
    }

    /**
     * 获取presenter的布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.focus_image_view;
    }

    public final String getCategoryId() {
        return this.categoryId;
    }

    /**
     * Installed for ActionItem data. It forwards the item to the holder's ItemListener and does
     * nothing if no listener is set.
     */
    private static void onPresenterClick(FocusImageViewHolder holder, Object data, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ItemListener listener = holder.getPresenterListener();
        if(listener != null) {
            listener.onItemClick(data);
        }
    }

    /**
     * Installed only for PersonEntry data, so the cast holds for every click it receives.
     */
    private static void onItemClick(FocusImageViewHolder holder, Object data, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Navigator.instance.openPersonEntry(holder.itemView.getContext(), (PersonEntry) data);
    }

    /**
     * Logs an analytics event with the column's event key and resolved name, then routes by
     * column_id. An id of "0" opens home; any other id opens a child column when parent_ids is
     * non-empty, and a plain column otherwise. For example, id "7" with null parent_ids calls
     * openColumn(context, "7", null).
     */
    private static void onColumnClick(Object data, FocusImageViewHolder holder, View v) {
        Column data2 = (Column)data;

        String tag = data2.getColumn_id();
        String parentIds = data2.getParent_ids();
        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), data2.getUmeng_event(), ColumnNameResolver.INSTANCE.getColumnName(tag));
        if(Intrinsics.areEqual(tag, "0")) {
            Navigator.instance.openHome(v.getContext());
        }else {
            if((parentIds!=null)&&!(parentIds.length() == 0)) {
                Navigator.instance.openChildColumn(holder.itemView.getContext(), parentIds , tag);
            }else {
                Navigator.instance.openColumn(holder.itemView.getContext(), tag, null);
            }
        }
    }

    private static void onRecommendClick(FocusImageViewHolder holder, Object data, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Navigator.instance.openRecommend(holder.itemView.getContext(), (Recommend) data);
    }

    private static void onDetailClick(FocusImageViewHolder holder, Object data, View v) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Navigator.instance.openDetail(holder.itemView.getContext(), (Detail) data);
    }

    /**
     * A program_id of "0" calls openPage19; any other value is passed to openProgram as the
     * program id.
     */
    private static void onReboClick(Object data, FocusImageViewHolder holder, View v) {

        Rebo rebo = (Rebo)data;
        String program_id = rebo.getProgram_id();
        if(Intrinsics.areEqual(program_id, "0")) {
            Navigator.instance.openPage19(holder.itemView.getContext());
        }else {
            Navigator.instance.openProgram(holder.itemView.getContext(), null, rebo.getProgram_id(), null);
        }
    }

    /**
     * Shared by every item: gaining and losing focus both go through AppUtils.applyFocusState
     * with its default scale and backgrounds.
     */
    private static final void onFocusChange(View v, boolean hasFocus) {
        AppUtils.instance.applyFocusState(v, hasFocus);
    }

    public final class FocusImageViewHolder extends BaseViewHolder {
        public final ListenerFocusLineFeedFrameLayout focusLayout;
        public final ImageView imageView;

        public Subscription subscription;

        /**
         * The image view and focus layout are looked up once per holder; focusLayout is
         * null-checked wherever it is used.
         */
        public FocusImageViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.imageView = (ImageView) view.findViewById(R.id.fiv_iv_image);
            this.focusLayout = (ListenerFocusLineFeedFrameLayout) view.findViewById(R.id.fiv_parent);
        }

        @Override
        public void bind(Object data) {

            // Set on every bind and removed in unbind, so focus scaling applies to each item
            // class, including classes that match no branch below.
            this.itemView.setOnFocusChangeListener(((v, hasFocus) -> onFocusChange(v, hasFocus)));//设置焦点，放大缩小
            if(this.itemView != null) {
                ExtensionUtilKt.setTouchClickListener(this.itemView);
            }

            if(this.focusLayout != null) {
                this.focusLayout.setPresenterListener(this.getPresenterListener());
            }

            //PersonEntry对象
            if(data instanceof PersonEntry) {
                // An entry without an imageUrl loads from getImage through loadAny2; one with an
                // imageUrl loads that URL instead.
                PersonEntry personEntry =(PersonEntry)data;
                if((personEntry != null)&&(personEntry.getImageUrl()==null)) {
                    ImageLoaderHelper.INSTANCE.loadAny2(this.imageView, personEntry.getImage(), 0);
                }else {
                    if((personEntry != null)&&(personEntry.getImageUrl()!=null)) {
                        ImageLoaderHelper.INSTANCE.loadUri$default(ImageLoaderHelper.INSTANCE, this.imageView, personEntry.getImageUrl(), 0, 4, null);
                    }
                }

                this.itemView.setOnClickListener(v-> onItemClick(this, data,v));
                return;
            }

            //ActionItem数据
            if(data instanceof ActionItem) {
                // Uses the same image choice as PersonEntry: getImage when imageUrl is null,
                // otherwise imageUrl.
                if((((ActionItem)data) != null)&&(((ActionItem)data).getImageUrl()==null)) {
                    ImageLoaderHelper.INSTANCE.loadAny2(this.imageView, ((ActionItem)data).getImage(), 0);
                }else {
                    ImageLoaderHelper.INSTANCE.loadUri$default(ImageLoaderHelper.INSTANCE, this.imageView, ((ActionItem)data).getImageUrl(), 0, 4, null);
                }
                this.itemView.setOnClickListener(v->onPresenterClick(this, data, v));

                // categoryId comes from the enclosing presenter, so all holders of one presenter
                // share it.
                String id = FocusImagePresenter2.this.getCategoryId();
                if(id != null) {
                    // -13 marks the item that takes the default focus
                    if(((ActionItem)data).getId()!=-13) {
                        return;
                    }
                    setFocusView(this.itemView, id);
                    return;
                }
                return;
            }

            //推荐
            if(data instanceof Recommend) {
                this.itemView.setOnClickListener(v->onRecommendClick(this, data, v));
                ImageLoaderHelper.INSTANCE.loadUri$default(ImageLoaderHelper.INSTANCE, this.imageView, ((Recommend)data).getItem_img(), 0, 4, null);
                if(((Recommend)data).is_focus_sub_column()) {
                    // Down focus first targets the list fragment's layout-mode id. The
                    // subscription then overwrites it with each NextFocusEvent's id while the
                    // holder stays bound.
                    this.itemView.setNextFocusDownId(ProgramListFragment.Companion.getLayoutMode());
                    // Kept in the field so that unbind can pass it to unsubscribe.
                    this.subscription = EventBus.Companion.getInstance().subscribe(NextFocusEvent.class,event -> {

                        this.itemView.setNextFocusDownId(event.getNextFocusId());
                    });
                }

                // For a Recommend, default focus depends on its own flag rather than on an id
                // value as it does for ActionItem, and still needs a non-null categoryId.
                if(((Recommend)data).isDefaultFocus()) {
                    String id = FocusImagePresenter2.this.getCategoryId();
                    if (id != null) {
                        setFocusView(this.itemView, id);
                    }
                }
                return;
            }

            if(data instanceof Column) {
                ImageLoaderHelper.INSTANCE.loadUri$default(ImageLoaderHelper.INSTANCE, this.imageView, ((Column)data).getImage(), 0, 4, null);

                this.itemView.setOnClickListener(v->onColumnClick(data, this, v));
                return;
            }

            if(data instanceof Rebo ) {

                // Only an empty horizontal image string falls back to the vertical image.
                if(!Intrinsics.areEqual(((Rebo)data).getImage_hori(), "")) {
                    ImageLoaderHelper.INSTANCE.loadUri$default(ImageLoaderHelper.INSTANCE, this.imageView, ((Rebo)data).getImage_hori(), 0, 4, null);
                }else {
                    ImageLoaderHelper.INSTANCE.loadUri$default(ImageLoaderHelper.INSTANCE, this.imageView, ((Rebo)data).getImage_vert(), 0, 4, null);
                }

                this.itemView.setOnClickListener(v->onReboClick(data, this,v));
                return;
            }

            if(data instanceof Detail) {
                ImageLoaderHelper.INSTANCE.loadUri$default(ImageLoaderHelper.INSTANCE, this.imageView, ((Detail)data).getItem_img(), 0, 4, null);

                this.itemView.setOnClickListener(v -> onDetailClick(this, data, v));
                return;
            }

        }

        @Override
        public void unbind() {
            // Clears what bind installed on the shared views, so a recycled holder no longer
            // reacts on behalf of the old item. It also hands the image view to
            // ImageLoaderHelper.dispose.
            this.itemView.setOnFocusChangeListener(null);
            this.itemView.setOnClickListener(null);
            if(this.focusLayout != null) {
                this.focusLayout.setPresenterListener(null);
            }
            ImageLoaderHelper.INSTANCE.dispose(this.imageView);
            // The subscription passed here is whatever the last Recommend bind with a focus
            // sub-column stored in the field.
            EventBus.Companion.getInstance().unsubscribe(this.subscription);
        }
    }
}
