/*
 * Shows a list of program images for search results, backed by the programs list that the adapter
 * owns and changes through setPrograms, addPrograms and clearPrograms. Each bound item loads its
 * image, changes its look on focus and reports clicks with its ProgramRow through
 * programClickListener. Focus also drives paging: landing near the end of the list calls
 * loadMoreListener, and rows appended with addPrograms announce only the inserted range. The
 * nested ItemDecoration adds vertical spacing.
 */
package com.selrito.androidtv.mvp.adapter;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrito.androidtv.mvp.data.ProgramRow;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.common.ImageLoaderHelper;
import app.util.AppUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public final class SearchProgramAdapter extends RecyclerView.Adapter<SearchProgramAdapter.ViewHolder> {
    /**
     * Callers' rows are copied into this list, so later changes to a list passed in do not show
     * here.
     */
    public final List<ProgramRow> programs = new ArrayList<>();
    public Function1<? super ProgramRow, Unit> programClickListener;
    /**
     * Called with no arguments when more results are wanted; while it is null, no paging happens.
     */
    public Function0<Unit> loadMoreListener;

    @SuppressLint("NotifyDataSetChanged")
    public final void setPrograms(@NotNull List<ProgramRow> data) {
        // Replaces the whole content and redraws every item, since old and new rows are never
        // compared.
        programs.clear();
        programs.addAll(data);
        notifyDataSetChanged();
    }

    public final void addPrograms(@NotNull List<ProgramRow> data) {
        // The start is read before appending, so 20 existing rows plus 10 new ones are reported as
        // positions 20 to 29; an empty list reports a range of zero length.
        int start = programs.size();
        programs.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void clearPrograms() {
        programs.clear();
        notifyDataSetChanged();
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_program, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        // The row is taken at bind time, and the click listener below keeps this same row until
        // the holder is bound again.
        ProgramRow item = programs.get(holder.getAbsoluteAdapterPosition());
        ImageLoaderHelper.loadUri$default(ImageLoaderHelper.INSTANCE, holder.getImageView(), item.getImage(), 0, 4, null);

        // Focus and click listeners go on the parent layout, not on itemView, so that view is the
        // one that reacts.
        holder.getParentLayout().setOnFocusChangeListener((view, focus) -> onProgramFocusChanged(holder, this, view, focus));
        holder.getParentLayout().setOnClickListener(view -> onProgramClicked(this, item, view));
        ExtensionUtilKt.setTouchClickListener(holder.getParentLayout());
    }

    /**
     * Applies the focus look first, then checks for paging only when focus is gained. With 20
     * programs the threshold is 12, so positions 12 to 19 trigger. With fewer than eight programs
     * the threshold is negative, so every focused item triggers. Nothing here records a pending
     * request, so each qualifying focus change calls the listener again.
     */
    public static final void onProgramFocusChanged(@NotNull ViewHolder holder, SearchProgramAdapter adapter, View view, boolean focus) {
        AppUtils.instance.applyFocusState(view, focus);
        // Ask for the next page once focus reaches one of the last eight items.
        if(focus && (holder.getAbsoluteAdapterPosition() >= (adapter.programs.size() - 8))) {
            Function0<Unit> listener = adapter.loadMoreListener;
            if(listener != null) {
                listener.invoke();
            }
        }
    }

    /**
     * Sends the row captured at bind time; if no listener is set, the click is dropped.
     */
    public static final void onProgramClicked(SearchProgramAdapter adapter, ProgramRow item, View view) {
        Function1 listener = adapter.programClickListener;
        if(listener != null) {
            listener.invoke(item);
        }
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout parentLayout;
        public final ImageView imageView;

        /**
         * Both child views are looked up once, when the holder is created, so binding does no view
         * searches.
         */
        public ViewHolder(@NotNull View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.search_program_parent);
            imageView = itemView.findViewById(R.id.search_program_img);
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final FrameLayout getParentLayout() {
            return parentLayout;
        }
    }

    public final void setOnProgramClickListener(Function1<? super ProgramRow, Unit> listener) {
        this.programClickListener = listener;
    }

    public final void setOnLoadMoreListener(Function0<Unit> listener) {
        this.loadMoreListener = listener;
    }

    public static final class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Adds only vertical spacing, the same dim_22 size above and below each item, and
            // leaves left and right at zero.
            outRect.set(0, parent.getContext().getResources().getDimensionPixelSize(R.dimen.dim_22), 0, parent.getContext().getResources().getDimensionPixelSize(R.dimen.dim_22));
        }
    }
}
