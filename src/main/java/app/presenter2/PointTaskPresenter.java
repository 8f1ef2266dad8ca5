/*
 * Presents a points-task card. The presenter inflates view_point_task, and each
 * PointTaskViewHolder binds a PointTaskData by choosing an icon and a label from the task's type
 * and state. The holder wires the container frame to the presenter's ItemListener for clicks, to a
 * touch-click helper, and to AppUtils for focus styling. unbind removes the click, focus and
 * presenter listeners from the container. Data of any other class is ignored by bind.
 */
package app.presenter2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.PointTaskData;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.presenter.ItemListener;
import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

public final class PointTaskPresenter extends CardPresenter {

    /**
     * 创建积分任务视图的ViewHolder
     *
     * @param view 条目视图
     * @return 一个ViewHolder
     */
    @Override
    public BaseViewHolder createHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new PointTaskViewHolder(view);
    }

    /**
     * 获取presenter的布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.view_point_task;
    }

    public final class PointTaskViewHolder extends BaseViewHolder {
        public final ImageView iconView;
        public final TextView labelView;
        public final ListenerFocusLineFeedFrameLayout container;

        public PointTaskViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // These lookups are null-checked at each use, so a layout missing one of the ids still
            // binds.
            this.container = view.findViewById(R.id.point_task_parent);
            this.iconView = view.findViewById(R.id.point_task_img);
            this.labelView = view.findViewById(R.id.point_task_label);
        }

        /**
         * Forwards the bound data to the holder's ItemListener; if none is set, the click does
         * nothing.
         */
        private static final void onTaskClick(PointTaskViewHolder holder, Object data, View v) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            ItemListener listener = holder.getPresenterListener();
            if(listener != null) {
                listener.onItemClick(data);
            }
        }

        private static final void onTaskFocusChange(View v, boolean hasFocus) {
            AppUtils.instance.applyFocusState(v, hasFocus);
        }

        @Override
        public void bind(Object data) {
            if(data instanceof PointTaskData) {
                if(this.container != null) {
                    this.container.setPresenterListener(this.getPresenterListener());
                }

                int resId = 0;

                // Types 0 to 5 each pick an icon and, when the state is non-zero, a label. For
                // example, type 2 with state 1 shows img_task_3 and goto_watch. Any other type
                // leaves resId at 0 and sets no label in this switch.
                switch(((PointTaskData) data).getType()) {
                    case 0:
                        if(((PointTaskData) data).getState() != 0 && this.labelView != null) {
                            this.labelView.setText(R.string.have_done);
                        }

                        resId = R.drawable.img_task_1;
                        break;
                    case 1:
                        if(((PointTaskData) data).getState() != 0 && this.labelView != null) {
                            this.labelView.setText(R.string.goto_order);
                        }

                        resId = R.drawable.img_task_2;
                        break;
                    case 2:
                        if(((PointTaskData) data).getState() != 0 && this.labelView != null) {
                            this.labelView.setText(R.string.goto_watch);
                        }

                        resId = R.drawable.img_task_3;
                        break;
                    case 3:
                        if(((PointTaskData) data).getState() != 0 && this.labelView != null) {
                            this.labelView.setText(R.string.goto_invite);
                        }

                        resId = R.drawable.img_task_4;
                        break;
                    case 4:
                        if(((PointTaskData) data).getState() != 0 && this.labelView != null) {
                            this.labelView.setText(R.string.goto_finish);
                        }

                        resId = R.drawable.img_task_5;
                        break;
                    case 5:
                        if(((PointTaskData) data).getState() != 0 && this.labelView != null) {
                            this.labelView.setText(R.string.have_done);
                        }

                        resId = R.drawable.img_task_6;
                }

                // A zero state overrides the switch for every type, so any task with state 0 reads
                // have_done. This is why the labels inside the switch are guarded by a non-zero
                // state.
                if(((PointTaskData) data).getState() == 0 && this.labelView != null) {
                    this.labelView.setText(R.string.have_done);
                }

                if(this.iconView != null) {
                    this.iconView.setImageResource(resId);
                }

                if(this.container != null) {
                    // The lambda captures this holder and the bound data, so each bind replaces
                    // the listener with one for the current item.
                    this.container.setOnClickListener(v->onTaskClick(this, data, v));
                }

                if(this.container != null) {
                    ExtensionUtilKt.setTouchClickListener(this.container);
                }

                if(this.container != null) {
                    // Focus gain and loss both go through AppUtils.applyFocusState on the
                    // container rather than on the holder's item view.
                    this.container.setOnFocusChangeListener(((v, hasFocus) -> onTaskFocusChange(v, hasFocus)));
                }

                return;
            }
        }

        @Override
        public void unbind() {
            // The click, focus and presenter listeners are cleared, so a recycled container no
            // longer reports clicks or focus for the old item.
            if(this.container != null) {
                this.container.setOnClickListener(null);
            }

            if(this.container != null) {
                this.container.setOnFocusChangeListener(null);
            }

            if(this.container != null) {
                this.container.setPresenterListener(null);
            }

        }
    }
}
