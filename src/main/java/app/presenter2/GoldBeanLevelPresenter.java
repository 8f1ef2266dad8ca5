/*
 * Shows a PointObject's point and level as text. The holder looks up both text views once, and
 * bind writes String.valueOf of each value into them. Other item types change nothing, and unbind
 * clears nothing, so the last values stay until the next PointObject bind.
 */
package app.presenter2;

import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.PointObject;
import com.syvivel.leisureTime.R;

public final class GoldBeanLevelPresenter extends CardPresenter {

    public final class GoldBeanLevelHolder extends BaseViewHolder {
        public final TextView goldBeanText;
        public final TextView levelText;

        public GoldBeanLevelHolder(View view) {
            super(view);
            this.goldBeanText = (TextView) view.findViewById(R.id.v_gold_bean);
            this.levelText = (TextView) view.findViewById(R.id.v_level);
        }

        @Override
        public void bind(Object item) {
            if (item instanceof PointObject) {
                // Both text views are used without null checks, so the view handed to the holder
                // needs both v_gold_bean and v_level.
                this.goldBeanText.setText(String.valueOf(((PointObject) item).getPoint()));
                this.levelText.setText(String.valueOf(((PointObject) item).getLevel()));
            }
        }

        @Override
        public void unbind() {
        }
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        return new GoldBeanLevelHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_gold_bean_level;
    }
}
