/*
 * Presents one row of a points history: its comment, a signed amount, a date, an icon picked from
 * the row's type and sign, and a divider hidden on the head row. Each bound holder also subscribes
 * to PointEvent on the EventBus. The holder whose data index matches the event takes focus, and
 * every other holder drops its subscription. unbind removes the focus listener and cancels the
 * subscription.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.PointListItem;
import com.syvivel.leisureTime.R;

import rx.Subscription;

import app.common.EventBus;
import event.PointEvent;
import app.util.AppUtils;
import kotlin.text.StringsKt;

public final class PointListDelegate extends CardPresenter {
    @Override
    public int getLayoutId() {
        return R.layout.item_point_list;
    }

    @Override
    public BaseViewHolder createHolder(@org.jetbrains.annotations.NotNull
                                          View view) {
        return new PointListDelegate.PointListHolder(view);
    }

    public final class PointListHolder extends BaseViewHolder {
        public Subscription subscription;

        /**
         * Hands the view and focus flag to AppUtils.applyFocusState together with 1.0, this row's
         * focus background and the white90 color.
         */
        public static final void showFocus(View view, boolean focus) {
            AppUtils.INSTANCE.applyFocusState(view, focus, 1.0F, R.drawable.point_item_focus_background, R.color.white90);
        }

        /**
         * Only the matching row requests focus; a row with another index cancels its own
         * subscription and so ignores every later PointEvent until it is bound again. For example,
         * an event with index 3 focuses the row whose data index is 3 and unsubscribes all other
         * bound rows.
         */
        public static final void onPointEvent(Object data, PointListHolder holder, PointEvent event) {
            if (event.getIndex() == ((PointListItem) data).getDataIndex()) {
                holder.itemView.requestFocus();
            } else {
                EventBus.Companion.getInstance().unsubscribe(holder.subscription);
            }
        }

        public PointListHolder(@org.jetbrains.annotations.NotNull
                               View view) {
            super(view);
        }

        @Override
        public void bind(Object data) {
            // Rows whose data is not a PointListItem are left untouched, with no focus listener
            // and no subscription.
            if (!(data instanceof PointListItem)) {
                return;
            }
            TextView textView;
            String str;
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                showFocus(v, hasFocus);
            });
            textView = (TextView) itemView.findViewById(R.id.item_point_list_title);
            textView.setText(((PointListItem) data).getComment());
            // Amounts already carrying a minus sign are shown as they are, others get a plus
            if (StringsKt.contains(((PointListItem) data).getGive_point(), "-", false)) {
                str = String.valueOf(((PointListItem) data).getGive_point());
            } else {
                // For example "20" is shown as "+20", while "-20" took the branch above and keeps
                // its own sign.
                str = "+" + ((PointListItem) data).getGive_point();
            }
            textView = (TextView) itemView.findViewById(R.id.item_point_list_number);
            textView.setText(str);
            textView = (TextView) itemView.findViewById(R.id.item_point_list_date);
            textView.setText(((PointListItem) data).getLast_time());
            String type = ((PointListItem) data).getType();
            // Shopping is the default icon. It is kept for types 207, 208 and 209, and for any
            // other type whose amount contains a minus sign. Type 204 gets the calendar icon and
            // other positive amounts the reward icon. A null type makes the switch throw
            // NullPointerException.
            int icon =  R.drawable.ic_shopping;
            switch (type) {
                case "208":
                case "209":
                case "207":
                    break;
                case "204":
                    icon = R.drawable.ic_calandar;
                    break;
                default:
                    if (!StringsKt.contains(((PointListItem) data).getGive_point(), "-", false)) {
                        icon = R.drawable.ic_reward;
                    }
                    break;
            }
            ((ImageView) itemView.findViewById(R.id.item_point_list_icon)).setImageResource(icon);
            View findViewById = itemView.findViewById(R.id.item_point_list_head_line);
            // INVISIBLE rather than GONE, so the head row keeps the divider's space without
            // drawing it.
            findViewById.setVisibility(((PointListItem) data).isHead() ? View.INVISIBLE : View.VISIBLE);
            // Stored so both unbind and onPointEvent can cancel it.
            this.subscription = EventBus.Companion.getInstance().subscribe(PointEvent.class, it -> onPointEvent(data, this, it));
        }

        @Override
        public void unbind() {
            itemView.setOnFocusChangeListener(null);
            EventBus.Companion.getInstance().unsubscribe(subscription);
        }
    }
}
