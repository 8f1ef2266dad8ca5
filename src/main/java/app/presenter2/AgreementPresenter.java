/*
 * Shows one agreement row in a layout with three TextViews. The presenter inflates view_agreement
 * and wraps each item view in an AgreementViewHolder. Its bind reads the item's type and makes at
 * most one of the header, title or content views visible, showing the item's text. unbind clears
 * the text of all three views, and the next bind sets visibility again, so a recycled holder does
 * not keep an earlier row's layout.
 */
package app.presenter2;

import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.AgreementLocalData;
import com.syvivel.leisureTime.R;

import kotlin.jvm.internal.Intrinsics;

public final class AgreementPresenter extends CardPresenter {

    /**
     * 创建协议视图的ViewHolder
     *
     * @param view 条目视图
     * @return 一个ViewHolder
     */
    @Override
    public BaseViewHolder createHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Each call builds a new holder that looks up its three TextViews once, and later binds
        // reuse them.
        return new AgreementViewHolder(view);
    }

    /**
     * 获取presenter的布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.view_agreement;
    }

    public final class AgreementViewHolder extends BaseViewHolder {
        public TextView headerView;
        public TextView contentView;
        public TextView titleView;

        public AgreementViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // Any of these lookups may yield null if the layout lacks that id, which is why every
            // use below is null-checked.
            this.titleView = (TextView) view.findViewById(R.id.agreement_title);
            this.headerView = (TextView) view.findViewById(R.id.agreement_header);
            this.contentView = (TextView) view.findViewById(R.id.agreement_content);
        }

        @Override
        public void bind(Object returnData) {
            // Items of any other class are ignored, and the views keep whatever state they already
            // had.
            if(!(returnData instanceof AgreementLocalData)) {
                return;
            }
            // Type 0 goes to the header, type 2 to the title, and every other value, for example
            // 1, to the content view. Each branch hides the other two views first, so when the
            // chosen view is null the row ends up with nothing visible.
            switch (((AgreementLocalData) returnData).getType()) {
                case 0: {
                    if(this.contentView != null) {
                        this.contentView.setVisibility(View.GONE);
                    }
                    if(this.titleView != null) {
                        this.titleView.setVisibility(View.GONE);
                    }
                    if(this.headerView == null) {
                        break;
                    }
                    this.headerView.setVisibility(View.VISIBLE);
                    this.headerView.setText(((AgreementLocalData) returnData).getContent());
                    break;
                }
                case 2: {
                    if(this.contentView != null) {
                        this.contentView.setVisibility(View.GONE);
                    }
                    if(this.headerView != null) {
                        this.headerView.setVisibility(View.GONE);
                    }
                    if(this.titleView == null) {
                        break;
                    }
                    this.titleView.setVisibility(View.VISIBLE);
                    this.titleView.setText(((AgreementLocalData) returnData).getContent());
                    break;
                }
                default: {
                    if(this.titleView != null) {
                        this.titleView.setVisibility(View.GONE);
                    }
                    if(this.headerView != null) {
                        this.headerView.setVisibility(View.GONE);
                    }
                    if(this.contentView == null) {
                        break;
                    }
                    this.contentView.setVisibility(View.VISIBLE);
                    this.contentView.setText(((AgreementLocalData) returnData).getContent());
                }
            }
        }

        @Override
        public void unbind() {
            // Only text is cleared here; visibility is left for the next bind to reset.
            if(this.headerView != null) {
                this.headerView.setText(null);
            }
            if(this.contentView != null) {
                this.contentView.setText(null);
            }
            if(this.titleView != null) {
                this.titleView.setText(null);
            }
        }
    }
}
